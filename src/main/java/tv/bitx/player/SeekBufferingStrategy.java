package tv.bitx.player;

import tv.bitx.torrent.TorrentService2;

/**
 * Buffers a fixed window around a seek target: a little before it, more after it.
 */
public class SeekBufferingStrategy extends BufferingStrategy {

    private static final long BEFORE = 5000;
    private static final long AFTER = 15000;

    public SeekBufferingStrategy(TorrentService2 torrentService, long streamDuration) {
        super(torrentService, streamDuration);
    }

    @Override
    protected long windowStart(long position) {
        return position - BEFORE;
    }

    @Override
    protected long windowEnd(long position) {
        return position + AFTER;
    }
}
