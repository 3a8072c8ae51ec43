/*
 * Keeps one SQLite helper for the app, with a media table keyed by location string and a slaves
 * table keyed by media location plus slave uri. getMedia turns a stored row back into a
 * MediaWrapper, while saveSlaves and getSlaves write and read the slaves of one location. The two
 * tables are linked only by the location text.
 */
package org.videolan.vlc.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.Media;
import org.videolan.vlc.VLCApplication;

/**
 * The app's media database: the media that the scanner found, and the slaves attached to them.
 */
public class MediaDatabase extends SQLiteOpenHelper {

    private static MediaDatabase instance;
    private final Context context;

    private MediaDatabase(Context context) {
        super(context, "vlc_database", null, 1);
        this.context = context;
    }

    public static synchronized MediaDatabase getInstance() {
        // A new helper replaces the cached one whenever the application context differs from the
        // one it was built with, so a helper tied to an older context is not handed out.
        if (instance == null || instance.context != VLCApplication.getAppContext())
            instance = new MediaDatabase(VLCApplication.getAppContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE media (location TEXT PRIMARY KEY, type INTEGER)");
        db.execSQL("CREATE TABLE slaves (media TEXT, type INTEGER, uri TEXT, PRIMARY KEY (media, uri))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public MediaWrapper getMedia(Uri uri) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT type FROM media WHERE location = ?", new String[]{uri.toString()})) {
            return cursor.moveToFirst() ? new MediaWrapper(uri, cursor.getInt(0)) : null;
        }
    }

    public void saveSlaves(MediaWrapper media) {
        for (Media.Slave slave : media.getSlaves()) {
            ContentValues values = new ContentValues();
            values.put("media", media.getLocation());
            values.put("type", slave.type);
            values.put("uri", slave.uri);
            // Rows are keyed by media and uri, so saving the same slave again replaces its row and
            // keeps the latest type.
            getWritableDatabase().insertWithOnConflict("slaves", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public List<Media.Slave> getSlaves(String location) {
        List<Media.Slave> slaves = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT type, uri FROM slaves WHERE media = ?", new String[]{location})) {
            while (cursor.moveToNext())
                slaves.add(new Media.Slave(cursor.getInt(0), cursor.getString(1)));
        }
        // Empty when the location has no slaves.
        return slaves;
    }
}
