/*
 * Opens the third tab of the bottom bar on the sample library and checks that the search field
 * filters its song list without regard to case. The matches can come from a song's name, artist or
 * album, and tapping a result plays the filtered list with the tapped song current.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private View tab;
    private EditText field;
    private ListView list;

    @Before
    public void open() throws Exception {
        MainActivity main = Screens.launch();
        ((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildAt(2).performClick();
        Screens.idle();
        tab = Screens.top(main).getView();
        field = tab.findViewById(R.id.edt_search);
        list = tab.findViewById(R.id.lv);
    }

    @Test
    public void typingFiltersByNameArtistOrAlbumAndATapPlaysTheFilteredList() {
        // None of these names contains LANTERN, so the matches come from another field; an empty
        // query shows all 8 songs again.
        field.setText("LANTERN");
        assertEquals(Arrays.asList("Morning Tide", "Salt and Rope", "Lighthouse"), Screens.songNames(list));
        field.setText("paper");
        assertEquals(Arrays.asList("Neon Rain", "Glass Heart", "Quiet Streets"), Screens.songNames(list));
        field.setText("sky");
        assertEquals(Arrays.asList("Copper Sky"), Screens.songNames(list));
        field.setText("");
        assertEquals(8, Screens.songNames(list).size());

        field.setText("ada");
        // Row 1 of the three matches for "ada" becomes current, and those three songs alone form
        // the queue.
        Screens.tapRow(list, 1);
        assertEquals(Arrays.asList("Neon Rain", "Glass Heart", "Quiet Streets"), Screens.queue());
        assertEquals("Glass Heart", Screens.playing());
        assertEquals(true, Screens.app().isPlay);
    }
}
