/*
 * Holds one album's fields: id, song count, thumbnail, name, artist, an optional song list and a
 * date. The five-argument constructor sets the date to 0, while the empty constructor leaves every
 * field at its default, null or 0, until the setters fill it.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item;

import java.util.ArrayList;

public class ItemAlbum {
    private long albumId;
    private int numSongs;
    private String thumb;
    private String name;
    private String artist;
    private ArrayList<ItemSong> arrSong;
    private long date;

    public ItemAlbum(long albumId, int numSongs, String thumb, String name, String artist) {
        this.albumId = albumId;
        this.numSongs = numSongs;
        this.thumb = thumb;
        this.name = name;
        this.artist = artist;
        date = 0;
    }

    public ItemAlbum() {
    }


    public long getAlbumId() {
        return albumId;
    }

    public int getNumSongs() {
        return numSongs;
    }

    public String getThumb() {
        return thumb;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public ArrayList<ItemSong> getArrSong() {
        return arrSong;
    }

    public void setArrSong(ArrayList<ItemSong> arrSong) {
        this.arrSong = arrSong;
    }

    /**
     * The first call adopts the given list object itself rather than a copy, so later calls append
     * into that same list, and its original owner sees the additions too.
     */
    public void addArrSong(ArrayList<ItemSong> arr) {
        if (arrSong == null) arrSong = arr;
        else arrSong.addAll(arr);
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setNumSongs(int numSongs) {
        this.numSongs = numSongs;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
