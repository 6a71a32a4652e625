/*
 * Offers two rows, "Take Photo" with id 1 and "Choose Photo" with id 2, and sends the pick to the
 * matching PickImageResult method.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class PickImageDialog extends BaseDialogIOS {
    private PickImageResult pickImageResult;

    public PickImageDialog(@NonNull Context context,
                           PickImageResult pickImageResult) {
        super(context);
        this.pickImageResult = pickImageResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addText(1, "Take Photo");
        addDivider();
        addText(2, "Choose Photo");
    }

    @Override
    void action(int id) {
        if (id == 1) pickImageResult.takePhoto();
        else if (id == 2) pickImageResult.choosePhoto();
    }

    /**
     * For id 1 or id 2 exactly one of these runs. Any other id calls neither.
     */
    public interface PickImageResult {
        void takePhoto();

        void choosePhoto();
    }
}
