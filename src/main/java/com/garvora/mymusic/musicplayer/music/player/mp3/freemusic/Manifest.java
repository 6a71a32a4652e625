/*
 * Holds the custom permission that MainActivity requires of senders of its broadcasts.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

public final class Manifest {

    public static final class permission {
        public final static String C2D_MESSAGE = "com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.permission.C2D_MESSAGE";
    }
}
