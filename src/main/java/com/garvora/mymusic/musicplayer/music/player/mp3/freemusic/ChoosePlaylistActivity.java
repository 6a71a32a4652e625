/*
 * Lets the user pick a saved playlist and returns its album id to the caller as the long extra
 * "data" with RESULT_OK. Playlists come from Share. The one with the latest date is shown in a
 * separate header row, and the list shows all of them behind a null entry at index 0 that stands
 * for "new playlist". Tapping that row starts NewPlaylistActivity with request code 1. Its JSON
 * result is parsed, appended to the list, saved back through Share without the null entry,
 * announced with an "action_update" broadcast and shown in the list.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter.PlaylistAdapter;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChoosePlaylistActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ArrayList<ItemAlbum> arrPlaylist;
    private ItemAlbum itemAlbum;
    private PlaylistAdapter playlistAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_playlist);
        // A null result from Share is treated as no playlists, so later code can rely on a
        // non-null list.
        arrPlaylist = new Share(this).getPlayList();

        if (arrPlaylist == null) {
            arrPlaylist = new ArrayList<>();
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // With no playlists the header row is hidden and its views get no click listeners, so
        // itemAlbum stays null and onClick's recent branch is never reached.
        if (arrPlaylist.size() == 0) {
            findViewById(R.id.rl_recent).setVisibility(View.GONE);
        } else {
            // Pick the most recently created playlist
            for (ItemAlbum itemAlbum1 : arrPlaylist) {
                if (itemAlbum == null) {
                    itemAlbum = itemAlbum1;
                } else if (itemAlbum.getDate() < itemAlbum1.getDate()) {
                    itemAlbum = itemAlbum1;
                }
            }
            ImageView imRecent = findViewById(R.id.im_playlist_recent);
            imRecent.setOnClickListener(this);
            // A null or empty thumb skips Glide and sets the fallback icon directly.
            if (itemAlbum.getThumb() != null && !itemAlbum.getThumb().isEmpty()) {
                Glide.with(this).load(itemAlbum.getThumb())
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_error_song_small)).into(imRecent);
            } else {
                imRecent.setImageResource(R.drawable.ic_error_song_small);
            }
            TextView textView = findViewById(R.id.tv_item_playlist);
            textView.setText(itemAlbum.getName());
            textView.setOnClickListener(this);


        }
        // Placeholder entry for the "new playlist" row
        arrPlaylist.add(0, null);
        ListView lv = findViewById(R.id.lv);
        playlistAdapter = new PlaylistAdapter(this, R.layout.item_playlist, arrPlaylist);
        lv.setAdapter(playlistAdapter);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_playlist_recent:
            case R.id.tv_item_playlist:
                result(itemAlbum.getAlbumId());
                break;
            case R.id.tv_cancel:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // List positions equal arrPlaylist indices because the null entry occupies index 0, so i
        // is used directly.
        if (i != 0) {
            result(arrPlaylist.get(i).getAlbumId());
        } else {
            startActivityForResult(new Intent(this, NewPlaylistActivity.class), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String stringExtra = data.getStringExtra("data");
                    // The extra must hold ItemAlbum JSON; a missing or empty extra, or JSON that
                    // parses to null, leaves the list untouched.
                    if (stringExtra != null && !stringExtra.isEmpty()) {
                        Type type = new TypeToken<ItemAlbum>() {
                        }.getType();
                        ItemAlbum itemAlbum = new Gson().fromJson(stringExtra, type);
                        if (itemAlbum != null) {
                            arrPlaylist.add(itemAlbum);

                            // Copy first and drop index 0 so the null entry is not saved, while
                            // the displayed list keeps it.
                            ArrayList<ItemAlbum> arr = new ArrayList<>(arrPlaylist);
                            arr.remove(0);
                            new Share(this).putPlaylist(arr);
                            sendBroadcast(new Intent("action_update"));
                            playlistAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shared exit for the header and the list rows: it packs the id, sets RESULT_OK and closes the
     * screen.
     */
    private void result(long albumId) {
        Intent intent = new Intent();
        intent.putExtra("data", albumId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
