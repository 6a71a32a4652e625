package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

/**
 * A SeekBar that VerticalSeekBarWrapper turns upright by view rotation: 270 degrees puts the
 * minimum at the bottom and the maximum at the top. Touches reach it through the rotation, so the
 * bar itself needs no drawing or touch code of its own.
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getRotationAngle() {
        return 270;
    }

    public boolean useViewRotation() {
        return true;
    }
}
