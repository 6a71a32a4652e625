/*
 * Shows the artists in a ListView under a large text header and opens the songs of a tapped artist
 * in a SongFragment. With 10 or fewer artists it shows MainActivity's own list. With 11 or more it
 * starts with a copy of the first 10 and adds the rest 400 ms later in a posted Runnable. Taps are
 * resolved against MainActivity's full artist list, whose first entries are in the same order as
 * the rows shown.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MainActivity;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter.ArtistAdapter;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemArtist;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.text.TextBold2;

import java.util.ArrayList;

public class ArtistFragment extends BaseFragment {
    private ArrayList<ItemArtist> arrArtist;
    private ArtistAdapter artistAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isListView = true;
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            // A size below 11 means at most 10 artists, which is the size of the first batch, so
            // no delayed load is needed. For example, 25 artists give 10 rows now and 15 more in
            // the Runnable.
            if (mainActivity.getArrArtist().size() < 11) {
                arrArtist = mainActivity.getArrArtist();
            } else {
                arrArtist = new ArrayList<>();
                for (int i = 0; i < 10; i++)
                    arrArtist.add(mainActivity.getArrArtist().get(i));
                // Show the first artists right away and append the rest shortly after
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Items from index 10 onward are appended to the same list the adapter
                        // holds, and then the adapter is refreshed. If there is no adapter yet,
                        // nothing is appended.
                        if (artistAdapter != null) {
                            for (int i = 10; i < mainActivity.getArrArtist().size(); i++)
                                arrArtist.add(mainActivity.getArrArtist().get(i));
                            artistAdapter.notifyDataSetChanged();
                        }
                    }
                }, 400);
            }
        }
        // Without an activity the list stays empty instead of null, so later code has a non-null
        // list.
        if (arrArtist == null) arrArtist = new ArrayList<>();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is a single text view, so it takes list position 0 and artist rows start at
        // position 1.
        TextBold2 textView = new TextBold2(getContext());
        textView.setText(getString(R.string.artist));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        textView.setPadding((int) getResources().getDimension(R.dimen._15sdp), 0, 0, 0);
        lv.addHeaderView(textView);
        lv.setDividerHeight(0);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            artistAdapter = new ArtistAdapter(mainActivity, R.layout.item_artist, arrArtist);
            lv.setAdapter(artistAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Position p maps to artist p - 1, so position 3 opens the fourth artist.
        if (position > 0) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                ArrayList<ItemSong> arrSong = new ArrayList<>();
                for (ItemSong itemSong : mainActivity.getArrSong()) {
                    if (itemSong.getArtistId() == mainActivity.getArrArtist().get(position - 1).getArtistId())
                        arrSong.add(itemSong);
                }
                // Songs matched by artist id go to a new SongFragment titled as songs, with its
                // back label set to the artist section.
                SongFragment songFragment = new SongFragment();
                songFragment.setArrSong(mainActivity, arrSong);
                songFragment.setTitle(getString(R.string.songs));
                songFragment.setTvBack(getString(R.string.artist));
                mainActivity.showFragment(songFragment, true, true);
            }
        }
    }
}
