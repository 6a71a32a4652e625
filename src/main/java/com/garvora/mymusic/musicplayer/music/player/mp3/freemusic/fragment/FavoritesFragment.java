/*
 * Lists favourite songs under a play/shuffle header, with a sort action. At creation the list is
 * assembled once from Share: saved favourite songs come first, then the songs of each favourite
 * album. Those songs are taken from the activity's library by album id or, for albums without a
 * positive id, from the album's own song list. Playing hands the list to MusicApp through resetArr
 * and asks MainActivity to start playback. Sorting persists the chosen order and reorders the list
 * in place.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MainActivity;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MusicApp;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter.SongAdapter;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.SortDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Cons;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.OtherUntil;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import java.util.ArrayList;

public class FavoritesFragment extends BaseFragment {
    private ArrayList<ItemSong> arrSong;
    private SongAdapter songAdapter;
    private Share share;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isListView = true;
        if (getContext() != null) {
            share = new Share(getContext());
            arrSong = share.getArrFav();
            // A missing favourites list starts empty so that album songs can still be appended.
            if (arrSong == null) {
                arrSong = new ArrayList<>();
            }
            ArrayList<ItemAlbum> arrAlbum = share.getArrFavAlbum();
            MainActivity mainActivity = ((MainActivity) getActivity());
            if (arrAlbum != null) {
                for (ItemAlbum itemAlbum : arrAlbum) {
                    // Positive ids are matched against every library song; e.g. an album with id 7
                    // adds each song whose album id is 7, in library order. No duplicate check is
                    // made, so a song that is also a favourite appears twice.
                    if (itemAlbum.getAlbumId() > 0) {
                        if (mainActivity != null) {
                            for (ItemSong itemSong : mainActivity.getArrSong()) {
                                if (itemAlbum.getAlbumId() == itemSong.getAlbumId()) {
                                    arrSong.add(itemSong);
                                }
                            }
                        }
                    } else {
                        // Other albums carry their own song list, which is appended whole when
                        // present.
                        if (itemAlbum.getArrSong() != null) {
                            arrSong.addAll(itemAlbum.getArrSong());
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvRight.setText(getString(R.string.sort));
        tvRight.setVisibility(View.VISIBLE);
        // The header holds the play and shuffle buttons and the big title. It is added before
        // setAdapter, so it takes list position 0 and song i sits at position i + 1.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_song, null);
        int px = (int) getResources().getDimension(R.dimen._15sdp);
        header.setPadding(px, 0, px, 0);
        header.findViewById(R.id.ll_play).setOnClickListener(this);
        header.findViewById(R.id.ll_shuffle).setOnClickListener(this);
        TextView textView = header.findViewById(R.id.tv_title_big);
        textView.setText(getString(R.string.favorites));
        lv.addHeaderView(header);
        if (getContext() != null) {
            // The adapter is built over arrSong, which the sort callback reorders before calling
            // notifyDataSetChanged.
            songAdapter = new SongAdapter(getContext(), R.layout.item_song_album, arrSong, false);
            lv.setAdapter(songAdapter);
        }
    }

    /**
     * Sorts in place. SORT_DATE sorts by date, SORT_ARTIST by artist, and anything else by title.
     */
    private void sortList(int sortType, ArrayList<ItemSong> arr) {
        if (sortType == Cons.SORT_DATE) {
            OtherUntil.sortDateSong(arr);
        } else if (sortType == Cons.SORT_ARTIST) {
            OtherUntil.sortArtistSong(arr);
        } else {
            OtherUntil.sortTitleSong(arr);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_play:
            case R.id.ll_shuffle:
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null && arrSong.size() > 0) {
                    MusicApp myApp = ((MusicApp) mainActivity.getApplication());
                    // Play and shuffle share this path, and only the random flag differs. resetArr
                    // runs before startSong so that the new queue is the one played.
                    myApp.random = v.getId() == R.id.ll_shuffle;
                    myApp.resetArr(arrSong);
                    mainActivity.startSong();
                } else {
                    Toast.makeText(getContext(), "Not Song", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_right:
                if (getContext() != null && arrSong.size() > 0) {
                    // Offers title, artist and date orders. The callback stores the choice with
                    // putSortSong, sorts arrSong in place through sortList and refreshes the
                    // adapter.
                    SortDialog dialog = new SortDialog(getContext(), new int[]{Cons.SORT_TITLE, Cons.SORT_ARTIST, Cons.SORT_DATE}, new SortDialog.SortResult() {
                        @Override
                        public void sort(int sortType) {
                            if (share != null) {
                                share.putSortSong(sortType);
                                sortList(sortType, arrSong);
                                songAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    dialog.show();
                }else {
                    Toast.makeText(getContext(), "Not Song", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Position 0 is the header, so it is ignored and song positions shift down by one; e.g. a
        // tap on position 3 plays arrSong index 2.
        if (position > 0) {
            MainActivity mainActivity = (MainActivity) getActivity();

            if (mainActivity != null && arrSong.size() > 0) {
                MusicApp myApp = ((MusicApp) mainActivity.getApplication());
                // A tapped song always plays in order, clearing any shuffle left by the shuffle
                // button. The queue is replaced before setPos so the index refers to arrSong.
                myApp.random = false;
                myApp.resetArr(arrSong);
                myApp.setPos(position - 1);
                mainActivity.startSong();
            } else {
                Toast.makeText(getContext(), "Not Song", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
