/*
 * Reads the device's music library from the Android MediaStore and turns cursor rows into song,
 * album and artist items. Every query checks for a null cursor, returns an empty list instead of
 * failing, and closes the cursor once it has been read. It can also look up one album's cover path
 * and delete an album's media rows from the store.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemArtist;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;

import java.util.ArrayList;

public class ReadSong {
    /**
     * Returns only rows flagged as music, with no sort order given, so the list comes in the
     * provider's order.
     */
    public static ArrayList<ItemSong> getAllSong(Context context) {
        ArrayList<ItemSong> arrResult = new ArrayList<>();
        String selection = MediaStore.Audio.Media.IS_MUSIC + "=1";
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATE_MODIFIED
        };
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, null, null);
        if (cursor != null) {
            String artist, songName, albumName, linkSong;
            long id, albumId, artistId, date;
            while (cursor.moveToNext()) {
                id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                // Missing artist, album and title become empty strings so that later sorting and
                // display never see null. The file path is left as returned.
                if (artist == null) artist = "";
                albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                if (albumName == null) albumName = "";
                songName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                if (songName == null) songName = "";
                linkSong = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                artistId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));
                albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                // The store gives duration in milliseconds and integer division turns it into
                // whole seconds: 215999 ms becomes 215.
                int du = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) / 1000;
                date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
                arrResult.add(new ItemSong(id, linkSong, songName, artist, albumName, du, albumId, artistId, date));
            }
            cursor.close();
        }
        return arrResult;
    }

    /**
     * The provider sorts the albums by name, ascending.
     */
    public static ArrayList<ItemAlbum> arrAllAlbum(Context context) {
        ArrayList<ItemAlbum> res = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.ALBUM_ART,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS
        };
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        projection, null, null,
                        MediaStore.Audio.Albums.ALBUM + " ASC");
        if (cursor != null) {
            long id;
            int count;
            int idx = 0;
            String album, artist, albumArt;
            while (cursor.moveToNext()) {
                // Columns are read by position, so the order of these reads must match the order
                // of the projection above.
                id = cursor.getLong(idx++);
                album = cursor.getString(idx++);
                artist = cursor.getString(idx++);
                albumArt = cursor.getString(idx++);
                count = cursor.getInt(idx++);
                res.add(new ItemAlbum(id, count, albumArt, album, artist));
                // The index is reset after each row so the next row starts again at column 0.
                idx = 0;
            }
            cursor.close();
        }
        return res;
    }

    /**
     * Binds the id as a selection argument. Returns null when the cursor is null or no album
     * matches, and passes on the store's value for the cover path, which can itself be null.
     */
    public static String getAlbumImage(Context context, long albumId) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Albums._ID,
                        MediaStore.Audio.Albums.ALBUM_ART
                }, MediaStore.Audio.Albums._ID + "=?",
                new String[]{String.valueOf(albumId)},
                null);
        String absolutePath = null;
        if (cursor != null && cursor.moveToFirst()) {
            absolutePath = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
        }
        if (cursor != null) cursor.close();
        return absolutePath;
    }

    /**
     * Artists come in provider order. Column 0 is the id and column 1 is the name, as listed in
     * the projection.
     */
    public static ArrayList<ItemArtist> arrAllArtists(Context context) {
        ArrayList<ItemArtist> res = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Audio.Artists._ID,
                MediaStore.Audio.Artists.ARTIST
        };
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        if (cursor != null) {
            long id;
            String name;
            while (cursor.moveToNext()) {
                id = cursor.getLong(0);
                name = cursor.getString(1);
                res.add(new ItemArtist(id, name));
            }
            cursor.close();
        }
        return res;
    }

    /**
     * Removes every media row with this album id from the store's external audio table. The id
     * goes straight into the where clause and the count of deleted rows is ignored.
     */
    public static void deleteAlbum(Context context, long albumId) {
        context.getContentResolver().delete(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.ALBUM_ID + " = " + albumId, null);
    }
}
