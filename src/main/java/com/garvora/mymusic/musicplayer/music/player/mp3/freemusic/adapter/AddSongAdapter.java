/*
 * Shows a list of songs, one row each with title, artist and album art, inflating whatever layout
 * id the caller passes. getView reuses rows through a Holder kept in the view's tag, so each row's
 * views are looked up once. Every field is then reset from the current song, so a recycled row
 * never keeps an earlier song's text or picture. Art comes from a path that ReadSong.getAlbumImage
 * finds for the song's album id and is drawn by Glide.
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

import java.util.List;

public class AddSongAdapter extends ArrayAdapter<ItemSong> {

    /**
     * Layout id from the constructor; getView inflates it for every new row, so it must contain
     * the three ids Holder looks up.
     */
    private int layout;

    public AddSongAdapter(@NonNull Context context, int resource, @NonNull List<ItemSong> objects) {
        super(context, resource, objects);
        layout = resource;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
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
                // Clearing first cancels any Glide load still running for this reused view, so a
                // late load cannot replace the default icon.
                Glide.with(getContext()).clear(holder.im);
                holder.im.setImageResource(R.drawable.ic_error_song_small);
            } else {
                Glide.with(getContext())
                        .load(path)
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_error_song_small))
                        .into(holder.im);
            }
        }
        return convertView;
    }

    private class Holder {
        TextView tvName, tvArtist;
        ImageView im;

        Holder(View view) {
            im = view.findViewById(R.id.im_item_add_playlist);
            tvName = view.findViewById(R.id.tv_name_add_playlist);
            tvArtist = view.findViewById(R.id.tv_artist_add_playlist);
        }
    }

}
