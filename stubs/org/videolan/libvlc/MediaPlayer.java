// Stand-in for libVLC's player: it decodes nothing, so it has no tracks, titles or chapters; it keeps and reports
// back what it is given, and tells its event listener of play, pause and stop.
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    public static class Event {
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Position {
        public static final int Disable = -1;
    }

    public static class TrackDescription {
    }

    public static class Title {
    }

    public static class Chapter {
    }

    public static class Equalizer {
        private float preAmp;
        private final float[] amps = new float[10];

        public static Equalizer create() {
            return new Equalizer();
        }

        public float getPreAmp() {
            return preAmp;
        }

        public void setPreAmp(float preAmp) {
            this.preAmp = preAmp;
        }

        public float getAmp(int band) {
            return amps[band];
        }

        public void setAmp(int band, float amp) {
            amps[band] = amp;
        }
    }

    private final IVLCVout vout = new IVLCVout();
    private final List<Uri> slaves = new ArrayList<>();
    private EventListener eventListener;
    private Media media;
    private Equalizer equalizer;
    private boolean playing, videoTrackEnabled = true;
    private long time;
    private float rate = 1;
    private int volume = 100, audioTrack = -1, spuTrack = -1, title, videoTitlePosition;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    private void setPlaying(boolean playing, int event) {
        this.playing = playing;
        if (eventListener != null) eventListener.onEvent(new Event(event));
    }

    public void play() {
        setPlaying(true, Event.Playing);
    }

    public void pause() {
        setPlaying(false, Event.Paused);
    }

    public void stop() {
        setPlaying(false, Event.Stopped);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Only drops the media here, while libVLC frees the native player.
     */
    public void release() {
        media = null;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    /**
     * Keeps only the Uri and ignores type and select, while libVLC adds the slave to the current
     * media.
     */
    public boolean addSlave(int type, Uri uri, boolean select) {
        return slaves.add(uri);
    }

    public List<Uri> getSlaves() {
        return slaves;
    }

    public void setEqualizer(Equalizer equalizer) {
        this.equalizer = equalizer;
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    /**
     * The timeout is ignored here.
     */
    public void setVideoTitleDisplay(int position, int timeout) {
        videoTitlePosition = position;
    }

    public int getVideoTitleDisplay() {
        return videoTitlePosition;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setVideoTrackEnabled(boolean enabled) {
        videoTrackEnabled = enabled;
    }

    public boolean isVideoTrackEnabled() {
        return videoTrackEnabled;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Always 0 here, while libVLC reports the media's length in milliseconds.
     */
    public long getLength() {
        return 0;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Returns the volume given here, while libVLC returns 0 on success or -1 on failure.
     */
    public int setVolume(int volume) {
        return this.volume = volume;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public TrackDescription[] getAudioTracks() {
        return new TrackDescription[0];
    }

    public boolean setAudioTrack(int index) {
        audioTrack = index;
        return true;
    }

    public int getAudioTracksCount() {
        return 0;
    }

    public int getVideoTracksCount() {
        return 0;
    }

    public boolean setSpuTrack(int index) {
        spuTrack = index;
        return true;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public Chapter[] getChapters(int title) {
        return new Chapter[0];
    }

    public Title[] getTitles() {
        return new Title[0];
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }
}
