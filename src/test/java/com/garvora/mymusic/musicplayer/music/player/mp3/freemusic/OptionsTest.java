/*
 * Robolectric tests of the options on an album page and on the now-playing screen: queueing an
 * album now, next or last, adding it or the playing song to a playlist, liking, and deleting.
 * Before each test an empty playlist, Road Trip, is saved, which puts it at grid position 5, after
 * two header cells and three albums. albumPage opens an album, roadTripFromTheGrid reopens Road
 * Trip to read its songs, and more taps the page's more button and then a dialog entry.
 * PlaylistTest helpers follow the started chooser and editor activities and pass their results
 * back.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.DoneDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.LibraryFragment;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.ReadSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    private MainActivity main;

    @Before
    public void open() throws Exception {
        ItemAlbum playlist = new ItemAlbum(-1, 0, null, "Road Trip", "");
        playlist.setDate(1000);
        ArrayList<ItemAlbum> saved = new ArrayList<>();
        saved.add(playlist);
        new Share(Screens.app()).putPlaylist(saved);
        main = Screens.launch();
    }

    /**
     * Opens an album page from the Library grid; position 2 is Blue Harbor, 4 Paper Moon.
     */
    private View albumPage(int position) {
        Screens.tapRow(main, position);
        return Screens.top(main).getView();
    }

    /**
     * Goes back to the Library grid and opens Road Trip, the first playlist after the 3 albums.
     */
    private List<String> roadTripFromTheGrid() {
        main.onBackPressed();
        Screens.idle();
        Screens.tapRow(main, 5);
        return Screens.songNames(Screens.list(Screens.top(main).getView()));
    }

    private void more(View page, int option) {
        Screens.click(page, R.id.im_more_album);
        Screens.tapDialog(option);
    }

    @Test
    public void anAlbumPlaysNowNextOrLast() {
        // Playing Paper Moon's first song fills the queue, so the later options have a queue to
        // add to.
        albumPage(4);
        Screens.tapRow(main, 1);
        main.onBackPressed();
        Screens.idle();
        View page = albumPage(2);
        // rl_top_list puts Blue Harbor's three songs right after the playing Neon Rain, ahead of
        // the rest of Paper Moon.
        more(page, R.id.rl_top_list);
        assertEquals(Arrays.asList("Neon Rain", "Morning Tide", "Salt and Rope", "Lighthouse", "Glass Heart",
                "Quiet Streets"), Screens.queue());
        // rl_down_list appends the album again at the end: 6 + 3 = 9, with Lighthouse last at
        // index 8, so an album already queued is added a second time.
        more(page, R.id.rl_down_list);
        assertEquals(9, Screens.queue().size());
        assertEquals("Lighthouse", Screens.queue().get(8));

        // im_play_more_album replaces the queue with the album alone and starts its first song.
        more(page, R.id.im_play_more_album);
        assertEquals(Arrays.asList("Morning Tide", "Salt and Rope", "Lighthouse"), Screens.queue());
        assertEquals("Morning Tide", Screens.playing());
    }

    @Test
    public void anAlbumIsAddedToAPlaylistAndTurnedFavourite() {
        View page = albumPage(2);
        // Adding to a playlist starts ChoosePlaylistActivity, which lists Road Trip.
        more(page, R.id.rl_add_list);
        ChoosePlaylistActivity chooser = PlaylistTest.started(main);
        assertEquals("Road Trip", Screens.text(chooser, R.id.tv_item_playlist));
        AbsListView list = chooser.findViewById(R.id.lv);
        // Row 0 of the chooser starts NewPlaylistActivity instead of picking a playlist.
        Screens.tapRow(list, 0);
        NewPlaylistActivity editor = PlaylistTest.started(chooser);
        ((EditText) editor.findViewById(R.id.edt_name_new_playlist)).setText("Evening");
        // Gives the editor a request-code-1 result carrying one song, library index 4, as JSON
        // under "data".
        editor.onActivityResult(1, Activity.RESULT_OK, new Intent()
                .putExtra("data", new Gson().toJson(main.getArrSong().subList(4, 5))));
        Screens.click(editor, R.id.tv_done);
        PlaylistTest.returnResult(chooser, editor);
        // Three rows: the new-playlist row, Road Trip and Evening.
        assertEquals(3, list.getAdapter().getCount());
        // Evening is saved after Road Trip, at index 1.
        assertEquals("Evening", new Share(main).getPlayList().get(1).getName());
        // The first im_playlist_recent returns to main, and Road Trip then holds Blue Harbor's
        // three songs.
        Screens.click(chooser, R.id.im_playlist_recent);
        PlaylistTest.returnResult(main, chooser);
        assertEquals(Arrays.asList("Morning Tide", "Salt and Rope", "Lighthouse"),
                PlaylistTest.names(new Share(main).getPlayList().get(0).getArrSong()));

        // im_like toggles: the first tap stores Blue Harbor as a favourite album, and the second
        // removes it.
        more(page, R.id.im_like);
        assertEquals(1, new Share(main).getArrFavAlbum().size());
        more(page, R.id.im_like);
        assertEquals(0, new Share(main).getArrFavAlbum().size());
        // Road Trip, read back from the grid, still holds the three songs.
        assertEquals(Arrays.asList("Morning Tide", "Salt and Rope", "Lighthouse"), roadTripFromTheGrid());
    }

    @Test
    public void deletingADeviceAlbumRemovesItsSongsFromTheLibrary() {
        View page = albumPage(2);
        // Row 2 of the dialog that follows goes ahead with the delete.
        more(page, R.id.rl_delete);
        Screens.tapDialog(2);
        Screens.idle();
        assertTrue(Screens.top(main) instanceof LibraryFragment);
        // Dropping Blue Harbor's three songs leaves 5 of 8. Two albums remain, so the grid counts
        // two header cells, two albums and Road Trip.
        assertEquals(5, ReadSong.getAllSong(main).size());
        assertEquals(2, ReadSong.arrAllAlbum(main).size());
        GridView grid = main.findViewById(R.id.gv);
        assertEquals(2 + 2 + 1, grid.getAdapter().getCount());
    }

    @Test
    public void thePlayingSongIsAddedToAPlaylistLikedOrDeleted() throws Exception {
        albumPage(2);
        // Row 3 plays Lighthouse, Blue Harbor's third song.
        Screens.tapRow(main, 3);
        Screens.click(main, R.id.rl_playing);
        PlayActivity play = (PlayActivity) Device.start(Screens.nextStarted());

        Screens.click(play, R.id.im_more);
        // The now-playing options are picked by view id.
        Screens.tapDialog(R.id.rl_add_list);
        ChoosePlaylistActivity chooser = PlaylistTest.started(play);
        // Row 1 is Road Trip, after the new-playlist row.
        Screens.tapRow((AbsListView) chooser.findViewById(R.id.lv), 1);
        PlaylistTest.returnResult(play, chooser);
        ArrayList<ItemSong> added = new Share(main).getPlayList().get(0).getArrSong();
        assertEquals(Arrays.asList("Lighthouse"), PlaylistTest.names(added));
        assertEquals(Arrays.asList("Lighthouse"), roadTripFromTheGrid());

        Screens.click(play, R.id.im_more);
        Screens.tapDialog(R.id.im_like);
        assertEquals("Lighthouse", new Share(main).getArrFav().get(0).getName());

        Device.cover(main, true);
        Screens.click(play, R.id.im_more);
        Screens.tapDialog(R.id.rl_delete);
        Screens.tapDialog(2);
        // Deleting the playing song finishes PlayActivity and removes Lighthouse from the queue.
        assertTrue(play.isFinishing());
        assertEquals(Arrays.asList("Morning Tide", "Salt and Rope"), Screens.queue());
        // main's song list changes later, so the test polls up to 500 × 10 ms = 5 s, idling each
        // time, until the list is loaded and no longer 8 long.
        for (int i = 0; i < 500 && (main.getArrSong() == null || main.getArrSong().size() == 8); i++) {
            Thread.sleep(10);
            Screens.idle();
        }
        Screens.idle();
        Device.cover(main, false);
        Screens.idle();
        assertEquals(7, ReadSong.getAllSong(main).size());
        // A DoneDialog is the latest dialog once the delete has gone through.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DoneDialog);
        assertEquals(7, main.getArrSong().size());
    }
}
