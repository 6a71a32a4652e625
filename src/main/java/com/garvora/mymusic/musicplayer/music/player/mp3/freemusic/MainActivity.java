/*
 * Main screen: hosts library, equalizer, search and setting fragments behind a bottom bar, a
 * now-playing bar driven by MusicApp, banner and interstitial ads, and song deletion on request.
 * On API 23 and above it forwards to PermissionActivity and finishes when both storage read and
 * write permissions are missing. Otherwise a worker thread loads albums plus saved playlists, then
 * songs and artists. The main-thread Handler takes message 1 to show LibraryFragment and message 2
 * to reload after a delete. An "action_recreate" broadcast carrying a file path starts a deletion,
 * and "update_activity" broadcasts refresh the now-playing bar.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.custom.BottomLayout;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.DeletingDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.DoneDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.EqualizerFragment;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.LibraryFragment;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.SearchFragment;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.SettingFragment;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemArtist;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.service.MusicService;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.OtherUntil;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.ReadSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements BottomLayout.BottomLayoutResult, View.OnClickListener {
    /**
     * Position of the selected bottom tab; it starts at 0, the library tab that the first load
     * shows.
     */
    private int pos = 0;
    private MusicApp musicApp;
    private ImageView imPlay;
    private ImageView imPlaying;
    private TextView tvPlaying;
    private RelativeLayout rlPlaying;
    private BroadcastReceiver receiver;
    private ArrayList<ItemAlbum> arrAlbum;
    private ArrayList<ItemArtist> arrArtist;
    private ArrayList<ItemSong> arrSong;
    private Handler handler;
    /**
     * Marks a LibraryFragment show that was deferred; onPostResume clears it before resending the
     * message.
     */
    private boolean pendingShow;

    private Share share;
    /**
     * Non-null only while a deletion is in progress; the Handler uses it to tell a reload after a
     * delete from the first load.
     */
    private DeletingDialog deletingDialog;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The redirect happens only when both permissions are lacking; finishing here leaves
        // receiver null, which onDestroy checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (OtherUntil.lacksPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && OtherUntil.lacksPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE))) {
            startActivity(new Intent(this, PermissionActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_main);

            share = new Share(this);
            musicApp = (MusicApp) getApplication();
            initView();

            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (message.what == 1) {
                        // Once the state is saved no fragment can be shown: onPostResume sends
                        // this message again.
                        if (getSupportFragmentManager().isStateSaved()) {
                            pendingShow = true;
                            return true;
                        }
                        // A pending dialog means this load follows a deletion: the dialog is
                        // closed, DoneDialog confirms, and the content is replaced after clearing
                        // the back stack. The first load instead adds LibraryFragment with no back
                        // stack entry and no animation.
                        if (deletingDialog != null) {
                            if (deletingDialog.isShowing()) {
                                deletingDialog.cancel();
                            }
                            deletingDialog = null;
                            new DoneDialog(MainActivity.this).show();
                            showFragment(new LibraryFragment());
                        } else
                            showFragment(new LibraryFragment(), false, false);
                    } else {
                        // Message 2 comes from the delete thread; the reload ends with message 1,
                        // which then takes the deletion branch above.
                        getArr();
                    }
                    return true;
                }
            });
            getArr();

            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String s = intent.getAction();
                        if (s != null) {
                            if (s.equals("update_activity")) {
                                updateViewPlaying();
                            } else {
                                // Any action other than update_activity, here action_recreate, is
                                // handled as a delete request; without a "data" path nothing
                                // happens.
                                final String dataSongDel = intent.getStringExtra("data");
                                if (dataSongDel != null) {
                                    deletingDialog = new DeletingDialog(MainActivity.this);
                                    deletingDialog.show();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                            // Deletes the MediaStore row whose DATA column equals
                                            // the path, off the UI thread; the handler is
                                            // signalled whether or not a row matched.
                                            getContentResolver().delete(uri, MediaStore.Audio.Media.DATA + "=?",
                                                    new String[]{dataSongDel});
                                            handler.sendEmptyMessage(2);
                                        }
                                    }).start();
                                }
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter("action_recreate");
            intentFilter.addAction("update_activity");
            // Only senders holding the app's C2D_MESSAGE permission can deliver these broadcasts.
            registerReceiver(receiver, intentFilter, Manifest.permission.C2D_MESSAGE, null);

            initAds();
        }
    }

    /**
     * Loads on a worker thread in a fixed order: albums with saved playlists appended, then
     * message 1, then songs and artists. LibraryFragment can therefore be shown before arrSong and
     * arrArtist are set, and their getters return null or the previous lists until the thread
     * ends. Each call assigns a new arrAlbum instead of filling the old list.
     */
    private void getArr() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrAlbum = ReadSong.arrAllAlbum(MainActivity.this);
                ArrayList<ItemAlbum> temp = share.getPlayList();
                if (temp != null) {
                    arrAlbum.addAll(temp);
                }
                handler.sendEmptyMessage(1);

                arrSong = ReadSong.getAllSong(MainActivity.this);

                arrArtist = ReadSong.arrAllArtists(MainActivity.this);
            }
        }).start();
    }

    private void initAds() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // The banner becomes visible only after a successful load, and is hidden on failure and
        // once it is opened or closed.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int code) {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                mAdView.setVisibility(View.GONE);
            }
        });
        initAdsFull();
    }

    private void initAdsFull() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                // A fresh interstitial is requested after each close so that a later show has one
                // ready.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                super.onAdClosed();
            }
        });
    }

    private void initView() {
        ((BottomLayout) findViewById(R.id.ll_bottom)).setBottomLayoutResult(this);

        rlPlaying = findViewById(R.id.rl_playing);
        rlPlaying.setOnClickListener(this);
        imPlaying = findViewById(R.id.im_playing);
        tvPlaying = findViewById(R.id.tv_name_playing);
        imPlay = findViewById(R.id.im_play_playing);
        imPlay.setOnClickListener(this);
        findViewById(R.id.im_next_playing).setOnClickListener(this);
        updateViewPlaying();
    }

    public void updateViewPlaying() {
        // The bar is hidden while the queue is empty. Otherwise the current song is arrPlay at
        // queue index arrIndex[posIndex]; for example, arrIndex [2, 0, 1] with posIndex 0 shows
        // song 2.
        if (musicApp.arrPlay.size() > 0) {
            rlPlaying.setVisibility(View.VISIBLE);
            String s = musicApp.arrPlay.get(musicApp.arrIndex.get(musicApp.posIndex)).getName();
            if (s != null) {
                tvPlaying.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // Marquee text scrolls only while the view is selected.
                tvPlaying.setSelected(true);
                tvPlaying.setText(s);
            }

            String uri = ReadSong.getAlbumImage(this,
                    musicApp.arrPlay.get(musicApp.arrIndex.get(musicApp.posIndex)).getAlbumId());
            if (uri != null && !uri.isEmpty()) {
                Glide.with(this).load(uri).into(imPlaying);
            } else {
                imPlaying.setImageResource(R.drawable.ic_error_song_small);
            }

            if (musicApp.isPlay) {
                imPlay.setImageResource(R.drawable.ic_pause);
            } else {
                imPlay.setImageResource(R.drawable.ic_play);
            }
        } else {
            rlPlaying.setVisibility(View.GONE);
        }
    }

    /**
     * Adds on top of the current content instead of replacing it; add puts the transaction on the
     * back stack, and anim sets enter and pop-exit animations.
     */
    public void showFragment(Fragment fragment, boolean add, boolean anim) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (anim) {
            ft.setCustomAnimations(R.anim.enter, 0, 0, R.anim.exit_popup);
        }
        ft.add(R.id.frame, fragment);
        if (add) {
            ft.addToBackStack(fragment.getTag());
        }
        ft.commit();
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack is asynchronous, so the count stays fixed during the loop and one pop is
        // queued per entry before the replace.
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment);
        ft.commit();
    }

    @Override
    public void onItemBottomClick(int position) {
        // Tapping the selected tab does nothing. Each tab change counts toward an interstitial:
        // countAds goes 0, 1, 2, and the third change shows the ad if one is loaded and resets the
        // count to 0.
        if (pos != position)
            switch (position) {
                case 0:
                    if (countAds == 2) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        countAds = 0;
                    } else {
                        countAds++;
                    }
                    showFragment(new LibraryFragment());
                    break;
                case 1:
                    if (countAds == 2) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        countAds = 0;
                    } else {
                        countAds++;
                    }
                    showFragment(new EqualizerFragment());
                    break;
                case 2:
                    if (countAds == 2) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        countAds = 0;
                    } else {
                        countAds++;
                    }
                    showFragment(new SearchFragment());
                    break;
                case 3:
                    if (countAds == 2) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        countAds = 0;
                    } else {
                        countAds++;
                    }
                    showFragment(new SettingFragment());
                    break;
            }
        pos = position;
    }

    @Override
    public void onClick(View view) {
        String action = null;
        switch (view.getId()) {
            case R.id.rl_playing:
                startActivity(new Intent(this, PlayActivity.class));
                // The interstitial, if loaded, is shown right after PlayActivity is started.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
            case R.id.im_next_playing:
                action = "next";
                break;
            case R.id.im_play_playing:
                action = "play";
                break;
        }
        // The bar's next and play buttons are passed to MusicService as intent actions; tapping
        // the bar itself opens PlayActivity instead.
        if (action != null) {
            Intent i = new Intent(this, MusicService.class);
            i.setAction(action);
            startService(i);
        }
    }

    /**
     * Returns the list from the latest getArr run; it is null until the first run assigns it.
     */
    public ArrayList<ItemAlbum> getArrAlbum() {
        return arrAlbum;
    }

    public void setArrAlbum(ArrayList<ItemAlbum> arrAlbum) {
        // Appends to the current list instead of replacing it, so getArr must have assigned
        // arrAlbum first.
        this.arrAlbum.addAll(arrAlbum);
    }

    public ArrayList<ItemArtist> getArrArtist() {
        return arrArtist;
    }

    public ArrayList<ItemSong> getArrSong() {
        return arrSong;
    }

    /**
     * Refreshes the bar from MusicApp, then starts MusicService with the action "start".
     */
    public void startSong() {
        updateViewPlaying();
        Intent i = new Intent(this, MusicService.class);
        i.setAction("start");
        startService(i);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingShow) {
            pendingShow = false;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is null when onCreate redirected for permissions, because it was never
        // registered then.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Tab changes since the last interstitial attempt; onItemBottomClick shows an ad when it
     * reaches 2 and resets it.
     */
    int countAds = 0;

}
