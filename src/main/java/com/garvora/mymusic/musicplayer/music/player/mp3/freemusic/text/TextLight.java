/*
 * A text label that draws its text in the light font packaged in the app's assets. Each of the
 * three constructors, used whether the view is built in code or inflated from layout XML, calls
 * init after the superclass setup, so every instance gets that font.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.text;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextLight extends AppCompatTextView {
    public TextLight(Context context) {
        super(context);
        init();
    }

    public TextLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A new typeface is loaded from assets for each view built; nothing is cached between
        // instances.
        Typeface tf = Typeface.
                createFromAsset(getContext().getAssets(), "fonts/ios_light.otf");
        setTypeface(tf);
    }
}
