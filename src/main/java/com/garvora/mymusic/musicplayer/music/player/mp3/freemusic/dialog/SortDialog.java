/*
 * Builds a sort menu from the caller's array of sort constants and reports which one was picked.
 * The array order sets the row order. Since each constant is also the row id, action only checks
 * the given id against idSort and passes it back unchanged through SortResult.sort. Ids that are
 * not in the array are ignored, such as those of the dialog's own views.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Cons;

public class SortDialog extends BaseDialogIOS {
    private SortResult sortResult;
    private int[] idSort;

    public SortDialog(@NonNull Context context, int[] idSort,
                      SortResult sortResult) {
        super(context);
        this.sortResult = sortResult;
        this.idSort = idSort;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each idSort value is both the row id and the sort type. A value other than SORT_TITLE,
        // SORT_ARTIST or SORT_DATE adds no row but still gets a divider.
        for (int i = 0; i < idSort.length; i++) {
            switch (idSort[i]) {
                case Cons.SORT_TITLE:
                    addText(idSort[i], getContext().getString(R.string.title));
                    break;
                case Cons.SORT_ARTIST:
                    addText(idSort[i], getContext().getString(R.string.artist));
                    break;
                case Cons.SORT_DATE:
                    addText(idSort[i], getContext().getString(R.string.date));
            }
            // A divider follows every entry except the last. For {SORT_TITLE, SORT_ARTIST} that
            // gives one divider between the two rows.
            if (i < idSort.length - 1) addDivider();
        }
    }

    @Override
    void action(int id) {
        // The break stops at the first match, so a constant listed twice in idSort still calls
        // sort only once.
        for (int i : idSort) {
            if (i == id) {
                sortResult.sort(id);
                break;
            }
        }
    }

    public interface SortResult {
        void sort(int sortType);
    }
}
