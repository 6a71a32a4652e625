/*
 * Lists songs and narrows them by a text query. The list given to the constructor is both the
 * adapter's backing list and arrFilter, while arrSong keeps a copy of the full list as it was at
 * construction. filter rebuilds arrFilter in place from arrSong and redraws. Rows show title,
 * artist and album art from ReadSong.getAlbumImage via Glide, reused through a Holder in the
 * view's tag.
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

public class SongSearchAdapter extends ArrayAdapter<ItemSong> {

    private ArrayList<ItemSong> arrSong;
    private ArrayList<ItemSong> arrFilter;

    public SongSearchAdapter(@NonNull Context context, int resource, @NonNull List<ItemSong> objects) {
        super(context, resource, objects);
        // The cast needs an ArrayList and throws ClassCastException otherwise; keeping the same
        // object lets filter change what ArrayAdapter shows without handing it a new list.
        arrFilter = (ArrayList<ItemSong>) objects;
        // A copy, so clearing arrFilter in filter does not lose the full set.
        arrSong = new ArrayList<>(objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_song_search, parent, false);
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
        }
        return convertView;
    }

    /**
     * The query is compared as given against lowercased name, artist and album, so it must already
     * be lowercase to match. Example: "ab" keeps a song by artist "ABBA", while "Ab" keeps
     * nothing. An empty query restores every song; matches keep arrSong's order.
     */
    public void filter(String lowerCase) {
        arrFilter.clear();
        if (lowerCase.isEmpty()) {
            arrFilter.addAll(arrSong);
        } else {
            for (ItemSong itemSong : arrSong)
                if (itemSong.getName().toLowerCase().contains(lowerCase) || itemSong.getArtist().toLowerCase().contains(lowerCase) || itemSong.getAlbum().toLowerCase().contains(lowerCase))
                    arrFilter.add(itemSong);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list now shown, so positions in the list view index it directly.
     */
    public ArrayList<ItemSong> getArrFilter() {
        return arrFilter;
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
