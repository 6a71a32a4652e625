/*
 * Builds an options sheet on top of BaseDialogIOS for either one album or one song. Each
 * constructor fixes the mode in isAlbum and stores the title, artist and thumbnail path. The song
 * constructor wraps its song in a one-item arrSong, so later code can read index 0. onCreate
 * inflates view_dialog_more_album into llAdd, hides the album-only rows for songs and marks the
 * like icon if Share already holds the item. action toggles favourites in Share and reports chosen
 * ids to MoreResult.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.ReadSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import java.util.ArrayList;

public class MoreDialog extends BaseDialogIOS {
    /**
     * Only the ItemAlbum constructor sets this to true, and only that constructor sets itemAlbum.
     */
    private boolean isAlbum;
    private ArrayList<ItemSong> arrSong;
    private String name,artist,thumb;
    private ItemAlbum itemAlbum;
    private MoreResult moreResult;
    private Share share;


    public MoreDialog(@NonNull Context context, ItemAlbum itemAlbum, ArrayList<ItemSong> arrSong, MoreResult moreResult) {
        super(context);
        this.arrSong = arrSong;
        this.moreResult = moreResult;
        this.itemAlbum = itemAlbum;
        this.name = itemAlbum.getName();
        this.artist = itemAlbum.getArtist();
        // thumb may be null or empty; onCreate then shows the fallback icon instead of loading it.
        this.thumb = ReadSong.getAlbumImage(context,itemAlbum.getAlbumId());
        isAlbum = true;
        share = new Share(getContext());
    }
    public MoreDialog(@NonNull Context context, ItemSong itemSong, MoreResult moreResult) {
        super(context);
        arrSong = new ArrayList<>();
        arrSong.add(itemSong);
        this.moreResult = moreResult;
        this.name = itemSong.getName();
        this.artist = itemSong.getArtist();
        this.thumb = ReadSong.getAlbumImage(context,itemSong.getAlbumId());
        isAlbum = false;
        share = new Share(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflating with a null parent drops the XML root's layout params, so explicit
        // MATCH_PARENT and WRAP_CONTENT params are passed to addView.
        @SuppressLint("InflateParams") View more = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_more_album,null);
        llAdd.addView(more,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView imMore = more.findViewById(R.id.im_more_album);
        // A missing path skips Glide; otherwise the fallback icon serves as the placeholder while
        // the image loads.
        if(thumb==null||thumb.isEmpty())
            imMore.setImageResource(R.drawable.ic_error_song_small);
        else
            Glide.with(getContext()).load(thumb).apply(RequestOptions.placeholderOf(R.drawable.ic_error_song_small)).into(imMore);

        TextView tvName = more.findViewById(R.id.tv_name);
        if(name!=null)
            tvName.setText(name);

        TextView tvArtist = more.findViewById(R.id.tv_artist);
        if(artist==null||artist.isEmpty())
            tvArtist.setVisibility(View.GONE);
        else
            tvArtist.setText(artist);

        // The play row and the two list-move rows exist only for albums. For a song they are
        // hidden and get no listener, so their ids cannot reach action.
        if(!isAlbum){
            more.findViewById(R.id.im_play_more_album).setVisibility(View.GONE);
            more.findViewById(R.id.rl_top_list).setVisibility(View.GONE);
            more.findViewById(R.id.rl_down_list).setVisibility(View.GONE);
        }else{
            more.findViewById(R.id.im_play_more_album).setOnClickListener(this);
            more.findViewById(R.id.rl_top_list).setOnClickListener(this);
            more.findViewById(R.id.rl_down_list).setOnClickListener(this);
        }
        // The delete, add-to-list and like views are wired in both modes, with this dialog as the
        // click listener.
        more.findViewById(R.id.rl_delete).setOnClickListener(this);
        more.findViewById(R.id.rl_add_list).setOnClickListener(this);

        ImageView imFav = more.findViewById(R.id.im_like);
        imFav.setOnClickListener(this);

        // The like icon changes to ic_like only when a favourite with the same album id or song id
        // is found; otherwise the layout's default image stays.
        if(isAlbum){
            ArrayList<ItemAlbum> arrFavAlbum = share.getArrFavAlbum();
            if(arrFavAlbum==null)
                return;
            for(ItemAlbum item : arrFavAlbum) {
                if (itemAlbum.getAlbumId() == item.getAlbumId()) {
                    imFav.setImageResource(R.drawable.ic_like);
                    break;
                }
            }
        }else{
            ArrayList<ItemSong> arr = share.getArrFav();
            if(arr!=null) {
                for (ItemSong item : arr) {
                    if (item.getIdSong() == arrSong.get(0).getIdSong()) {
                        imFav.setImageResource(R.drawable.ic_like);
                        break;
                    }
                }
            }
        }
    }

    @Override
    void action(int id) {
        // These three ids, along with add-to-list and delete, go to MoreResult unchanged; the
        // dialog does not act on them itself.
        if(id==R.id.im_play_more_album||id==R.id.rl_top_list||id==R.id.rl_down_list) {
            moreResult.itemMoreClick(id);
        }else if(id==R.id.im_like){
            // Like toggles membership. A matching id is removed and the list saved. Otherwise the
            // item is appended and saved, or a new list is stored if Share has none.
            if(isAlbum){
                ArrayList<ItemAlbum> arrFavAlbum = share.getArrFavAlbum();
                if(arrFavAlbum!=null) {
                    for (ItemAlbum item : arrFavAlbum) {
                        if (itemAlbum.getAlbumId() == item.getAlbumId()) {
                            // The removal inside the for-each is followed at once by return, so
                            // the iterator never advances after the change. This path also returns
                            // before itemMoreClick is called.
                            arrFavAlbum.remove(item);
                            share.putArrFavAlbum(arrFavAlbum);
                            return;
                        }
                    }
                    share.putArrFavAlbum(itemAlbum);
                }else
                    share.putArrFavAlbum(itemAlbum);
            }else{
                ArrayList<ItemSong> arr = share.getArrFav();
                if(arr==null) {
                    // With no stored list, the one-item arrSong itself is saved as the favourites
                    // list.
                    share.putArrFav(arrSong);
                }else {
                    for (ItemSong itemSong : arr) {
                        if (itemSong.getIdSong() == arrSong.get(0).getIdSong()) {
                            arr.remove(itemSong);
                            share.putArrFav(arr);
                            return;
                        }
                    }
                    arr.add(arrSong.get(0));
                    share.putArrFav(arr);
                }
            }
            // This is reached only after an addition; removals return earlier without calling
            // MoreResult.
            moreResult.itemMoreClick(id);
        }else if(id==R.id.rl_add_list||id==R.id.rl_delete){
            moreResult.itemMoreClick(id);
        }
    }

    /**
     * itemMoreClick receives the raw view id, so callers compare it against the same R.id values.
     */
    public interface MoreResult{
        void itemMoreClick(int id);
    }
}
