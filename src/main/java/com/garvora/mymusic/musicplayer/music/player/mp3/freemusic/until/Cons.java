/*
 * Shared constant values, so that code which writes a value and code which reads it use the same
 * int or string.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until;

public class Cons {
    /**
     * Fixed id for a notification; posting again with the same id replaces the earlier one.
     */
    public static final int ID_NOTIFICATION = 1315;

    /**
     * Sort modes stored by Share; its getters fall back to SORT_DATE for playlists and SORT_TITLE
     * for songs and albums.
     */
    public static final int SORT_TITLE = 1;
    public static final int SORT_ARTIST = 2;
    public static final int SORT_DATE = 3;

    /**
     * String keys and action values that work only while sender and receiver use the same
     * constant, so renaming one changes both sides.
     */
    public static final String B_DRU = "b_dru";
    public static final String PLAY = "play";
    public static final String PRE = "pre";
    public static final String NEXT = "next";
    public static final String START = "start";
    public static final String CLOSE = "close";

    public static final String ACTION_UPDATE = "action_update";
    public static final String ACTION_RECREATE = "action_recreate";
    public static final String ACTION_DELETE_ALBUM = "action_delete_album";

    public static final String START_HANDLER = "start_handler";
    public static final String STOP_HANDLER = "stop_handler";
    public static final String UPDATE_ACTIVITY = "update_activity";
    public static final String SEEK_TO = "seek_to";
}
