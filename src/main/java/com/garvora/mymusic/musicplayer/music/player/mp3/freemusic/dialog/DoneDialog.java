/*
 * Shows the dialog_done layout in a titleless, transparent dialog that cancels itself 1500 ms
 * after onCreate through a Handler.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Window;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;

public class DoneDialog extends Dialog {
    public DoneDialog(@NonNull Context context) {
        super(context, R.style.Theme_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null)
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_done);
        // new Handler() binds to the looper of the thread running onCreate, so cancel runs there
        // too and fires any cancel listener the caller set.
        new Handler().postDelayed(runnable,1500);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };
}
