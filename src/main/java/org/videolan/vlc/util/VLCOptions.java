package org.videolan.vlc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.VLCApplication;

public class VLCOptions {

    /** Network caching in milliseconds, for streams read over HTTP such as a torrent's. */
    public static void setMediaOptions(Media media) {
        media.addOption(":network-caching=" + VLCApplication.preferences.getInt("network_caching", 1500));
    }

    /**
     * Null while the equalizer is off; else the stored values, "preamp;band0;band1;...".
     */
    public static MediaPlayer.Equalizer getEqualizer(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!preferences.getBoolean("equalizer_enabled", false))
            return null;
        MediaPlayer.Equalizer equalizer = MediaPlayer.Equalizer.create();
        String[] values = preferences.getString("equalizer_values", "0").split(";");
        equalizer.setPreAmp(Float.parseFloat(values[0]));
        for (int band = 1; band < values.length; band++)
            equalizer.setAmp(band - 1, Float.parseFloat(values[band]));
        return equalizer;
    }
}
