// Stand-in for the Android ffmpeg library's FFprobe: hands on to the machine's ffprobe binary.
package nl.bravobit.ffmpeg;

import android.content.Context;

public final class FFprobe extends Binary {
    private static FFprobe instance;

    private FFprobe() {
        super("ffprobe");
    }

    public static synchronized FFprobe getInstance(Context context) {
        if (instance == null) {
            instance = new FFprobe();
        }
        return instance;
    }
}
