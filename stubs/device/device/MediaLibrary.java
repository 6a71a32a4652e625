/*
 * Stand-in for the device's media library: the MediaStore provider under the authority "media",
 * which only a real device has. It keeps audio rows in SQLite and answers what the app asks of
 * MediaStore.Audio: Media (rows), Albums and Artists (grouped from the rows), inserts as a media
 * scanner would make them, and deletes.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaLibrary extends ContentProvider {
    private static final String ALBUMS = "(SELECT album_id AS _id, album, artist, NULL AS album_art,"
            + " COUNT(*) AS numsongs FROM audio WHERE is_music = 1 GROUP BY album_id)";
    private static final String ARTISTS = "(SELECT artist_id AS _id, artist FROM audio GROUP BY artist_id)";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
                + " album TEXT, _data TEXT, album_id INTEGER, artist_id INTEGER, duration INTEGER,"
                + " date_modified INTEGER, is_music INTEGER NOT NULL DEFAULT 1)");
        return true;
    }

    /**
     * The collection is the third path segment: external/audio/media, albums or artists.
     */
    private static String collection(Uri uri) {
        return uri.getPathSegments().size() > 2 ? uri.getPathSegments().get(2) : "";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (collection(uri)) {
            case "media":
                builder.setTables("audio");
                break;
            case "albums":
                builder.setTables(ALBUMS);
                break;
            case "artists":
                builder.setTables(ARTISTS);
                if (sortOrder == null) sortOrder = MediaStore.Audio.Artists.ARTIST;
                break;
            default:
                return null;
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Adds one song. Like a scanner, it gives the row the album id and artist id already used for
     * the same album or artist name, or the next free one.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!"media".equals(collection(uri))) return null;
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.Audio.Media.ALBUM_ID, idFor("album_id", "album", values.getAsString(MediaStore.Audio.Media.ALBUM)));
        row.put(MediaStore.Audio.Media.ARTIST_ID, idFor("artist_id", "artist", values.getAsString(MediaStore.Audio.Media.ARTIST)));
        long id = db.insert("audio", null, row);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    private long idFor(String idColumn, String nameColumn, String name) {
        Cursor cursor = db.rawQuery("SELECT " + idColumn + " FROM audio WHERE " + nameColumn + " = ?",
                new String[]{name == null ? "" : name});
        try {
            if (cursor.moveToFirst()) return cursor.getLong(0);
        } finally {
            cursor.close();
        }
        cursor = db.rawQuery("SELECT IFNULL(MAX(" + idColumn + "), 0) + 1 FROM audio", null);
        try {
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!"media".equals(collection(uri))) return 0;
        return db.delete("audio", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
