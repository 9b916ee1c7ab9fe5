/*
 * Game menu that forwards the current edition to one of three game screens. When the sound setting
 * is on, it plays games.mp3 from the assets once on opening and releases the player in onDestroy.
 * When a connection is found it also starts getEditionCount. The edition number, position and
 * edition id come from this activity's own intent and are passed on unchanged.
 */
package com.prirovo.newsomatic.homeapp34;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prirovo.newsomatic.homeapp34.puzzle.PuzzleSelectActivity;
import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;
import com.prirovo.newsomatic.homeapp34.utils.Utils;

import java.io.IOException;

public class GameActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mDateGame,mPuzzleGame,mMysteryGame,mBack;
    private int position,edition;
    private MediaPlayer mp = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // Both extras have defaults: edition is -1 and pos is 0 when the intent lacks them.
        edition=getIntent().getIntExtra("edition",-1);
        position = getIntent().getIntExtra("pos", 0);
        mDateGame=(ImageView)findViewById(R.id.dategame_image);
        mDateGame.setOnClickListener(this);
        mMysteryGame=(ImageView)findViewById(R.id.mystery_image);
        mMysteryGame.setOnClickListener(this);
        mPuzzleGame=(ImageView)findViewById(R.id.puzzle_image);
        mPuzzleGame.setOnClickListener(this);
        mBack=(ImageView)findViewById(R.id.back);
        mBack.setOnClickListener(this);

        // The sound setting is read once here; toggling it later doesn't start or stop this
        // playback.
        if(PrefrenceUtils.isSoundOn()) {
        try {
            AssetFileDescriptor descriptor = getAssets().openFd("games.mp3");
            // reset returns the player to its idle state, which setDataSource requires; the offset
            // and length select games.mp3 inside the packaged assets.
            mp.reset();
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // prepare blocks until the player is ready; an IOException anywhere in this block only
            // leaves the menu silent.
            mp.prepare();
            mp.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
        // The count task runs only with a connection; offline the game buttons still work.
        if (Utils.isConnectingToInternet(sActivityInstance)) {
            container = R.id.profileParent;
            new getEditionCount().execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The menu's sound stops with the screen.
        mp.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dategame_image:
                Intent intent = new Intent(GameActivity.this, OnThisDateActivity.class);
                intent.putExtra("edition",edition);
                // edition_id is read straight from this activity's intent, so it is null when
                // absent.
                intent.putExtra("edition_id",getIntent().getStringExtra("edition_id"));
                intent.putExtra("pos", position);
                startActivity(intent);
                break;
            case R.id.mystery_image:
                Intent intent1 = new Intent(GameActivity.this, MystoryWordActivity.class);
                intent1.putExtra("edition",edition);
                intent1.putExtra("edition_id",getIntent().getStringExtra("edition_id"));
                intent1.putExtra("pos", position);
                startActivity(intent1);
                break;
            case R.id.puzzle_image:
                // The puzzle screen gets only the edition number, not edition_id or pos.
                Intent intent2 = new Intent(GameActivity.this, PuzzleSelectActivity.class);
                intent2.putExtra("edition",edition);
                startActivity(intent2);
                break;
            case R.id.back:
                finish();
        }

    }
}
