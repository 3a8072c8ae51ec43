/*
 * Boots process-wide services at startup: billing, ad banners and crash reporting are initialized,
 * a user-chosen locale is applied, the media database is opened, the notification and torrent
 * services are bound, and local audio and subtitle servers are started. A static self-reference
 * set in onCreate lets static helpers such as getAppContext and runBackground reach the instance,
 * so they need onCreate to have run. Methods that forward to the notification service do nothing
 * or return defaults until its connection callback fires. A LibVLC MediaPlayer created by
 * initMedia backs most playback wrappers, which return -1, 0, false or null while it is absent.
 */
package org.videolan.vlc;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.cast.MediaInfo;
import com.staticads.lib.BuyProBannerPresenter;
import com.staticads.lib.StaticAds;
import com.unibilling.lib.UniBilling;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.vlc.gui.audio.AudioUtil;
import org.videolan.vlc.media.MediaDatabase;
import org.videolan.vlc.media.MediaWrapper;
import org.videolan.vlc.media.MediaWrapperList;
import org.videolan.vlc.util.BitmapCache;
import org.videolan.vlc.util.VLCInstance;
import org.videolan.vlc.util.VLCOptions;

import tv.bitx.chromecast.CastController;
import tv.bitx.chromecast.FfmpegActivity;
import tv.bitx.chromecast.NotificationService;
import tv.bitx.chromecast.SubtitleServer;
import tv.bitx.chromecast.WebServer;
import tv.bitx.chromecast.WebServerPlaylist;
import tv.bitx.media.R;
import tv.bitx.providers.MovieMetaProvider;
import tv.bitx.settings.SettingsProvider;
import tv.bitx.torrent.LocalAudioServer;
import tv.bitx.torrent.Torrent;
import tv.bitx.torrent.TorrentService2;
import tv.bitx.util.BitXLog;

public class VLCApplication extends Application {

    public static final String TAG = "VLCApplication";
    public static final String SLEEP_INTENT = "org.videolan.vlc.SleepIntent";

    private static VLCApplication instance;

    /**
     * Worker threads get minimum priority, which puts them behind the UI thread when the scheduler
     * picks what to run.
     */
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    };
    /**
     * With zero core threads and an unbounded queue, ThreadPoolExecutor adds a worker only when
     * none exists, so tasks run one at a time in submission order on a single worker that exits
     * after 2 idle seconds.
     */
    private ThreadPoolExecutor backgroundExecutor = new ThreadPoolExecutor(0, 2, 2, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);
    /**
     * Assigned in onCreate; null until then.
     */
    public static SharedPreferences preferences;

    private SettingsProvider settingsProvider;

    private CastController castController;

    /**
     * Filled from Settings.Secure in onCreate.
     */
    public static String android_id;

    private MovieMetaProvider.MetaData metaData;
    public  WebServer serverNoStream;
    public WebServerPlaylist server;
    public  String selectedSubsLang;
    public MediaInfo mCurrentMediaInfo;

    /**
     * The bound flag becomes true on connect but is reset if the binder is not a
     * NotificationService.LocalBinder; a disconnect clears both flag and reference, so every
     * forwarding method below checks both.
     */
    ServiceConnection notificationServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BitXLog.d("HelperActivity", "onServiceDisconnected");
            isNotificationServiceBound = false;
            notificationService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BitXLog.d("HelperActivity", "onServiceConnected");
            isNotificationServiceBound = true;
            try {
                NotificationService.LocalBinder binder = (NotificationService.LocalBinder) service;
                notificationService = binder.getServerInstance();
            } catch (ClassCastException e) {
                isNotificationServiceBound = false;
            }
        }
    };

    private TorrentService2 torrentService;
    private SubtitleServer subtitleServer;

    /**
     * The request is dropped, with only a log line, when the service is not bound yet or its
     * instance is missing.
     */
    public void createHlsPlaylist(File file) {
        if (isNotificationServiceBound) {
            if (notificationService != null) {
                notificationService.createHlsPlaylist(file);
            } else {
                BitXLog.e("VLCApplication", "mServer is null");
            }
        } else {
            BitXLog.e("VLCApplication", "NOT BOUND");
        }
    }

    /**
     * The service gets a weak reference, so it does not keep the activity alive; before binding
     * completes the call is ignored.
     */
    public  void setActivity(FfmpegActivity activity) {
        if (isNotificationServiceBound && notificationService != null) {
            notificationService.mActivityReference = new WeakReference<>(activity);
        }
    }

    /**
     * On connect the torrent service is handed to the audio server and the cast controller, and on
     * disconnect both are cleared. Callbacks arrive on the main thread after onCreate returns, by
     * which point both receivers exist; any exception during setup is logged by message only.
     */
    private ServiceConnection torrentServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                TorrentService2.LocalBinder binder = (TorrentService2.LocalBinder) service;
                torrentService = binder.getService();
                localAudioServer.setTorrentService(torrentService);
                castController.setTorrentService(torrentService);
            } catch (Exception e) {
                BitXLog.e("VLCApplication", e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            localAudioServer.clearTorrentService();
            castController.clearTorrentService();
            torrentService = null;
        }
    };

    private boolean isNotificationServiceBound;
    private NotificationService notificationService;
    private LocalAudioServer localAudioServer;

    /**
     * The key comes from a string resource and the file is private to the app; apply() writes the
     * change asynchronously.
     */
    public static void setUtmSource(Context context, String utmSource) {
        SharedPreferences sharedPref = context.getSharedPreferences("tv.bitx.media.referrer", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        prefsEditor.putString(context.getResources().getString(R.string.utm_source), utmSource);
        prefsEditor.apply();
    }

    /**
     * A null context or a missing key both give "unknown_source".
     */
    public static String getUtmSource(Context context) {
        if (context == null)
            return "unknown_source";
        SharedPreferences sharedPref = context.getSharedPreferences("tv.bitx.media.referrer", MODE_PRIVATE);
        return sharedPref.getString(context.getResources().getString(R.string.utm_source), "unknown_source");
    }

    /**
     * Stores the given value under the medium key of the same preferences file.
     */
    public static void setUtmMedium(Context context, String utmSource) {
        SharedPreferences sharedPref = context.getSharedPreferences("tv.bitx.media.referrer", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        prefsEditor.putString(context.getResources().getString(R.string.utm_medium), utmSource);
        prefsEditor.apply();
    }

    @Override
    public void onCreate() {
        long startTime = System.currentTimeMillis();
        // MultiDex must be installed before super.onCreate() and before any class from a secondary
        // dex is loaded.
        MultiDex.install(getApplicationContext());
        super.onCreate();

        UniBilling.init(this);

        // Registers two banner placements and one interstitial; the presenter inflates the buy-pro
        // layout, starts the pro purchase on click, and allows the banner only while UniBilling
        // reports pro as available.
        StaticAds.init(
                Arrays.asList("TorrentScreenBottomBanner", "PlayerScreenBottomBanner"),
                Arrays.asList("Interstitial"),
                new BuyProBannerPresenter() {
                    @Override
                    public View createBannerView(ViewGroup parent) {
                        return LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.buy_pro_banner, parent, false);
                    }

                    @Override
                    public void onBannerClick(Activity activity) {
                        UniBilling.purchasePro(activity);
                    }

                    @Override
                    public boolean canShowBanner() {
                        return UniBilling.isProAvailable();
                    }
                }, getApplicationContext());
        long crashlyticsStartTime = System.currentTimeMillis();
        initCrashlytics();
        BitXLog.d("###", "initCraslytics " + (System.currentTimeMillis() - crashlyticsStartTime));

        settingsProvider = new SettingsProvider(this);
        // CastController takes the settings provider, so it must be created after it.
        castController = new CastController(this, settingsProvider);

        // Check if language is set in settings and if yes set application locale to this language
        // This approach allows user to overwrite default system locale
        String language = settingsProvider.getLocale();
        // Maps the stored tag to a Locale, for example "zh-TW" to traditional Chinese, "zh-HK" to
        // Locale.CHINA, "pt-BR" to pt_BR, any "bn" tag to bn_IN, and "de-AT" to plain "de"; a null
        // or empty value keeps the system locale.
        if (language != null && !language.equals("")) {
            Locale locale;
            if (language.equals("zh-TW")) {
                locale = Locale.TRADITIONAL_CHINESE;
            }
            else if (language.startsWith("zh")) {
                locale = Locale.CHINA;
            }
            else if (language.equals("pt-BR")) {
                locale = new Locale("pt", "BR");
            }
            else if (language.equals("bn-IN") || language.startsWith("bn")) {
                locale = new Locale("bn", "IN");
            }
            else {
                String langCode = language.contains("-")
                        ? language.substring(0, language.indexOf('-'))
                        : language;
                locale = new Locale(langCode);
            }
            // setDefault changes formatting done through Locale.getDefault(), while
            // updateConfiguration makes resource lookups pick strings for the chosen language.
            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.locale = locale;

            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        // Set here, so static helpers such as getAppContext return null if called earlier in
        // onCreate; runBackground needs this before any task is queued.
        instance = this;

        long databaseStartTime = System.currentTimeMillis();
        MediaDatabase.getInstance();
        BitXLog.d("###", "MediaDatabase.getInstance() " + (System.currentTimeMillis() - databaseStartTime));

        // Prepare cache folder constants
        AudioUtil.prepareCacheFolder(this);

        // Same file name the platform uses for default shared preferences.
        preferences = getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
        android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Reset at every process start: all keys are cleared and normalStart is set to 0;
        // MODE_MULTI_PROCESS makes other processes reload the file when they open it.
        SharedPreferences prefs = getSharedPreferences("serviceStart", MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.putInt("normalStart", 0);
        editor.apply();

        Intent notificationServiceIntent = new Intent(this, NotificationService.class);
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives asynchronously, so
        // service-dependent calls return defaults until then.
        bindService(notificationServiceIntent, notificationServiceConnection, Context.BIND_AUTO_CREATE);

        Intent torrentServiceIntent = new Intent(this, TorrentService2.class);

        bindService(torrentServiceIntent, torrentServiceConnection, Context.BIND_AUTO_CREATE);

        NotificationService.deleteMp4Segments(getApplicationContext());

        // A failed start is only logged; the server object is still kept, and getters elsewhere
        // keep returning it.
        localAudioServer = new LocalAudioServer(settingsProvider);
        try {
            localAudioServer.start();
        } catch (IOException e) {
            BitXLog.e(TAG, "Failed to create a local audio server.", e);
        }

        subtitleServer = new SubtitleServer(this);
        try {
            subtitleServer.start();
        } catch (IOException e) {
            BitXLog.e(TAG, "Failed to start a subtitles server.", e);
        }

        BitXLog.d("###", "VLCApplication onCreate " + (System.currentTimeMillis() - startTime));
    }

    public SettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public CastController getCastController() {
        return castController;
    }

    public SubtitleServer getSubtitleServer() {
        return subtitleServer;
    }

    public  void checkX264Codec(File file) {
        if (isNotificationServiceBound) {
            if (notificationService != null) {
                notificationService.checkX264Codec(file);
            }
        }
    }
    public  void killFfmpeg() {
        BitXLog.d(TAG, "Kill called");
        if (isNotificationServiceBound) {
            if (notificationService != null) {
                notificationService.killFfmpeg();
            }
        }
    }

    /**
     * Reads the service's isStreaming flag; false whenever the service is not bound.
     */
    public  boolean isTranscoding() {
        if (isNotificationServiceBound) {
            if (notificationService != null) {
                return notificationService.isStreaming;
            }
        }

        return false;
    }

    /**
     * Returns 0 while the service is not bound.
     */
    public  int getTranscodedTime() {
        if (isNotificationServiceBound) {
            if (notificationService != null) {
                return notificationService.getTranscodedTime();
            }
        }
        return 0;
    }

    public  void setMetaData(MovieMetaProvider.MetaData metaData) {
        this.metaData = metaData;
    }

    public  MovieMetaProvider.MetaData getMetaData() {
        return metaData;
    }

    /**
     * The service's long value is narrowed to int, which keeps millisecond durations intact only
     * up to roughly 24 days.
     */
    public int getDisplayedVideoDuration() {
        if (isNotificationServiceBound) {
            if (notificationService != null) {
                return (int) notificationService.videoDurationToDisplay;
            }
        }
        return 0;
    }
    
    /**
     * When the service is not bound the value is discarded, not queued for later.
     */
    public  void setVideoDuration(long videoDuration) {
        if (isNotificationServiceBound) {
            if (notificationService != null) {
                notificationService.videoDuration = videoDuration;
            }
        }
    }

    public static VLCApplication getInstance() {
        return instance;
    }

    /**
     * Called when the overall system is running low on memory
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BitXLog.w(TAG, "System is running low on memory");

        // Dropping cached bitmaps is the only memory released here.
        BitmapCache.getInstance().clear();
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Null-safe, unlike getAppContext callers that dereference the result.
     */
    public static Resources getAppResources() {
        return instance != null ? instance.getResources() : null;
    }

    /**
     * Builds "<loaded bytes> <speed> <progress>", where loaded bytes is file size times loaded
     * fraction truncated to long, e.g. 1000 bytes at 0.255 gives "255 ..."; an
     * IllegalStateException leaves "No target file".
     */
    public String getStatus() {
        String status;
        if (torrentService == null) {
            status = "No info about torrent";
        } else if (torrentService.getStateType() == TorrentService2.StateType.IDLE) {
            status = "IDLE";
        } else {
            status = "No target file";
            try {
                Torrent.File targetFile = torrentService.getTargetFile();
                double loadedProgress = torrentService.loadedProgress(targetFile);
                status = (long) (targetFile.getSize() * loadedProgress) + " " + torrentService.getSpeed() + " " + torrentService.getProgress();
            } catch (IllegalStateException ignore) {
            }
        }
        return status;
    }


    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Filled lazily, one tracker per enum key, all built from the same global_tracker
     * configuration; only getTracker touches it, under the instance lock.
     */
    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = analytics.newTracker(R.xml.global_tracker);
            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }

    /**
     * The platform calls onTerminate only in emulated processes, so release here is not reached on
     * real devices.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mediaPlayer != null)
            mediaPlayer.release();
        killFfmpeg();
    }

    private void initCrashlytics() {
        // The disabled flag compares two different literals, so it is false and crash reporting is
        // built enabled.
        Fabric.with(this, new Crashlytics.Builder().core(
                new CrashlyticsCore.Builder().disabled("release".equals("debug")).build()
                ).build()
        );
    }

    /* LibVLC Objects */
    private MediaPlayer mediaPlayer;

    /**
     * Both created by initMedia; setMediaList makes mediaList refer to the same object as
     * primaryMediaList, so later changes through either reference show in both.
     */
    private MediaWrapperList mediaList, primaryMediaList;

    /**
     * Ignored before initMedia.
     */
    public void setMediaPlayerEventListener(MediaPlayer.EventListener eventListener) {
        if (mediaPlayer != null) {
            mediaPlayer.setEventListener(eventListener);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void play() {
        if (mediaPlayer != null)
            mediaPlayer.play();
    }

    public void playIndex(int index) {
        playIndex(index, 0);
    }

    /**
     * Returns early on an empty list or before initMedia; note that a null mediaList throws here.
     * Builds a Media from the wrapper's URI with app options, attaches slaves stored on the
     * wrapper and any saved in the database, then starts playback.
     */
    public void playIndex(int index, int flags) {
        if (mediaList.size() == 0) {
            BitXLog.w(TAG, "Warning: empty media list, nothing to play !");
            return;
        }
        if (mediaPlayer == null) {
            BitXLog.w(TAG, "Warning: Media Player is not ready yet");
            return;
        }
        // Out-of-range indexes map to 0, e.g. index 5 in a 3-item list gives 0; this value feeds
        // only the play check near the end.
        final int validIndex = isValidIndex(index) ? index : 0;

        if (mediaList.getMRL(index) == null)
            return;
        final MediaWrapper mediaWrapper = mediaList.getMedia(index);
        if (mediaWrapper == null)
            return;

        final boolean isVideo = isVideoPlaying();
        // A video item started while video views are attached is flagged as video.
        if (mediaWrapper.getType() == MediaWrapper.TYPE_VIDEO && isVideo) {
            mediaWrapper.addFlags(MediaWrapper.MEDIA_VIDEO);
        }

        final Media media = new Media(VLCInstance.get(), mediaWrapper.getUri());
        VLCOptions.setMediaOptions(media);
        if (mediaWrapper.getSlaves() != null) {
            for (Media.Slave slave : mediaWrapper.getSlaves())
                media.addSlave(slave);
            // Saving runs on the single background worker, so it finishes before the slave lookup
            // queued next.
            runBackground(new Runnable() {
                @Override
                public void run() {
                    MediaDatabase.getInstance().saveSlaves(mediaWrapper);
                }
            });
        }
        // The lookup runs after setMedia has likely returned, so database slaves are added to the
        // already-set player media rather than the Media built here.
        runBackground(new Runnable() {
            @Override
            public void run() {
                for (Media.Slave slave : MediaDatabase.getInstance().getSlaves(mediaWrapper.getLocation()))
                    mediaPlayer.addSlave(slave.type, Uri.parse(slave.uri), false);
            }
        });
        mediaPlayer.setMedia(media);
        // Releases this method's reference to the Media once the player has taken it.
        media.release();

        // A video item, not forced to audio, with no views attached plays only if the list holds
        // an item at the validated index; otherwise the equalizer is applied and on-screen title
        // display is disabled before play.
        if (mediaWrapper.getType() == MediaWrapper.TYPE_VIDEO && !mediaWrapper.hasFlag(MediaWrapper.MEDIA_FORCE_AUDIO) && !isVideo) {
            if (mediaList.getMedia(validIndex) != null) {
                mediaPlayer.play();
            }
        } else {
            mediaPlayer.setEqualizer(VLCOptions.getEqualizer(this));
            mediaPlayer.setVideoTitleDisplay(MediaPlayer.Position.Disable, 0);
            mediaPlayer.play();
        }
    }

    private boolean isValidIndex(int index) {
        // True for 0 to size-1 inclusive.
        return !(index < 0 || index >= mediaList.size());
    }

    public boolean isVideoPlaying() {
        // True when video views are attached to the output, which does not by itself mean playback
        // is running.
        return mediaPlayer != null && mediaPlayer.getVLCVout().areViewsAttached();
    }

    public void setVideoTrackEnabled(boolean enabled) {
        if (mediaPlayer != null)
            mediaPlayer.setVideoTrackEnabled(enabled);
    }

    public void pause() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    public void stop() {
        if (mediaPlayer != null)
            mediaPlayer.stop();
    }

    /**
     * -1 signals no player, distinct from a real position of 0.
     */
    public long getTime() {
        return mediaPlayer != null ? mediaPlayer.getTime() : -1;
    }

    public void setTime(long time) {
        if (mediaPlayer != null)
            mediaPlayer.setTime(time);
    }

    public long getLength() {
        return mediaPlayer != null ? mediaPlayer.getLength() : -1;
    }

    public float getRate() {
        return mediaPlayer != null ? mediaPlayer.getRate() : 0;
    }

    public void setRate(float rate) {
        if (mediaPlayer != null)
            mediaPlayer.setRate(rate);
    }

    public int getVolume() {
        return mediaPlayer != null ? mediaPlayer.getVolume() : 0;
    }

    public void setVolume(int volume) {
        if (mediaPlayer != null)
            mediaPlayer.setVolume(volume);
    }

    public Media getMedia() {
        return mediaPlayer != null ? mediaPlayer.getMedia() : null;
    }

    /**
     * Every call replaces the player and both lists with new empty ones; this must run before
     * playIndex and before the list getters return non-null.
     */
    public void initMedia(LibVLC libVLC) {
        mediaPlayer = new MediaPlayer(libVLC);
        mediaList = new MediaWrapperList();
        primaryMediaList = new MediaWrapperList();
        BitXLog.d(TAG, "MediaLists initialization done");
    }

    public MediaWrapperList getMediaList() {
        return mediaList;
    }

    public MediaWrapperList getPrimaryMediaList() {
        return primaryMediaList;
    }

    public void setMediaList() {
        mediaList = primaryMediaList;
    }

    public int expand() {
        return mediaPlayer == null ? -1 : -1;
    }

    public int getAudioTrack() {
        return mediaPlayer == null ? -1 : mediaPlayer.getAudioTrack();
    }

    public MediaPlayer.TrackDescription[] getAudioTrackDescription() {
        return mediaPlayer != null ? mediaPlayer.getAudioTracks() : null;
    }

    public boolean setAudioTrack(int index) {
        return mediaPlayer != null && mediaPlayer.setAudioTrack(index) ;
    }

    public int getAudioTracksCount() {
        return mediaPlayer != null ? mediaPlayer.getAudioTracksCount() : 0;
    }

    public int getVideoTracksCount() {
        return mediaPlayer != null ? mediaPlayer.getVideoTracksCount() : 0;
    }

    /**
     * Only checks whether the media database has an entry for the path's URI; the player's tracks
     * are not consulted.
     */
    public boolean hasVideoTrack(String url) {
        MediaWrapper media = MediaDatabase.getInstance().getMedia(AndroidUtil.PathToUri(url));
        return media != null;
    }

    public boolean setSpuTrack(int index) {
        return mediaPlayer != null && mediaPlayer.setSpuTrack(index);
    }

    public void sendMouseEvent(int x, int y, int button, int action) {
        if (mediaPlayer != null) {
            mediaPlayer.getVLCVout().sendMouseEvent(x, y, button, action);
        }
    }

    /**
     * 0 when there is no player or libVLC returns no chapter array.
     */
    public int getChapterCountForTitle(int title) {
        MediaPlayer.Chapter[] chapters = null;
        if (mediaPlayer != null) {
            chapters = mediaPlayer.getChapters(title);
        }
        return chapters != null ? chapters.length : 0;
    }

    /**
     * 0 when there is no player or no title array.
     */
    public int getTitleCount() {
        MediaPlayer.Title[] titles = null;
        if (mediaPlayer != null) {
            titles = mediaPlayer.getTitles();
        }
        return titles != null ? titles.length : 0;
    }

    public int getTitle() {
        return mediaPlayer != null ? mediaPlayer.getTitle() : -1;
    }

    public void setTitle(int title) {
        if (mediaPlayer != null)
            mediaPlayer.setTitle(title);
    }

    public IVLCVout getVLCVout() {
        return mediaPlayer != null ? mediaPlayer.getVLCVout() : null;
    }

    /**
     * Throws if called before onCreate has set the instance; tasks run in submission order on one
     * low-priority worker.
     */
    public static void runBackground(Runnable runnable) {
        instance.backgroundExecutor.execute(runnable);
    }
}
