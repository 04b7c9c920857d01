// Stand-in for the Android ffmpeg library: runs the machine's own binary (Debian's ffmpeg package)
// on a worker thread and reports to the handler on the main thread.
package nl.bravobit.ffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class Binary {
    private final String name;

    Binary(String name) {
        this.name = name;
    }

    /** True when the binary is an executable file on the PATH. */
    public boolean isSupported() {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, name).canExecute()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the binary with exactly these arguments and standard input closed. Every line it prints
     * (ffmpeg's progress goes to standard error) reaches onProgress; then onSuccess on exit 0 or
     * onFailure otherwise, with the whole output, and onFinish.
     */
    public void execute(final String[] args, final ExecuteBinaryResponseHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        handler.onStart();
        new Thread(() -> {
            List<String> command = new ArrayList<>();
            command.add(name);
            command.addAll(Arrays.asList(args));
            StringBuilder output = new StringBuilder();
            int exit;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    final String progress = line;
                    main.post(() -> handler.onProgress(progress));
                }
                exit = process.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e);
                exit = -1;
            }
            final boolean success = exit == 0;
            final String message = output.toString();
            main.post(() -> {
                if (success) {
                    handler.onSuccess(message);
                } else {
                    handler.onFailure(message);
                }
                handler.onFinish();
            });
        }).start();
    }
}
