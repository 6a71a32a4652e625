/*
 * Checks the settings tab, the fourth in the bottom bar, on a freshly launched main activity. The
 * rate row opens the app's store page. Choosing a background from the camera or the gallery, or
 * clearing it, saves the choice in Share and recreates the activity, so recreated() picks up the
 * new instance before the test checks the stored value and the shown image.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.PickImageDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity main;

    @Before
    public void open() throws Exception {
        main = Screens.launch();
        openTab();
    }

    private void openTab() {
        ((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildAt(3).performClick();
        Screens.idle();
    }

    /**
     * After a background is chosen or cleared, the activity is created anew.
     */
    private void recreated() {
        // The old reference is kept only to check that a new instance replaced it; the tab is then
        // opened again on that instance so that tab() reads the new view.
        MainActivity old = main;
        Screens.idle();
        main = Device.latest(MainActivity.class);
        assertTrue(old != main);
        Device.waitForScreen(main);
        openTab();
    }

    private View tab() {
        return Screens.top(main).getView();
    }

    @Test
    public void rateOpensTheStorePageOfTheApp() {
        Screens.click(tab(), R.id.tv_rate);
        Intent store = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), store.getData());
    }

    @Test
    public void aBackgroundFromTheCameraOrGalleryIsSavedAndClearedAgain() throws Exception {
        Screens.click(tab(), R.id.tv_bg);
        Screens.tapDialog(2);
        // Camera is the second permission asked for, and refusing it keeps the picker closed.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);
        Screens.answerPermissions(main, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PickImageDialog);

        Screens.click(tab(), R.id.tv_bg);
        Screens.tapDialog(2);
        // Granting the camera on the application too lets the activity's own permission check
        // pass.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Screens.answerPermissions(main, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);

        Screens.tapDialog(1);
        Intent camera = shadowOf(main).getNextStartedActivity();
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo Uri comes from the app's FileProvider authority, its package name plus
        // ".provider".
        assertEquals(main.getPackageName() + ".provider", photo.getAuthority());
        Screens.takePhoto(photo);
        // The result carries no data because the camera has already written the picture to the
        // supplied Uri.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        recreated();
        assertEquals(photo.toString(), new Share(main).getBackground());
        assertTrue(Screens.shows(tab().findViewById(R.id.im_bg)));

        Screens.click(tab(), R.id.tv_bg);
        // With both permissions now held, no request is made and option 2 opens the gallery.
        Screens.tapDialog(2);
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File file = File.createTempFile("background", ".png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Uri picture = Uri.fromFile(file);
        // The gallery's answer is the picked file's Uri, which is saved as the background as it
        // stands.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        recreated();
        assertEquals(picture.toString(), new Share(main).getBackground());
        assertTrue(Screens.shows(tab().findViewById(R.id.im_bg)));

        // Clearing also recreates the activity and leaves an empty stored background.
        Screens.click(tab(), R.id.tv_clear_bg);
        recreated();
        assertTrue(new Share(main).getBackground().isEmpty());
    }
}
