/*
 * Shows a two-row dialog, with the write-permission message as row 1 and an "Ok" row as row 2, and
 * calls the caller's PermissionDialogResult.onRequest when "Ok" is picked.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;

public class PermissionDialog extends BaseDialogIOS {
    private PermissionDialogResult permissionDialogResult;

    public PermissionDialog(@NonNull Context context,
                            PermissionDialogResult permissionDialogResult) {
        super(context);
        this.permissionDialogResult = permissionDialogResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addText(1, getContext().getString(R.string.per_write));
        addDivider();
        addText(2, "Ok");
    }

    @Override
    void action(int id) {
        // Only id 2, the "Ok" row added in onCreate, reaches the callback. Id 1, the message row,
        // and any other id do nothing.
        if (id == 2) {
            permissionDialogResult.onRequest();
        }
    }

    public interface PermissionDialogResult {
        void onRequest();
    }
}
