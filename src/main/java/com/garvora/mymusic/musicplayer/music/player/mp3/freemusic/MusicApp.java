/*
 * Holds app-wide playback state on the Application object. arrPlay is the queue, arrIndex is a
 * play order of queue indices, posIndex is the position in that order, and valueIndex is the queue
 * index of the current song; repeat, play, shuffle and equalizer flags sit alongside them.
 * resetArr, next, pre and setPos keep valueIndex equal to arrIndex.get(posIndex). setRandom
 * rebuilds the order and restores posIndex from valueIndex.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.app.Application;
import android.media.audiofx.Equalizer;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.service.MusicControl;

import java.util.ArrayList;
import java.util.Collections;

public class MusicApp extends Application {
    public ArrayList<ItemSong> arrPlay;
    public int rep = MusicControl.REP_OFF;
    public boolean isPlay = false;
    public boolean random = false;
    public ArrayList<Integer> arrIndex;
    public int posIndex;
    public int valueIndex;

    public Equalizer mEqualizer;
    public boolean enableEqualizer = false;

    @Override
    public void onCreate() {
        super.onCreate();
        arrPlay = new ArrayList<>();
        arrIndex = new ArrayList<>();
    }

    /**
     * Replaces the queue and starts at position 0, shuffling the order first when random is on;
     * arr must be non-empty, because setValueIndex reads arrIndex.get(0).
     */
    public void resetArr(ArrayList<ItemSong> arr) {
        arrPlay.clear();
        arrPlay.addAll(arr);
        arrIndex.clear();
        for (int i = 0; i < arr.size(); ++i) {
            arrIndex.add(i);
        }
        posIndex = 0;
        if (random) {
            Collections.shuffle(arrIndex);
        }
        setValueIndex();
    }

    public void  addSong(ArrayList<ItemSong> arr,boolean next) {
        // An empty queue is rebuilt with resetArr; otherwise the new songs get queue indices from
        // the old size onward.
        if (arrPlay == null || arrPlay.size() == 0) {
            resetArr(arr);
        } else {
            int i = arrPlay.size();
            arrPlay.addAll(arr);
            // For example, with posIndex 2, old size 5 and two songs added with next, index 5 goes
            // to order slot 3 and index 6 to slot 4; without next both go to the end. posIndex and
            // valueIndex are not changed.
            for (int j = i; j < arrPlay.size(); j++) {
               // The k-th new song goes to posIndex + 1 + k, so they play next in their own order.
               if (next) arrIndex.add(posIndex + 1 + j - i, j);
               else arrIndex.add(j);
            }
        }
    }

    public void setRandom() {
        random = !random;
        arrIndex.clear();
        for (int i = 0; i < arrPlay.size(); ++i) {
            arrIndex.add(i);
        }
        if (random) {
            Collections.shuffle(arrIndex);
        }
        // Keep the current song selected after rebuilding the order
        for (int i = 0; i < arrIndex.size(); ++i) {
            // valueIndex still holds the current song's queue index, so finding it in the new
            // order restores its position.
            if (arrIndex.get(i) == valueIndex) {
                posIndex = i;
            }
        }
    }

    public void next() {
        // Wraps to position 0 after the last one, and pre wraps to the last position from 0;
        // arrIndex must be non-empty.
        if (posIndex < arrIndex.size() - 1) {
            posIndex++;
        } else {
            posIndex = 0;
        }
        setValueIndex();
    }

    public void pre() {
        if (posIndex > 0) {
            posIndex--;
        } else {
            posIndex = arrIndex.size() - 1;
        }
        setValueIndex();
    }

    /**
     * position is an index into arrIndex, not into arrPlay.
     */
    public void setPos(int position) {
        this.posIndex = position;
        setValueIndex();
    }

    public void setValueIndex() {
        valueIndex = arrIndex.get(posIndex);
    }


    public void setRepeat() {
        // Cycles REP_OFF → REP_ON → REP_ONE → REP_OFF. Any other value is left unchanged.
        switch (rep) {
            case MusicControl.REP_OFF:
                rep = MusicControl.REP_ON;
                break;
            case MusicControl.REP_ON:
                rep = MusicControl.REP_ONE;
                break;
            case MusicControl.REP_ONE:
                rep = MusicControl.REP_OFF;
                break;
        }
    }
}
