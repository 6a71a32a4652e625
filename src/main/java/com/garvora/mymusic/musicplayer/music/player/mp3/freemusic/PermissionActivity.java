/*
 * Shows PermissionDialog on creation, and the dialog's onRequest callback asks for read and write
 * external storage under request code 1. The result handler reopens MainActivity only when that
 * request's first permission was granted, and it finishes this activity on every result.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.PermissionDialog;

/**
 * Opened by MainActivity while storage access is missing. It explains why through
 * PermissionDialog, asks for the storage permissions and, once they are granted, opens MainActivity
 * again.
 */
public class PermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is made from the dialog's onRequest callback rather than directly here, so
        // nothing is asked until that callback runs.
        new PermissionDialog(this, new PermissionDialog.PermissionDialogResult() {
            @Override
            public void onRequest() {
                ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0], the read permission, is checked. An empty array counts as not
        // granted.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Runs on every result, so a refusal closes this screen without reopening MainActivity.
        finish();
    }
}
