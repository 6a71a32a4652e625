/*
 * Shows one album or playlist as a list: a header with name, artist and cover, then its songs,
 * then a footer with the song count and total time. setItemAlbum must run before the fragment is
 * created, because onCreate and onViewCreated read itemAlbum straight away. Taps on a song, or the
 * play action in the more-options dialog, load arrSong into MusicApp's queue and ask MainActivity
 * to start playing. Editing, adding to another playlist and deleting write the saved playlists
 * through Share, then send "action_update" or "action_delete_album" so other screens reload.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.ChoosePlaylistActivity;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MainActivity;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MusicApp;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.NewPlaylistActivity;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter.SongAdapter;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.DeleteDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.DoneDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.MoreDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.ReadSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ListFragment extends BaseFragment {
    /**
     * Backing list that the adapter shows. It holds a copy of the first five songs while the rest
     * are loaded in stages. For short albums it is the album's own list object.
     */
    private ArrayList<ItemSong> arrSong;
    private SongAdapter songAdapter;
    private ItemAlbum itemAlbum;
    private TextView tvNumSong;
    private TextView tvName, tvArtist;
    private ImageView imAlbum;

    /**
     * Picks the list to show from the album's song count. With 4 songs, arrSong is the album's
     * list itself. With 12 songs, arrSong starts as a new list of indices 0 to 4, and onCreate
     * appends the other 7. A null song list gives an empty arrSong.
     */
    public void setItemAlbum(ItemAlbum itemAlbum) {
        this.itemAlbum = itemAlbum;
        if (itemAlbum.getArrSong() != null) {
            if (itemAlbum.getArrSong().size() < 6) {
                arrSong = itemAlbum.getArrSong();
            } else {
                // Show only the first songs at once; the rest are appended in onCreate
                arrSong = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    arrSong.add(itemAlbum.getArrSong().get(i));
                }
            }
        } else {
            arrSong = new ArrayList<>();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isListView = true;
        // The size test uses the same threshold of 6 as setItemAlbum, so the delayed append runs
        // only when arrSong was built as a five-song copy.
        if (itemAlbum.getArrSong() != null && itemAlbum.getArrSong().size() >= 6) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The loop starts at index 5, the first song setItemAlbum left out. It runs
                    // only if onViewCreated has created the adapter by then, and
                    // notifyDataSetChanged then redraws the list with every song.
                    if (songAdapter != null) {
                        for (int i = 5; i < itemAlbum.getArrSong().size(); i++) {
                            arrSong.add(itemAlbum.getArrSong().get(i));
                        }
                        songAdapter.notifyDataSetChanged();
                    }
                }
            }, 400);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is added before setAdapter, so the header takes list position 0 and song i
        // sits at position i + 1. onItemClick relies on this offset.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_album, null);
        tvName = header.findViewById(R.id.tv_name_album);
        tvArtist = header.findViewById(R.id.tv_artist_album);
        imAlbum = header.findViewById(R.id.im_album);
        header.findViewById(R.id.im_more_album).setOnClickListener(this);
        lv.addHeaderView(header);
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.footer_album, null);
        tvNumSong = footer.findViewById(R.id.tv_footer);
        lv.addFooterView(footer);
        update();
        // An id above zero means a device album. Zero or below means a saved playlist, and only
        // playlists get the edit button. The same test picks the label and branch in delete.
        boolean isAlbum = (itemAlbum.getAlbumId() > 0);
        if (!isAlbum) {
            tvRight.setText(getString(R.string.edit));
            tvRight.setVisibility(View.VISIBLE);
        }
        if (getContext() != null) {
            // The adapter is given arrSong itself, so later clear, addAll and append calls on that
            // list show up after notifyDataSetChanged.
            songAdapter = new SongAdapter(getContext(), R.layout.item_song_album, arrSong, isAlbum);
            lv.setAdapter(songAdapter);
        }
    }

    /**
     * Copies itemAlbum's fields into the header and footer views. It must run after onViewCreated
     * has found those views. Empty or null names and artists leave the layout text in place, and a
     * missing thumb shows the error drawable.
     */
    private void update() {
        if (itemAlbum.getName() != null && !itemAlbum.getName().isEmpty()) {
            tvName.setText(itemAlbum.getName());
        }
        if (itemAlbum.getArtist() != null && !itemAlbum.getArtist().isEmpty()) {
            tvArtist.setText(itemAlbum.getArtist());
        }
        if (getContext() != null && itemAlbum.getThumb() != null && !itemAlbum.getThumb().isEmpty()) {
            Glide.with(getContext()).load(itemAlbum.getThumb()).apply(RequestOptions.placeholderOf(R.drawable.ic_error_song_small)).into(imAlbum);
        } else {
            imAlbum.setImageResource(R.drawable.ic_error_song);
        }
        // The count and time come from the album's full list, not arrSong, so the footer is
        // correct even while only five songs are shown. Time is the sum of getDru values divided
        // by 60 with integer division: a total of 245 shows "4 minute".
        if (itemAlbum.getArrSong() != null) {
            long time = 0;
            for (ItemSong song : itemAlbum.getArrSong()) {
                time += song.getDru();
            }
            tvNumSong.setText(itemAlbum.getArrSong().size() + " songs, " + time / 60 + " minute");
        }
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Every action in the more-options dialog works on arrSong, the songs currently in the
            // list.
            case R.id.im_more_album:
                if (getContext() != null) {
                    new MoreDialog(getContext(), itemAlbum, arrSong, new MoreDialog.MoreResult() {
                        @Override
                        public void itemMoreClick(int id) {
                            switch (id) {
                                case R.id.rl_top_list:
                                case R.id.rl_down_list:
                                    showDialogDone();
                                    MainActivity activity = (MainActivity) getActivity();
                                    if (activity != null) {
                                        ((MusicApp) activity.getApplication()).addSong(arrSong, (id == R.id.rl_top_list));
                                        activity.updateViewPlaying();
                                    }
                                    break;
                                case R.id.rl_add_list:
                                    // Request code 2 makes onActivityResult treat the result as a
                                    // chosen playlist id.
                                    startActivityForResult(new Intent(getContext(), ChoosePlaylistActivity.class), 2);
                                    break;
                                case R.id.im_play_more_album:
                                    playSong(0);
                                    break;
                                case R.id.rl_delete:
                                    delete(getContext());
                                    break;
                                case R.id.im_like:
                                    showDialogDone();
                                    break;
                            }
                        }
                    }).show();
                }
                break;
            case R.id.tv_right:
                Intent intent = new Intent(getContext(), NewPlaylistActivity.class);
                // Sends the current album as JSON under "data" with request code 1.
                // onActivityResult expects the edited album back under the same key.
                intent.putExtra("data", new Gson().toJson(itemAlbum));
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        super.onItemClick(adapterView, view, pos, l);
        // Position 0 is the header and position arrSong.size() + 1 is the footer, so only
        // positions 1 to size are songs. With 5 songs, a tap at position 3 plays index 2.
        if (pos > 0 && pos <= arrSong.size()) {
            playSong(pos - 1);
        }
    }

    /**
     * Replaces the whole play queue with arrSong and starts at pos, with shuffle off. The queue is
     * set before the position, and both before startSong.
     */
    private void playSong(int pos) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            MusicApp app = (MusicApp) activity.getApplication();
            app.random = false;
            app.resetArr(arrSong);
            app.setPos(pos);
            activity.startSong();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 1 returns from the edit screen with the whole edited album as JSON.
            if (requestCode == 1) {
                String s = data.getStringExtra("data");
                if (s != null && !s.isEmpty()) {
                    Type type = new TypeToken<ItemAlbum>() {
                    }.getType();
                    ItemAlbum temp = new Gson().fromJson(s, type);
                    if (temp != null) {
                        // The list is cleared and refilled rather than replaced, so the adapter,
                        // which holds this same list object, sees the new songs.
                        arrSong.clear();
                        arrSong.addAll(temp.getArrSong());
                        itemAlbum = temp;
                        update();
                        if (getContext() != null) {
                            Share share = new Share(getContext());
                            ArrayList<ItemAlbum> list = share.getPlayList();
                            if (list != null) {
                                // Finds the stored playlist with the same id and swaps in the
                                // edited copy at the same index, keeping its place. Removing and
                                // then breaking ends the loop before the shifted list is read
                                // again. If no id matches, the list is saved unchanged.
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getAlbumId() == itemAlbum.getAlbumId()) {
                                        list.remove(i);
                                        list.add(i, itemAlbum);
                                        break;
                                    }
                                }
                                share.putPlaylist(list);
                                getContext().sendBroadcast(new Intent("action_update"));
                            }
                        }
                    }
                }
            } else {
                // Any other request code, here 2 from ChoosePlaylistActivity, returns the target
                // playlist id as a long. An id of 0 stops the update, but the done dialog has
                // already been shown.
                showDialogDone();
                long id = data.getLongExtra("data", 0);
                if (id != 0 && getContext() != null) {
                    Share share = new Share(getContext());
                    ArrayList<ItemAlbum> list = share.getPlayList();
                    for (ItemAlbum temp : list) {
                        if (temp.getAlbumId() == id) {
                            // Adds all songs now in arrSong to the chosen playlist. The whole
                            // playlist list is then saved back, because Share stores it as one
                            // value.
                            temp.addArrSong(arrSong);
                            share.putPlaylist(list);
                            getContext().sendBroadcast(new Intent("action_update"));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for confirmation, naming "Album" or "Playlist" in the dialog. Only on confirm does it
     * remove the item and close this screen with onBackPressed.
     */
    private void delete(Context context) {
        String type = "Album";
        if (itemAlbum.getAlbumId() <= 0) {
            type = "Playlist";
        }
        DeleteDialog dialog = new DeleteDialog(context, type, new DeleteDialog.DeleteResult() {
            @Override
            public void delete() {
                showDialogDone();
                // Playlists exist only in Share storage, so removing one means rewriting the
                // stored list. Device albums go through ReadSong and MainActivity's album list
                // instead.
                if (itemAlbum.getAlbumId() <= 0) {
                    Share share = new Share(context);
                    ArrayList<ItemAlbum> list = share.getPlayList();
                    if (list != null) {
                        // The loop breaks right after remove, so the for-each iterator never
                        // advances over the changed list. Advancing it would throw
                        // ConcurrentModificationException.
                        for (ItemAlbum temp : list) {
                            if (temp.getAlbumId() == itemAlbum.getAlbumId()) {
                                list.remove(temp);
                                break;
                            }
                        }
                        share.putPlaylist(list);
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(new Intent("action_update"));
                            getActivity().onBackPressed();
                        }
                    }
                } else {
                    // Removes the album through ReadSong and then from MainActivity's in-memory
                    // list. As in the playlist branch, the loop breaks right after remove.
                    ReadSong.deleteAlbum(context, itemAlbum.getAlbumId());
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        for (ItemAlbum temp : activity.getArrAlbum()) {
                            if (temp.getAlbumId() == itemAlbum.getAlbumId()) {
                                activity.getArrAlbum().remove(temp);
                                activity.sendBroadcast(new Intent("action_delete_album"));
                                activity.onBackPressed();
                                break;
                            }
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Skipped when the fragment is detached and has no context.
     */
    private void showDialogDone() {
        if (getContext() != null) {
            new DoneDialog(getContext()).show();
        }
    }
}
