// Stand-in for audio_service's AudioServiceActivity, a FlutterActivity; the audio service itself is not here.
package com.ryanheise.audioservice;

import io.flutter.embedding.android.FlutterActivity;

/**
 * Empty here; audio_service's class supplies its shared engine.
 */
public class AudioServiceActivity extends FlutterActivity {
}
