/*
 * Drives the playlist screens end to end under Robolectric, starting each test from a freshly
 * launched main activity with the sample library loaded. started() and returnResult() connect an
 * activity launched for a result with its caller: the first builds the started screen from the
 * pending request, and the second feeds its result back once the test has acted on it. The first
 * test builds a playlist with songs and a camera cover, then checks what Share stored and where it
 * is listed. The second seeds two playlists, then sorts, opens, renames and deletes one.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.PickImageDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.ListFragment;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.PlayListFragment;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private MainActivity main;

    @Before
    public void open() throws Exception {
        main = Screens.launch();
    }

    /**
     * Finds the first list or grid inside the top fragment's view by a depth-first search, or null
     * if there is none.
     */
    private AbsListView topList() {
        return Screens.list(Screens.top(main).getView());
    }

    /**
     * Runs the activity the caller started for a result, lets the test act on it, and hands its
     * result back to the caller.
     */
    static <T extends Activity> T started(Activity caller) {
        // Peeking leaves the request queued on the caller's shadow, so it can still be inspected
        // afterwards.
        ShadowActivity.IntentForResult request = shadowOf(caller).peekNextStartedActivityForResult();
        // Because of erasure the cast is only checked where the caller assigns the result, so
        // asking for the wrong type fails there with a ClassCastException.
        @SuppressWarnings("unchecked") T activity = (T) Device.start(request.intent);
        return activity;
    }

    static void returnResult(Activity caller, Activity started) {
        // The started activity's own intent is passed as the request so the caller's shadow can
        // match it to the request code it used; the code and data are whatever the started screen
        // set as its result.
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        Device.runServices();
    }

    static List<String> names(List<ItemSong> songs) {
        List<String> names = new ArrayList<>();
        for (ItemSong song : songs) names.add(song.getName());
        return names;
    }

    @Test
    public void aNewPlaylistWithSongsAndACoverIsSavedAndListed() throws Exception {
        // Row positions on the playlist tab count its leading rows, and row 1 opens the editor for
        // a new playlist.
        Screens.click(main, R.id.ll_list);
        assertTrue(Screens.top(main) instanceof PlayListFragment);
        Screens.tapRow(main, 1);
        NewPlaylistActivity editor = started(main);

        // With no name and no songs, saving is refused and only a toast appears.
        Screens.click(editor, R.id.tv_done);
        assertEquals("Name or Songs Empty", ShadowToast.getTextOfLatestToast());

        Screens.click(editor, R.id.ll_new_playlist);
        ChooseSongActivity chooser = started(editor);
        ListView songs = chooser.findViewById(R.id.lv);
        // The chooser loads songs off the main thread, so this polls up to 500 times with 10 ms
        // sleeps, about 5 s, until all 8 sample songs are listed.
        for (int i = 0; i < 500 && songs.getAdapter().getCount() < 8; i++) {
            Thread.sleep(10);
            Screens.idle();
        }
        // Done stays disabled until at least one song is picked.
        assertFalse(chooser.findViewById(R.id.tv_done).isEnabled());
        for (int i = 0; i < 3; i++) Screens.tapRow(songs, i);
        Screens.click(chooser, R.id.tv_done);
        returnResult(editor, chooser);

        DragSortListView list = editor.findViewById(R.id.lv);
        assertEquals(Arrays.asList("Morning Tide", "Salt and Rope", "Lighthouse"), Screens.songNames(list));
        // Moving Morning Tide from 0 to 2 gives Salt and Rope, Lighthouse, Morning Tide; removing
        // row 0 then drops Salt and Rope.
        list.moveItem(0, 2);
        list.removeItem(0);
        Screens.idle();
        assertEquals(Arrays.asList("Lighthouse", "Morning Tide"), Screens.songNames(list));

        Screens.click(editor, R.id.im_camera);
        Screens.tapDialog(2);
        // The first permission is granted and the second refused, so the image picker must not
        // open.
        Screens.answerPermissions(editor, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PickImageDialog);

        Screens.click(editor, R.id.im_camera);
        Screens.tapDialog(2);
        // The grant is recorded on the application as well, so the activity's own permission check
        // also passes after the request is answered.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Screens.answerPermissions(editor, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // Option 1 of the picker asks the camera for a photo; get rather than peek consumes that
        // request.
        Screens.tapDialog(1);
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri cover = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Stands in for the camera app by writing a 4×4 PNG to the Uri the editor supplied; the
        // result carries no data because the picture is already at that Uri.
        Screens.takePhoto(cover);
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(Screens.shows(editor.findViewById(R.id.im_new_playlist)));

        ((EditText) editor.findViewById(R.id.edt_name_new_playlist)).setText("Road Trip");
        ((EditText) editor.findViewById(R.id.edt_describe)).setText("for the car");
        Screens.click(editor, R.id.tv_done);
        returnResult(main, editor);

        ItemAlbum saved = new Share(main).getPlayList().get(0);
        assertEquals("Road Trip", saved.getName());
        // The description is stored in the playlist's artist field, and a first playlist gets id
        // -1.
        assertEquals("for the car", saved.getArtist());
        assertEquals(-1, saved.getAlbumId());
        assertEquals(cover.toString(), saved.getThumb());
        assertEquals(Arrays.asList("Lighthouse", "Morning Tide"), names(saved.getArrSong()));
        // The new playlist appears at position 2, after the fixed rows that include the
        // new-playlist entry.
        assertEquals("Road Trip", ((ItemAlbum) topList().getAdapter().getItem(2)).getName());

        main.onBackPressed();
        Screens.idle();
        GridView grid = main.findViewById(R.id.gv);
        // On the library grid the header fills a whole row of positions, 0 to 2 with three
        // columns, so the third adapter item sits at 2 + 3.
        assertEquals("Road Trip", ((ItemAlbum) grid.getAdapter().getItem(2 + 3)).getName());
    }

    @Test
    public void playlistsSortAndOneIsOpenedEditedAndDeleted() {
        // Ids -1 and -2 mark these as user playlists, and the dates, 1000 and 2000, make Afternoon
        // the newer one.
        ArrayList<ItemAlbum> saved = new ArrayList<>();
        ItemAlbum older = new ItemAlbum(-1, 0, null, "Zebra Songs", "");
        older.setDate(1000);
        older.setArrSong(new ArrayList<>(main.getArrSong().subList(0, 2)));
        ItemAlbum newer = new ItemAlbum(-2, 0, null, "Afternoon", "");
        newer.setDate(2000);
        newer.setArrSong(new ArrayList<>(main.getArrSong().subList(3, 4)));
        saved.add(older);
        saved.add(newer);
        new Share(main).putPlaylist(saved);

        Screens.click(main, R.id.ll_list);
        // Afternoon is listed first before the sort is changed and again after sort option 1 is
        // chosen, which is stored as 1.
        assertEquals("Afternoon", ((ItemAlbum) topList().getAdapter().getItem(2)).getName());
        Screens.click(Screens.top(main).getView(), R.id.tv_right);
        Screens.tapDialog(1);
        assertEquals(1, new Share(main).getSortPlaylist());
        assertEquals("Afternoon", ((ItemAlbum) topList().getAdapter().getItem(2)).getName());

        // Row 3 is the second playlist, Zebra Songs, which opens in a song list with a footer
        // summing its two songs.
        Screens.tapRow(main, 3);
        assertTrue(Screens.top(main) instanceof ListFragment);
        assertEquals("2 songs, 6 minute", Screens.text(Screens.top(main).getView(), R.id.tv_footer));
        // The edit button opens the same editor, prefilled with the playlist's current name.
        Screens.click(Screens.top(main).getView(), R.id.tv_right);
        NewPlaylistActivity editor = started(main);
        EditText name = editor.findViewById(R.id.edt_name_new_playlist);
        assertEquals("Zebra Songs", name.getText().toString());
        name.setText("Best Of");
        Screens.click(editor, R.id.tv_done);
        returnResult(main, editor);
        assertEquals("Best Of", Screens.text(Screens.top(main).getView(), R.id.tv_name_album));
        // The rename updates the open list's title and the stored entry, which stays at index 0.
        assertEquals("Best Of", new Share(main).getPlayList().get(0).getName());

        Screens.click(Screens.top(main).getView(), R.id.im_more_album);
        // The more menu's delete row asks for confirmation, and its view 2 confirms; afterwards
        // only Afternoon is left and the playlist tab is shown again.
        Screens.tapDialog(R.id.rl_delete);
        Screens.tapDialog(2);
        Screens.idle();
        List<ItemAlbum> left = new Share(main).getPlayList();
        assertEquals(1, left.size());
        assertEquals("Afternoon", left.get(0).getName());
        assertTrue(Screens.top(main) instanceof PlayListFragment);
    }
}
