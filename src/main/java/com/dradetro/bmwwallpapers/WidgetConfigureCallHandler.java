package com.dradetro.bmwwallpapers;

import android.app.Activity;
import android.content.Intent;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import wallpaper.ContextCallHandler;

/**
 * Serves the widget channel of the configure screen: every call goes to ContextCallHandler, and
 * once refreshAll has answered, the placement is confirmed and the screen closes.
 */
public final class WidgetConfigureCallHandler implements MethodChannel.MethodCallHandler {
    public final WidgetConfigureActivity activity;

    public WidgetConfigureCallHandler(WidgetConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        ContextCallHandler.handle(this.activity.getApplicationContext(), call, result);
        if ("refreshAll".equals(call.method)) {
            this.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("appWidgetId", this.activity.appWidgetId));
            this.activity.finish();
        }
    }
}
