/*
 * Wraps one private SharedPreferences file that holds the app's saved settings: playlists and
 * favourites as Gson JSON, the three sort modes, the background value and five equalizer band
 * levels. Each write is applied asynchronously. The list getters return null when nothing has been
 * saved. Band levels are stored as offsets from the equalizer's minimum level, and the seek bars
 * use the same keys with the same scale.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.custom.VerticalSeekBar;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Share {

    private SharedPreferences preferences;

    public Share(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public void putPlaylist(ArrayList<ItemAlbum> arr) {
        preferences.edit().putString("list", new Gson().toJson(arr)).apply();
    }

    /**
     * Returns null, not an empty list, when no playlist has been saved, so callers must check for
     * null.
     */
    public ArrayList<ItemAlbum> getPlayList() {
        String json = preferences.getString("list", "");
        if (!json.isEmpty()) {
            Type type = new TypeToken<ArrayList<ItemAlbum>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        }
        return null;
    }

    public void putSortPlaylist(int sort) {
        preferences.edit().putInt("sort_playlist", sort).apply();
    }

    public int getSortPlaylist() {
        return preferences.getInt("sort_playlist", Cons.SORT_DATE);
    }

    public void putSortSong(int sort) {
        preferences.edit().putInt("sort_song", sort).apply();
    }

    public int getSortSong() {
        return preferences.getInt("sort_song", Cons.SORT_TITLE);
    }

    public void putSortAlbum(int sort) {
        preferences.edit().putInt("sort_album", sort).apply();
    }

    public int getSortAlbum() {
        return preferences.getInt("sort_album", Cons.SORT_TITLE);
    }

    /**
     * For bands 0 to 4, the stored offset, 1000 by default, is added to the lowest level the
     * equalizer allows. With a range starting at -1500 millibels, a stored 1000 sets the band to
     * -500.
     */
    public void setEqualizer(Equalizer equalizer) {
        for (int i = 0; i < 5; i++) {
            short re = (short) preferences.getInt(i + "equalizer", 1000);
            equalizer.setBandLevel((short) i,
                    (short) (equalizer.getBandLevelRange()[0] + re));
        }
    }

    /**
     * Seek bar progress is the stored offset itself. The label shows the offset minus half the
     * bar's maximum, in hundredths, as dB: with a maximum of 3000 and a stored 1000, it shows
     * -500/100 = "-5 dB". Integer division rounds toward zero, so -550 also shows -5.
     */
    public void setProgressSb(VerticalSeekBar[] sbs, TextView[] tvs) {
        for (int i = 0; i < 5; i++) {
            sbs[i].setProgress(preferences.getInt(i + "equalizer", 1000));
            int re = preferences.getInt(i + "equalizer", 1000) - sbs[i].getMax() / 2;
            tvs[i].setText((re / 100 + " dB").trim());
        }
    }

    /**
     * Stores raw progress under the same keys setEqualizer reads, so the bar's scale must match
     * offsets from the band range minimum.
     */
    public void saveEqualizer(SeekBar[] sbs) {
        for (int i = 0; i < 5; i++) {
            preferences.edit().putInt(i + "equalizer", sbs[i].getProgress()).apply();
        }
    }

    /**
     * Saves each band as its level minus the range minimum, the reverse of setEqualizer.
     */
    public void saveEqualizer(Equalizer equalizer) {
        for (int i = 0; i < 5; i++) {
            preferences.edit().putInt(i + "equalizer",
                    (equalizer.getBandLevel((short) i) - equalizer.getBandLevelRange()[0])).apply();
        }
    }

    public void putBackground(String st) {
        preferences.edit().putString("background", st).apply();
    }

    public String getBackground() {
        return preferences.getString("background", "");
    }

    public void putArrFav(ArrayList<ItemSong> arr) {
        preferences.edit().putString("fav", new Gson().toJson(arr)).apply();
    }

    public ArrayList<ItemSong> getArrFav() {
        String json = preferences.getString("fav", "");
        if (!json.isEmpty()) {
            Type type = new TypeToken<ArrayList<ItemSong>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        }
        return null;
    }

    /**
     * Reads the saved list, adds the item and writes the whole list back. The item is added even
     * if it is already there, so duplicates can build up.
     */
    public void putArrFavAlbum(ItemAlbum item) {
        ArrayList<ItemAlbum> re = getArrFavAlbum();
        if (re == null) re = new ArrayList<>();
        re.add(item);
        preferences.edit().putString("fav_album", new Gson().toJson(re)).apply();
    }

    public void putArrFavAlbum(ArrayList<ItemAlbum> arr) {
        preferences.edit().putString("fav_album", new Gson().toJson(arr)).apply();
    }

    /**
     * Returns null when no favourite albums have been saved yet.
     */
    public ArrayList<ItemAlbum> getArrFavAlbum() {
        String json = preferences.getString("fav_album", "");
        if (!json.isEmpty()) {
            Type type = new TypeToken<ArrayList<ItemAlbum>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        }
        return null;
    }
}
