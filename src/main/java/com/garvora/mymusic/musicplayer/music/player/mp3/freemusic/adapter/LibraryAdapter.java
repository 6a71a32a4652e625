/*
 * Shows albums as tiles with name, artist and a square thumbnail sized from the screen width.
 * getView reuses rows through a Holder in the view's tag and resets every field from the current
 * album, so recycled tiles keep nothing from an earlier album. The thumbnail is the album's own
 * thumb string loaded by Glide, with an icon when it is null or empty.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.text.TextMedium;
import com.joooonho.SelectableRoundedImageView;

import java.util.List;

public class LibraryAdapter extends ArrayAdapter<ItemAlbum> {

    public LibraryAdapter(@NonNull Context context, int resource, @NonNull List<ItemAlbum> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_library, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ItemAlbum itemLibrary = getItem(position);
        if (itemLibrary != null) {
            if (itemLibrary.getName() != null) {
                holder.tvName.setText(itemLibrary.getName());
            } else {
                holder.tvName.setText("");
            }
            if (itemLibrary.getArtist() != null) {
                holder.tvArtist.setText(itemLibrary.getArtist());
            } else {
                holder.tvArtist.setText("");
            }
            if (itemLibrary.getThumb() == null || itemLibrary.getThumb().isEmpty()) {
                // Glide is tied to the view's context here; clearing cancels any load still headed
                // for this reused image so it cannot overwrite the error icon. The empty case uses
                // the larger error icon, while a load in progress shows the small one.
                Glide.with(holder.tvName.getContext()).clear(holder.im);
                holder.im.setImageResource(R.drawable.ic_error_song);
            } else {
                Glide.with(holder.tvName.getContext())
                        .load(itemLibrary.getThumb())
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_error_song_small))
                        .into(holder.im);
            }
        }
        return convertView;
    }

    private class Holder {

        TextMedium tvName, tvArtist;
        SelectableRoundedImageView im;

        Holder(View view) {
            im = view.findViewById(R.id.im_item_song);
            tvName = view.findViewById(R.id.tv_item_name);
            tvArtist = view.findViewById(R.id.tv_item_artist);
            Resources resources = view.getContext().getResources();
            // square thumbnail: half the screen width minus three margins
            int sp = (int) (((resources.getDisplayMetrics().widthPixels) - 3 * resources.getDimension(R.dimen._15sdp)) / 2);
            // With a 1080 px wide screen and _15sdp at 40 px, sp is (1080 - 120) / 2 = 480, so the
            // image becomes 480 by 480; the cast drops any fraction. The size is set once when the
            // row is made and kept on every reuse.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sp, sp);
            im.setLayoutParams(params);
        }
    }

}
