/*
 * Checks what VLCApplication sets up when it starts: the app context, the art directory, the start
 * flag, the bound notification service and the two local servers. It also covers the app's smaller
 * helpers: locale from settings, referrer storage, the Pro banner, one analytics tracker per name,
 * and emptying the bitmap cache on low memory.
 */
package org.videolan.vlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.staticads.lib.BuyProBannerPresenter;
import com.staticads.lib.StaticAds;

import java.io.File;
import java.net.Socket;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.videolan.vlc.gui.audio.AudioUtil;
import org.videolan.vlc.util.BitmapCache;

import tv.bitx.chromecast.FfmpegActivity;
import tv.bitx.chromecast.SubtitleServer;
import tv.bitx.media.R;

public class VLCApplicationTest extends AppTest {

    @Test
    public void startBindsServicesAndStartsServers() throws Exception {
        assertSame(app, VLCApplication.getAppContext());
        assertTrue(new File(AudioUtil.ART_DIR).isDirectory());
        // normalStart is expected to be 0 after a normal start. The default of -1 would show that
        // the key was never written.
        assertEquals(0, app.getSharedPreferences("serviceStart", 0).getInt("normalStart", -1));
        // The duration is forwarded to the bound notification service.
        app.setVideoDuration(1234);
        assertEquals(1234, app.notificationService.videoDuration);
        assertFalse(app.isTranscoding());
        assertEquals("IDLE", app.getStatus());
        // Connecting and closing again shows that both servers listen: the file server on 8089 and
        // the subtitle server on its port.
        new Socket("127.0.0.1", 8089).close();
        new Socket("127.0.0.1", SubtitleServer.PORT).close();
    }

    @Test
    public void localeFromSettings() throws Exception {
        // Each pair is a stored locale setting and the locale expected afterwards. zh-HK becomes
        // zh_CN, bn gains the region IN, and es-ES keeps only the language. An empty setting is
        // expected to leave es, the result of the case before it.
        String[][] cases = {{"zh-TW", "zh_TW"}, {"zh-HK", "zh_CN"}, {"pt-BR", "pt_BR"}, {"bn", "bn_IN"}, {"es-ES", "es"}, {"", "es"}};
        for (String[] c : cases) {
            // The app is stopped and created again for each case, so that onCreate reads the newly
            // stored setting.
            stopApp();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("locale", c[0]).commit();
            app.onCreate();
            assertEquals(c[1], Locale.getDefault().toString());
            assertEquals(c[1], app.getResources().getConfiguration().locale.toString());
        }
    }

    @Test
    public void referrer() {
        // Without a context, or before anything is stored, the source reads unknown_source. The
        // medium is checked directly in the tv.bitx.media.referrer preferences.
        assertEquals("unknown_source", VLCApplication.getUtmSource(null));
        assertEquals("unknown_source", VLCApplication.getUtmSource(app));
        VLCApplication.setUtmSource(app, "mail");
        VLCApplication.setUtmMedium(app, "banner");
        assertEquals("mail", VLCApplication.getUtmSource(app));
        assertEquals("banner", app.getSharedPreferences("tv.bitx.media.referrer", 0).getString("utm_medium", null));
    }

    @Test
    public void proBannerShowsWhileUnpaid() {
        BuyProBannerPresenter presenter = StaticAds.getBuyProBannerPresenter();
        assertEquals("Buy Pro", ((TextView) presenter.createBannerView(new FrameLayout(app))).getText().toString());
        assertTrue(presenter.canShowBanner());
        // After a banner click with no purchase made, the banner is still expected to be shown.
        presenter.onBannerClick(Robolectric.buildActivity(FfmpegActivity.class).get());
        assertTrue(presenter.canShowBanner());
    }

    @Test
    public void oneTrackerPerName() {
        // The same name gives the same tracker and another name a different one. APP_TRACKER is
        // built from the global_tracker configuration.
        Tracker tracker = app.getTracker(VLCApplication.TrackerName.APP_TRACKER);
        assertSame(tracker, app.getTracker(VLCApplication.TrackerName.APP_TRACKER));
        assertNotSame(tracker, app.getTracker(VLCApplication.TrackerName.GLOBAL_TRACKER));
        assertEquals(R.xml.global_tracker, tracker.getConfigResId());
    }

    @Test
    public void lowMemoryEmptiesBitmapCache() {
        BitmapCache.getInstance().addBitmapToMemCache("art", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // onLowMemory is expected to empty the in-memory bitmap cache.
        app.onLowMemory();
        assertNull(BitmapCache.getInstance().getBitmapFromMemCache("art"));
    }
}
