/*
 * Lists playlists, where a null entry in the list stands for a new-playlist row shown in the
 * accent color with an add icon and no right arrow. Real entries show their name in black, the
 * arrow, and their thumb loaded by Glide, or an error icon when the thumb is null or empty. Rows
 * are reused through a Holder in the view's tag.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;

import java.util.List;

public class PlaylistAdapter extends ArrayAdapter<ItemAlbum> {

    public PlaylistAdapter(@NonNull Context context, int resource, @NonNull List<ItemAlbum> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ItemAlbum itemAlbum = getItem(position);
        // Both branches set visibility, text color and image, because a reused row may last have
        // shown the other kind of entry.
        if (itemAlbum == null) {
            holder.imRight.setVisibility(View.INVISIBLE);
            holder.tv.setTextColor(parent.getResources().getColor(R.color.colorAccent));
            holder.tv.setText(parent.getResources().getString(R.string.new_playlist));
            // Clearing cancels any thumb load still running for this reused view so it cannot
            // replace the add icon.
            Glide.with(parent.getContext()).clear(holder.im);
            holder.im.setImageResource(R.drawable.ic_add_playlist);
        } else {
            holder.imRight.setVisibility(View.VISIBLE);
            holder.tv.setTextColor(Color.BLACK);
            if (itemAlbum.getName() != null) {
                holder.tv.setText(itemAlbum.getName());
            } else {
                holder.tv.setText("");
            }
            // A null or empty thumb falls back to the large error icon; a thumb being loaded shows
            // the small one until it arrives.
            if (itemAlbum.getThumb() == null || itemAlbum.getThumb().isEmpty()) {
                Glide.with(parent.getContext()).clear(holder.im);
                holder.im.setImageResource(R.drawable.ic_error_song);
            } else {
                Glide.with(parent.getContext())
                        .load(itemAlbum.getThumb())
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_error_song_small))
                        .into(holder.im);
            }
        }
        return convertView;
    }

    private class Holder {

        ImageView im, imRight;
        TextView tv;

        Holder(View view) {
            im = view.findViewById(R.id.im_item_playlist);
            imRight = view.findViewById(R.id.im_next_playlist);
            tv = view.findViewById(R.id.tv_item_playlist);
        }
    }

}
