/*
 * Runs playback as a started, unbound service. Each command arrives as an Intent action in
 * onStartCommand and goes to a MusicControl built in onCreate on the shared MusicApp. Changes
 * reported by the control become an "update_activity" broadcast, the same one sent on close, so
 * screens refresh from the shared state. The notification buttons send the play, next, pre and
 * close actions back here.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MusicApp;

public class MusicService extends Service {
    private MusicControl musicControl;
    private MusicApp musicApp;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers send commands as startService actions.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        musicApp = (MusicApp) getApplication();
        musicControl = new MusicControl(this, musicApp, new MusicControl.ChangeSongCallBack() {
            @Override
            public void changeCallBack() {
                sendBroadcast(new Intent("update_activity"));
            }
        });
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent, a missing action or an unknown action is ignored.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "start":
                        musicControl.loadMediaAndPlay();
                        break;
                    case "play":
                        // "play" toggles on the shared flag, so one notification button works for
                        // both pause and resume.
                        if (musicApp.isPlay) {
                            musicControl.pauseMedia();
                        } else {
                            musicControl.startMedia();
                        }
                        break;
                    case "next":
                        musicControl.next();
                        break;
                    case "pre":
                        musicControl.pre();
                        break;
                    case "seek_to":
                        // The extra is in seconds; when it is absent, the default 0 seeks to the
                        // start.
                        musicControl.setCurrent(intent.getIntExtra("seek_to", 0));
                        break;
                    case "close":
                        // Stops playback, tells the screens, and ends the service; onDestroy then
                        // releases the player.
                        musicControl.stopMedia();
                        sendBroadcast(new Intent("update_activity"));
                        stopSelf();
                        break;
                    case "start_handler":
                        // These two actions switch the per-second position broadcast on and off
                        // without touching playback.
                        musicControl.setRun(true);
                        break;
                    case "stop_handler":
                        musicControl.setRun(false);
                        break;
                }
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the per-second position broadcasts, which would otherwise keep running after the
        // service ends, and releases the player and its equalizer.
        musicControl.destroy();

    }
}
