/*
 * Shows the library home: a header of five shortcut rows (playlists, artists, albums, songs,
 * favourites) above a grid built from the activity's album list. Each row or album opens a child
 * fragment through MainActivity.showFragment, with a back label naming the library. A broadcast
 * receiver is registered in onCreate and unregistered in onDestroy. It refreshes the grid on both
 * library actions, and on an update it swaps the saved playlists into the activity's album list. A
 * small title fades in once the grid scrolls past its first item and fades out back at the top.
 * Tapping an album fills its song list on first use.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MainActivity;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter.LibraryAdapter;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.custom.HeaderGridView;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.OtherUntil;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import java.util.ArrayList;

public class LibraryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * True while the small title is shown, so each fade runs once per transition instead of on
     * every scroll callback.
     */
    private boolean flagShowTitle;
    private TextView tvTitle;
    private LibraryAdapter libraryAdapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flagShowTitle = false;
        if (getContext() != null) {
            // Registered in onCreate rather than onViewCreated, so broadcasts arrive for the
            // fragment's whole life and not only while its view exists. onDestroy must unregister
            // it, or the context keeps holding the receiver.
            IntentFilter intentFilter = new IntentFilter("action_update");
            intentFilter.addAction("action_delete_album");
            getContext().registerReceiver(receiver, intentFilter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() != null) {
            String uri = new Share(getContext()).getBackground();
            // An empty string means no custom background, so the layout's own image stays.
            if (!uri.isEmpty()) {
                ImageView imBg = view.findViewById(R.id.im_bg);
                Glide.with(getContext()).load(uri).into(imBg);
            }
        }
        tvTitle = view.findViewById(R.id.tv_title_small);
        HeaderGridView mGridView = view.findViewById(R.id.gv);
        // The header rows take the first grid positions, which is why onItemClick skips positions
        // 0 and 1.
        View headerGridView = LayoutInflater.from(getContext()).inflate(R.layout.header_library, null);
        int[] idView = {R.id.ll_list, R.id.ll_artist, R.id.ll_album, R.id.ll_song, R.id.ll_favorites};
        for (int i : idView) {
            headerGridView.findViewById(i).setOnClickListener(this);
        }
        mGridView.addHeaderView(headerGridView);
        final MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            // The adapter is built over the list returned by getArrAlbum, the list the receiver
            // edits before it calls notifyDataSetChanged.
            libraryAdapter = new LibraryAdapter(mainActivity, R.layout.item_library, mainActivity.getArrAlbum());
            mGridView.setAdapter(libraryAdapter);
        }
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: scrolling until firstVisibleItem is 3 fades the title in once. Later
                // callbacks with 3, 4 or 5 do nothing until firstVisibleItem is 0 again, which
                // fades it out.
                if (firstVisibleItem != 0 && !flagShowTitle) {
                    flagShowTitle = true;
                    OtherUntil.anim(tvTitle, android.R.anim.fade_in, false);
                } else if (firstVisibleItem == 0 && flagShowTitle) {
                    flagShowTitle = false;
                    OtherUntil.anim(tvTitle, android.R.anim.fade_out, true);
                }
            }
        });
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while the fragment is detached, since every target screen is shown
        // through the activity.
        final MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            switch (v.getId()) {
                case R.id.ll_list:
                    PlayListFragment playListFragment = new PlayListFragment();
                    playListFragment.setTvBack(getString(R.string.library));
                    playListFragment.setTitle(getString(R.string.playlist));
                    mainActivity.showFragment(playListFragment, true, true);
                    break;
                case R.id.ll_favorites:
                    FavoritesFragment favoritesFragment = new FavoritesFragment();
                    favoritesFragment.setTitle(getString(R.string.favorites));
                    favoritesFragment.setTvBack(getString(R.string.library));
                    mainActivity.showFragment(favoritesFragment, true, true);
                    break;
                case R.id.ll_album:
                    AlbumFragment albumFragment = new AlbumFragment();
                    albumFragment.setTvBack(getString(R.string.library));
                    albumFragment.setTitle(getString(R.string.album));
                    // The album screen is handed the full album list here, and the song screen
                    // below gets the full library song list.
                    albumFragment.setArrAlbum(mainActivity.getArrAlbum());
                    mainActivity.showFragment(albumFragment, true, true);
                    break;
                case R.id.ll_artist:
                    ArtistFragment artistFragment = new ArtistFragment();
                    artistFragment.setTvBack(getString(R.string.library));
                    artistFragment.setTitle(getString(R.string.artist));
                    mainActivity.showFragment(artistFragment, true, true);
                    break;
                case R.id.ll_song:
                    SongFragment songFragment = new SongFragment();
                    songFragment.setArrSong(mainActivity, mainActivity.getArrSong());
                    songFragment.setTitle(getString(R.string.songs));
                    songFragment.setTvBack(getString(R.string.library));
                    mainActivity.showFragment(songFragment, true, true);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid items start at position 2 after the header, so position 2 maps to album index 0 of
        // getArrAlbum.
        if (position > 1) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                ListFragment listFragment = new ListFragment();
                listFragment.setTvBack(getString(R.string.library));
                ItemAlbum itemAlbum = mainActivity.getArrAlbum().get(position - 2);
                // An album's song list is built once, by matching album ids against the whole
                // library, and cached on the item so later taps reuse it.
                if (itemAlbum.getArrSong() == null) {
                    ArrayList<ItemSong> arrSong = new ArrayList<>();
                    for (ItemSong itemSong : mainActivity.getArrSong()) {
                        if (itemSong.getAlbumId() == itemAlbum.getAlbumId()) {
                            arrSong.add(itemSong);
                        }
                    }
                    itemAlbum.setArrSong(arrSong);
                }
                listFragment.setItemAlbum(mainActivity.getArrAlbum().get(position - 2));
                mainActivity.showFragment(listFragment, true, true);
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            MainActivity mainActivity = (MainActivity) getActivity();
            if(mainActivity==null){
                return;
            }
            if (action.equals("action_update")) {
                // The loop walks backwards so that removing an entry does not shift the indexes
                // still to be visited. Entries with negative album ids are dropped before the
                // saved playlists are handed to setArrAlbum.
                for (int i = mainActivity.getArrAlbum().size() - 1; i >= 0; i--) {
                    if (mainActivity.getArrAlbum().get(i).getAlbumId() < 0) {
                        mainActivity.getArrAlbum().remove(i);
                    }
                }
                ArrayList<ItemAlbum> arrAlbum = new Share(context).getPlayList();
                if (arrAlbum != null) {
                    mainActivity.setArrAlbum(arrAlbum);
                }
            }
            // This line runs for both actions, so action_delete_album only redraws the grid from
            // the current album list.
            libraryAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getContext() != null) {
            // This call pairs with the registration in onCreate. Unregistering a receiver that is
            // not registered throws IllegalArgumentException, so the two calls must stay matched.
            getContext().unregisterReceiver(receiver);
        }
    }
}
