/*
 * Builds or edits a playlist and returns it to the calling activity as JSON. onNewIntent reads an
 * optional ItemAlbum passed as JSON in the "data" extra, or makes an empty one with a fresh
 * negative id. initView then binds that album's songs and fields to a drag-sort list with an
 * editable header. Songs come back from ChooseSongActivity as request 1, and a cover image comes
 * from the camera (2) or the gallery (3), with permission request 4 guarding the camera path on
 * Android M and later. Done checks the name and songs, stamps the album and sends it back with
 * RESULT_OK, and an interstitial loaded at start is shown on Done or Back if it is ready.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.adapter.AddSongAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.PermissionDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.dialog.PickImageDialog;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemAlbum;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.item.ItemSong;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.OtherUntil;
import com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.until.Share;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class NewPlaylistActivity extends AppCompatActivity implements View.OnClickListener{
    private InterstitialAd mInterstitialAd;
    private EditText edtName,edtDec;
    /**
     * The playlist being built. It is never null once onNewIntent has run, and it is serialized
     * whole as the activity result.
     */
    private ItemAlbum itemAlbum;
    private AddSongAdapter addSongAdapter;
    /**
     * Directory for captured photos. createImageDir fills it lazily, and later captures reuse it.
     */
    private String path;
    /**
     * Last cover image. It is set before the camera starts so the handler for request 2 can read
     * it, or it is taken from the gallery result for request 3.
     */
    private Uri uri;
    private ImageView im;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_playlist);
        // Must run before initView, which hands itemAlbum's song list to the adapter and reads its
        // name, artist and thumbnail.
        onNewIntent(getIntent());
        initView();
        initAds();
    }
    /**
     * Starts loading one interstitial as the screen opens. Later it is shown only if isLoaded() is
     * true by the time of Done or Back, and otherwise nothing is shown.
     */
    private void initAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent !=null){
            String s=intent.getStringExtra("data");
            if(s!=null&&!s.isEmpty()){
                Type type=new TypeToken<ItemAlbum>(){}.getType();
                itemAlbum=new Gson().fromJson(s,type);
            }
        }
        // Reached when no usable extra came in or the JSON parsed to null. A second intent without
        // data keeps the current album.
        if(itemAlbum ==null){
            itemAlbum =new ItemAlbum();
            itemAlbum.setArrSong(new ArrayList<ItemSong>());
            ArrayList<ItemAlbum> arr=new Share(this).getPlayList();
            // new playlists take negative ids below every existing one
            long id=-1;
            // With no saved playlists the id stays -1. Otherwise it drops to the smallest id if
            // that is below -1 and then goes one lower, so ids {5, -3} give -4 and ids {2, 7} give
            // -2.
            if(arr!=null&&arr.size()>0){
                for(ItemAlbum item:arr){
                    if(item.getAlbumId()<id)
                        id=item.getAlbumId();
                }
                id=id-1;
            }
            itemAlbum.setAlbumId(id);
        }
    }
    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);

        DragSortListView dragSortListView= findViewById(R.id.lv);
        dragSortListView.setDividerHeight(0);
        View header= LayoutInflater.from(this).inflate(R.layout.header_new_playlist,null);
        header.findViewById(R.id.im_camera).setOnClickListener(this);
        header.findViewById(R.id.ll_new_playlist).setOnClickListener(this);
        edtName= header.findViewById(R.id.edt_name_new_playlist);
        edtDec= header.findViewById(R.id.edt_describe);
        im= header.findViewById(R.id.im_new_playlist);
        // The header holds the name, description and cover views and the button that opens song
        // selection, so they scroll with the songs.
        dragSortListView.addHeaderView(header);

        dragSortListView.setDropListener(onDrop);
        dragSortListView.setRemoveListener(onRemove);
        addSongAdapter=new AddSongAdapter(this,R.layout.item_add_playlist,itemAlbum.getArrSong());
        dragSortListView.setAdapter(addSongAdapter);

        // Only non-empty values are copied, so a new album leaves the fields blank.
        if(itemAlbum.getName()!=null&&!itemAlbum.getName().isEmpty())
            edtName.setText(itemAlbum.getName());
        if(itemAlbum.getArtist()!=null&&!itemAlbum.getArtist().isEmpty())
            edtDec.setText(itemAlbum.getArtist());
        if(itemAlbum.getThumb()!=null&&!itemAlbum.getThumb().isEmpty())
            Glide.with(this).load(itemAlbum.getThumb()).into(im);

    }
    /**
     * Moves a dragged song by taking it out of the adapter and reinserting it at the target
     * position.
     */
    private DragSortListView.DropListener onDrop=new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            ItemSong item = addSongAdapter.getItem(from);
            addSongAdapter.notifyDataSetChanged();
            addSongAdapter.remove(item);
            addSongAdapter.insert(item, to);
        }
    };
    /**
     * Drops the song at the given position from the adapter.
     */
    private DragSortListView.RemoveListener onRemove=new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            addSongAdapter.remove(addSongAdapter.getItem(which));
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_done:
                String name=edtName.getText().toString();
                // The description is kept in the album's artist field, and it is stored even when
                // the check below fails.
                itemAlbum.setArtist(edtDec.getText().toString());
                // A blank name or an empty song list keeps the user on this screen with a toast.
                if(name.isEmpty()||itemAlbum.getArrSong()==null||itemAlbum.getArrSong().size()<=0){
                    Toast.makeText(this, "Name or Songs Empty", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                itemAlbum.setName(name);
                // The save time is written on each Done, so an edited album gets a new date as
                // well.
                long date=System.currentTimeMillis();
                itemAlbum.setDate(date);
                Intent intent=new Intent();
                // The caller receives the whole album, songs included, as JSON under the same
                // "data" key this activity reads.
                intent.putExtra("data",new Gson().toJson(itemAlbum));
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.ll_new_playlist:
                startActivityForResult(new Intent(this, ChooseSongActivity.class),1);
                break;
            case R.id.im_camera:
                // On Android M and later, missing either storage or camera permission routes
                // through PermissionDialog, whose request uses code 4. The picker opens only after
                // both are granted.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&
                        (OtherUntil.lacksPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)||
                                OtherUntil.lacksPermission(this, Manifest.permission.CAMERA))){
                    new PermissionDialog(this, new PermissionDialog.PermissionDialogResult() {
                        @Override
                        public void onRequest() {
                            ActivityCompat.requestPermissions(NewPlaylistActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},4);
                        }
                    }).show();
                }else {
                    showDialog();
                }
                break;
        }

    }

    private void showDialog() {
        new PickImageDialog(this, new PickImageDialog.PickImageResult() {
            @Override
            public void takePhoto() {
                // createImageDir() sets and creates the directory in path. takePhotoIntent() builds
                // the photo file under path, so this call must come first.
                createImageDir();
                takePhotoIntent();
            }

            @Override
            public void choosePhoto() {
                openGallery();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the current cover and song list stay unchanged.
        if(resultCode==RESULT_OK){
            if(requestCode==1){

                // Request 1 returns the chosen songs as a JSON list under "data". They are added
                // to the album and the list is redrawn.
                String s=data.getStringExtra("data");
                if(s!=null&&!s.isEmpty()){
                    Type type=new TypeToken<ArrayList<ItemSong>>(){}.getType();
                    ArrayList<ItemSong> arr=new Gson().fromJson(s,type);
                    if(arr!=null){
                        itemAlbum.addArrSong(arr);
                        addSongAdapter.notifyDataSetChanged();
                    }
                }
            }
            else{
                // For request 3 the picked image comes from the result Intent. For request 2 data
                // is not read, because uri still holds the file Uri set in takePhotoIntent, where
                // the camera wrote the photo.
                if(requestCode==3)
                    uri=data.getData();
                if(uri!=null){
                    // The cover is saved as the Uri string, which initView can load again with
                    // Glide when the album is reopened.
                    itemAlbum.setThumb(uri.toString());
                    Glide.with(this).load(uri).into(im);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both results are checked, WRITE_EXTERNAL_STORAGE and CAMERA in the request array, as the
        // picker offers the camera.
        if(requestCode==4&&grantResults.length>1&&grantResults[0]==PackageManager.PERMISSION_GRANTED&&grantResults[1]==PackageManager.PERMISSION_GRANTED&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            showDialog();
        }
    }

    private void takePhotoIntent() {
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets a new file inside path, named "MyMusic" followed by the current
        // milliseconds and ".jpg".
        File f=new File(path,"MyMusic"+System.currentTimeMillis()+".jpg");
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N)
            uri=Uri.fromFile(f);
        else
            uri=FileProvider.getUriForFile(this,this.getPackageName()+".provider",f);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        startActivityForResult(intent,2);
    }

    private void openGallery() {
        // Any app that answers ACTION_PICK for images may serve, and its result comes back as
        // request 3.
        Intent intent=new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent,3);

    }
    private void createImageDir() {
        // The path is built only once, under Android/data/<package> on external storage, and the
        // folder is created if it is absent.
        if(path==null){
            path= Environment.getExternalStorageDirectory().toString()+"/Android/data/"+getPackageName();
        }
        File myDir=new File(path);
        if(!myDir.exists()){
            myDir.mkdirs();
        }
    }
    @Override
    public void onBackPressed() {
        // The activity starts finishing first and the ad is shown afterwards if it has loaded.
        // Cancel also lands here, so leaving without saving may show the ad too.
        super.onBackPressed();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
