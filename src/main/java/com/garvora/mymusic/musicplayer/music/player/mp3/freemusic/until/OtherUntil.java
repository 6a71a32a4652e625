/*
 * Static helpers used across the player: a runtime permission check, a dp-to-pixel conversion,
 * view animations that set final visibility, in-place sorts of album and song lists by title,
 * artist or date, a seconds-to-clock formatter and an endless spin animation. The methods hold no
 * state and can be called in any order.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OtherUntil {

    /**
     * Returns true when the permission is not granted. The annotation limits it to API 23 and up,
     * where Context.checkSelfPermission exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean lacksPermission(Context c, String per) {
        return !(c.checkSelfPermission(per) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Scales by the screen density, so at density 2.0 a value of 16 dp gives 32.0 px.
     */
    public static float dp2Px(Context c, int dp) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Plays the animation and, when it ends, leaves the view INVISIBLE if gone is true and VISIBLE
     * otherwise. INVISIBLE keeps the view's layout space. Setting the listener here replaces any
     * listener already on the animation.
     */
    public static void anim(final View view, Animation animation, final boolean gone) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (gone) view.setVisibility(View.INVISIBLE);
                else view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Loads the animation resource with the view's own context and then delegates to the overload
     * above.
     */
    public static void anim(final View view, int id, final boolean gone) {
        anim(view, AnimationUtils.loadAnimation(view.getContext(), id), gone);
    }

    /**
     * Sorts in place. A null album or null name compares as equal. An all-lowercase name goes
     * after an all-uppercase one: "abc" against "XYZ" returns 1, so "XYZ" comes first. Every other
     * pair uses the case-sensitive String.compareTo, in which uppercase letters sort before
     * lowercase ones. A name without letters counts as both all-lowercase and all-uppercase, so
     * "123" against "ABC" returns 1 and "123" goes after "ABC".
     */
    public static void sortTitle(ArrayList<ItemAlbum> list) {
        Collections.sort(list, new Comparator<ItemAlbum>() {
            @Override
            public int compare(ItemAlbum itemAlbum1, ItemAlbum itemAlbum2) {
                if (itemAlbum1 == null || itemAlbum1.getName() == null || itemAlbum2 == null || itemAlbum2.getName() == null) {
                    return 0;
                } else {
                    if (itemAlbum1.getName().toLowerCase().equals(itemAlbum1.getName()) &&
                            itemAlbum2.getName().toUpperCase().equals(itemAlbum2.getName())) return 1;
                    else if (itemAlbum1.getName().toUpperCase().equals(itemAlbum1.getName()) &&
                            itemAlbum2.getName().toLowerCase().equals(itemAlbum2.getName())) return -1;
                    else return itemAlbum1.getName().compareTo(itemAlbum2.getName());
                }
            }
        });
    }

    /**
     * Same ordering rules as sortTitle, applied to the artist name.
     */
    public static void sortArtist(ArrayList<ItemAlbum> list) {
        Collections.sort(list, new Comparator<ItemAlbum>() {
            @Override
            public int compare(ItemAlbum itemAlbum1, ItemAlbum itemAlbum2) {
                if (itemAlbum1 == null || itemAlbum1.getArtist() == null || itemAlbum2 == null || itemAlbum2.getArtist() == null) {
                    return 0;
                } else {
                    if (itemAlbum1.getArtist().toLowerCase().equals(itemAlbum1.getArtist()) &&
                            itemAlbum2.getArtist().toUpperCase().equals(itemAlbum2.getArtist())) return 1;
                    else if (itemAlbum1.getArtist().toUpperCase().equals(itemAlbum1.getArtist()) &&
                            itemAlbum2.getArtist().toLowerCase().equals(itemAlbum2.getArtist())) return -1;
                    else return itemAlbum1.getArtist().compareTo(itemAlbum2.getArtist());
                }
            }
        });
    }

    /**
     * Puts newer items first. With dates 200 and 100, compare returns 100 - 200 = -100, so the
     * item dated 200 comes first. A null item compares as equal.
     */
    public static void sortDate(ArrayList<ItemAlbum> list) {
        Collections.sort(list, new Comparator<ItemAlbum>() {
            @Override
            public int compare(ItemAlbum itemAlbum1, ItemAlbum itemAlbum2) {
                if (itemAlbum1 == null || itemAlbum2 == null) {
                    return 0;
                } else {
                    return (int) (itemAlbum2.getDate() - itemAlbum1.getDate());
                }
            }
        });
    }

    /**
     * Same ordering rules as sortTitle, applied to song titles.
     */
    public static void sortTitleSong(ArrayList<ItemSong> list) {
        Collections.sort(list, new Comparator<ItemSong>() {
            @Override
            public int compare(ItemSong itemSong1, ItemSong itemSong2) {
                if (itemSong1 == null || itemSong1.getName() == null || itemSong2 == null || itemSong2.getName() == null) {
                    return 0;
                } else {
                    if (itemSong1.getName().toLowerCase().equals(itemSong1.getName()) &&
                            itemSong2.getName().toUpperCase().equals(itemSong2.getName())) return 1;
                    else if (itemSong1.getName().toUpperCase().equals(itemSong1.getName()) &&
                            itemSong2.getName().toLowerCase().equals(itemSong2.getName())) return -1;
                    else return itemSong1.getName().compareTo(itemSong2.getName());
                }
            }
        });
    }

    /**
     * Same ordering rules as sortTitle, applied to song artists.
     */
    public static void sortArtistSong(ArrayList<ItemSong> list) {
        Collections.sort(list, new Comparator<ItemSong>() {
            @Override
            public int compare(ItemSong itemSong1, ItemSong itemSong2) {
                if (itemSong1 == null || itemSong1.getArtist() == null || itemSong2 == null || itemSong2.getArtist() == null) {
                    return 0;
                } else {
                    if (itemSong1.getArtist().toLowerCase().equals(itemSong1.getArtist()) &&
                            itemSong2.getArtist().toUpperCase().equals(itemSong2.getArtist())) return 1;
                    else if (itemSong1.getArtist().toUpperCase().equals(itemSong1.getArtist()) &&
                            itemSong2.getArtist().toLowerCase().equals(itemSong2.getArtist())) return -1;
                    else return itemSong1.getArtist().compareTo(itemSong2.getArtist());
                }
            }
        });
    }

    /**
     * Puts newer songs first by subtracting the first date from the second, the same way sortDate
     * does for albums.
     */
    public static void sortDateSong(ArrayList<ItemSong> list) {
        Collections.sort(list, new Comparator<ItemSong>() {
            @Override
            public int compare(ItemSong itemSong1, ItemSong itemSong2) {
                if (itemSong1 == null || itemSong2 == null) {
                    return 0;
                } else {
                    return (int) (itemSong2.getDate() - itemSong1.getDate());
                }
            }
        });
    }

    /**
     * Formats a count of seconds as m:ss or h:mm:ss. For example, 3725 gives "1:" for the hours,
     * 3725/60%60 = 2 gives "02:" and 3725%60 = 5 gives "05", which makes "1:02:05". The value 65
     * gives "01:05" and 0 gives "00:00". The hour part is added only when it is above zero and is
     * never padded.
     */
    public static String dru2String(long d) {
        String re = "";
        if (d / 3600 > 0) re += d / 3600 + ":";
        if (d / 60 % 60 > 9) re += d / 60 % 60 + ":";
        else re += "0" + d / 60 % 60 + ":";
        if (d % 60 > 9) re += d % 60;
        else re += "0" + d % 60;
        return re;
    }

    /**
     * Turns a view one full turn about its own centre, at constant speed, every d milliseconds,
     * and repeats forever until the animation is cancelled.
     */
    public static RotateAnimation rotateAnimation(int d) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(d);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        return rotateAnimation;
    }
}
