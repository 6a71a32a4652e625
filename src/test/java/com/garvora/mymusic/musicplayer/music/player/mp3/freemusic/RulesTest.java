/*
 * Checks rules that sit below the screens: the album and song sort orders, duration text, the play
 * order that MusicApp keeps in arrPlay and arrIndex, header positions in HeaderGridView, ids for
 * new playlists, toggling favourites and the now-playing queue. Before each test the media library
 * is emptied, so a test sees only the songs and albums it builds itself. The helpers build each
 * song's name and path from its id so that results can be checked by name.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.custom.HeaderGridView;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.MoreDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.OtherUntil;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;
import com.google.gson.Gson;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void emptyLibrary() {
        Device.install(new ArrayList<String>());
    }

    private static ItemSong song(int id) {
        return new ItemSong(id, "/sdcard/" + id + ".mp3", "song " + id, "", "", 60, 1, 1, id);
    }

    private static ArrayList<ItemSong> songs(int count) {
        ArrayList<ItemSong> songs = new ArrayList<>();
        for (int i = 0; i < count; i++) songs.add(song(i));
        return songs;
    }

    private static ItemAlbum album(long id, String name, String artist, long date) {
        ItemAlbum album = new ItemAlbum(id, 0, null, name, artist);
        album.setDate(date);
        return album;
    }

    private static List<String> names(List<ItemAlbum> albums) {
        List<String> names = new ArrayList<>();
        for (ItemAlbum album : albums) names.add(album.getName());
        return names;
    }

    @Test
    public void sortingPutsAllCapitalsBeforeAllLowercaseAndNewestFirst() {
        // Sorting by title gives ALPHA, Beta, zeta, since capitals sort before lowercase. By
        // artist (b, A, c) the order becomes Beta, zeta, ALPHA. By date (10, 30, 20) it becomes
        // Beta, ALPHA, zeta, newest first.
        ArrayList<ItemAlbum> albums = new ArrayList<>(Arrays.asList(album(1, "zeta", "b", 10),
                album(2, "Beta", "A", 30), album(3, "ALPHA", "c", 20)));
        OtherUntil.sortTitle(albums);
        assertEquals(Arrays.asList("ALPHA", "Beta", "zeta"), names(albums));
        OtherUntil.sortArtist(albums);
        assertEquals(Arrays.asList("Beta", "zeta", "ALPHA"), names(albums));
        OtherUntil.sortDate(albums);
        assertEquals(Arrays.asList("Beta", "ALPHA", "zeta"), names(albums));

        ArrayList<ItemSong> songs = songs(3);
        // songs(3) builds ids 0 to 2, and sorting by date puts song 2 first.
        OtherUntil.sortDateSong(songs);
        assertEquals("song 2", songs.get(0).getName());
    }

    @Test
    public void durationsReadAsHoursMinutesSeconds() {
        // The input is in seconds: 3725 is 3600 + 120 + 5, giving 1:02:05. Hours are dropped when
        // zero and minutes are padded to two digits, so 65 reads 01:05.
        assertEquals("1:02:05", OtherUntil.dru2String(3725));
        assertEquals("01:05", OtherUntil.dru2String(65));
        assertEquals("10:00", OtherUntil.dru2String(600));
    }

    @Test
    public void thePlayOrderWrapsShufflesAroundTheCurrentSongAndTakesSongsNextOrLast() {
        MusicApp app = Screens.app();
        app.resetArr(songs(3));
        // With three songs and the first one current, pre wraps back to index 2 and next wraps
        // forward to 0.
        app.pre();
        assertEquals(2, app.valueIndex);
        app.next();
        assertEquals(0, app.valueIndex);

        app.setPos(1);
        // Turning shuffle on keeps song 1 playing, with arrIndex at posIndex still pointing to it;
        // turning it off restores the order 0, 1, 2 with posIndex still 1.
        app.setRandom();
        assertTrue(app.random);
        assertEquals(1, app.valueIndex);
        assertEquals(1, (int) app.arrIndex.get(app.posIndex));
        app.setRandom();
        assertEquals(Arrays.asList(0, 1, 2), app.arrIndex);
        assertEquals(1, app.posIndex);

        // Songs played next get the next arrPlay indices, 3 and 4, inserted just after the current
        // position 1; songs added last are appended, here as 5.
        app.addSong(songs(2), true);
        assertEquals(Arrays.asList(0, 1, 3, 4, 2), app.arrIndex);
        app.addSong(songs(1), false);
        assertEquals(Arrays.asList(0, 1, 3, 4, 2, 5), app.arrIndex);

        // Once arrPlay is empty, adding songs rebuilds the order from scratch, as 0 and 1,
        // starting at position 0.
        app.arrPlay.clear();
        app.addSong(songs(2), false);
        assertEquals(Arrays.asList(0, 1), app.arrIndex);
        assertEquals(0, app.posIndex);
    }

    @Test
    public void aFullWidthHeaderTakesAWholeRowOfPositions() {
        // With n columns the header takes positions 0 to n-1, so two items give n + 2 positions
        // and the first item sits at n. For 3 columns that is 5 positions with "a" at 3; the
        // header's last filler position is disabled.
        for (int columns = 2; columns <= 3; columns++) {
            HeaderGridView grid = new HeaderGridView(RuntimeEnvironment.getApplication());
            grid.setNumColumns(columns);
            grid.addHeaderView(new TextView(RuntimeEnvironment.getApplication()));
            grid.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), 0, Arrays.asList("a", "b")));
            assertEquals(columns + 2, grid.getAdapter().getCount());
            assertEquals("a", grid.getAdapter().getItem(columns));
            assertFalse(grid.getAdapter().isEnabled(columns - 1));
            assertTrue(grid.getAdapter().isEnabled(columns));
        }
    }

    @Test
    public void newPlaylistsTakeAnIdBelowEveryOther() {
        Share share = new Share(Screens.app());
        // With no playlists the new id is -1; after ids 4, -2 and -5 are saved it is -6, one below
        // the lowest.
        long[] expected = {-1, -6};
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                share.putPlaylist(new ArrayList<>(Arrays.asList(album(4, "x", "", 0), album(-2, "y", "", 0),
                        album(-5, "z", "", 0))));
            }
            NewPlaylistActivity editor = (NewPlaylistActivity) Device.start(new Intent(Screens.app(), NewPlaylistActivity.class));
            ((TextView) editor.findViewById(R.id.edt_name_new_playlist)).setText("new");
            // Feeds the editor a chooser result directly, as one song in JSON under "data", so no
            // chooser screen is needed.
            editor.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", new Gson().toJson(songs(1))));
            Screens.click(editor, R.id.tv_done);
            // The editor returns the new playlist as JSON under the same "data" key.
            String made = shadowOf(editor).getResultIntent().getStringExtra("data");
            assertEquals(expected[i], new Gson().fromJson(made, ItemAlbum.class).getAlbumId());
        }
    }

    @Test
    public void likingASongAgainTakesItOutOfTheFavourites() {
        Share share = new Share(Screens.app());
        Activity host = Device.start(new Intent(Screens.app(), ChoosePlaylistActivity.class));
        // Liking 1, 2 and then 1 again removes song 1 on the third tap, leaving only song 2 among
        // the favourites.
        for (int id : new int[]{1, 2, 1}) {
            new MoreDialog(host, song(id), new MoreDialog.MoreResult() {
                @Override
                public void itemMoreClick(int id) {
                }
            }).show();
            Screens.tapDialog(R.id.im_like);
        }
        assertEquals(1, share.getArrFav().size());
        assertEquals(2, share.getArrFav().get(0).getIdSong());
    }

    @Test
    public void theQueueBelowNowPlayingMovesAndRemovesSongsAfterTheCurrentOne() {
        MusicApp app = Screens.app();
        app.resetArr(songs(5));
        // With song 2 of five current, the queue under now playing lists only the songs after it,
        // song 3 and song 4.
        app.setPos(2);
        PlayActivity play = (PlayActivity) Device.start(new Intent(app, PlayActivity.class));
        DragSortListView queue = play.findViewById(R.id.lv);
        assertEquals(Arrays.asList("song 3", "song 4"), Screens.songNames(queue));
        queue.moveItem(0, 1);
        // Swapping the two queue rows swaps their indices after the current position.
        assertEquals(Arrays.asList(0, 1, 2, 4, 3), app.arrIndex);
        assertEquals(Arrays.asList("song 4", "song 3"), Screens.songNames(queue));
        queue.removeItem(0);
        Screens.idle();
        // Removing song 4 drops it from arrPlay and renumbers, so index 3 now holds song 3; the
        // list stays visible with one song left.
        assertEquals(Arrays.asList(0, 1, 2, 3), app.arrIndex);
        assertEquals("song 3", app.arrPlay.get(3).getName());
        assertEquals(View.VISIBLE, play.findViewById(R.id.lv).getVisibility());
    }
}
