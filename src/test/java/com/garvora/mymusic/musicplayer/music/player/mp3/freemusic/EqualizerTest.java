/*
 * Robolectric tests of the equalizer tab, which is opened as child 1 of the bottom bar. They cover
 * the switch, the band sliders and the preset dialog, both with and without a playing song.
 * switchOn toggles the switch and then waits a second. playFirstAlbum plays Morning Tide so that
 * an Equalizer exists. The later tests check that levels chosen here also reach the Equalizer of
 * the next player.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.view.View;
import android.view.ViewGroup;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.custom.VerticalSeekBar;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment.EqualizerFragment;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
    private MainActivity main;

    @Before
    public void open() throws Exception {
        main = Screens.launch();
    }

    private View openTab() {
        ((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildAt(1).performClick();
        Screens.idle();
        return Screens.top(main).getView();
    }

    private void switchOn(View tab) {
        ((SwitchButton) tab.findViewById(R.id.switch_button)).toggle();
        Screens.wait(1000);
    }

    private void playFirstAlbum() {
        // Position 2 is the first album after the grid's two header cells, and row 1 plays its
        // first song.
        Screens.tapRow(main, 2);
        Screens.tapRow(main, 1);
    }

    @Test
    public void withoutAPlayerTheSwitchIsKeptAndPresetsAskForMusic() {
        View tab = openTab();
        VerticalSeekBar band = tab.findViewById(R.id.sb_1);
        // The slider stays disabled while the equalizer switch is off.
        assertFalse(band.isEnabled());
        assertEquals(3000, band.getMax());
        // an unsaved band stands at 1000 of 3000: -5 dB
        assertEquals(1000, band.getProgress());
        assertEquals("-5 dB", Screens.text(tab, R.id.tv_change_1));

        // With no song playing, the switch still turns on, but opening the presets only shows a
        // toast.
        switchOn(tab);
        assertTrue(Screens.app().enableEqualizer);
        assertTrue(band.isEnabled());
        Screens.click(tab, R.id.tv_custom);
        assertEquals("Please play music", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bandSlidersSetTheLevelsAndEachNewPlayerGetsThem() {
        playFirstAlbum();
        View tab = openTab();
        switchOn(tab);
        assertTrue(Screens.app().mEqualizer.getEnabled());

        EqualizerFragment fragment = (EqualizerFragment) Screens.top(main);
        VerticalSeekBar band = tab.findViewById(R.id.sb_2);
        // A slider value maps to progress - 1500 millibels: 2100 gives 600, shown as 6 dB. That is
        // the level band 1 is checked to hold.
        band.setProgress(2100);
        // The test calls the listener methods itself, the way a drag would: progress with fromUser
        // true, then stop tracking.
        fragment.onProgressChanged(band, 2100, true);
        fragment.onStopTrackingTouch(band);
        assertEquals("6 dB", Screens.text(tab, R.id.tv_change_2));
        assertEquals(600, Screens.app().mEqualizer.getBandLevel((short) 1));

        // Next builds a new player. Its Equalizer must get band 1's 600 and band 0's unsaved -500,
        // and it must stay enabled.
        Screens.click(main, R.id.im_next_playing);
        assertEquals(600, Screens.app().mEqualizer.getBandLevel((short) 1));
        assertEquals(-500, Screens.app().mEqualizer.getBandLevel((short) 0));
        assertTrue(Screens.app().mEqualizer.getEnabled());
    }

    @Test
    public void aPresetSetsTheBandsAndIsSaved() {
        playFirstAlbum();
        View tab = openTab();
        switchOn(tab);
        Screens.click(tab, R.id.tv_custom);
        // rows are preset index + 1; 2 is Rock: 500, 300, -100, 300, 500
        Screens.tapDialog(2);
        // Choosing a preset closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("5 dB", Screens.text(tab, R.id.tv_change_1));
        assertEquals("-1 dB", Screens.text(tab, R.id.tv_change_3));
        // Band 1 at 500 millibels is progress 2000, by the same progress - 1500 mapping.
        assertEquals(2000, ((VerticalSeekBar) tab.findViewById(R.id.sb_1)).getProgress());

        // The next song's Equalizer gets Rock's second value, 300, for band 1, so the preset is
        // saved and not only shown.
        Screens.click(main, R.id.im_next_playing);
        assertEquals(300, Screens.app().mEqualizer.getBandLevel((short) 1));
    }
}
