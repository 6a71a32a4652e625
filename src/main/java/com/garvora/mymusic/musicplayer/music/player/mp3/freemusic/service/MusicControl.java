/*
 * Plays the songs of a shared play order through one MediaPlayer and keeps a foreground
 * notification in step with it. The song list, the position in the order, the play flag, the
 * repeat mode and the equalizer setting all live on the shared MusicApp object, so the service and
 * any screen read the same state. Each load releases the previous player and equalizer before
 * building new ones, then starts playback and refreshes the notification. Play and pause report
 * through the change callback, and a Handler sends the position every second between setRun(true)
 * and a pause, stop, track change or setRun(false).
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MusicApp;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.PlayActivity;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Cons;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.ReadSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import java.io.File;

public class MusicControl implements MediaPlayer.OnCompletionListener {
    private MusicService context;
    private MediaPlayer mMediaPlayer;
    private MusicApp myApp;
    private ChangeSongCallBack changeSongCallBack;
    private Handler handler;
    private Notification notification;
    /**
     * Set only by setRun, this flag decides whether startHandler posts the position broadcast, so
     * starting playback alone never starts broadcasts.
     */
    private boolean isRun;
    private Share share;
    /**
     * Both layouts are null until initNoti has run, and updateNoti and pausePlayNoti write into
     * them.
     */
    private RemoteViews notiSmall, notiBig;

    MusicControl(MusicService context, MusicApp myApp, ChangeSongCallBack changeSongCallBack) {
        this.context = context;
        this.myApp = myApp;
        this.changeSongCallBack = changeSongCallBack;
        handler = new Handler();
        share = new Share(context);
    }

    // Broadcasts the playback position in seconds once per second while running.
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent("b_dru");
            intent.putExtra("data", getCurrent());
            context.sendBroadcast(intent);
            // The task reposts itself, so it keeps running until removeHandler takes it off the
            // queue.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * The song is found in two steps: posIndex picks an entry in arrIndex, and that entry's value
     * indexes arrPlay, so the play order is kept apart from the song list.
     */
    void loadMediaAndPlay() {
        // The old player and equalizer are released first, so only one player is live at a time.
        resetMedia();
        mMediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(myApp.arrPlay.get(myApp.arrIndex.get(myApp.posIndex)).getData())));

        if (mMediaPlayer == null) {
            Toast.makeText(context, "Load fail", Toast.LENGTH_SHORT).show();
            // A file that fails to load is skipped only when a later entry exists; for example,
            // with 5 entries and a failure at posIndex 4, no next() runs. Because next() calls
            // back into this method, a run of failing files is skipped one after another.
            if (myApp.posIndex < myApp.arrIndex.size() - 1) {
                next();
            }

        } else {
            // A new equalizer at priority 0 is tied to this player's audio session, so it is
            // rebuilt for each track.
            myApp.mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
            myApp.mEqualizer.setEnabled(myApp.enableEqualizer);
            share.setEqualizer(myApp.mEqualizer);

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer.setOnCompletionListener(this);
            startMedia();
            // The notification and its RemoteViews are built once and reused. updateNoti needs
            // notiSmall and notiBig, so initNoti must run first.
            if (notification == null) {
                initNoti();
            }
            updateNoti();
        }
    }

    /**
     * When there is no player yet, this loads the current entry instead, and that load calls back
     * here once the player exists.
     */
    void startMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            if (!myApp.isPlay) {
                myApp.isPlay = true;
            }
            changeSongCallBack.changeCallBack();
            // This posts the broadcast only when setRun(true) is in force.
            startHandler();
        } else {
            loadMediaAndPlay();
        }

        // The RemoteViews exist only after initNoti, so the play icon is updated only once the
        // notification exists.
        if (notification != null) {
            pausePlayNoti();
        }
    }

    /**
     * The equalizer is released but the stopped MediaPlayer object is kept, and the notification
     * icon is not changed here.
     */
    void stopMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            if (myApp.isPlay) {
                myApp.isPlay = false;
            }
            if (myApp.mEqualizer != null) {
                share.setEqualizer(myApp.mEqualizer);
                myApp.mEqualizer.release();
                myApp.mEqualizer = null;
            }
            removeHandler();

        }
    }

    void pauseMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            // The callback and icon update run only when the state really changes from playing,
            // while the handler is removed on every call, even with no player.
            if (myApp.isPlay) {
                myApp.isPlay = false;
                changeSongCallBack.changeCallBack();
                pausePlayNoti();
            }
        }
        removeHandler();
    }

    /**
     * mMediaPlayer still points at the released player afterwards; loadMediaAndPlay overwrites it
     * straight away.
     */
    private void resetMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            if (myApp.mEqualizer != null) {
                share.setEqualizer(myApp.mEqualizer);
                myApp.mEqualizer.release();
                myApp.mEqualizer = null;
            }
            removeHandler();
        }
    }

    /**
     * MusicApp changes the shared position first, then whatever entry posIndex selects is loaded.
     */
    public void next() {
        myApp.next();
        loadMediaAndPlay();
    }

    void pre() {
        myApp.pre();
        loadMediaAndPlay();
    }

    /**
     * Whole seconds, rounded down: 65400 ms gives 65.
     */
    private int getCurrent() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition() / 1000;

        }
        return 0;
    }

    /**
     * Takes seconds, the same unit as the broadcast; 90 seeks to 90000 ms.
     */
    void setCurrent(int current) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(current * 1000);
        }
    }

    /**
     * These are the values compared against myApp.rep when a track ends.
     */
    public static final int REP_OFF = 0;
    public static final int REP_ON = 1;
    public static final int REP_ONE = 2;

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // A rep value outside these three does nothing, so playback stays ended while isPlay stays
        // set.
        switch (myApp.rep) {
            case REP_OFF:
                if (myApp.posIndex != myApp.arrIndex.size() - 1) {
                    next();
                } else {
                    // At the last entry nothing advances: listeners get position 0 and the
                    // notification shows the play icon, while the player itself stays at its end.
                    Intent intent1 = new Intent("b_dru");
                    intent1.putExtra("data", 0);
                    context.sendBroadcast(intent1);
                    myApp.isPlay = false;
                    pausePlayNoti();
                    removeHandler();
                    changeSongCallBack.changeCallBack();
                }
                break;
            case REP_ONE:
                // Repeat-one moves posIndex back one before next(), so the track change goes
                // through the same path as the other modes. next() brings it forward again (from
                // -1 to 0 on the first song) before the order is read.
                myApp.posIndex -= 1;
                next();
                break;
            case REP_ON:
                // Going past the last entry is left to MusicApp.next.
                next();
                break;
        }
    }

    /**
     * The four service PendingIntents all use request code 0, but their actions differ, so each
     * stays a separate PendingIntent; MusicService's onStartCommand maps each action to a control
     * call.
     */
    private void initNoti() {
        notiSmall = new RemoteViews(context.getPackageName(), R.layout.notification_small);
        notiBig = new RemoteViews(context.getPackageName(), R.layout.notification_big);
        Intent intent = new Intent(context, PlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent mainPending = PendingIntent.getActivity(context, 0, intent, 0);
        Intent intent1 = new Intent(context, MusicService.class);
        intent1.setAction("pre");
        PendingIntent pre = PendingIntent.getService(context, 0, intent1, 0);

        Intent intent2 = new Intent(context, MusicService.class);
        intent2.setAction("play");
        PendingIntent play = PendingIntent.getService(context, 0, intent2, 0);

        Intent intent3 = new Intent(context, MusicService.class);
        intent3.setAction("next");
        PendingIntent next = PendingIntent.getService(context, 0, intent3, 0);

        Intent intent4 = new Intent(context, MusicService.class);
        intent4.setAction("close");
        PendingIntent close = PendingIntent.getService(context, 0, intent4, 0);

        notiSmall.setOnClickPendingIntent(R.id.im_play, play);
        notiBig.setOnClickPendingIntent(R.id.im_play, play);
        notiSmall.setOnClickPendingIntent(R.id.im_next, next);
        notiBig.setOnClickPendingIntent(R.id.im_next, next);
        notiSmall.setOnClickPendingIntent(R.id.im_pre, pre);
        notiBig.setOnClickPendingIntent(R.id.im_pre, pre);
        notiSmall.setOnClickPendingIntent(R.id.im_close_noti, close);
        notiBig.setOnClickPendingIntent(R.id.im_close_noti, close);
        // The button starts as the pause icon because this method runs just after startMedia.
        notiSmall.setImageViewResource(R.id.im_play, R.drawable.ic_pause_white);
        notiBig.setImageViewResource(R.id.im_play, R.drawable.ic_pause_white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both branches use the ID "music channel"; on O and later, the channel is created
            // before the builder uses it.
            notification = new NotificationCompat.Builder(context, createChannel(context)).build();
        } else {
            notification = new NotificationCompat.Builder(context, "music channel").build();
        }
        notification.contentView = notiSmall;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = notiBig;
        }
        // The ongoing flag keeps the user from swiping the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_music;
        notification.sound = null;
        notification.contentIntent = mainPending;
        // Every startForeground call uses ID_NOTIFICATION, so the same notification is replaced
        // rather than a new one added.
        context.startForeground(Cons.ID_NOTIFICATION, notification);
    }

    /**
     * Album art falls back to a fixed icon when no URI is found, and the notification is posted
     * again so the changed RemoteViews show.
     */
    private void updateNoti() {
        ItemSong item = myApp.arrPlay.get(myApp.arrIndex.get(myApp.posIndex));
        String uri = ReadSong.getAlbumImage(context, item.getAlbumId());
        if (uri == null || uri.isEmpty()) {
            notiSmall.setImageViewResource(R.id.im_noti, R.drawable.ic_error_song_small);
            notiBig.setImageViewResource(R.id.im_noti, R.drawable.ic_error_song_small);
        } else {
            notiBig.setImageViewUri(R.id.im_noti, Uri.parse(uri));
            notiSmall.setImageViewUri(R.id.im_noti, Uri.parse(uri));
        }
        // A missing name or artist is shown as the literal text "null", via text().
        notiSmall.setTextViewText(R.id.tv_name_noti, text(item.getName()));
        notiBig.setTextViewText(R.id.tv_name_noti, text(item.getName()));
        notiSmall.setTextViewText(R.id.tv_artist_noti, text(item.getArtist()));
        notiBig.setTextViewText(R.id.tv_artist_noti, text(item.getArtist()));
        context.startForeground(Cons.ID_NOTIFICATION, notification);
    }

    private void pausePlayNoti() {
        // The button shows pause while playing and play while paused.
        if (myApp.isPlay) {
            notiSmall.setImageViewResource(R.id.im_play, R.drawable.ic_pause_white);
            notiBig.setImageViewResource(R.id.im_play, R.drawable.ic_pause_white);
        } else {
            notiSmall.setImageViewResource(R.id.im_play, R.drawable.ic_play_white);
            notiBig.setImageViewResource(R.id.im_play, R.drawable.ic_play_white);
        }
        context.startForeground(Cons.ID_NOTIFICATION, notification);
    }

    /**
     * When no track is loaded there is no equalizer and nothing happens; the next load applies the
     * flag when it builds the equalizer.
     */
    public void applyEqualizer() {
        if (myApp.mEqualizer != null) {
            myApp.mEqualizer.setEnabled(myApp.enableEqualizer);
            share.setEqualizer(myApp.mEqualizer);
        }
    }

    void setRun(boolean run) {
        isRun = run;
        if (isRun) {
            startHandler();
        } else {
            removeHandler();
        }
    }

    private void removeHandler() {
        handler.removeCallbacks(runnable);
    }

    private void startHandler() {
        // Removing first means repeated calls never queue two copies, which would double the
        // broadcast rate.
        removeHandler();
        if (isRun) {
            handler.post(runnable);
        }
    }

    void destroy() {
        handler.removeCallbacks(runnable);
        resetMedia();
    }

    @TargetApi(Build.VERSION_CODES.O)
    @NonNull
    private synchronized String createChannel(Service service) {
        NotificationManager mNotificationManager =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        String name = "My Music";
        int importance = NotificationManager.IMPORTANCE_LOW;
        String CHANNEL_ID = "music channel";
        NotificationChannel mChannel =
                new NotificationChannel(CHANNEL_ID, name, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            service.stopSelf();
        }
        return CHANNEL_ID;
    }

    /**
     * Called after a start, a pause, or the end of the last track with repeat off.
     */
    public interface ChangeSongCallBack {
        void changeCallBack();
    }

    private String text(String s) {
        if (s == null) {
            return "null";
        }
        return s;
    }
}
