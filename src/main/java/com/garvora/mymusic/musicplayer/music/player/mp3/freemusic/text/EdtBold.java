/*
 * An edit field that draws its text in the semi-bold font packaged in the app's assets. Each of
 * the three constructors, used whether the view is built in code or inflated from layout XML,
 * calls init after the superclass setup, so every instance gets the font.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.text;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class EdtBold extends AppCompatEditText {
    public EdtBold(Context context) {
        super(context);
        init();
    }

    public EdtBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EdtBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A new typeface is loaded from assets for each view built; nothing is cached between
        // instances.
        Typeface tf = Typeface.
                createFromAsset(getContext().getAssets(), "fonts/ios_semi_bold.otf");
        setTypeface(tf);
    }
}
