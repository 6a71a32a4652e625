/*
 * Turns hardware media-button presses into commands for MusicService: a key-down event for a known
 * media key is mapped to an action string and sent with startService. Other broadcast actions,
 * key-up events and unmapped keys start nothing.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.broadcast;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.service.MusicService;

public class MusicBroadcast extends BroadcastReceiver {
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            // A media-button intent may carry no key event, so a null here is possible and is
            // dropped just below.
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // A press comes as a down and an up event: only the down one sends the command.
            if (event == null || event.getAction() != KeyEvent.ACTION_DOWN)
                return;

            int keycode = event.getKeyCode();
            String command = null;
            // Headset hook, play/pause, play and pause all send the same "play" action, so the
            // service cannot tell them apart; stop becomes "close".
            switch (keycode) {
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    command = "close";
                    break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    command = "play";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = "pre";
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = "next";
                    break;
            }
            // Keys that match no case leave command null, so no service call is made.
            if (command != null) {
                Intent i = new Intent(context, MusicService.class);
                i.setAction(command);
                context.startService(i);
            }
        }
    }
}
