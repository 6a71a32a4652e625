/*
 * Shows the album library as a two-column grid under a header that holds play, shuffle and a sort
 * action. setArrAlbum must be called before onCreate, because onCreate sorts arrAlbum by the saved
 * choice and onViewCreated gives that same list to LibraryAdapter. A later sort works on the same
 * list and then refreshes the adapter. Tapping an album opens it in a ListFragment, and its song
 * list is built from MainActivity's songs on first use. Play and shuffle queue the songs of every
 * album shown.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MainActivity;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MusicApp;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter.LibraryAdapter;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.SortDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Cons;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.OtherUntil;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import java.util.ArrayList;

public class AlbumFragment extends BaseFragment {
    private LibraryAdapter libraryAdapter;
    private ArrayList<ItemAlbum> arrAlbum;
    private Share share;

    /**
     * Builds a new list that holds only albums whose id is above zero, so an album with id 0 or a
     * negative id never appears. The caller's list is left as it is.
     */
    public void setArrAlbum(ArrayList<ItemAlbum> arrAlbum) {
        this.arrAlbum = new ArrayList<>();
        for (ItemAlbum itemAlbum : arrAlbum) {
            if (itemAlbum.getAlbumId() > 0) this.arrAlbum.add(itemAlbum);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Selects the grid instead of a ListView. BaseFragment reads this flag in onViewCreated,
        // so it must be set before that.
        isListView = false;
        if (getContext() != null) {
            share = new Share(getContext());
            // Applies the saved sort choice. Only SORT_TITLE and SORT_ARTIST change the order.
            sortList(share.getSortAlbum());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvRight.setText(getString(R.string.sort));
        tvRight.setVisibility(View.VISIBLE);
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_song, null);
        ((TextView) header.findViewById(R.id.tv_title_big)).setText(getString(R.string.album));
        header.findViewById(R.id.ll_play).setOnClickListener(this);
        header.findViewById(R.id.ll_shuffle).setOnClickListener(this);
        gv.addHeaderView(header);

        if (getContext() != null) {
            libraryAdapter = new LibraryAdapter(getContext(), R.layout.item_library, arrAlbum);
            gv.setAdapter(libraryAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Positions 0 and 1 are not albums. Position 2 maps to arrAlbum index 0, and position 5
        // maps to index 3.
        if (position > 1) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                ListFragment listFragment = new ListFragment();
                listFragment.setTvBack(getString(R.string.album));
                ItemAlbum itemAlbum = arrAlbum.get(position - 2);
                // An album's songs are gathered once, by matching its album id against
                // MainActivity's full song list. They are then stored on the ItemAlbum, so later
                // taps reuse them.
                if (itemAlbum.getArrSong() == null) {
                    ArrayList<ItemSong> arrSong = new ArrayList<>();
                    for (ItemSong itemSong : mainActivity.getArrSong()) {
                        if (itemSong.getAlbumId() == itemAlbum.getAlbumId())
                            arrSong.add(itemSong);
                    }
                    itemAlbum.setArrSong(arrSong);
                }
                listFragment.setItemAlbum(arrAlbum.get(position - 2));
                mainActivity.showFragment(listFragment, true, true);
            }
        }
    }

    /**
     * Used both to restore the saved order at creation and to apply a new pick. The list passed to
     * OtherUntil is arrAlbum itself, which the adapter also shows.
     */
    private void sortList(int id) {
        if (id == Cons.SORT_TITLE) {
            OtherUntil.sortTitle(arrAlbum);
        } else if (id == Cons.SORT_ARTIST) OtherUntil.sortArtist(arrAlbum);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.ll_play || id == R.id.ll_shuffle) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                ArrayList<ItemSong> arrSong = new ArrayList<>();
                // Songs are collected album by album in the grid's current order, so the queue
                // follows the chosen sort. Songs whose album was dropped by setArrAlbum are left
                // out. The cost is albums times songs.
                for (ItemAlbum itemAlbum : arrAlbum) {
                    for (ItemSong itemSong : mainActivity.getArrSong()) {
                        if (itemAlbum.getAlbumId() == itemSong.getAlbumId()) {
                            arrSong.add(itemSong);
                        }
                    }
                }

                MusicApp musicApp = (MusicApp) mainActivity.getApplication();
                // Play and shuffle share this path. The only difference is this random flag, which
                // is set before resetArr and startSong.
                musicApp.random = view.getId() == R.id.ll_shuffle;
                musicApp.resetArr(arrSong);
                mainActivity.startSong();
            }
        } else if (id == R.id.tv_right) {
            if (getContext() != null) {
                // Only title and artist are offered here; date is not.
                new SortDialog(getContext(), new int[]{Cons.SORT_TITLE, Cons.SORT_ARTIST},
                        new SortDialog.SortResult() {
                            @Override
                            public void sort(int sortType) {
                                // share exists only if onCreate had a context. Without it the pick
                                // is neither saved nor applied. The pick is saved before sorting,
                                // so the next onCreate restores it.
                                if (share != null) {
                                    share.putSortAlbum(sortType);
                                    sortList(sortType);
                                    libraryAdapter.notifyDataSetChanged();
                                }
                            }
                        }).show();
            }
        }
    }
}
