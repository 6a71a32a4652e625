package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.text.TextBold;

/**
 * Action sheet: rows go into llAdd above a Cancel row, over a dimmed backdrop. Every click in it,
 * the backdrop and Cancel included, is handed to action with the clicked view's id, and then the
 * sheet closes.
 */
public abstract class BaseDialogIOS extends Dialog implements View.OnClickListener {
    LinearLayout llAdd;

    public BaseDialogIOS(@NonNull Context context) {
        super(context, R.style.Theme_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null)
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ios);
        llAdd = findViewById(R.id.ll_add);
        findViewById(R.id.v_dialog).setOnClickListener(this);
        findViewById(R.id.tv_cancel_dialog).setOnClickListener(this);
    }

    /**
     * Adds a tappable row whose view id is id, so action receives that id when it is tapped.
     */
    void addText(int id, String text) {
        TextBold tv = new TextBold(getContext());
        tv.setId(id);
        tv.setText(text);
        tv.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setGravity(Gravity.CENTER);
        int p = (int) getContext().getResources().getDimension(R.dimen._8sdp);
        tv.setPadding(p, 2 * p, p, 2 * p);
        tv.setOnClickListener(this);
        llAdd.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(getContext().getResources().getColor(R.color.divider));
        llAdd.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    abstract void action(int id);

    @Override
    public void onClick(View view) {
        action(view.getId());
        dismiss();
    }
}
