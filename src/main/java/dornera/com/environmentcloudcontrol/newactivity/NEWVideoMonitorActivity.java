/*
 * Lists the cameras of one device and plays a tapped camera in VideoPlayingActivity.
 * goVideoMonitorActivity passes the device address as an intent extra. initView reads that
 * address, and initData relies on it to request the camera list. successInfo keeps only enabled
 * cameras in cameraDatas, the list the adapter and the click handler share, so row positions index
 * the filtered list.
 */
package dornera.com.environmentcloudcontrol.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.VideoPlayingActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.VideoBaseActivity;
import dornera.com.environmentcloudcontrol.newadapter.NEWCameraMonitorAdapter;
import dornera.com.environmentcloudcontrol.newbean.NEWDeviceCameraBean;
import dornera.com.environmentcloudcontrol.newmodel.NEWVideoMonitorModel;

/**
 * 新平台设备摄像头列表（NEWVideoMonitorModel），点击摄像头在VideoPlayingActivity中播放。
 */
public class NEWVideoMonitorActivity extends VideoBaseActivity implements NEWVideoMonitorModel.DeviceCamerasInfoHint {
    private RecyclerView recycle_video;
    private ImageView img_back;

    /**
     * The adapter holds this same list, so successInfo clears and refills it rather than replacing
     * it.
     */
    private List<NEWDeviceCameraBean> cameraDatas = new ArrayList<>();
    private NEWCameraMonitorAdapter cameraMonitorAdapter;

    private int mDeviceAddr;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_monitor;
    }

    @Override
    protected void initData() {
        // A new model is created for each request and no reference is kept.
        new NEWVideoMonitorModel().getVideos(mDeviceAddr, this);
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            // Stays 0 when the extra is missing.
            mDeviceAddr = getIntent().getIntExtra("deviceAddr", 0);
        }
        img_back = findViewById(R.id.img_back);
        recycle_video = findViewById(R.id.recycle_video);
        recycle_video.setLayoutManager(new LinearLayoutManager(this));
        recycle_video.setHasFixedSize(true);
        cameraMonitorAdapter = new NEWCameraMonitorAdapter(this, cameraDatas);
        recycle_video.setAdapter(cameraMonitorAdapter);
        cameraMonitorAdapter.setOnItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes cameraDatas, which holds only enabled cameras, so the URL and
                // name come from the row that was tapped.
                VideoPlayingActivity.goActivity(NEWVideoMonitorActivity.this, cameraDatas.get(position).getHttpUrl(), cameraDatas.get(position).getCameraName());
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
    protected BasePresenter loadPresenter() {
        return null;
    }

    /**
     * 只列出启用的摄像头
     */
    @Override
    public void successInfo(List<NEWDeviceCameraBean> cameraBeanList) {
        // A null list is treated as empty. For example, three cameras with one disabled give two
        // rows.
        cameraDatas.clear();
        if (cameraBeanList != null) {
            for (NEWDeviceCameraBean item : cameraBeanList) {
                if (item.isEnabled()) {
                    cameraDatas.add(item);
                }
            }
        }
        cameraMonitorAdapter.notifyDataSetChanged();
    }

    @Override
    public void failInfo(String errString) {
        // On failure the list keeps its earlier content.
        toast(errString);
    }

    /**
     * 启动摄像头列表页面
     *
     * @param deviceAddr 设备地址
     */
    public static void goVideoMonitorActivity(Activity con, int deviceAddr) {
        // The extra key must match the "deviceAddr" read in initView.
        Intent intent = new Intent(con, NEWVideoMonitorActivity.class);
        intent.putExtra("deviceAddr", deviceAddr);
        con.startActivity(intent);
    }
}
