/*
 * Robolectric tests of the app's first start without storage access: MainActivity finishes and
 * hands over to PermissionActivity, whose dialog and permission result decide whether the library
 * opens. The first test fills the media library and saves a playlist before launching, so it can
 * check the library grid; the second builds the permission screen alone and denies the request.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.LibraryFragment;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutStorageAccessTheAppAsksThenShowsTheLibrary() throws Exception {
        // Install resets the activities and services Device recorded and registers the media
        // library, so it must run before any activity starts.
        Device.install(new File("stubs/songs.txt"));
        ArrayList<ItemAlbum> saved = new ArrayList<>();
        saved.add(new ItemAlbum(-1, 0, null, "Road Trip", "mine"));
        // Saved before MainActivity starts so the library can read it; the grid is expected to
        // show it after the device albums.
        new Share(RuntimeEnvironment.getApplication()).putPlaylist(saved);

        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(first.isFinishing());
        Intent ask = Screens.nextStarted();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());

        PermissionActivity permission = (PermissionActivity) Device.start(ask);
        TextView explanation = ShadowDialog.getLatestDialog().findViewById(1);
        assertEquals(permission.getString(R.string.per_write), explanation.getText().toString());
        // Taps the dialog's view with id 2, the button Device.launch presses to accept, which
        // makes the permission request read next.
        Screens.tapDialog(2);
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The shadow grants the permissions first so later checks pass; the results array holds
        // two grants, matching a two-permission request.
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.isFinishing());

        MainActivity main = (MainActivity) Device.start(Screens.nextStarted());
        // Albums load on other threads, so the grid is filled only after waitForScreen lets them
        // post.
        Device.waitForScreen(main);
        ViewGroup tabs = main.findViewById(R.id.ll_bottom);
        assertEquals(4, tabs.getChildCount());
        assertTrue(Screens.top(main) instanceof LibraryFragment);
        GridView grid = main.findViewById(R.id.gv);
        // the header's row, the three device albums by name, then the saved playlist
        assertEquals(2 + 3 + 1, grid.getAdapter().getCount());
        assertEquals("Blue Harbor", ((ItemAlbum) grid.getAdapter().getItem(2)).getName());
        assertEquals("Paper Moon", ((ItemAlbum) grid.getAdapter().getItem(4)).getName());
        assertEquals("Road Trip", ((ItemAlbum) grid.getAdapter().getItem(5)).getName());
    }

    @Test
    public void aDeniedRequestClosesThePermissionScreenWithoutOpeningTheLibrary() {
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        Screens.tapDialog(2);
        // The denial is delivered by hand with request code 1, and no permission is granted
        // through the shadow.
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(permission.isFinishing());
        Intent next = Screens.nextStarted();
        // The next intent may name no component; either way it must not open MainActivity.
        assertTrue(next.getComponent() == null || !next.getComponent().getClassName().equals(MainActivity.class.getName()));
    }
}
