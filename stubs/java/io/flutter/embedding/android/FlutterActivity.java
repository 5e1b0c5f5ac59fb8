package io.flutter.embedding.android;

import android.app.Activity;

/**
 * Stand-in for the Flutter engine's FlutterActivity: a plain Activity, with no engine behind it.
 */
public class FlutterActivity extends Activity {
}
