/*
 * Wraps a ttorrent SharedTorrent for one .torrent file and lists its files end to end, each with
 * its byte offset in the torrent's joined data, so a file range maps to piece numbers by offset
 * divided by piece length. The object is also the engine's RequestStrategy: setWindow marks a
 * range of pieces, and choosePiece hands those out first and then the rest by index.
 * loadedProgress reads the engine's completed pieces through the same mapping.
 */
package tv.bitx.torrent;

import com.turn.ttorrent.bcodec.InvalidBEncodingException;
import com.turn.ttorrent.client.Piece;
import com.turn.ttorrent.client.SharedTorrent;
import com.turn.ttorrent.client.strategy.RequestStrategy;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.SortedSet;

/**
 * One torrent being downloaded. Pieces are requested in order, those of the buffering window first.
 */
public class Torrent implements RequestStrategy {

    public class File {
        private final java.io.File path;
        /**
         * Start of this file within the torrent's joined data.
         */
        private final long offset;
        private final long size;

        File(java.io.File path, long offset, long size) {
            this.path = path;
            this.offset = offset;
            this.size = size;
        }

        public long getSize() {
            return size;
        }

        /** Where the engine writes the file: "name.part" until the torrent is complete. */
        public java.io.File getPath() {
            java.io.File partial = new java.io.File(path.getPath() + ".part");
            return partial.exists() ? partial : path;
        }
    }

    /**
     * Subclass that reaches the engine's protected decoded info and file list.
     */
    private static class Engine extends SharedTorrent {
        Engine(com.turn.ttorrent.common.Torrent torrent, java.io.File destination, RequestStrategy strategy)
                throws IOException, NoSuchAlgorithmException {
            super(torrent, destination, false, strategy);
        }

        long pieceLength() throws InvalidBEncodingException {
            return decoded_info.get("piece length").getLong();
        }

        List<TorrentFile> files() {
            return files;
        }
    }

    private final Engine engine;
    private final List<File> files = new ArrayList<>();
    private final long pieceLength;
    /**
     * -1 means no window; written by setWindow and read by choosePiece, possibly on other threads,
     * hence volatile.
     */
    private volatile int windowFirst = -1, windowLast = -1;

    public Torrent(java.io.File torrentFile, java.io.File destination) throws IOException, NoSuchAlgorithmException {
        engine = new Engine(com.turn.ttorrent.common.Torrent.load(torrentFile), destination, this);
        pieceLength = engine.pieceLength();
        long offset = 0;
        for (com.turn.ttorrent.common.Torrent.TorrentFile file : engine.files()) {
            files.add(new File(new java.io.File(destination, file.file.getPath()), offset, file.size));
            offset += file.size;
        }
    }

    public SharedTorrent getSharedTorrent() {
        return engine;
    }

    public File getLargestFile() {
        // Throws if the torrent lists no files; on equal sizes the earliest file wins.
        File largest = files.get(0);
        for (File file : files)
            if (file.size > largest.size)
                largest = file;
        return largest;
    }

    /** The share, 0 to 1, of the file's bytes from..to whose pieces are complete; 1 for no bytes. */
    public double loadedProgress(File file, long from, long to) {
        if (to <= from)
            return 1;
        if (!engine.isInitialized())
            return 0;
        BitSet completed = engine.getCompletedPieces();
        long start = file.offset + from, end = file.offset + to, loaded = 0;
        // With pieceLength 1000, offset 2500 and from..to 0..1500, pieces 2 and 3 are checked; if
        // only piece 2 is complete, 500 of 1500 bytes count, giving one third.
        for (long piece = start / pieceLength; piece * pieceLength < end; piece++)
            if (completed.get((int) piece))
                loaded += Math.min(end, (piece + 1) * pieceLength) - Math.max(start, piece * pieceLength);
        return (double) loaded / (to - from);
    }

    /** The pieces holding the file's bytes from..to are requested before any other. */
    public void setWindow(File file, long from, long to) {
        // to - 1 is the last byte in range, and max keeps the piece of from when the range is
        // empty; the same numbers give pieces 2 to 3.
        windowLast = (int) ((file.offset + Math.max(from, to - 1)) / pieceLength);
        windowFirst = (int) ((file.offset + from) / pieceLength);
    }

    @Override
    public Piece choosePiece(SortedSet<Piece> rarest, BitSet interesting, Piece[] pieces) {
        // Before any window, windowFirst is -1 and the loop is skipped.
        for (int i = windowFirst; i >= 0 && i <= windowLast && i < pieces.length; i++)
            if (interesting.get(i))
                return pieces[i];
        int next = interesting.nextSetBit(0);
        // Pieces outside the window go lowest index first; null when none is wanted.
        return next >= 0 ? pieces[next] : null;
    }
}
