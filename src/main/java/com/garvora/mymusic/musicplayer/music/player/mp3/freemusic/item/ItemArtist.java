package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item;

/**
 * Artist entry as MediaStore lists it: the artist id songs refer to, and the name.
 */
public class ItemArtist {
    private long artistId;
    private String name;

    public ItemArtist(long artistId, String name) {
        this.artistId = artistId;
        this.name = name;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getName() {
        return name;
    }
}
