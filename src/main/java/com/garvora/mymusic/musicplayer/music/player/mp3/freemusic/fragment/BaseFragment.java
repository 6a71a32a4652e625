/*
 * Provides the shared screen frame for the library fragments. It inflates a fixed layout, loads
 * the saved background image, wires the back button and back label, and then adds either a
 * ListView or a two-column HeaderGridView depending on isListView. Subclasses set isListView, and
 * may call setTitle and setTvBack, before onViewCreated runs. After calling super they use lv or
 * gv and tvRight. It is also the click and item-click listener, so subclasses override onClick and
 * onItemClick and call super to keep the back handling.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.custom.HeaderGridView;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.OtherUntil;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

public class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read once in onViewCreated. Only the matching one of gv or lv is created; the other stays
     * null.
     */
    boolean isListView;
    HeaderGridView gv;
    ListView lv;
    TextView tvRight;

    private String title;
    private TextView tvTitle;
    /**
     * True while the title is faded in. It keeps onScroll from starting the animation again on
     * every scroll event.
     */
    private boolean flagShowTitle;

    private String tvBack;

    public void setTvBack(String tvBack) {
        this.tvBack = tvBack;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() != null) {
            String path = new Share(getContext()).getBackground();
            // An empty saved path means there is no custom background, so nothing is loaded.
            if (!path.isEmpty()) {
                ImageView imageView = view.findViewById(R.id.im_bg);
                Glide.with(getContext()).load(path).into(imageView);
            }
        }
        // tvTitle is looked up only when a title is set, and that is also the only case that
        // installs the scroll listener that uses it.
        if (title != null) {
            tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(title);
        }
        view.findViewById(R.id.im_back).setOnClickListener(this);
        TextView tvBack = view.findViewById(R.id.tv_back);
        tvBack.setOnClickListener(this);
        // If setTvBack was never called, the field is null and the label shows no text.
        tvBack.setText(this.tvBack);

        tvRight = view.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);
        LinearLayout ll = view.findViewById(R.id.ll_base);

        AbsListView mView;
        if (isListView) {
            lv = new ListView(getContext());
            lv.setDividerHeight(0);
            ll.addView(lv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mView = lv;
        } else {
            gv = new HeaderGridView(getContext());
            gv.setNumColumns(2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The same _15sdp size is used for both side margins and the gap between the two
            // columns.
            int m = (int) getResources().getDimension(R.dimen._15sdp);
            params.setMargins(m, 0, m, 0);
            gv.setHorizontalSpacing(m);
            ll.addView(gv, params);
            mView = gv;
        }
        if (title != null) mView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fade the title in once the list scrolls past its first item
                if (firstVisibleItem != 0 && !flagShowTitle) {
                    // The flag makes each fade run once per crossing of the top. With the flag
                    // false, scrolling to item 3 fades the title in, and further scrolling does
                    // nothing until item 0 is first again.
                    flagShowTitle = true;
                    OtherUntil.anim(tvTitle, android.R.anim.fade_in, false);
                } else if (firstVisibleItem == 0 && flagShowTitle) {
                    flagShowTitle = false;
                    OtherUntil.anim(tvTitle, android.R.anim.fade_out, true);
                }
            }
        });
        // Both list types report taps to onItemClick, which subclasses override. The positions
        // include any header views the subclass adds.
        mView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back views are handled here. Subclasses check other ids, such as tv_right,
        // after calling super.
        int id = view.getId();
        if (id == R.id.im_back || id == R.id.tv_back) {
            if (getActivity() != null) getActivity().onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
