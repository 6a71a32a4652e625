/*
 * Robolectric test of the Favorites screen. Through Share it stores a favourite song, a favourite
 * device album and a favourite playlist that holds one song of its own. It then checks the list
 * order, the sort dialog, playing a row and shuffle. Favourite songs come first, followed by each
 * favourite album's songs in album order.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.widget.AbsListView;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void favouriteSongsThenTheSongsOfFavouriteAlbumsPlaySortAndShuffle() throws Exception {
        MainActivity main = Screens.launch();
        Share share = new Share(main);
        ArrayList<ItemSong> songs = new ArrayList<>();
        for (ItemSong song : main.getArrSong()) {
            if (song.getName().equals("Wildflower")) songs.add(song);
        }
        share.putArrFav(songs);
        for (ItemAlbum album : main.getArrAlbum()) {
            if (album.getName().equals("Blue Harbor")) share.putArrFavAlbum(album);
        }
        ArrayList<ItemSong> mine = new ArrayList<>();
        // No device song is named Homemade, so its appearance in the list shows that the
        // playlist's own stored songs are used.
        mine.add(new ItemSong(99, "/sdcard/Music/mine.mp3", "Homemade", "me", "", 60, 0, 0, 0));
        ItemAlbum playlist = new ItemAlbum(-1, 1, null, "Mine", "");
        playlist.setArrSong(mine);
        share.putArrFavAlbum(playlist);

        Screens.click(main, R.id.ll_favorites);
        AbsListView list = Screens.list(Screens.top(main).getView());
        // Wildflower from the favourite songs, then Blue Harbor's three songs, then Homemade from
        // the playlist.
        assertEquals(Arrays.asList("Wildflower", "Morning Tide", "Salt and Rope", "Lighthouse", "Homemade"),
                Screens.songNames(list));

        Screens.click(Screens.top(main).getView(), R.id.tv_right);
        // Sort row 1 orders by title, which puts Homemade first.
        Screens.tapDialog(1);
        assertEquals(Arrays.asList("Homemade", "Lighthouse", "Morning Tide", "Salt and Rope", "Wildflower"),
                Screens.songNames(list));

        // Row 3 plays Morning Tide, the third song in title order, so row 0 is not a song.
        Screens.tapRow(list, 3);
        assertEquals("Morning Tide", Screens.playing());
        Screens.click(Screens.top(main).getView(), R.id.ll_shuffle);
        assertTrue(Screens.app().random);
        // Shuffle queues all five listed songs.
        assertEquals(5, Screens.queue().size());
    }
}
