/*
 * Drives a five-band equalizer screen: five vertical seek bars, each paired with a dB label, edit
 * the bands of the shared equalizer held on MusicApp together with its enabled flag. Bar ranges
 * come from the equalizer's level range, or a 3000 default, and stored levels are restored through
 * Share once the view is built. A switch turns the effect on or off and dims the controls. A text
 * button opens a preset picker whose result is saved and redrawn, and a finished user drag saves
 * all bar positions.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.MusicApp;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.R;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.custom.VerticalSeekBar;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.PickEqualizerDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;
import com.suke.widget.SwitchButton;

public class EqualizerFragment extends Fragment implements View.OnClickListener, SwitchButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Index k of idTv and idSb is the label and the bar for band k; onProgressChanged relies on
     * this pairing to turn a bar id into a band number.
     */
    private int[] idTv = {R.id.tv_change_1, R.id.tv_change_2, R.id.tv_change_3, R.id.tv_change_4, R.id.tv_change_5};
    private int[] idSb = {R.id.sb_1, R.id.sb_2, R.id.sb_3, R.id.sb_4, R.id.sb_5};
    private VerticalSeekBar[] sbEqualizer;
    private TextView[] tvEqualizer;
    private MusicApp myApp;
    private TextView tvCustom;
    private Share share;
    /**
     * Every progress callback sets this and touch release reads it, so only drags made by the user
     * are persisted.
     */
    private boolean fromUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            myApp = (MusicApp) getActivity().getApplication();
            share = new Share(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_equalizer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() != null) {
            String uri = new Share(getContext()).getBackground();
            if (!uri.isEmpty()) {
                ImageView imBg = view.findViewById(R.id.im_bg);
                Glide.with(getContext()).load(uri).into(imBg);
            }
        }
        tvCustom = view.findViewById(R.id.tv_custom);
        tvCustom.setOnClickListener(this);
        SwitchButton switchButton = view.findViewById(R.id.switch_button);
        // The checked state is applied before the listener is attached, so restoring it does not
        // fire onCheckedChanged.
        if (myApp.enableEqualizer) {
            switchButton.setChecked(true);
        }
        switchButton.setOnCheckedChangeListener(this);
        tvEqualizer = new TextView[5];
        sbEqualizer = new VerticalSeekBar[5];
        // Progress runs from 0 to max with the midpoint as 0 dB; max is the width of the
        // equalizer's level range, e.g. a range of -1500 to 1500 gives 3000, which is also the
        // fallback when no equalizer exists yet.
        int maxSb = 3000;
        if (myApp.mEqualizer != null) {
            maxSb = myApp.mEqualizer.getBandLevelRange()[1] - myApp.mEqualizer.getBandLevelRange()[0];
        }
        for (int i = 0; i < tvEqualizer.length; i++) {
            tvEqualizer[i] = view.findViewById(idTv[i]);
            tvEqualizer[i].setText("0 dB");
            sbEqualizer[i] = view.findViewById(idSb[i]);
            sbEqualizer[i].setMax(maxSb);
            sbEqualizer[i].setOnSeekBarChangeListener(this);
        }
        // Saved levels are restored only after every max is set, because a SeekBar clamps progress
        // to its current max.
        share.setProgressSb(sbEqualizer, tvEqualizer);
        // This must follow the array setup, since it walks tvCustom and both arrays.
        setEnable();
    }

    @Override
    public void onClick(View v) {
        // Only tvCustom has this listener; while the effect is switched off, the click is ignored.
        if (myApp.enableEqualizer) {
            if (myApp.mEqualizer != null && getContext() != null) {
                PickEqualizerDialog dialog = new PickEqualizerDialog(getContext(), myApp.mEqualizer, new PickEqualizerDialog.UpdateEqualizer() {
                    @Override
                    public void update() {
                        // After the dialog changes the equalizer, its levels are stored and the
                        // bars and labels are redrawn through Share.
                        share.saveEqualizer(myApp.mEqualizer);
                        share.setProgressSb(sbEqualizer, tvEqualizer);
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(getContext(), "Please play music", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // The flag on MusicApp is updated even when no equalizer instance exists yet.
        myApp.enableEqualizer = isChecked;
        if (myApp.mEqualizer != null) {
            myApp.mEqualizer.setEnabled(isChecked);
        }
        setEnable();
    }

    private void setEnable() {
        if (!myApp.enableEqualizer) {
            tvCustom.setAlpha(0.4f);
            for (TextView textView : tvEqualizer) {
                textView.setAlpha(0.4f);
            }
            for (VerticalSeekBar sb : sbEqualizer) {
                sb.setEnabled(false);
                sb.setAlpha(0.4f);
            }
        } else {
            tvCustom.setAlpha(1f);
            for (TextView textView : tvEqualizer) {
                textView.setAlpha(1f);
            }
            for (VerticalSeekBar sb : sbEqualizer) {
                sb.setEnabled(true);
                sb.setAlpha(1f);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        this.fromUser = fromUser;
        if (fromUser) {
            // j doubles as the band index passed to setBandLevel, hence its short type.
            for (short j = 0; j < idSb.length; j++) {
                if (seekBar.getId() == idSb[j]) {
                    if (i < 0) {
                        i = 0;
                    } else if (i > seekBar.getMax()) {
                        i = seekBar.getMax();
                    }
                    // Centres the value. With max 3000, progress 2000 becomes 500, shown as 5 dB
                    // and sent as band level 500, and progress 0 becomes -1500, shown as -15 dB.
                    // Integer division drops fractions, so 250 shows as 2 dB.
                    i = i - seekBar.getMax() / 2;
                    tvEqualizer[j].setText((i / 100 + " dB").trim());
                    if (myApp.mEqualizer != null) {
                        myApp.mEqualizer.setBandLevel(j, (short) i);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (fromUser) {
            fromUser = false;
            // Saves the positions of all five bars, not only the one released.
            share.saveEqualizer(sbEqualizer);
        }
    }
}
