/*
 * Lists every preset of the given Equalizer as one row and applies the one picked. Each row's id
 * is its preset index plus one, so preset 0 has id 1. action undoes that offset, calls usePreset
 * and then UpdateEqualizer.update so the caller can refresh. The equalizer must already be set
 * when onCreate runs, because the rows are built from it there.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog;

import android.content.Context;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;

import java.util.ArrayList;

public class PickEqualizerDialog extends BaseDialogIOS {
    private Equalizer equalizer;
    private UpdateEqualizer updateEqualizer;

    public PickEqualizerDialog(@NonNull Context context,
                               Equalizer equalizer,
                               UpdateEqualizer updateEqualizer) {
        super(context);
        this.equalizer = equalizer;
        this.updateEqualizer = updateEqualizer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> list = new ArrayList<>();
        for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
            list.add(equalizer.getPresetName(i));
        }
        for (int i = 0; i < list.size(); i++) {
            addText(i + 1, list.get(i));
            // Dividers go only between rows. With 3 presets, i = 0 and i = 1 each add one, and i =
            // 2 adds none.
            if (i < list.size() - 1) addDivider();
        }
    }

    @Override
    void action(int id) {
        // The ids of the dialog's background and cancel views are excluded. Any other id is taken
        // as a row id, so id 3 selects preset 2.
        if (id != R.id.v_dialog && id != R.id.tv_cancel_dialog) {
            equalizer.usePreset((short) (id - 1));
            updateEqualizer.update();
        }
    }

    public interface UpdateEqualizer {
        void update();
    }
}
