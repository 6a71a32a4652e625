/*
 * Robolectric tests of playback: the mini player, the now-playing screen, the queue, player
 * release, the notification, what happens at a song's end, and media buttons. Each test starts by
 * playing the first album's first song, with Morning Tide, Salt and Rope and Lighthouse in the
 * queue. openNowPlaying taps the mini player, starts PlayActivity from the recorded intent and
 * runs pending service work. finishSong advances the clock 260 s, longer than any of the three
 * songs (215, 187 and 242 s), and then runs services so the completion is handled.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.service.MusicService;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private MainActivity main;

    @Before
    public void playTheFirstAlbum() throws Exception {
        main = Screens.launch();
        Screens.tapRow(main, 2);
        Screens.tapRow(main, 1);
    }

    private PlayActivity openNowPlaying() {
        Screens.click(main, R.id.rl_playing);
        PlayActivity play = (PlayActivity) Device.start(Screens.nextStarted());
        Device.runServices();
        return play;
    }

    /**
     * Lets the playing song run to its end, with its completion.
     */
    private void finishSong() {
        Screens.wait(260_000);
        Device.runServices();
    }

    @Test
    public void aTappedSongPlaysAndTheMiniPlayerControlsIt() {
        assertTrue(Screens.app().isPlay);
        assertEquals("Morning Tide", Screens.playing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_playing).getVisibility());
        assertEquals("Morning Tide", Screens.text(main, R.id.tv_name_playing));

        // The mini player's play button toggles isPlay.
        Screens.click(main, R.id.im_play_playing);
        assertFalse(Screens.app().isPlay);
        Screens.click(main, R.id.im_play_playing);
        assertTrue(Screens.app().isPlay);
        Screens.click(main, R.id.im_next_playing);
        assertEquals("Salt and Rope", Screens.text(main, R.id.tv_name_playing));

        Screens.click(main, R.id.rl_playing);
        // Tapping the mini player records an intent for PlayActivity.
        assertEquals(PlayActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void playAndShuffleQueueTheWholeList() {
        // From the Library's Songs screen, shuffle queues all 8 songs and starts playing.
        main.onBackPressed();
        Screens.idle();
        Screens.click(main, R.id.ll_song);
        Screens.wait(500);
        Screens.click(Screens.top(main).getView(), R.id.ll_shuffle);
        assertTrue(Screens.app().random);
        assertEquals(8, Screens.queue().size());
        assertTrue(Screens.app().isPlay);
    }

    @Test
    public void nowPlayingControlsTheSongAndTheQueue() {
        PlayActivity play = openNowPlaying();
        assertEquals("Morning Tide", Screens.text(play, R.id.tv_name_play));
        // 215 s shows as 03:35.
        assertEquals("03:35", Screens.text(play, R.id.tv_dru));
        Screens.wait(2_000);
        Device.runServices();
        // The clock moved 2 s, so the time label reads 00:02.
        assertEquals("00:02", Screens.text(play, R.id.tv_time));
        SeekBar bar = play.findViewById(R.id.sb_play);
        // The bar counts seconds, so its max is the song's 215 s length.
        assertEquals(215, bar.getMax());
        // Seeking to 60 and letting one more second pass gives 01:01 and progress 61.
        play.onStartTrackingTouch(bar);
        bar.setProgress(60);
        play.onStopTrackingTouch(bar);
        Device.runServices();
        Screens.wait(1_000);
        assertEquals("01:01", Screens.text(play, R.id.tv_time));
        assertEquals(61, bar.getProgress());

        // Previous from the first song wraps to the last, Lighthouse, and next wraps back.
        Screens.click(play, R.id.im_pre_play);
        assertEquals("Lighthouse", Screens.text(play, R.id.tv_name_play));
        Screens.click(play, R.id.im_next_play);
        assertEquals("Morning Tide", Screens.text(play, R.id.tv_name_play));

        // One repeat tap sets rep to 1.
        Screens.click(play, R.id.ll_repeat);
        assertEquals(1, Screens.app().rep);
        // Turning shuffle on keeps the current song playing. The second tap comes before the queue
        // checks, and the queue below is in album order.
        Screens.click(play, R.id.ll_shuffle);
        assertTrue(Screens.app().random);
        assertEquals("Morning Tide", Screens.playing());
        Screens.click(play, R.id.ll_shuffle);

        DragSortListView queue = play.findViewById(R.id.lv);
        // The queue view lists only the songs after the playing one.
        assertEquals(Arrays.asList("Salt and Rope", "Lighthouse"), Screens.songNames(queue));
        // Moving view row 1 to 0 puts Lighthouse before Salt and Rope in the full queue.
        queue.moveItem(1, 0);
        assertEquals(Arrays.asList("Morning Tide", "Lighthouse", "Salt and Rope"), Screens.queue());
        // Removing view row 1, now Salt and Rope, is checked after a 1 s wait, in both the queue
        // and arrPlay.
        queue.removeItem(1);
        Screens.wait(1_000);
        assertEquals(Arrays.asList("Morning Tide", "Lighthouse"), Screens.queue());
        assertEquals(2, Screens.app().arrPlay.size());

        // Row 1 of the view is Lighthouse.
        Screens.tapRow(queue, 1);
        assertEquals("Lighthouse", Screens.playing());

        SeekBar volume = play.findViewById(R.id.sb_volume);
        AudioManager audio = (AudioManager) play.getSystemService(AudioManager.class);
        // The volume bar's max matches the music stream's maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());

        Screens.click(play, R.id.im_close);
        assertTrue(play.isFinishing());
    }

    @Test
    public void aPlayerIsReleasedWhenTheNextReplacesItOrTheServiceEnds() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer shadow as it is created, so the setup's player is not in the
        // list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Screens.click(main, R.id.im_next_playing);
        Screens.click(main, R.id.im_next_playing);
        // Two next taps create two players, and the first ends once the second replaces it.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        Equalizer equalizer = Screens.app().mEqualizer;
        // Stopping the service ends the current player and releases the Equalizer, whose
        // getEnabled then throws IllegalStateException.
        main.stopService(new Intent(main, MusicService.class));
        Device.runServices();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        assertThrows(IllegalStateException.class, equalizer::getEnabled);
    }

    @Test
    public void theNotificationActsOnTheService() {
        // Inflates the foreground notification's small layout so its buttons can be clicked like
        // ordinary views.
        MusicService service = (MusicService) Device.service(MusicService.class);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        View small = notification.contentView.apply(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Morning Tide", ((TextView) small.findViewById(R.id.tv_name_noti)).getText().toString());

        Screens.click(small, R.id.im_next);
        assertEquals("Salt and Rope", Screens.playing());
        Screens.click(small, R.id.im_pre);
        assertEquals("Morning Tide", Screens.playing());
        Screens.click(small, R.id.im_play);
        assertFalse(Screens.app().isPlay);
        Screens.click(small, R.id.im_close_noti);
        // The close button stops the service, leaving none running.
        assertEquals(null, Device.service(MusicService.class));
    }

    @Test
    public void aSongsEndFollowsTheRepeatMode() {
        // With the starting repeat mode, the end of Morning Tide moves on to Salt and Rope.
        finishSong();
        assertEquals("Salt and Rope", Screens.playing());

        // rep 2 repeats one song: Morning Tide starts again and keeps playing.
        Screens.app().rep = 2;
        Screens.app().setPos(0);
        finishSong();
        assertEquals("Morning Tide", Screens.playing());
        assertTrue(Screens.app().isPlay);

        // rep 1 repeats the queue: the end of the last song, index 2, wraps to Morning Tide.
        Screens.app().rep = 1;
        Screens.app().setPos(2);
        finishSong();
        assertEquals("Morning Tide", Screens.playing());

        // rep 0 stops at the end of the queue: Lighthouse stays current and playback stops.
        Screens.app().rep = 0;
        Screens.app().setPos(2);
        finishSong();
        assertEquals("Lighthouse", Screens.playing());
        assertFalse(Screens.app().isPlay);
    }

    @Test
    public void mediaButtonsBecomeServiceActions() {
        // Each key is sent as a down broadcast and then an up broadcast. The arrays give the song
        // and isPlay expected after next, previous, the headset hook (which pauses) and stop.
        int[] keys = {KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_STOP};
        String[] playing = {"Salt and Rope", "Morning Tide", "Morning Tide", "Morning Tide"};
        boolean[] isPlay = {true, true, false, false};
        for (int i = 0; i < keys.length; i++) {
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keys[i])));
            }
            Device.runServices();
            assertEquals(playing[i], Screens.playing());
            assertEquals(isPlay[i], Screens.app().isPlay);
        }
        // After the stop key, no MusicService is left.
        assertEquals(null, Device.service(MusicService.class));
    }
}
