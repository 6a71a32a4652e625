/*
 * Runs the now-playing screen: the current song's art, title and artist, a seek bar and a volume
 * bar, shuffle and repeat toggles, and a draggable list of the songs that follow in play order.
 * All playback state lives in the shared MusicApp. arrPlay holds the songs, arrIndex holds
 * positions into arrPlay in play order, and posIndex points into arrIndex at the current song;
 * this activity reads and edits those three directly. Commands go to MusicService as intents whose
 * action string names the command. The service reports back through "update_activity" and "b_dru"
 * broadcasts, which are registered in onResume and dropped in onStop.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter.AddSongAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.DeleteDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.DoneDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.MoreDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.service.MusicControl;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.service.MusicService;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.OtherUntil;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.ReadSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import java.util.ArrayList;

public class PlayActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener {
    private MusicApp musicApp;
    /**
     * Up-next queue under the header: the songs at arrIndex positions after posIndex, in play
     * order. The adapter draws from this same list, so initArrSong refills it in place instead of
     * replacing it.
     */
    private ArrayList<ItemSong> arrSong;
    private AddSongAdapter addSongAdapter;
    private ImageView imSong;
    private InterstitialAd mInterstitialAd;
    /**
     * isUpdateSeekBar is false while a finger is on a seek bar, so progress broadcasts don't move
     * the thumb the user is holding. isReceiverOn keeps the register and unregister calls paired.
     */
    private boolean isUpdateSeekBar = true, isReceiverOn = false;
    private SeekBar sbSong;
    private TextView tvDru, tvName, tvArtist, tvTime, tvShuffle, tvRepeat;
    private ImageView imPlay, imShuffle, imRepeat;
    private LinearLayout llShuffle, llRepeat;
    private AudioManager audio;
    private Share share;
    /**
     * With no songs loaded there is nothing to show, so the activity closes before any view or ad
     * is set up. The song-specific parts of the screen are filled in onResume.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        musicApp = (MusicApp) getApplication();
        if (musicApp.arrPlay.size() == 0) {
            finish();
            return;
        }
        share = new Share(PlayActivity.this);
        arrSong = new ArrayList<>();
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initView();
        initAds();
    }

    /**
     * The interstitial starts loading as soon as the screen opens. onBackPressed shows it only if
     * it has finished loading by then.
     */
    private void initAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Each time the screen becomes visible it redraws from MusicApp, registers for service
     * broadcasts and sends "start_handler". onStop undoes the last two with offReceiver and
     * "stop_handler".
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateLayout();
        updateShuffle();
        updateRepeat();
        onReceiver();
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction("start_handler");
        startService(intent);
    }

    /**
     * Walks arrIndex from the position after posIndex to its end. Example: arrIndex [2, 0, 1, 3]
     * with posIndex 1 gives arrPlay[1], arrPlay[3]. When posIndex is the last position, the queue
     * ends up empty.
     */
    private void initArrSong() {
        arrSong.clear();
        for (int i = musicApp.posIndex + 1; i < musicApp.arrIndex.size(); i++) {
            arrSong.add(musicApp.arrPlay.get(musicApp.arrIndex.get(i)));
        }
        if (addSongAdapter != null) {
            addSongAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Everything except the list lives in a header view inflated here, so the header and the queue
     * scroll together in one list.
     */
    private void initView() {
        View header = LayoutInflater.from(this).inflate(R.layout.header_play, null);
        header.findViewById(R.id.im_close).setOnClickListener(this);
        imSong = header.findViewById(R.id.im_song_play);
        // A saved background image, when one is set, is loaded once here and stands in for the
        // album art. updateLayout only touches imSong when no background is stored.
        if (!share.getBackground().isEmpty()) {
            Glide.with(this).load(share.getBackground()).apply(RequestOptions.placeholderOf(R.drawable.ic_error_song_small)).into(imSong);
        }
        sbSong = header.findViewById(R.id.sb_play);
        sbSong.setOnSeekBarChangeListener(this);
        tvTime = header.findViewById(R.id.tv_time);
        tvDru = header.findViewById(R.id.tv_dru);
        tvName = header.findViewById(R.id.tv_name_play);
        tvArtist = header.findViewById(R.id.tv_artist_play);
        header.findViewById(R.id.im_pre_play).setOnClickListener(this);
        header.findViewById(R.id.im_next_play).setOnClickListener(this);
        imPlay = header.findViewById(R.id.im_play_play);
        imPlay.setOnClickListener(this);
        SeekBar sbVolume = header.findViewById(R.id.sb_volume);
        sbVolume.setOnSeekBarChangeListener(this);
        header.findViewById(R.id.im_more).setOnClickListener(this);

        llShuffle = header.findViewById(R.id.ll_shuffle);
        llShuffle.setOnClickListener(this);

        llRepeat = header.findViewById(R.id.ll_repeat);
        llRepeat.setOnClickListener(this);

        imShuffle = header.findViewById(R.id.im_shuffle);
        imRepeat = header.findViewById(R.id.im_rep);

        tvShuffle = header.findViewById(R.id.tv_shuffle);
        tvRepeat = header.findViewById(R.id.tv_repeat);

        DragSortListView lv = findViewById(R.id.lv);
        lv.setDividerHeight(0);
        // The header holds no song, so it is added as a row that can't be picked.
        lv.addHeaderView(header, null, false);
        // These handlers change arrIndex, and arrPlay for removal, as well as the adapter, so a
        // drag or swipe changes the real play order and not just the rows on screen.
        lv.setDropListener(onDrop);
        lv.setRemoveListener(onRemove);
        addSongAdapter = new AddSongAdapter(this, R.layout.item_song_play, arrSong);
        lv.setAdapter(addSongAdapter);
        lv.setOnItemClickListener(this);

        // The bar uses the stream's own range, so onProgressChanged can pass progress straight to
        // setStreamVolume as a volume step.
        sbVolume.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sbVolume.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void updateLayout() {
        initArrSong();
        // posIndex indexes arrIndex, and the value found there indexes arrPlay. Both lists must be
        // non-empty here, which is why deleteSong unregisters before broadcasting
        // "update_activity" on an empty list.
        ItemSong itemSong = musicApp.arrPlay.get(musicApp.arrIndex.get(musicApp.posIndex));
        String uri = ReadSong.getAlbumImage(this, itemSong.getAlbumId());
        if (share.getBackground().isEmpty()) {
            if (uri != null && !uri.isEmpty()) {
                Glide.with(this).load(uri).into(imSong);
            } else {
                imSong.setImageResource(R.drawable.ic_error_song);
            }
        }
        sbSong.setMax(itemSong.getDru());
        tvDru.setText(OtherUntil.dru2String(itemSong.getDru()));
        tvName.setText(itemSong.getName());
        // Marquee scrolling only runs on a selected TextView, so each label is selected after its
        // ellipsize mode is set.
        tvName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvName.setSelected(true);
        tvArtist.setText(itemSong.getArtist());
        tvArtist.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvArtist.setSelected(true);
        if (musicApp.isPlay) {
            imPlay.setImageResource(R.drawable.ic_pause);
        } else {
            imPlay.setImageResource(R.drawable.ic_play);
        }
    }

    /**
     * The play, next and previous buttons only pick an action string, and one intent is sent to
     * MusicService at the end. Close, more, shuffle and repeat are handled here and send nothing.
     */
    @Override
    public void onClick(View v) {
        String action = null;
        switch (v.getId()) {
            case R.id.im_close:
                onBackPressed();
                break;
            case R.id.im_play_play:
                action = "play";
                break;
            case R.id.im_next_play:
                action = "next";
                break;
            case R.id.im_pre_play:
                action = "pre";
                break;
            case R.id.im_more:
                showDialogMore();
                break;
            case R.id.ll_shuffle:
                musicApp.setRandom();
                updateShuffle();
                // The queue is rebuilt so that it shows arrIndex as it stands after setRandom.
                initArrSong();
                break;
            case R.id.ll_repeat:
                musicApp.setRepeat();
                updateRepeat();
                break;
        }
        if (action != null) {
            Intent intent = new Intent(this, MusicService.class);
            intent.setAction(action);
            startService(intent);
        }
    }

    /**
     * The options dialog acts on the playing song. Adding to a playlist continues in
     * onActivityResult under request code 2.
     */
    private void showDialogMore() {
        MoreDialog moreDialog = new MoreDialog(this, musicApp.arrPlay.get(musicApp.arrIndex.get(musicApp.posIndex)), new MoreDialog.MoreResult() {
            @Override
            public void itemMoreClick(int id) {
                switch (id) {
                    case R.id.rl_add_list:
                        startActivityForResult(new Intent(PlayActivity.this, ChoosePlaylistActivity.class), 2);
                        break;
                    case R.id.rl_delete:
                        deleteSong();
                        break;
                    case R.id.im_like:
                        new DoneDialog(PlayActivity.this).show();
                        break;
                }
            }
        });
        moreDialog.show();
    }

    private void deleteSong() {
        new DeleteDialog(this, "Song", new DeleteDialog.DeleteResult() {
            @Override
            public void delete() {
                // While a song is playing, the same "play" action the play button sends goes out
                // first, before the lists are changed.
                if (musicApp.isPlay) {
                    Intent intent = new Intent(PlayActivity.this, MusicService.class);
                    intent.setAction("play");
                    startService(intent);
                }
                // index is the song's place in arrPlay, and posIndex is its place in arrIndex.
                // Both entries go, and id keeps the song's data value for the broadcast below.
                int index = musicApp.arrIndex.get(musicApp.posIndex);
                String id = musicApp.arrPlay.get(index).getData();
                musicApp.arrPlay.remove(index);
                musicApp.arrIndex.remove(musicApp.posIndex);

                // Removing from arrPlay shifts later songs down by one, so every stored index
                // above the removed one is lowered to keep pointing at the same song. Example:
                // arrIndex [3, 0, 2] after removing arrPlay[1] becomes [2, 0, 1].
                for (int i = 0; i < musicApp.arrIndex.size(); i++) {
                    if (musicApp.arrIndex.get(i) > index) {
                        musicApp.arrIndex.set(i, musicApp.arrIndex.get(i) - 1);
                    }
                }
                if (musicApp.arrIndex.size() == 0) {
                    // The receiver is dropped before "update_activity" goes out, because
                    // updateLayout would read arrIndex.get(posIndex) from an empty list.
                    offReceiver();
                    sendBroadcast(new Intent("update_activity"));
                    stopService(new Intent(PlayActivity.this, MusicService.class));
                } else if (musicApp.posIndex < musicApp.arrIndex.size()) {
                    Intent intent = new Intent(PlayActivity.this, MusicService.class);
                    intent.setAction("start");
                    startService(intent);
                } else {
                    musicApp.posIndex = 0;
                    Intent intent = new Intent(PlayActivity.this, MusicService.class);
                    intent.setAction("start");
                    startService(intent);
                }
                Intent recreate = new Intent("action_recreate");
                recreate.putExtra("data", id);
                sendBroadcast(recreate);
                finish();
            }
        }).show();

    }

    /**
     * Only user moves on the volume bar act here, with flags 0. The song bar sends its position
     * once, when it is released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.sb_volume:
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    break;
            }
        }
    }

    /**
     * Both bars clear the flag, so song progress stops moving the thumb while either bar is being
     * dragged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isUpdateSeekBar = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek position is sent in the same units as getDru and the "b_dru" data, because
        // sbSong's max is the song's getDru value.
        isUpdateSeekBar = true;
        switch (seekBar.getId()) {
            case R.id.sb_play:
                Intent intent = new Intent(PlayActivity.this, MusicService.class);
                intent.setAction("seek_to");
                intent.putExtra("seek_to", seekBar.getProgress());
                startService(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2) {
            // 0 is also getLongExtra's default, so a result without the extra is treated as no
            // playlist chosen. The done dialog is shown before a matching playlist is looked up.
            long id = data.getLongExtra("data", 0);
            if (id == 0) return;
            new DoneDialog(PlayActivity.this).show();
            Share share = new Share(this);
            ArrayList<ItemAlbum> arr = share.getPlayList();
            for (ItemAlbum item : arr) {
                // Only the first playlist with a matching id is changed and saved. If none
                // matches, nothing is written. What is added is the playing song, the one the
                // options dialog was opened for.
                if (item.getAlbumId() == id) {
                    ArrayList<ItemSong> song = new ArrayList<>();
                    song.add(musicApp.arrPlay.get(musicApp.arrIndex.get(musicApp.posIndex)));
                    item.addArrSong(song);
                    share.putPlaylist(arr);
                    sendBroadcast(new Intent("action_update"));
                    break;
                }
            }
        }
    }

    /**
     * Repaints the toggle from musicApp.random and changes no state itself.
     */
    private void updateShuffle() {
        if (musicApp.random) {
            llShuffle.setBackgroundResource(R.drawable.sel_shuffle_repeat_on);
            tvShuffle.setTextColor(Color.WHITE);
            imShuffle.setImageResource(R.drawable.ic_shuffle_while);
        } else {
            llShuffle.setBackgroundResource(R.drawable.sel_layout_play);
            tvShuffle.setTextColor(getResources().getColor(R.color.colorAccent));
            imShuffle.setImageResource(R.drawable.ic_shuffle);
        }
    }

    private void updateRepeat() {
        // Any value other than REP_OFF, REP_ON or REP_ONE leaves the repeat views as they were.
        switch (musicApp.rep) {
            case MusicControl.REP_OFF:
                llRepeat.setBackgroundResource(R.drawable.sel_layout_play);
                tvRepeat.setTextColor(getResources().getColor(R.color.colorAccent));
                imRepeat.setImageResource(R.drawable.ic_not_repeat);
                break;
            case MusicControl.REP_ON:
                llRepeat.setBackgroundResource(R.drawable.sel_shuffle_repeat_on);
                tvRepeat.setTextColor(Color.WHITE);
                imRepeat.setImageResource(R.drawable.ic_all_repeat);
                break;
            case MusicControl.REP_ONE:
                llRepeat.setBackgroundResource(R.drawable.sel_shuffle_repeat_on);
                tvRepeat.setTextColor(Color.WHITE);
                imRepeat.setImageResource(R.drawable.ic_one_repeat);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is closed first, and the interstitial appears over whatever is shown next,
        // if it has loaded.
        super.onBackPressed();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onStop() {
        // "stop_handler" pairs with the "start_handler" sent in onResume.
        super.onStop();
        offReceiver();
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction("stop_handler");
        startService(intent);
    }

    /**
     * The flag stops a second registration. It also makes offReceiver a no-op when deleteSong has
     * already unregistered, since unregisterReceiver throws for a receiver that isn't registered.
     */
    private void onReceiver() {
        if (!isReceiverOn) {
            isReceiverOn = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("update_activity");
            intentFilter.addAction("b_dru");
            registerReceiver(receiver, intentFilter);
        }
    }

    private void offReceiver() {
        if (isReceiverOn) {
            isReceiverOn = false;
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Row 0 is the header, so row i is queue entry i - 1, and the tapped song sits at arrIndex
        // position posIndex + i. posIndex is left one position short of it before "next" is sent.
        // Example: posIndex 3 and a tap on the first queue row (i = 1) leave posIndex at 3.
        musicApp.posIndex += i - 1;
        musicApp.setValueIndex();
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction("next");
        startService(intent);
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        // from and to are queue positions, each offset by posIndex + 1 into arrIndex. Removing and
        // then inserting at to leaves the entry at index to. Example: posIndex 0 and arrIndex [5,
        // 1, 4, 2], with a drop from 0 to 2, give [5, 4, 2, 1].
        @Override
        public void drop(int from, int to) {
            int fr = musicApp.arrIndex.get(musicApp.posIndex + 1 + from);
            musicApp.arrIndex.remove(musicApp.posIndex + 1 + from);
            musicApp.arrIndex.add(musicApp.posIndex + 1 + to, fr);

            // The adapter's list is moved the same way, so rows keep matching arrIndex.
            ItemSong item = addSongAdapter.getItem(from);
            addSongAdapter.notifyDataSetChanged();
            addSongAdapter.remove(item);
            addSongAdapter.insert(item, to);
        }
    };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            int fr = musicApp.arrIndex.get(musicApp.posIndex + 1 + which);
            musicApp.arrPlay.remove(fr);

            for (int i = 0; i < musicApp.arrIndex.size(); i++) {
                if (musicApp.arrIndex.get(i) > fr) {
                    musicApp.arrIndex.set(i, musicApp.arrIndex.get(i) - 1);
                }
            }
            musicApp.arrIndex.remove(musicApp.posIndex + 1 + which);
            addSongAdapter.remove(addSongAdapter.getItem(which));
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String s = intent.getAction();
                if (s == null) return;
                switch (s) {
                    case "update_activity":
                        updateLayout();
                        break;
                    case "b_dru":
                        // A missing extra reads as 0, so the bar and label show the start of the
                        // song.
                        int time = intent.getIntExtra("data", 0);
                        if (isUpdateSeekBar) {
                            sbSong.setProgress(time);
                        }
                        tvTime.setText(OtherUntil.dru2String(time));
                        break;
                }
            }

        }
    };
}
