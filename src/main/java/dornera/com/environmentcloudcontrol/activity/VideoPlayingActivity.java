/*
 * Plays a single video stream in an ijkplayer-based IjkVideoView, titled with the text passed in.
 * goActivity puts the URL and the title into the intent. onCreate reads them, wires the media
 * controller to the toolbar's action bar and the HUD table to the view, and starts playback.
 * onStop tears the player down completely, so onRestart must set the URI again before it starts.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TableLayout;
import android.widget.TextView;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.widget.media.AndroidMediaController;
import dornera.com.environmentcloudcontrol.widget.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayingActivity extends AppCompatActivity {
    private IjkVideoView ijkVideoView;
    private AndroidMediaController mMediaController;
    private TableLayout mHudView;

    /**
     * Stream URL and title from the intent extras; either one is null if its extra is missing.
     */
    private String mUrl,title;

    private TextView tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nnnn);

        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra("url");
            title=getIntent().getStringExtra("title");
        }
        tv_title= findViewById(R.id.toast_text_view);
        // A missing title shows as blank text.
        tv_title.setText(TextUtils.isEmpty(title)?"":title);
        ijkVideoView = findViewById(R.id.video_view);
        mHudView = findViewById(R.id.hud_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        mMediaController = new AndroidMediaController(this, false);
        mMediaController.setSupportActionBar(actionBar);
        // The native player libraries are loaded before any player call, and the null argument
        // selects the default loader.
        IjkMediaPlayer.loadLibrariesOnce(null);
        // Paired with native_profileEnd in onStop (onRestart begins it again).
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        ijkVideoView.setVideoURI(Uri.parse(mUrl));
        ijkVideoView.setMediaController(mMediaController);
        ijkVideoView.setHudView(mHudView);
        // Playback starts here and again in onRestart, while onStop releases the player.
        ijkVideoView.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back in front after onStop: the released player is set up and started again.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        ijkVideoView.setVideoURI(Uri.parse(mUrl));
        ijkVideoView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback, releases the player and stops any background playback, which leaves the
        // view with nothing to play until onRestart.
        ijkVideoView.stopPlayback();
        ijkVideoView.release(true);
        ijkVideoView.stopBackgroundPlay();
        IjkMediaPlayer.native_profileEnd();
    }


    public static void goActivity(Activity con, String url,String title) {
        Intent intent = new Intent(con, VideoPlayingActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title",title);
        con.startActivity(intent);
    }

}
