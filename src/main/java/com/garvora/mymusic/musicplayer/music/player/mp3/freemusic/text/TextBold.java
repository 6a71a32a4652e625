package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.text;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Each constructor runs init after super, so the semi-bold asset font overrides any typeface the base
 * class set from XML attributes or style.
 */
public class TextBold extends AppCompatTextView {
    public TextBold(Context context) {
        super(context);
        init();
    }

    public TextBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Typeface tf = Typeface.
                createFromAsset(getContext().getAssets(), "fonts/ios_semi_bold.otf");
        setTypeface(tf);
    }
}
