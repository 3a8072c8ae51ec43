/*
 * Runs a NanoHTTPD server on port 8090 that answers each request with a file from the cache's
 * subtitles folder; the constructor creates the folder but doesn't start the server.
 */
package tv.bitx.chromecast;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves the files of the app's subtitles folder by name, for the Chromecast to fetch.
 */
public class SubtitleServer extends NanoHTTPD {

    public static final int PORT = 8090;

    private final File folder;

    public SubtitleServer(Context context) {
        super(PORT);
        folder = getSubtitlesDir(context);
        folder.mkdirs();
    }

    public static File getSubtitlesDir(Context context) {
        return new File(context.getCacheDir(), "subtitles");
    }

    @Override
    public Response serve(IHTTPSession session) {
        // Only the last segment of the request path is used: "/x/en.vtt" reads en.vtt from the
        // folder.
        File file = new File(folder, new File(session.getUri()).getName());
        try {
            Response response = newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()), new FileInputStream(file), file.length());
            // The receiver loads subtitles from another origin.
            response.addHeader("Access-Control-Allow-Origin", "*");
            return response;
        } catch (FileNotFoundException e) {
            // A missing file gives a plain-text 404.
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
    }
}
