/*
 * Shows a titleless dialog with a transparent window background. Its dialog_deleting image starts
 * the animation from OtherUntil.rotateAnimation(2000) once the dialog is created. It offers no
 * callback, so the caller must dismiss it.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.ImageView;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.OtherUntil;

public class DeletingDialog extends Dialog {
    public DeletingDialog(@NonNull Context context) {
        super(context,R.style.Theme_Dialog);
        // Window features must be requested before setContentView runs in onCreate, as Android
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getWindow()!=null)
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deleting);
        ImageView imDeleting = findViewById(R.id.im_deleting);
        imDeleting.startAnimation(OtherUntil.rotateAnimation(2000));
    }
}
