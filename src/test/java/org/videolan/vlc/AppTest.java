package org.videolan.vlc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fi.iki.elonen.NanoHTTPD;

/**
 * The app as Robolectric starts it, its service connections delivered. Each test frees the servers' ports and
 * destroys the torrent service after it, as Android would at the app's end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected TestVLCApplication app;

    @Before
    public void connectServices() {
        app = (TestVLCApplication) RuntimeEnvironment.getApplication();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One of the app's private parts that no member hands out. */
    protected Object field(String name) throws Exception {
        Field field = VLCApplication.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(app);
    }

    /** A test pattern video of the given length, made with ffmpeg. */
    protected static File makeVideo(File folder, int seconds, String codec) throws Exception {
        File video = new File(folder, codec + seconds + ".mp4");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds
                + ":size=160x120:rate=10", "-c:v", codec, "-g", "7", video.getPath()).inheritIO().start().waitFor());
        return video;
    }

    @After
    public void stopApp() throws Exception {
        app.getSubtitleServer().stop();
        ((NanoHTTPD) field("localAudioServer")).stop();
        app.torrentService.onDestroy();
    }
}
