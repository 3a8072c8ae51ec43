package tv.bitx.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's settings, read from the app's default preferences.
 */
public class SettingsProvider {

    private final SharedPreferences preferences;

    public SettingsProvider(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** A language tag such as "pt-BR"; null or empty keeps the system's. */
    public String getLocale() {
        return preferences.getString("locale", null);
    }

    /** The address the torrent client listens and announces on; null for this host's. */
    public String getTorrentAddress() {
        return preferences.getString("torrent_address", null);
    }

    public int getLocalAudioServerPort() {
        return preferences.getInt("local_audio_server_port", 8089);
    }

    /** How many milliseconds of the stream ahead of playback are buffered before it plays on. */
    public long getBufferingLength() {
        return preferences.getLong("buffering_length", 30000);
    }
}
