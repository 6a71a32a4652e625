/*
 * Shows every song in a list with a play/shuffle header and a sort action, and hands the list to
 * MusicApp for playback. setArrSong must be called before onCreate: it sorts the songs by the
 * saved sort type and keeps only the first five for the first draw. onCreate then appends the rest
 * 400 ms later. The adapter wraps arrSong itself, so in-place sorts and appends appear after
 * notifyDataSetChanged.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MainActivity;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MusicApp;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter.SongAdapter;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.SortDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Cons;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.OtherUntil;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import java.util.ArrayList;

public class SongFragment extends BaseFragment {
    private SongAdapter songAdapter;
    private ArrayList<ItemSong> arrAll, arrSong;
    private Share share;

    /**
     * Sorts the caller's list in place. Example with 12 songs: arrSong gets items 0–4 as a new
     * list, and arrAll keeps all 12. With 5 or fewer, arrSong is the caller's list itself and
     * arrAll stays null, so no deferred append happens.
     */
    public void setArrSong(Context context, ArrayList<ItemSong> arrSong) {
        share = new Share(context);
        sortList(share.getSortSong(), arrSong);
        if (arrSong.size() < 6) {
            this.arrSong = arrSong;
        } else {
            this.arrSong = new ArrayList<>();
            for (int i = 0; i < 5; i++) this.arrSong.add(arrSong.get(i));
            arrAll = arrSong;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isListView = true;
        if (arrAll != null) {
            // Delaying the remaining rows keeps the first layout to five items. If songAdapter is
            // still null when the task runs, the extra songs are never added.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (songAdapter != null) {
                        for (int i = 5; i < arrAll.size(); i++) arrSong.add(arrAll.get(i));
                        songAdapter.notifyDataSetChanged();
                    }
                }
            }, 400);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvRight.setText(getString(R.string.sort));
        tvRight.setVisibility(View.VISIBLE);

        // The header takes list position 0, which is why onItemClick skips it and subtracts one.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_song, null);
        int px = (int) getResources().getDimension(R.dimen._15sdp);
        headerView.setPadding(px, 0, px, 0);
        headerView.findViewById(R.id.ll_play).setOnClickListener(this);
        headerView.findViewById(R.id.ll_shuffle).setOnClickListener(this);
        lv.addHeaderView(headerView);

        if (getContext() != null) {
            songAdapter = new SongAdapter(getContext(), R.layout.item_song_album, arrSong, false);
            lv.setAdapter(songAdapter);
        }
    }

    private void sortList(int type, ArrayList<ItemSong> arrSong) {
        // SORT_DATE sorts by date, SORT_ARTIST by artist, and any other value by title.
        if (type == Cons.SORT_DATE) OtherUntil.sortDateSong(arrSong);
        else if (type == Cons.SORT_ARTIST) OtherUntil.sortArtistSong(arrSong);
        else OtherUntil.sortTitleSong(arrSong);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_play:
            case R.id.ll_shuffle:
                final MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    MusicApp app = (MusicApp) activity.getApplication();
                    // Play and shuffle share one path and differ only in the random flag; both
                    // replace the app queue with arrSong before starting.
                    app.random = view.getId() == R.id.ll_shuffle;
                    app.resetArr(arrSong);
                    activity.startSong();
                }
                break;
            case R.id.tv_right:
                if (getContext() != null) {
                    // Offers title, artist and date; the chosen value is saved so setArrSong
                    // applies it next time, then the shown list is re-sorted in place.
                    new SortDialog(getContext(), new int[]{Cons.SORT_TITLE, Cons.SORT_ARTIST, Cons.SORT_DATE}, new SortDialog.SortResult() {
                        @Override
                        public void sort(int i) {
                            if (share != null) {
                                share.putSortSong(i);
                                sortList(i, arrSong);
                                songAdapter.notifyDataSetChanged();
                            }
                        }
                    }).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        super.onItemClick(adapterView, view, i, l);
        // Position 0 is the header; tapping position 3, for example, starts the song at index 2.
        if (i > 0) {
            final MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                MusicApp app = (MusicApp) activity.getApplication();
                app.random = false;
                app.resetArr(arrSong);
                app.setPos(i - 1);
                activity.startSong();
            }
        }
    }
}
