/*
 * Shows songs for picking and tracks which ones were picked. The shown list comes from the
 * constructor, while picks go into a separate list that starts empty and grows through addSong.
 * getView marks a row with a done icon when its song id matches any picked song and with an add
 * icon otherwise. Callers read the picks back through getArrSong. Rows are reused through a Holder
 * in the view's tag, and title, artist and art are reset on each call.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.ReadSong;

import java.util.ArrayList;
import java.util.List;

public class ChooseSongAdapter extends ArrayAdapter<ItemSong> {

    /**
     * Picked songs in the order addSong received them, repeats included; it is separate from the
     * list the adapter shows.
     */
    private ArrayList<ItemSong> arrSong;

    public ChooseSongAdapter(@NonNull Context context, int resource, @NonNull List<ItemSong> objects) {
        super(context, resource, objects);
        arrSong = new ArrayList<>();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_choose_song, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ItemSong itemSong = getItem(position);
        if (itemSong != null) {
            if (itemSong.getName() != null) {
                holder.tvName.setText(itemSong.getName());
            } else {
                holder.tvName.setText("");
            }
            if (itemSong.getArtist() != null) {
                holder.tvArtist.setText(itemSong.getArtist());
            } else {
                holder.tvArtist.setText("");
            }
            String path = ReadSong.getAlbumImage(getContext(), itemSong.getAlbumId());
            if (path == null || path.isEmpty()) {
                Glide.with(getContext()).clear(holder.im);
                holder.im.setImageResource(R.drawable.ic_error_song_small);
            } else {
                Glide.with(getContext())
                        .load(path)
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_error_song_small))
                        .into(holder.im);
            }
            // Linear scan matching by song id rather than by object, so a row is marked for any
            // picked entry with the same id. Returning early skips the add icon below; both
            // outcomes set imChoose because a reused row may still show the other icon.
            for (ItemSong itemSong1 : arrSong) {
                if (itemSong.getIdSong() == itemSong1.getIdSong()) {
                    holder.imChoose.setImageResource(R.drawable.ic_done);
                    return convertView;
                }
            }
            holder.imChoose.setImageResource(R.drawable.ic_add_song);
        }
        return convertView;
    }

    /**
     * Takes a position in the shown list. A null item is not stored, but the list is redrawn
     * either way so a new tick appears at once.
     */
    public void addSong(int posi) {
        ItemSong itemSong = getItem(posi);
        if (itemSong != null) {
            arrSong.add(itemSong);
        }
        notifyDataSetChanged();
    }

    private class Holder {

        TextView tvName, tvArtist;
        ImageView im, imChoose;

        Holder(View view) {
            im = view.findViewById(R.id.im_choose_song);
            imChoose = view.findViewById(R.id.im_choose);
            tvName = view.findViewById(R.id.tv_name_choose_song);
            tvArtist = view.findViewById(R.id.tv_artist_choose_song);
        }
    }

    public ArrayList<ItemSong> getArrSong() {
        return arrSong;
    }
}
