/*
 * Lets the user type to narrow MainActivity's song list and tap a result to play it. onCreate
 * copies the activity's songs into a new list, and onViewCreated gives that list to
 * SongSearchAdapter. Each text change passes the lowercased query to the adapter's filter. A tap
 * replaces MusicApp's queue with the adapter's filtered list and starts at the tapped index, which
 * works because this ListView has no header.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MainActivity;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MusicApp;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter.SongSearchAdapter;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import java.util.ArrayList;

public class SearchFragment extends Fragment implements TextWatcher, AdapterView.OnItemClickListener {
    private ArrayList<ItemSong> arrSong;
    private SongSearchAdapter songSearchAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            // Copying the activity's list means the adapter works on its own list, not
            // MainActivity's.
            arrSong = new ArrayList<>(activity.getArrSong());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() != null) {
            Share share = new Share(getContext());
            // A non-empty saved background path is loaded into im_bg. An empty one leaves the
            // layout's own background.
            String bg = share.getBackground();
            if (!bg.isEmpty()) {
                ImageView img = view.findViewById(R.id.im_bg);
                Glide.with(getContext()).load(bg).into(img);
            }
        }
        EditText edt = view.findViewById(R.id.edt_search);
        edt.addTextChangedListener(this);
        if (getContext() != null) {
            songSearchAdapter = new SongSearchAdapter(getContext(), R.layout.item_song_search, arrSong);
            ListView lv = view.findViewById(R.id.lv);
            lv.setDividerHeight(0);
            lv.setAdapter(songSearchAdapter);
            lv.setOnItemClickListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (songSearchAdapter != null) {
            // Runs on every edit, so the list follows each keystroke. The lowercased text is
            // passed to the adapter, which does the matching.
            songSearchAdapter.filter(charSequence.toString().toLowerCase());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            MusicApp app = (MusicApp) activity.getApplication();
            app.random = false;
            // The queue is the filtered list the user sees, not the full song list, so pos refers
            // to the tapped row with no header offset. Shuffle is turned off, then the queue and
            // position are set before startSong, in the same order as ListFragment.playSong.
            app.resetArr(songSearchAdapter.getArrFilter());
            app.setPos(pos);
            activity.startSong();
        }
    }
}
