package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.text;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Each constructor runs init after super, so the regular asset font overrides any typeface the base
 * class set from XML attributes or style.
 */
public class TextMedium extends AppCompatTextView {
    public TextMedium(Context context) {
        super(context);
        init();
    }

    public TextMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Typeface tf = Typeface.
                createFromAsset(getContext().getAssets(), "fonts/ios.otf");
        setTypeface(tf);
    }
}
