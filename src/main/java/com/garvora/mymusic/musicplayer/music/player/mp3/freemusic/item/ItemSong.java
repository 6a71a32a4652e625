/*
 * Holds one song's media fields. The constructor's path parameter is stored in data and idAlbum in
 * albumId. There are no setters, so every value is fixed once the object is built, and lists can
 * sort these objects without their fields changing.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item;

public class ItemSong {

    private long idSong;
    private String data;
    private String name;
    private String artist;
    private String album;
    private int dru;
    private long albumId;
    private long artistId;
    private long date;

    public ItemSong(long idSong, String path, String name, String artist, String album,
                    int dru, long idAlbum, long artistId, long date) {
        this.idSong = idSong;
        this.data = path;
        this.name = name;
        this.artist = artist;
        this.album = album;
        this.dru = dru;
        this.albumId = idAlbum;
        this.artistId = artistId;
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public long getIdSong() {
        return idSong;
    }

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public int getDru() {
        return dru;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getArtistId() {
        return artistId;
    }
}
