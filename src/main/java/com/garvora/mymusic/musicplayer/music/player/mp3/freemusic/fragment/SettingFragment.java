/*
 * Runs the settings screen, which offers three actions: rate the app in the store, choose a
 * background image, or clear it. The background is a URI string kept in Share. onViewCreated loads
 * it with Glide, and onClick or onActivityResult rewrite it and recreate MainActivity so the new
 * value takes effect. Choosing an image goes through a permission check on API 23 and above, then
 * PickImageDialog, and then either the camera (request code 2) or the gallery (request code 3).
 * Both paths end in onActivityResult. After these actions an interstitial ad, loaded in
 * onViewCreated, is shown if it has finished loading.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MainActivity;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.PermissionDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.PickImageDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.OtherUntil;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import java.io.File;

public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the camera output URI between takePhotoIntent and onActivityResult, because that
     * result does not carry it back in the Intent. It is kept in the saved state, for a screen
     * recreated while the camera app is in front.
     */
    private Uri uri;
    /**
     * Output directory for camera photos. It is set lazily by createImageDir and stays null until
     * then.
     */
    private String path;
    /**
     * Created only in initAds from onViewCreated; onClick, onActivityResult and the photo intents
     * dereference it, so they rely on the view having been created first.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI, so a result arriving after the fragment was recreated
        // can still be saved.
        if (savedInstanceState != null) uri = savedInstanceState.getParcelable("uri");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", uri);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    /**
     * Builds a fresh ad each time the view is created; loading is asynchronous, which is why every
     * caller checks isLoaded before show.
     */
    private void initAds() {
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() != null) {
            String bg = new Share(getContext()).getBackground();
            // An empty string means no background, which is the value tv_clear_bg writes.
            if (!bg.isEmpty()) {
                ImageView im = view.findViewById(R.id.im_bg);
                Glide.with(getContext()).load(bg).into(im);
            }
        }
        view.findViewById(R.id.tv_rate).setOnClickListener(this);
        view.findViewById(R.id.tv_bg).setOnClickListener(this);
        view.findViewById(R.id.tv_clear_bg).setOnClickListener(this);
        initAds();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_rate:
                if (getContext() != null) {
                    rateMyApp(getContext());
                }
                break;
            case R.id.tv_clear_bg:
                if (getContext() != null) {
                    // Writing an empty string makes onViewCreated skip the Glide load; recreate
                    // rebuilds the activity so the default background returns.
                    new Share(getContext()).putBackground("");
                    final MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) activity.recreate();
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
                break;
            case R.id.tv_bg:
                final MainActivity activity = (MainActivity) getActivity();
                if (activity == null) return;
                // Runtime permissions exist from API 23; below that they are granted at install,
                // so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (OtherUntil.lacksPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) || OtherUntil.lacksPermission(activity, Manifest.permission.CAMERA)) {
                        new PermissionDialog(activity, new PermissionDialog.PermissionDialogResult() {
                            @Override
                            public void onRequest() {
                                // Requested through the fragment, so the result comes back to this
                                // fragment's onRequestPermissionsResult with code 4.
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 4);
                            }
                        }).show();
                    } else {
                        showDialog();
                    }
                } else {
                    showDialog();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The gallery returns the picked image in data; for the camera (code 2) the field
            // already holds the EXTRA_OUTPUT URI set in takePhotoIntent.
            if (requestCode == 3) uri = data.getData();
            if (uri != null && getContext() != null) {
                // Stored as a string so that onViewCreated can hand it to Glide after the
                // recreate.
                new Share(getContext()).putBackground(uri.toString());
                final MainActivity activity = (MainActivity) getActivity();
                if (activity != null) activity.recreate();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 4 matches the request in onClick. Index 0 is WRITE_EXTERNAL_STORAGE and index 1 is
        // CAMERA, both requested there, as the picker offers the camera.
        if (requestCode == 4 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showDialog();
        }
    }

    private void showDialog() {
        if (getContext() != null) {
            new PickImageDialog(getContext(), new PickImageDialog.PickImageResult() {
                @Override
                public void takePhoto() {
                    // takePhotoIntent builds its file under path, so createImageDir must run first
                    // to set it and create the folder.
                    createImageDir(getContext());
                    takePhotoIntent(getContext());
                }

                @Override
                public void choosePhoto() {
                    openGallery();
                }
            }).show();
        }
    }

    private void takePhotoIntent(Context context) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The millisecond timestamp gives each shot its own name, such as MyMusic12345.jpg, so
        // earlier photos are not overwritten.
        File f = new File(path, "MyMusic" + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(f);
        } else {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", f);
        }
        // With EXTRA_OUTPUT the camera writes the full image to this URI, and the result Intent
        // need not carry it, hence the field.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 2);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 3);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Computes path only once per fragment instance; mkdirs also creates missing parent folders,
     * and its return value is ignored.
     */
    private void createImageDir(Context context) {
        if (path == null)
            path = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + context.getPackageName();
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();
    }

    /**
     * Static, so other screens can call it with any Context; the market scheme opens the store app
     * on this package's page.
     */
    public static void rateMyApp(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets a non-Activity context start the store; if nothing handles the URI, the
        // exception is only logged and nothing opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
