// Stand-in for the Android FFmpeg wrapper's runner (nl.bravobit:android-ffmpeg).
// Replaces: nl.bravobit.ffmpeg.FFmpeg (getInstance / isSupported / execute), whose library
// bundles Android binaries. This one runs the machine's `ffmpeg` found on PATH, one command at a
// time in the order given, and reports to the callback on the main thread.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FFmpeg {
    public static FFmpeg instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /** One worker, so commands run one after another. Daemon, so it never keeps the JVM alive. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ffmpeg");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The single runner. */
    public static synchronized FFmpeg getInstance(Context context) {
        // The context is ignored, whereas the library uses it to find the binary it installs for
        // the app.
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Whether ffmpeg can run: an executable `ffmpeg` is on PATH. */
    public boolean isSupported() {
        String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        for (String dir : path.split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (file.isFile() && file.canExecute()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queues `ffmpeg args...`. On the main thread the callback gets onStart(), then
     * onProgress(line) for each line printed, then onSuccess(output) on exit 0 or
     * onFailure(output) otherwise, then onFinish().
     */
    public void execute(String[] args, final ExecuteBinaryResponseHandler callback) {
        final List<String> command = new ArrayList<>();
        // A leading "ffmpeg" argument is taken as the program name and not passed twice, whereas
        // the library puts its binary path in front of every argument given.
        if (args.length == 0 || !"ffmpeg".equals(args[0])) {
            command.add("ffmpeg");
        }
        command.addAll(Arrays.asList(args));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
                StringBuilder output = new StringBuilder();
                int exitCode;
                try {
                    ProcessBuilder builder = new ProcessBuilder(command);
                    builder.redirectErrorStream(true);
                    Process process = builder.start();
                    // Nothing is typed in: ffmpeg reads end of input if it asks a question.
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    // readLine also splits at '\r', which ffmpeg ends its progress lines with.
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String printed = line;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(printed);
                            }
                        });
                    }
                    reader.close();
                    exitCode = process.waitFor();
                } catch (Exception e) {
                    output.append(e.toString()).append('\n');
                    exitCode = -1;
                }
                final String result = output.toString();
                final boolean success = exitCode == 0;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
