/*
 * Shows artists in a list as rows of the item_artist layout, each holding only the artist's name;
 * the layout id given to the constructor reaches ArrayAdapter but getView does not use it. Rows
 * are reused through a Holder kept in the view's tag.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemArtist;

import java.util.List;

public class ArtistAdapter extends ArrayAdapter<ItemArtist> {

    public ArtistAdapter(@NonNull Context context, int resource, @NonNull List<ItemArtist> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // New rows always come from the fixed item_artist layout, inflated unattached because
            // the list adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            // A reused row already carries the Holder set when it was first inflated.
            holder = (Holder) convertView.getTag();
        }
        ItemArtist itemArtist = getItem(position);
        // An artist or a name that is null leaves the row empty.
        if (itemArtist != null && itemArtist.getName() != null) {
            holder.tv.setText(itemArtist.getName());
        } else {
            holder.tv.setText("");
        }
        return convertView;
    }

    private class Holder {

        TextView tv;

        Holder(View view) {
            tv = view.findViewById(R.id.tv_item_artist);
        }
    }

}
