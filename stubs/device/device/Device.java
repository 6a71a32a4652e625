/*
 * Stand-in for the device the app runs on, under Robolectric: fills the media library stand-in
 * from a song list, as the media scanner would from the files on the device, keeps its shared
 * storage at one place, gives each song's file its duration for Robolectric's MediaPlayer, and
 * launches the app as its launcher icon does, answering the storage permission request as a user
 * who allows it.
 *
 * A song list has one song a line, its fields separated by tabs: path, title, artist, album,
 * duration in milliseconds, date modified in seconds. Lines starting with # are comments.
 */
package device;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class Device {
    /**
     * The services running now, by class name, as the system keeps them.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * The activities started so far, newest last. A controller keeps its activity across a
     * recreation, so latest() finds the new instance.
     */
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * The device's shared storage. It stays at one place for the whole run, as on a device, so the
     * app's file provider, which keeps the place it found first, still finds it.
     */
    private static final File STORAGE = new File("target/storage").getAbsoluteFile();

    private Device() {
    }

    /**
     * Puts every song of the list into the media library and gives its file a duration.
     */
    public static void install(List<String> songList) {
        Application app = RuntimeEnvironment.getApplication();
        services.clear();
        activities.clear();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        Robolectric.setupContentProvider(MediaLibrary.class, "media");
        for (String line : songList) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATA, f[0]);
            values.put(MediaStore.Audio.Media.TITLE, f[1]);
            values.put(MediaStore.Audio.Media.ARTIST, f[2]);
            values.put(MediaStore.Audio.Media.ALBUM, f[3]);
            values.put(MediaStore.Audio.Media.DURATION, Integer.parseInt(f[4]));
            values.put(MediaStore.Audio.Media.DATE_MODIFIED, Long.parseLong(f[5]));
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(new File(f[0]))),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(f[4]), 0));
        }
    }

    public static void install(File songList) throws IOException {
        install(Files.readAllLines(songList.toPath(), StandardCharsets.UTF_8));
    }

    /**
     * Starts the launcher activity. Without storage access it hands over to the permission screen,
     * whose dialog is answered with Ok and whose request is granted; the activity that then opens
     * is set up and returned once its first screen is shown.
     */
    public static <T extends Activity> T launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launcher);
        if (activity.isFinishing()) {
            Activity permission = start(shadowOf(app).getNextStartedActivity());
            ShadowDialog.getLatestDialog().findViewById(2).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            for (int i = 0; i < granted.length; i++) granted[i] = PackageManager.PERMISSION_GRANTED;
            permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            activity = start(shadowOf(app).getNextStartedActivity());
        }
        waitForScreen(activity);
        @SuppressWarnings("unchecked") T result = (T) activity;
        return result;
    }

    /**
     * Creates, starts and resumes the activity an intent names, as the system would.
     */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked") Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hides the activity behind another screen, as the system does (paused, its state saved,
     * stopped), or brings it to the front again.
     */
    public static void cover(Activity activity, boolean covered) {
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get() != activity) continue;
            if (covered) controller.pause().saveInstanceState(new Bundle()).stop();
            else controller.restart().resume();
        }
    }

    /**
     * Does what the system does with the services the app started and stopped since the last
     * call: creates a service on its first start, hands it each start intent, and destroys it once
     * it is stopped or stops itself. The main thread runs after each step.
     */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        int startId = 1;
        while (true) {
            idle();
            Intent stop = shadowOf(app).getNextStoppedService();
            if (stop != null) {
                ServiceController<? extends Service> controller = services.remove(stop.getComponent().getClassName());
                if (controller != null) controller.destroy();
                continue;
            }
            Intent start = shadowOf(app).getNextStartedService();
            if (start == null) return;
            String name = start.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                try {
                    @SuppressWarnings("unchecked") Class<? extends Service> type =
                            (Class<? extends Service>) Class.forName(name);
                    controller = Robolectric.buildService(type).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, controller);
            }
            controller.withIntent(start).startCommand(0, startId++);
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
    }

    /**
     * The newest activity of this type, as it is now.
     */
    public static <T extends Activity> T latest(Class<T> type) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (type.isInstance(activity)) return type.cast(activity);
        }
        return null;
    }

    public static Service service(Class<? extends Service> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread until the activity shows a fragment, waiting for the threads that load
     * the media library to post their result.
     */
    public static void waitForScreen(Activity activity) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (!(activity instanceof AppCompatActivity)) return;
            List<Fragment> fragments = ((AppCompatActivity) activity).getSupportFragmentManager().getFragments();
            if (!fragments.isEmpty() && fragments.get(fragments.size() - 1).getView() != null) return;
            sleep();
        }
    }

    /**
     * Runs the main thread, letting background work post to it, for a little while.
     */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
