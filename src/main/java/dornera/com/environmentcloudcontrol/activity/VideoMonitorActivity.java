/*
 * Lists the enabled cameras of one device and opens a player for the camera that is tapped. The
 * device id arrives in the "deviceId" extra set by goVideoMonitorActivity. initData asks the
 * presenter for that device's cameras, and camerasSuccessInfo keeps only the enabled ones in
 * cameraDatas, the list given to the adapter. Leaving the screen releases the shared
 * NiceVideoPlayer, and a back press goes to that player first.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.adapter.CameraMonitorAdapter;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.VideoBaseActivity;
import dornera.com.environmentcloudcontrol.bean.DeviceCameraBean;
import dornera.com.environmentcloudcontrol.contract.VideoMonitorContract;
import dornera.com.environmentcloudcontrol.presenter.VideoMonitorPresenter;

public class VideoMonitorActivity extends VideoBaseActivity<VideoMonitorPresenter> implements VideoMonitorContract.VideoMonitorView {
    private RecyclerView recycle_video;
    private ImageView img_back;


    /**
     * Holds only enabled cameras, so adapter positions index straight into it.
     */
    List<DeviceCameraBean> cameraDatas = new ArrayList<>();
    private CameraMonitorAdapter cameraMonitorAdapter;

    private int mDeviceId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_monitor;
    }

    @Override
    protected void initData() {
        mPresenter.getVideos(mDeviceId);
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            // A missing extra leaves the id at 0. initData uses this value, so it depends on
            // initView running first.
            mDeviceId = getIntent().getIntExtra("deviceId", 0);
        }
        img_back = findViewById(R.id.img_back);
        recycle_video = findViewById(R.id.recycle_video);
        recycle_video.setLayoutManager(new LinearLayoutManager(this));
        recycle_video.setHasFixedSize(true);
        cameraMonitorAdapter = new CameraMonitorAdapter(this, cameraDatas);
        recycle_video.setAdapter(cameraMonitorAdapter);

        cameraMonitorAdapter.setOnItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The camera's HTTP URL is the stream to play, and its position text becomes the
                // player's title.
                VideoPlayingActivity.goActivity(VideoMonitorActivity.this, cameraDatas.get(position).getHttpUrl(), cameraDatas.get(position).getCameraPostion());
            }
        });

    }

    @Override
    protected void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    protected VideoMonitorPresenter loadPresenter() {
        return new VideoMonitorPresenter();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases any inline player that is still active once the screen is no longer visible.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // If the player manager handles the back press, the activity stays open; otherwise it
        // closes as usual.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    @Override
    public void camerasSuccessInfo(List<DeviceCameraBean> camerasBean) {
        cameraDatas.clear();
        // Disabled cameras are dropped. The list is cleared first, so a repeated result replaces
        // the rows rather than adding to them.
        for (DeviceCameraBean item : camerasBean) {
            if (item.isEnabled()) {
                cameraDatas.add(item);
            }
        }
        cameraMonitorAdapter.notifyDataSetChanged();
    }

    @Override
    public void camerasFailInfo(String message) {

    }

    public static void goVideoMonitorActivity(Activity con, int deId) {
        Intent intent = new Intent(con, VideoMonitorActivity.class);
        intent.putExtra("deviceId", deId);
        con.startActivity(intent);
    }

}
