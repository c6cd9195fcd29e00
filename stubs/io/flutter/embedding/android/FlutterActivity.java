// Stand-in for the Flutter embedding's FlutterActivity: an Activity that owns a FlutterEngine while it lives.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onDestroy() {
        cleanUpFlutterEngine(flutterEngine);
        super.onDestroy();
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The route the Dart side opens on. */
    public String getInitialRoute() {
        return "/";
    }

    /** The engine, through which the Dart side (here the example and the tests) calls the channels. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
