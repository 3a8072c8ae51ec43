/*
 * Answers every HTTP request with the bytes of the torrent service's target file, from the start
 * of any Range header to the current end of what is on disk. With no service set or no running
 * torrent, it answers 404. Other threads swap the service reference, and it is read once per
 * request.
 */
package tv.bitx.torrent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;
import tv.bitx.settings.SettingsProvider;

/**
 * Serves the torrent's target file, as far as it is on disk, over HTTP on the port that settings hold.
 */
public class LocalAudioServer extends NanoHTTPD {

    private volatile TorrentService2 torrentService;

    public LocalAudioServer(SettingsProvider settingsProvider) {
        super(settingsProvider.getLocalAudioServerPort());
    }

    public void setTorrentService(TorrentService2 torrentService) {
        this.torrentService = torrentService;
    }

    public void clearTorrentService() {
        torrentService = null;
    }

    @Override
    public Response serve(IHTTPSession session) {
        TorrentService2 service = torrentService;
        if (service == null)
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "No torrent");
        try {
            // getTargetFile throws IllegalStateException when no torrent runs, which the catch
            // below turns into a 404.
            java.io.File file = service.getTargetFile().getPath();
            long length = file.length();
            long from = 0;
            String range = session.getHeaders().get("range");
            if (range != null && range.startsWith("bytes="))
                from = Long.parseLong(range.substring(6, range.indexOf('-')));
            InputStream data = new FileInputStream(file);
            data.skip(from);
            Response response = newFixedLengthResponse(range != null ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                    getMimeTypeForFile(file.getName().replace(".part", "")), data, length - from);
            response.addHeader("Accept-Ranges", "bytes");
            if (range != null)
                response.addHeader("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
            return response;
        } catch (IllegalStateException | IOException e) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "No target file");
        }
    }
}
