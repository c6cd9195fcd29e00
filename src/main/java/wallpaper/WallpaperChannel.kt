/*
 * Dispatches Flutter method-channel calls by method name: it reports battery level, asks the
 * launcher to pin a home-screen widget of a chosen shape, refreshes all widgets and their
 * previews, and lists placed widget ids. Each branch answers the result exactly once, and unknown
 * methods get notImplemented. Pinning builds a broadcast intent for the pinned callback and, on
 * Android 12 and later, an optional preview built from a stored preview image drawn as a watch
 * face.
 */
@file:JvmName("ContextCallHandler")

package wallpaper

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import app.widget.watchface.WatchFaceRenderer
import com.dradetro.bmwwallpapers.BmwWidgetProvider
import com.dradetro.bmwwallpapers.BmwWidgetProviderLandscape
import com.dradetro.bmwwallpapers.BmwWidgetProviderPortrait
import com.dradetro.bmwwallpapers.R
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import widget.WidgetRefresher

fun handle(
    context: Context,
    call: MethodCall,
    result: MethodChannel.Result,
) {
    when (call.method) {
        "batteryLevel" -> {
            result.success(WatchFaceRenderer.getBatteryLevel(context))
        }

        "pinWidget" -> {
            // Read optional widget shape parameter from the method call
            val shape = call.argument<String>("shape")

            // Request pinning a real home-screen widget
            val mgr = AppWidgetManager.getInstance(context)
            // Any shape other than portrait or landscape, including a missing argument, falls back
            // to the default provider.
            val provider =
                ComponentName(
                    context,
                    when (shape) {
                        "portrait" -> BmwWidgetProviderPortrait::class.java
                        "landscape" -> BmwWidgetProviderLandscape::class.java
                        else -> BmwWidgetProvider::class.java
                    },
                )
            // Launchers without pin support get false at once, skipping intent and preview work;
            // the return leaves handle because this branch sits directly inside it.
            val pinUnsupported = !mgr.isRequestPinAppWidgetSupported
            if (pinUnsupported) {
                result.success(false)
                return
            }
            val intent =
                Intent()
                    .setComponent(provider)
                    .setAction("com.example.bmwwallpapers.WIDGET_PINNED")
            // With request code 0 and FLAG_UPDATE_CURRENT, a matching pending broadcast is reused
            // and its extras are updated; FLAG_MUTABLE lets the system fill in the new widget's
            // id.
            val pending =
                PendingIntent.getBroadcast(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
                )
            // Below Android 12 rv stays null, so no preview bundle is passed with the pin request.
            val rv =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    null
                } else {
                    // -1: no placed widget id, used for the pin preview
                    val file =
                        WidgetRefresher
                            .getPreviewFile(
                                context,
                                -1,
                            )
                    // A missing or zero-length file skips decoding, and a decode that throws or
                    // returns null also leaves the preview null.
                    if (file.exists() && file.length() != 0L) {
                        val preview =
                            runCatching {
                                BitmapFactory.decodeFile(file.absolutePath)
                            }.getOrNull()
                                ?.let {
                                    val face =
                                        WatchFaceRenderer.drawWatchFace(
                                            context,
                                            -1,
                                            it,
                                        )
                                    RemoteViews(context.packageName, R.layout.toyota_widget).apply {
                                        setImageViewBitmap(R.id.widget_image, face)
                                        setViewVisibility(R.id.widget_image, View.VISIBLE)
                                        setViewVisibility(R.id.widget_placeholder, View.GONE)
                                    }
                                }
                        preview
                    } else {
                        null
                    }
                }
            // The preview extra is added only when rv exists; otherwise options stays null.
            val options = rv?.let { Bundle().apply { putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, it) } }
            // An exception from the pin request is reported to Flutter as false instead of
            // escaping the handler.
            val success = runCatching { mgr.requestPinAppWidget(provider, options, pending) }.getOrDefault(false)
            result.success(success)
        }

        "refreshAll" -> {
            // Placed widgets are redrawn before their previews are regenerated, and true is
            // returned unconditionally.
            WidgetRefresher.refreshWidgets(context)
            WidgetRefresher.refreshWidgetPreviews(context)
            result.success(true)
        }

        "placedWidgetIds" -> {
            val mgr = AppWidgetManager.getInstance(context)
            val ids =
                BmwWidgetProvider.providers.flatMap {
                    mgr.getAppWidgetIds(ComponentName(context, it)).toList()
                }
            result.success(ids)
        }

        else -> {
            // Tells Flutter that this method name has no handler.
            result.notImplemented()
        }
    }
}
