/*
 * Builds a delete confirmation on top of BaseDialogIOS. onCreate fills the inherited llAdd
 * container with a centered gray prompt naming the item, a divider and an entry under id 2, and
 * action passes only that id on to the DeleteResult callback.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.text.TextBold;

public class DeleteDialog extends BaseDialogIOS {
    private DeleteResult deleteResult;
    private String name;
    public DeleteDialog(@NonNull Context context, String name, DeleteResult deleteResult) {
        super(context);
        this.name = name;
        this.deleteResult = deleteResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextBold tv = new TextBold(getContext());
        // String concatenation turns a null name into the literal text null rather than failing.
        tv.setText("Are you sure you want to delete this "+name+" from your library");
        tv.setTextColor(getContext().getResources().getColor(R.color.gray));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        // getDimension returns pixels as a float; the cast truncates, and the one value pads all
        // four sides.
        int p =(int) getContext().getResources().getDimension(R.dimen._8sdp);
        tv.setPadding(p,p,p,p);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        llAdd.addView(tv,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        addDivider();
        // The id 2 given here is the id action tests, so the two must change together.
        addText(2,"Delete "+name);
    }

    @Override
    void action(int id) {
        if(id==2)
            deleteResult.delete();
    }

    public interface DeleteResult{
        void delete();
    }
}
