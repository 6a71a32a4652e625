package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import device.Device;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps a user takes on the app's screens, for the tests.
 */
final class Screens {
    private Screens() {
    }

    static MusicApp app() {
        return (MusicApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Fills the media library from the sample song list and opens the app on its Library tab,
     * with every list loaded.
     */
    static MainActivity launch() throws Exception {
        Device.install(new File("stubs/songs.txt"));
        MainActivity main = Device.launch();
        for (int i = 0; i < 500 && (main.getArrSong() == null || main.getArrArtist() == null); i++) {
            Thread.sleep(10);
        }
        Device.idle();
        return main;
    }

    static void idle() {
        Device.idle();
    }

    /**
     * Lets delayed work, such as the lists that show their rest after 400 ms, run.
     */
    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Writes a small picture to the Uri an app handed the camera, as a camera app does.
     */
    static void takePhoto(Uri photo) throws Exception {
        try (OutputStream out = app().getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Whether the image view holds a picture once Glide has loaded it.
     */
    static boolean shows(ImageView image) throws InterruptedException {
        for (int i = 0; i < 300 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return image.getDrawable() != null;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Device.runServices();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        Device.runServices();
    }

    /**
     * The screen shown on top: the last fragment added that has a view (Glide adds one without).
     */
    static Fragment top(MainActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i > 0; i--) {
            if (fragments.get(i).getView() != null) return fragments.get(i);
        }
        return fragments.get(0);
    }

    /**
     * Taps the row at this position of the top fragment's list or grid, headers counted.
     */
    static void tapRow(MainActivity main, int position) {
        tapRow(list(top(main).getView()), position);
        wait(500);
    }

    static void tapRow(AbsListView list, int position) {
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        Device.runServices();
    }

    static AbsListView list(View root) {
        if (root instanceof AbsListView) return (AbsListView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                AbsListView found = list(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The song names a list shows, in order, headers and footers left out.
     */
    static List<String> songNames(AbsListView list) {
        List<String> names = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ItemSong) names.add(((ItemSong) item).getName());
        }
        return names;
    }

    static List<String> queue() {
        List<String> names = new ArrayList<>();
        for (int i : app().arrIndex) names.add(app().arrPlay.get(i).getName());
        return names;
    }

    static String playing() {
        return app().arrPlay.get(app().valueIndex).getName();
    }

    /**
     * Taps the row or view with this id in the dialog shown last.
     */
    static void tapDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        Device.runServices();
    }

    /**
     * Answers the permission request the activity made last, as the system's permission screen
     * does, with a result for each permission asked.
     */
    static void answerPermissions(Activity activity, int... results) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        Device.runServices();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
