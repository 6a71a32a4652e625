/*
 * Shows every song on the device in a selectable list and returns the chosen ones as a JSON array
 * in the "data" extra. Songs are read by ReadSong on a worker thread and handed to a main-thread
 * Handler, which appends them to arrSong and refreshes the adapter. Each tap passes the position
 * to the adapter's addSong, and the first tap enables the Done button. Done serializes the
 * adapter's getArrSong with Gson, sets RESULT_OK and finishes.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter.ChooseSongAdapter;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.ReadSong;

import java.util.ArrayList;

public class ChooseSongActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ArrayList<ItemSong> arrSong;
    private ChooseSongAdapter chooseSongAdapter;
    private Handler handler;

    private TextView tvDone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_song);

        arrSong = new ArrayList<>();
        initView();
    }

    private void initView() {
        findViewById(R.id.im_back).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);

        tvDone = findViewById(R.id.tv_done);
        // Done starts disabled and dimmed to half opacity, so nothing can be returned before a
        // song is tapped.
        tvDone.setEnabled(false);
        tvDone.setAlpha(0.5f);
        tvDone.setOnClickListener(this);

        ListView lv = findViewById(R.id.lv);
        lv.setDividerHeight(0);
        // The adapter holds the same arrSong list, so it is filled on the main thread with the
        // songs the loader thread read, and then notified.
        chooseSongAdapter = new ChooseSongAdapter(this, R.layout.item_choose_song, arrSong);
        lv.setAdapter(chooseSongAdapter);
        lv.setOnItemClickListener(this);

        // Created on the main thread without a Looper argument, so it runs on the main looper and
        // its callback may touch the adapter.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // message.obj is the list from ReadSong.getAllSong; the what value 1 is not
                // checked.
                arrSong.addAll((ArrayList<ItemSong>) message.obj);
                chooseSongAdapter.notifyDataSetChanged();
                return true;
            }
        });
        // Load songs off the UI thread, then refresh the list
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(1, ReadSong.getAllSong(ChooseSongActivity.this)).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_done:
                Intent intent = new Intent();
                intent.putExtra("data", new Gson().toJson(chooseSongAdapter.getArrSong()));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        chooseSongAdapter.addSong(i);
        // Only the first tap changes the button; later taps just call addSong.
        if (!tvDone.isEnabled()) {
            tvDone.setEnabled(true);
            tvDone.setAlpha(1f);
        }
    }

}
