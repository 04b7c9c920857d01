// Stand-in for the Android ffmpeg library's FFmpeg: hands on to the machine's ffmpeg binary.
package nl.bravobit.ffmpeg;

import android.content.Context;

public final class FFmpeg extends Binary {
    private static FFmpeg instance;

    private FFmpeg() {
        super("ffmpeg");
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }
}
