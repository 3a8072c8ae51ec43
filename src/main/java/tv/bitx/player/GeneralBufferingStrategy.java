/*
 * Supplies a window that runs from the playback position to bufferingLength past it.
 */
package tv.bitx.player;

import tv.bitx.settings.SettingsProvider;
import tv.bitx.torrent.TorrentService2;

/**
 * Buffers from the playback position for the buffering length that settings hold.
 */
public class GeneralBufferingStrategy extends BufferingStrategy {

    private final long bufferingLength;

    public GeneralBufferingStrategy(TorrentService2 torrentService, SettingsProvider settingsProvider, long streamDuration) {
        super(torrentService, streamDuration);
        // Read once, so later settings changes don't reach an existing strategy; at position 60000
        // with 30000, the window is 60000 to 90000.
        bufferingLength = settingsProvider.getBufferingLength();
    }

    @Override
    protected long windowStart(long position) {
        return position;
    }

    @Override
    protected long windowEnd(long position) {
        return position + bufferingLength;
    }
}
