/*
 * Lists the saved playlists from Share under a large title, with a "new playlist" row at the top.
 * arrList keeps a null placeholder at index 0, and the title header shifts the ListView by one. So
 * position 1 is the new-playlist row and position p from 2 up is arrList.get(p - 1). Sorting uses
 * the saved sort type. A receiver registered in onCreate and removed in onDestroy rebuilds the
 * list whenever "action_update" is broadcast, including broadcasts this fragment sends itself.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MainActivity;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.NewPlaylistActivity;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter.PlaylistAdapter;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.SortDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.text.TextBold2;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Cons;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.OtherUntil;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PlayListFragment extends BaseFragment {
    /**
     * Created in onCreate when a context exists. Every read and write of saved playlists and the
     * sort type goes through it.
     */
    private Share share;
    private ArrayList<ItemAlbum> arrList;
    private PlaylistAdapter playlistAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isListView = true;
        if (getContext() != null) {
            share = new Share(getContext());
        }
        initArr();
        if (getContext() != null) {
            getContext().registerReceiver(receiver, new IntentFilter("action_update"));
        }
    }

    /**
     * Rebuilds arrList in place rather than making a new list, so the adapter keeps seeing the
     * same list object. The stored playlists are added, the null placeholder is put in front, and
     * the saved sort type is applied.
     */
    private void initArr() {
        if (arrList == null) {
            arrList = new ArrayList<>();
        } else {
            arrList.clear();
        }
        if (share != null) {
            ArrayList<ItemAlbum> list = share.getPlayList();
            if (list != null) {
                arrList.addAll(list);
            }
        }
        // Placeholder entry for the "new playlist" row
        arrList.add(0, null);
        sortList(share.getSortPlaylist());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvRight.setText(getString(R.string.sort));
        tvRight.setVisibility(View.VISIBLE);
        TextBold2 title = new TextBold2(getContext());
        title.setText(getString(R.string.playlist));
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        title.setPadding((int) getResources().getDimension(R.dimen._15sdp), 0, 0, 0);
        lv.addHeaderView(title);
        if (getContext() != null) {
            // arrList is passed by reference, so initArr, sortList and added playlists show up
            // after notifyDataSetChanged.
            playlistAdapter = new PlaylistAdapter(getContext(), R.layout.item_playlist, arrList);
            lv.setAdapter(playlistAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        super.onItemClick(adapterView, view, pos, l);
        // Position 0 is the title header and is ignored.
        if (pos > 0) {
            if (pos == 1) {
                startActivityForResult(new Intent(getContext(), NewPlaylistActivity.class), 1);
            } else {
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    // setItemAlbum is called before showFragment because ListFragment reads the
                    // album as soon as it is created. pos - 1 undoes the header offset: a tap at
                    // position 2 opens arrList.get(1), the first real playlist.
                    ListFragment fragment = new ListFragment();
                    fragment.setTvBack(getString(R.string.playlist));
                    fragment.setItemAlbum(arrList.get(pos - 1));
                    activity.showFragment(fragment, true, true);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 1 returns from NewPlaylistActivity with the new playlist as JSON under "data".
            if (requestCode == 1) {
                String s = data.getStringExtra("data");
                if (s != null && !s.isEmpty()) {
                    Type type = new TypeToken<ItemAlbum>() {
                    }.getType();
                    ItemAlbum temp = new Gson().fromJson(s, type);
                    if (temp != null) {
                        // The new playlist is added at the end and then moved by the saved sort.
                        arrList.add(temp);
                        sortList(share.getSortPlaylist());
                        if (share != null) {
                            // Saves a copy without index 0, the slot initArr uses for the
                            // placeholder. The broadcast then reaches this fragment's own
                            // receiver, which rebuilds arrList from what was just saved.
                            ArrayList<ItemAlbum> list = new ArrayList<>(arrList);
                            list.remove(0);
                            share.putPlaylist(list);
                            if (getContext() != null) {
                                getContext().sendBroadcast(new Intent("action_update"));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (getContext() != null) {
            if (view.getId() == R.id.tv_right) {
                // Offers SORT_TITLE and SORT_DATE. The chosen type is saved and reused by initArr.
                SortDialog dialog = new SortDialog(getContext(), new int[]{Cons.SORT_TITLE, Cons.SORT_DATE}, new SortDialog.SortResult() {
                    @Override
                    public void sort(int type) {
                        if (share != null) {
                            share.putSortPlaylist(type);
                            sortList(type);
                            playlistAdapter.notifyDataSetChanged();
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    private void sortList(int type) {
        // SORT_TITLE sorts by title and SORT_DATE by date; any other value leaves the order
        // unchanged.
        if (type == Cons.SORT_TITLE) {
            OtherUntil.sortTitle(arrList);
        } else if (type == Cons.SORT_DATE) {
            OtherUntil.sortDate(arrList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getContext() != null) {
            // Pairs with the registration in onCreate, so the receiver stops getting
            // "action_update" once the fragment is destroyed.
            getContext().unregisterReceiver(receiver);
        }
    }

    /**
     * Called on each "action_update", from this fragment or another screen. It reloads playlists
     * from storage and redraws. It calls the adapter without a null check, so it relies on
     * onViewCreated having run.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initArr();
            playlistAdapter.notifyDataSetChanged();
        }
    };
}
