/*
 * Runs ffmpeg as a child process in two steps. checkX264Codec probes a file for its video codec
 * and duration. createHlsPlaylist then starts a second ffmpeg that writes an HLS playlist with
 * two-second fragmented-mp4 segments into the cache's segments folder. The probe result decides
 * whether video is copied or encoded, so the probe must run first for the same file. A reader
 * thread turns ffmpeg's progress output into transcodedTime and clears isStreaming when that
 * process's output ends, and killFfmpeg stops the current process before a new one starts.
 */
package tv.bitx.chromecast;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.bitx.util.BitXLog;

/**
 * Turns a video into an HLS playlist of mp4 segments for the Chromecast, running ffmpeg: H.264 video is copied,
 * any other is encoded to H.264.
 */
public class NotificationService extends Service {

    private static final String TAG = "NotificationService";
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");

    public class LocalBinder extends Binder {
        public NotificationService getServerInstance() {
            return NotificationService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    public WeakReference<FfmpegActivity> mActivityReference;
    public volatile boolean isStreaming;
    public long videoDuration;
    public long videoDurationToDisplay;
    private boolean isX264;
    /**
     * Written by the caller's thread and read by the reader thread, hence volatile.
     */
    private volatile Process ffmpeg;
    private volatile int transcodedTime;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static File getSegmentsDir(Context context) {
        return new File(context.getCacheDir(), "segments");
    }

    public static void deleteMp4Segments(Context context) {
        File[] files = getSegmentsDir(context).listFiles();
        // listFiles gives null when the folder doesn't exist yet; only .mp4 segments are removed,
        // so the playlist file stays.
        if (files != null)
            for (File file : files)
                if (file.getName().endsWith(".mp4"))
                    file.delete();
    }

    private static double seconds(Matcher matcher) {
        // For "00:01:30.50" this gives 0 + 60 + 30.5 = 90.5 seconds.
        return Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60 + Double.parseDouble(matcher.group(3));
    }

    /** Reads the file with ffmpeg: whether its video is H.264, and its duration in milliseconds. */
    public void checkX264Codec(File file) {
        try {
            // Given only an input, ffmpeg prints the stream details and ends; merging stderr into
            // stdout puts them in the one stream read below.
            Process probe = new ProcessBuilder("ffmpeg", "-nostdin", "-hide_banner", "-i", file.getPath()).redirectErrorStream(true).start();
            // The \A delimiter makes the whole output one token.
            String info = new Scanner(probe.getInputStream()).useDelimiter("\\A").next();
            probe.waitFor();
            isX264 = info.matches("(?s).*Video: h264.*");
            Matcher duration = DURATION.matcher(info);
            // A 90.5-second duration becomes 90500, and no Duration line leaves 0; on failure both
            // fields keep their earlier values.
            videoDurationToDisplay = duration.find() ? (long) (seconds(duration) * 1000) : 0;
        } catch (IOException | InterruptedException e) {
            BitXLog.e(TAG, "Failed to read " + file, e);
        }
    }

    /** Starts ffmpeg writing playlist.m3u8 and its segments into the segments folder. */
    public void createHlsPlaylist(File file) {
        killFfmpeg();
        if (!file.isFile()) {
            BitXLog.e(TAG, "No file " + file);
            return;
        }
        File dir = getSegmentsDir(this);
        dir.mkdirs();
        transcodedTime = 0;
        try {
            // With hls_list_size 0 the playlist keeps every segment, named seg000.mp4, seg001.mp4
            // and so on, and -y overwrites earlier output.
            ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-i", file.getPath(),
                    "-c:v", isX264 ? "copy" : "libx264", "-preset", "veryfast", "-c:a", "aac",
                    "-f", "hls", "-hls_time", "2", "-hls_list_size", "0", "-hls_segment_type", "fmp4",
                    "-hls_segment_filename", dir + "/seg%03d.mp4", dir + "/playlist.m3u8").redirectErrorStream(true).start();
        } catch (IOException e) {
            BitXLog.e(TAG, "Failed to start ffmpeg", e);
            return;
        }
        isStreaming = true;
        final Process process = ffmpeg;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Progress lines end in \r.
                Scanner output = new Scanner(process.getInputStream()).useDelimiter("[\r\n]+");
                while (output.hasNext()) {
                    Matcher time = TIME.matcher(output.next());
                    if (time.find())
                        transcodedTime = (int) Math.round(seconds(time));
                }
                // A reader for an older process that ends after a new one started must not clear
                // the flag the new process set.
                if (ffmpeg == process)
                    isStreaming = false;
            }
        }).start();
    }

    /** Seconds of video written so far. */
    public int getTranscodedTime() {
        return transcodedTime;
    }

    public void killFfmpeg() {
        Process process = ffmpeg;
        if (process != null) {
            process.destroy();
            try {
                // Waiting lets the process exit before the next one writes the same files; if
                // interrupted, isStreaming stays as it was.
                process.waitFor();
                isStreaming = false;
            } catch (InterruptedException ignore) {
            }
        }
    }
}
