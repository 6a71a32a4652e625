/*
 * Builds a four-tab bottom bar entirely in code, with no layout file. Each tab is a vertical
 * LinearLayout holding an icon above a bold label, and the tabs share the bar's width equally. One
 * index keys the rls, tvs and ims arrays, the label names and both icon arrays. A click finds the
 * tapped tab's index, recolours every tab so only that one shows the accent colour and red icon,
 * and then passes the index to the listener if one is set. Tab 0 starts selected.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.text.TextBold;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.OtherUntil;

public class BottomLayout extends LinearLayout implements View.OnClickListener{
    /**
     * Receives the tapped tab's index, from 0 to 3, after its highlight has already moved.
     */
    public interface BottomLayoutResult{
        void onItemBottomClick(int position);
    }
    private LinearLayout[] rls;
    private  TextBold[] tvs;
    private ImageView[] ims;
    private BottomLayoutResult bottomLayoutResult;
    /**
     * Selected-state icons. They must match imageBlack and the names in addItem in count and
     * order, because index i picks from all three.
     */
    private int[] imageRed = {R.drawable.ic_library_music_red, R.drawable.ic_equalizer_red,  R.drawable.ic_search_red, R.drawable.settings_red};
    private int[] imageBlack = {R.drawable.ic_library_music_black, R.drawable.ic_equalizer_gray,  R.drawable.ic_search_gray, R.drawable.settings_gray};

    public BottomLayout(Context context) {
        super(context);
        init();
    }

    public BottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // imageBlack's length sets the tab count, and addItem's names array has four entries, so
        // the icon arrays must not grow past four.
        rls = new LinearLayout[imageBlack.length];
        tvs = new TextBold[imageBlack.length];
        ims = new ImageView[imageBlack.length];
        for (int i = 0; i < rls.length; i++){
            rls[i] = new LinearLayout(getContext());
            // Width 0 with weight 1 splits the bar's width equally among the tabs.
            addView(rls[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            // Runs after rls[i] exists because addItem adds the icon and label into it.
            addItem(i);
            rls[i].setOnClickListener(this);
            rls[i].setOrientation(LinearLayout.VERTICAL);
            rls[i].setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // Called only after every tab is built, since it touches every entry of tvs and ims. The
        // initial highlight does not notify any listener.
        onChangeLayout(0);
    }

    private void addItem(int pos){
        // dp3 is OtherUntil.dp2Px's result for 3, truncated to int. If that is 6, the icon gets 9
        // px of top padding, and the label gets 4 px on top and 6 px below.
        int dp3 = (int) OtherUntil.dp2Px(getContext(), 3);
        ims[pos] = new ImageView(getContext());
        ims[pos].setPadding(0, 3 * dp3 / 2,0,0);
        // Height 0 with weight 1 lets the icon fill whatever height the wrap-content label leaves.
        ims[pos].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        rls[pos].addView(ims[pos]);
        String[] names = {"Library", "Equalizer", "Search", "Setting"};
        tvs[pos] = new TextBold(getContext());
        tvs[pos].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvs[pos].setPadding(0, 2 * dp3 / 3, 0, dp3);
        tvs[pos].setText(names[pos]);
        rls[pos].addView(tvs[pos], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A position that matches no tab turns every tab gray; the shown callers pass only 0 to 3.
     */
    private void onChangeLayout(int position){
        for (int i = 0; i < imageBlack.length; i++){
            if(position == i){
                tvs[i].setTextColor(getResources().getColor(R.color.colorAccent));
                ims[i].setImageResource(imageRed[i]);
            }else {
                tvs[i].setTextColor(getResources().getColor(R.color.gray));
                ims[i].setImageResource(imageBlack[i]);
            }
        }
    }

    public void setBottomLayoutResult(BottomLayoutResult bottomLayoutResult) {
        this.bottomLayoutResult = bottomLayoutResult;
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity against the tab containers. Any other view changes
        // nothing.
        for (int i = 0; i < rls.length; i++) {
            if(v == rls[i]){
                onChangeLayout(i);
                if (bottomLayoutResult != null)
                    bottomLayoutResult.onItemBottomClick(i);
                break;
            }
        }
    }
}
