/*
 * Lists songs in one of two modes fixed by the constructor's isAlbum flag. In album mode a row
 * shows the title and a number derived from the duration, with art and artist hidden; otherwise it
 * shows title, artist and album art that ReadSong.getAlbumImage finds from the album id and Glide
 * loads. The inner Holder reads the outer isAlbum when a row is first inflated to set which views
 * show, and getView then fills only those views. Rows are reused through the Holder in the view's
 * tag.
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

public class SongAdapter extends ArrayAdapter<ItemSong> {

    /**
     * True selects the duration column; false selects artist and art.
     */
    private boolean isAlbum;

    /**
     * isAlbum is assigned only here. So the visibilities chosen once per new row in Holder stay
     * right for every reuse.
     */
    public SongAdapter(@NonNull Context context, int resource, @NonNull List<ItemSong> objects, boolean isAlbum) {
        super(context, resource, objects);
        this.isAlbum = isAlbum;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // The item_song_album layout is always inflated, whatever resource the constructor
            // got; only view visibility differs between modes.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_album, parent, false);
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
            if (isAlbum) {
                // Shows getDru() / 60 as a bare number. getDru() is an int, so the remainder is
                // dropped and 245 becomes "4".
                holder.tvDru.setText(itemSong.getDru() / 60 + "");
            } else {
                // Here an empty artist is treated as a null one: the row shows no artist.
                if (itemSong.getArtist() != null && !itemSong.getArtist().isEmpty()) {
                    holder.tvArtist.setText(itemSong.getArtist());
                } else {
                    holder.tvArtist.setText("");
                }
                String path = ReadSong.getAlbumImage(parent.getContext(), itemSong.getAlbumId());
                // Clearing cancels a Glide load still running for this reused view so it cannot
                // replace the fallback icon.
                if (path == null || path.isEmpty()) {
                    Glide.with(parent.getContext()).clear(holder.im);
                    holder.im.setImageResource(R.drawable.ic_error_song_small);
                } else {
                    Glide.with(parent.getContext())
                            .load(path)
                            .apply(RequestOptions.placeholderOf(R.drawable.ic_error_song_small))
                            .into(holder.im);
                }
            }
        }
        return convertView;
    }

    private class Holder {

        TextView tvName, tvArtist, tvDru;
        ImageView im;

        Holder(View view) {
            im = view.findViewById(R.id.im_item_song_album);

            tvDru = view.findViewById(R.id.tv_dru_item_album);
            tvName = view.findViewById(R.id.tv_name_item_album);
            tvArtist = view.findViewById(R.id.tv_artist_item_album);
            // Album mode takes image and artist out of the layout; the other mode hides tvDru but
            // keeps its space. Since getView never changes these visibilities, a row's mode is set
            // here only.
            if (isAlbum) {
                im.setVisibility(View.GONE);
                tvDru.setVisibility(View.VISIBLE);
                tvArtist.setVisibility(View.GONE);
            } else {
                im.setVisibility(View.VISIBLE);
                tvDru.setVisibility(View.INVISIBLE);
                tvArtist.setVisibility(View.VISIBLE);
            }
        }
    }

}
