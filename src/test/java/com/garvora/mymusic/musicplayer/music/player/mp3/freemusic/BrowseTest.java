/*
 * Robolectric tests of the Library's browsing screens: the song list and its sort dialog, the
 * album grid and album page, an artist's songs, and the bottom tabs with their ad counter. Before
 * each test, one saved playlist, Road Trip, is stored through Share, and then MainActivity is
 * launched through Screens. The assertions expect a device library of eight songs in three albums.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.AlbumFragment;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.EqualizerFragment;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.LibraryFragment;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.ListFragment;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.SearchFragment;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.SettingFragment;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.SongFragment;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private MainActivity main;

    @Before
    public void open() throws Exception {
        ArrayList<ItemAlbum> saved = new ArrayList<>();
        // Saved before launch, so it is already stored when MainActivity starts.
        saved.add(new ItemAlbum(-1, 0, null, "Road Trip", "mine"));
        new Share(Screens.app()).putPlaylist(saved);
        main = Screens.launch();
    }

    private AbsListView topList() {
        return Screens.list(Screens.top(main).getView());
    }

    @Test
    public void songsSortByTitleArtistOrDateAndKeepTheChoice() {
        // The song screen gets 500 ms before its list is read.
        Screens.click(main, R.id.ll_song);
        Screens.wait(500);
        assertTrue(Screens.top(main) instanceof SongFragment);
        // The default order is alphabetical by title.
        assertEquals(Arrays.asList("Copper Sky", "Glass Heart", "Lighthouse", "Morning Tide", "Neon Rain",
                "Quiet Streets", "Salt and Rope", "Wildflower"), Screens.songNames(topList()));

        Screens.click(Screens.top(main).getView(), R.id.tv_right);
        // Row 3 of the sort dialog moves the list away from title order. The check after reopening
        // shows that the choice is kept.
        Screens.tapDialog(3);
        assertEquals(Arrays.asList("Wildflower", "Copper Sky", "Quiet Streets", "Glass Heart", "Neon Rain",
                "Lighthouse", "Salt and Rope", "Morning Tide"), Screens.songNames(topList()));

        // Leaving and reopening the song screen shows that the chosen order outlives the fragment:
        // Wildflower still comes first.
        main.onBackPressed();
        Screens.idle();
        assertTrue(Screens.top(main) instanceof LibraryFragment);
        Screens.click(main, R.id.ll_song);
        Screens.wait(500);
        assertEquals("Wildflower", Screens.songNames(topList()).get(0));
    }

    @Test
    public void albumsListOnlyDeviceAlbumsSortAndOpenTheAlbumPage() {
        Screens.click(main, R.id.ll_album);
        assertTrue(Screens.top(main) instanceof AlbumFragment);
        GridView grid = (GridView) topList();
        // Two header positions, one full header row in HeaderGridView, plus the three device
        // albums. Road Trip, a playlist, is not counted here.
        assertEquals(2 + 3, grid.getAdapter().getCount());

        Screens.click(Screens.top(main).getView(), R.id.tv_right);
        // Sort option 2 is stored as sortAlbum 2, and position 2, the first cell after the header,
        // now holds an album by Ada Vale.
        Screens.tapDialog(2);
        assertEquals(2, new Share(main).getSortAlbum());
        assertEquals("Ada Vale", ((ItemAlbum) grid.getAdapter().getItem(2)).getArtist());
        // the screen sorts its own copy: the Library keeps its order
        assertEquals("Blue Harbor", main.getArrAlbum().get(0).getName());

        // Position 4 is the third album cell, which after sorting is Blue Harbor.
        Screens.tapRow(main, 4);
        assertTrue(Screens.top(main) instanceof ListFragment);
        View page = Screens.top(main).getView();
        // In the footer checked below, 644 seconds is 10.7 minutes and shows as 10, so part
        // minutes are dropped.
        assertEquals("Blue Harbor", Screens.text(page, R.id.tv_name_album));
        assertEquals("The Lanterns", Screens.text(page, R.id.tv_artist_album));
        // 215 + 187 + 242 seconds
        assertEquals("3 songs, 10 minute", Screens.text(page, R.id.tv_footer));
        assertEquals(Arrays.asList("Morning Tide", "Salt and Rope", "Lighthouse"), Screens.songNames(topList()));
    }

    @Test
    public void anArtistShowsOnlyItsSongs() {
        Screens.click(main, R.id.ll_artist);
        // Position 2 of the artist list opens a SongFragment with only that artist's two songs.
        Screens.tapRow(main, 2);
        assertTrue(Screens.top(main) instanceof SongFragment);
        assertEquals(Arrays.asList("Copper Sky", "Wildflower"), Screens.songNames(topList()));
    }

    @Test
    public void tabsSwitchScreensAndTheInterstitialIsTriedEveryThirdSwitch() {
        ViewGroup tabs = main.findViewById(R.id.ll_bottom);
        // The banner view starts hidden.
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        // counts[i] is countAds after the i-th switch: 1, then 2, then 0 at the third switch,
        // where the interstitial is tried and the counter restarts, then 1 again.
        Class<?>[] screens = {EqualizerFragment.class, SearchFragment.class, SettingFragment.class, LibraryFragment.class};
        int[] counts = {1, 2, 0, 1};
        for (int i = 0; i < 4; i++) {
            // (i + 1) % 4 visits tabs 1, 2, 3 and then 0, so the loop ends back on the Library
            // tab.
            tabs.getChildAt((i + 1) % 4).performClick();
            Screens.idle();
            assertTrue(screens[i].isInstance(Screens.top(main)));
            assertEquals(counts[i], main.countAds);
        }
        // Tapping the tab already shown leaves countAds at 1, so a reselect is not counted as a
        // switch.
        tabs.getChildAt(0).performClick();
        assertEquals(1, main.countAds);
    }
}
