package com.dradetro.bmwwallpapers;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * Configuration screen for a newly placed widget. Opens the Flutter app on
 * the widget studio route for the widget id from the launching intent and
 * finishes right away when no widget id was given.
 */
public final class WidgetConfigureActivity extends FlutterActivity {
    public static final int initialCode = 0;
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.example.bmwwallpapers/widget").setMethodCallHandler(new WidgetConfigureCallHandler(this));
    }

    @Override
    public final String getInitialRoute() {
        return "/widget-studio?widgetId=" + this.appWidgetId;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Intent intent = getIntent();
        int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                widgetId = extras.getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            }
        }
        this.appWidgetId = widgetId;
        setResult(Activity.RESULT_CANCELED, new Intent().putExtra("appWidgetId", this.appWidgetId));
        super.onCreate(bundle);
        if (this.appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }
}
