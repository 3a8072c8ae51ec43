package tv.bitx.player;

import tv.bitx.torrent.Torrent;
import tv.bitx.torrent.TorrentService2;

/**
 * What playback from a stream position needs of the torrent's target file: a window of the stream, in
 * milliseconds, mapped onto the file's bytes as position / stream duration * size.
 */
public abstract class BufferingStrategy {

    private final TorrentService2 torrentService;
    private final long streamDuration;

    protected BufferingStrategy(TorrentService2 torrentService, long streamDuration) {
        this.torrentService = torrentService;
        this.streamDuration = streamDuration;
    }

    protected abstract long windowStart(long position);

    protected abstract long windowEnd(long position);

    private long toByte(long position, Torrent.File file) {
        return (long) ((double) Math.max(0, Math.min(position, streamDuration)) / streamDuration * file.getSize());
    }

    /** Asks the torrent for the window's pieces before any other. */
    public void buffer(long position) {
        Torrent.File file = torrentService.getTargetFile();
        torrentService.setBufferingWindow(file, toByte(windowStart(position), file), toByte(windowEnd(position), file));
    }

    /** The share of the window already there, 0 to 1. */
    public double bufferingProgress(long position) {
        Torrent.File file = torrentService.getTargetFile();
        return torrentService.loadedProgress(file, toByte(windowStart(position), file), toByte(windowEnd(position), file));
    }
}
