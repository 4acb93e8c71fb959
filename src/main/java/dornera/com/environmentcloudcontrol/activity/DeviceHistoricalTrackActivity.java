/*
 * Shows one device's recorded positions on a Baidu map and replays them with a moving marker. When
 * the presenter returns the device, its nodes fill a picker. Picking a node and a valid time range
 * asks the presenter for history records. runHandler then handles those records one message at a
 * time on the main thread: it adds a time-labelled marker for each new position and collects the
 * points. At the end it centres the map, draws a dotted polyline and starts a worker thread that
 * steps a marker along each segment; isRunOK, DISTANCE and polylines are shared between that
 * thread and the main thread.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.DeviceNode;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.contract.DeviceHistoricalTrackContract;
import dornera.com.environmentcloudcontrol.presenter.DeviceHistoricalTrackPresenter;
import dornera.com.environmentcloudcontrol.util.DateUtil;
import dornera.com.environmentcloudcontrol.util.SystemUtil;
import dornera.com.environmentcloudcontrol.util.TimeUtil;
import dornera.com.environmentcloudcontrol.util.Utils;
import dornera.com.environmentcloudcontrol.view.DeviceNodeItemPopup;
import dornera.com.environmentcloudcontrol.view.DialogListener;
import dornera.com.environmentcloudcontrol.view.MultiplePop;
import dornera.com.environmentcloudcontrol.view.SelectHhmmDialog;

/**
 * 设备历史轨迹页面
 */
public class DeviceHistoricalTrackActivity extends BaseActivity<DeviceHistoricalTrackPresenter> implements DeviceHistoricalTrackContract.DeviceHistoricalTrackView {
    private TextView tvDeviceName;
    private TextView tv_select_node;
    private TextView tv_select_data;
    private TextView tv_set_v;//速度
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Read from the "deviceId" intent extra in initView, defaulting to 0; goActivity is what puts
     * it there.
     */
    private int mDeviceID;
    TextView coverTimeTv;
    /**
     * Off-screen label layout that is never attached to the window; each record's time is written
     * into coverTimeTv and this view is snapshotted into a marker icon.
     */
    View marketLayoutView;
    private Polyline mPolyline;
    private Marker mMoveMarker;//回放时沿轨迹移动的标记
    private BitmapDescriptor mGreenTexture = BitmapDescriptorFactory.fromAsset("Icon_road_green_arrow.png");
    private Device mDevice;
    private SelectHhmmDialog hhmmDialog;

    private MultiplePop multiplePop;
    DeviceNodeItemPopup deviceNodeItemPopup;
    /**
     * Node whose devId and pos are sent with a history query; while it is null, choosing a time
     * range requests nothing.
     */
    private DeviceNode selectedNode;
    private String beginTime;
    private String endTime;
    private BitmapDescriptor bitmap;

    private static final double DISTANCE_LITTLE = 0.00002;//匀速运动的距离，这个自定义，可以用来调整速度
    private static final double DISTANCE_MIDDLE = 0.00004;//匀速运动的距离，这个自定义，可以用来调整速度
    private static final double DISTANCE_LARGE = 0.00008;//匀速运动的距离，这个自定义，可以用来调整速度

    private static final int TIME_INTERVAL = 60;  //绘制频率，多少毫秒绘制一次。（1000/TIME_INTERVAL）就是fps
    /**
     * Step length in degrees for each playback tick; it is DISTANCE_LITTLE times the chosen
     * multiple, so x4 gives 0.00008, the same as DISTANCE_LARGE.
     */
    private double DISTANCE = DISTANCE_LITTLE; //匀速运动的距离，这个自定义，可以用来调整速度
    private int VELOCITY_MULTIPLE = 1;

    /**
     * Main-looper handler created lazily once the first record set has been consumed; the playback
     * thread posts every marker update through it.
     */
    private Handler mHandler;

    @Override
    protected DeviceHistoricalTrackPresenter loadPresenter() {
        return new DeviceHistoricalTrackPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_his_track;
    }


    @Override
    protected void initData() {
        // Uses mDeviceID, which initView reads from the intent.
        mPresenter.getDeviceNodes(mDeviceID);
    }

    @Override
    protected void initListener() {

        tv_select_node.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceNodeItemPopup.showDownForView(v);
            }
        });

        tv_select_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime();
            }
        });

        tv_set_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiplePop.showASTop(v);
            }
        });
    }

    @Override
    protected void otherViewClick(View v) {

    }


    @Override
    protected void initView() {

        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);

        if (getIntent() != null) {
            mDeviceID = getIntent().getIntExtra("deviceId", 0);
        }

        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the view gets no layout params from a container and is
        // sized only by the measure pass in getBitmapFromView.
        marketLayoutView = mInflater.inflate(R.layout.layout_map_market_view, null);
        coverTimeTv = marketLayoutView.findViewById(R.id.tv_time);

        hhmmDialog = new SelectHhmmDialog(this);
        tvDeviceName = findViewById(R.id.tv_device_name);
        tv_select_node = findViewById(R.id.tv_select_node);
        tv_select_data = findViewById(R.id.tv_select_data);
        tv_set_v = findViewById(R.id.tv_set_v);
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setCompassEnabled(true);//指南针
        mBaiduMap.setMyLocationEnabled(true);//定位图层
        mMapView.showZoomControls(true);//显示缩放控件
        deviceNodeItemPopup = new DeviceNodeItemPopup(this, RelativeLayout.LayoutParams.WRAP_CONTENT, SystemUtil.dip2px(this, 300));
        deviceNodeItemPopup.setItemOnClickListener(new DeviceNodeItemPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(DeviceNode deviceNode, int position) {
                selectedNode = deviceNode;
                tv_select_node.setText(deviceNode.getTermname());
            }
        });
        multiplePop = new MultiplePop(this, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        multiplePop.setOnClickListener(new MultiplePop.OnClickListener() {
            @Override
            public void onItemClick(int mutiple) {
                VELOCITY_MULTIPLE = mutiple;
                // Worked number: at 60 ms per tick there are about 16.7 ticks per second, so at x1
                // the marker moves about 0.00033 degrees per second and at x2 about twice that.
                DISTANCE = DISTANCE_LITTLE * VELOCITY_MULTIPLE;
                tv_set_v.setText("x" + String.valueOf(mutiple));
            }

            @Override
            public void onButtonClick(int mutiple) {
                VELOCITY_MULTIPLE = mutiple;
                DISTANCE = DISTANCE_LITTLE * VELOCITY_MULTIPLE;
                tv_set_v.setText("x" + String.valueOf(mutiple));
            }
        });
    }

    @Override
    public void devicesSuccess(List<Device> devices) {

        // Resets the record cursor and the last-drawn point; -1000 lies outside any valid
        // coordinate, so the next record set always draws its first point.
        dataposition = 0;
        currentLng = -1000;
        currentLat = -1000;

        // With an empty list, mDevice keeps whatever an earlier call set, and the views below are
        // filled from that device.
        if (devices.size() > 0) {
            mDevice = devices.get(0);
        }


        if (mDevice != null) {
            tvDeviceName.setText(mDevice.getDevname());
            datas.clear();
            datas.addAll(mDevice.getTerms());
            // Preselects the first node, so a time range can be queried without opening the node
            // picker.
            if (mDevice.getTerms().size() > 0) {
                tv_select_node.setText(mDevice.getTerms().get(0).getTermname());
                selectedNode = mDevice.getTerms().get(0);
            }

            deviceNodeItemPopup.setDatas(datas);

        }
    }

    @Override
    public void devicesFail(String msg) {
        toast(msg);
    }

    @Override
    public void deviceHistoricalTrackSuccess(List<DeviceNodeHisData> datas) {

        dataposition = 0;
        currentLng = -1000;
        currentLat = -1000;

        // Removes every overlay, including the old markers, polyline and moving marker, before the
        // new record set is drawn.
        mBaiduMap.clear();
        polylines.clear();
        dataList.clear();
        dataList.addAll(datas);
        // Ends the previous playback thread at its next check, and removing mHandler's callbacks
        // drops marker updates it has already posted.
        isRunOK = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (datas.size() > 0) {

            // Clearing a pending message first keeps exactly one runHandler chain walking
            // dataList.
            runHandler.removeMessages(1);
            runHandler.sendEmptyMessage(1);
        } else {
            Toast.makeText(this, getString(R.string.query_data_is_0), Toast.LENGTH_LONG).show();
        }


    }


    @Override
    public void deviceHistoricalTrackFail(String msg) {
        toast(msg);
    }


    /**
     * 选择时间段
     */
    private void chooseTime() {

        // The dialog is refilled with the TimeUtil start and end values on every open, so a
        // previous choice is not kept.
        hhmmDialog.setData(TimeUtil.getStartOrEndTime(0), TimeUtil.getStartOrEndTime(1));

        hhmmDialog.setListener(new DialogListener() {
            @Override
            public void onDialogExecute(Object... value) {
                String s = hhmmDialog.getSelectedItem();
                // The selected item is expected to hold the start and end times separated by "~";
                // times[0] is the start and times[1] the end.
                String[] times = s.split("~");

                // The start must be strictly earlier than the end; equal times count as invalid.
                if (DateUtil.StringDateTime(times[0]).getTime() < DateUtil.StringDateTime(times[1]).getTime()) {
                    // Only an accepted range is kept.
                    beginTime = times[0];
                    endTime = times[1];
                    if (selectedNode != null) {
                        mPresenter.getDeviceNodeHistoryData(String.valueOf(selectedNode.getDevId()),
                                selectedNode.getPos(), beginTime, endTime);
                    }
                } else {
                    // On an invalid range, the dialog is reopened together with the error dialog
                    // so the user can pick again.
                    hhmmDialog.show();
                    Utils.errorDialog(DeviceHistoricalTrackActivity.this, getString(R.string.select_time_error));
                }
            }
        });
        hhmmDialog.show();
    }

    /**
     * 绘制航向线路
     */
    private void drawPolyLine() {
        //构建折线对象
        PolylineOptions mOverlayOptions = new PolylineOptions()
                .points(polylines)
                .width(10)
                .customTexture(mGreenTexture)
                .dottedLine(true);
        //在地图上添加折线并显示
        mPolyline = (Polyline) mBaiduMap.addOverlay(mOverlayOptions);
        // Requires at least two points: getAngle(0) reads points 0 and 1 of the new polyline, so
        // the marker starts on the first point facing the first segment.
        mMoveMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(polylines.get(0))
                .icon(bitmap).rotate((float) getAngle(0)));
    }


    /**
     * 获取折线对应点在轨迹上的角度
     */
    private double getAngle(int startIndex) {
        // Any index without a following point throws, so the last point of the polyline cannot be
        // passed.
        if ((startIndex + 1) >= mPolyline.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mPolyline.getPoints().get(startIndex);
        LatLng endPoint = mPolyline.getPoints().get(startIndex + 1);
        return getAngle(startPoint, endPoint);
    }

    /**
     * 根据点获取图标转的角度
     */
    private double getAngle(LatLng startPoint, LatLng endPoint) {
        // Returns degrees for the marker's rotate value. Straight north gives 0, south 180, east
        // -90 and west 90. Example: from (lat 0, lng 0) to (lat 1, lng 1), slope is 1, atan gives
        // 45°, there is no 180 offset, so the result is 45 - 90 = -45.
        double slope = getSlope(startPoint, endPoint);
        if (slope == Double.MAX_VALUE) {
            if (endPoint.latitude > startPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        if (slope == 0) {
            if (endPoint.longitude > startPoint.longitude) {
                return -90;
            } else {
                return 90;
            }
        }
        float deltAngle = 0;
        // The product is negative when the latitude change and the slope have opposite signs,
        // which happens when the segment runs toward smaller longitudes; then 180 is added to flip
        // the direction.
        if ((endPoint.latitude - startPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radian = Math.atan(slope);
        return 180 * (radian / Math.PI) + deltAngle - 90;
    }

    /**
     * 根据点和斜率算取截距
     */
    private double getInterception(double slope, LatLng point) {

        // Gives b in lat = slope * lng + b; moveLooper uses it to turn a stepped latitude back
        // into a longitude on the segment's line.
        return point.latitude - slope * point.longitude;
    }

    /**
     * 算取斜率
     */
    private double getSlope(LatLng startPoint, LatLng endPoint) {
        // Equal longitudes mean a north-south segment; Double.MAX_VALUE stands in for its infinite
        // slope, and callers test for that exact value.
        if (endPoint.longitude == startPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return (endPoint.latitude - startPoint.latitude) / (endPoint.longitude - startPoint.longitude);

    }

    /**
     * 计算x方向每次移动的距离
     */
    private double getXMoveDistance(double slope) {
        // For vertical and horizontal segments, the whole step goes along the one axis that
        // changes.
        if (slope == Double.MAX_VALUE || slope == 0) {
            return DISTANCE;
        }
        // Simplifies to DISTANCE / sqrt(1 + slope²). Together with the y part this makes each step
        // DISTANCE long. Example: slope 1 at x1 gives about 0.0000141 on each axis.
        return Math.abs((DISTANCE * 1.0 / slope) / Math.sqrt(1.0 / (slope * slope) + 1.0));
    }

    /**
     * 计算y方向每次移动的距离
     */
    private double getYMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) {
            return DISTANCE;
        }
        // Simplifies to DISTANCE * |slope| / sqrt(1 + slope²), the latitude share of one step of
        // length DISTANCE.
        return Math.abs((DISTANCE * slope) / Math.sqrt(slope * slope + 1.0));
    }

    /**
     * 循环进行移动逻辑
     */
    public void moveLooper() {

        // Runs off the main thread and only sleeps and computes; every marker change is posted to
        // mHandler, and each posted runnable returns early if mMapView is null.
        new Thread() {

            public void run() {

                // Set by the thread itself, so a new playback runs until runHandler, a new result
                // or onDestroy sets it false again. The outer while repeats the whole track from
                // the first point.
                isRunOK = true;
                while (isRunOK) {
                    for (int i = 0; i < polylines.size() - 1; i++) {
                        if (!isRunOK) {
                            return;
                        }
                        final LatLng startPoint = polylines.get(i);
                        final LatLng endPoint = polylines.get(i + 1);

                        // Snaps the marker to the start of the segment and turns it to face the
                        // segment before stepping begins.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (mMapView == null) {
                                    return;
                                }
                                mMoveMarker.setPosition(startPoint);
                                mMoveMarker.setRotate((float) getAngle(startPoint, endPoint));
                            }
                        });
                        double slope = getSlope(startPoint, endPoint);
                        //是不是正向的标示（向上设为正向）
                        boolean isYDown = startPoint.latitude > endPoint.latitude;
                        boolean isXDown = startPoint.longitude > endPoint.longitude;

                        // Distances are negated when moving toward larger values, because the loop
                        // below subtracts them; a vertical segment gets no longitude step.
                        double xMoveDistance = isXDown ? (slope == Double.MAX_VALUE ? 0 : getXMoveDistance(slope))
                                : -1 * (slope == Double.MAX_VALUE ? 0 : getXMoveDistance(slope));
                        double yMoveDistance = isYDown ? getYMoveDistance(slope) : -1 * getYMoveDistance(slope);

                        // tempX holds latitude and tempY holds longitude. The walk below continues
                        // until the point passes the segment's end latitude, or end longitude for
                        // a horizontal segment. In the sloped branch tempY stays at the start
                        // longitude, so only the latitude test ends that walk.
                        double tempX = startPoint.latitude;
                        double tempY = startPoint.longitude;

                        //下面是移动逻辑，越过终点时结束
                        while (!(isYDown ^ (tempX > endPoint.latitude)) && !(isXDown ^ (tempY > endPoint.longitude))) {
                            if (!isRunOK) {
                                return;
                            }

                            //开始移动
                            LatLng temp;
                            // Vertical segment: the longitude is fixed, and the point is posted
                            // before the step.
                            if (slope == Double.MAX_VALUE) {
                                temp = new LatLng(tempX, tempY);
                                tempX -= yMoveDistance;
                            } else if (slope == 0) {
                                temp = new LatLng(tempX, tempY - xMoveDistance);
                                tempY -= xMoveDistance;
                            } else {
                                // Sloped segment: latitude advances by one step and longitude is
                                // recomputed from the line through the start point.
                                temp = new LatLng(tempX, (tempX - getInterception(slope, startPoint)) / slope);
                                tempX -= yMoveDistance;
                            }

                            // A point at exactly (0, 0) is neither posted nor waited on.
                            if (temp.latitude != 0 || temp.longitude != 0) {

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (mMapView == null) {
                                            return;
                                        }
                                        mMoveMarker.setPosition(temp);
                                    }
                                });

                                // Paces playback at one step per TIME_INTERVAL; an interrupt is
                                // only logged and stepping continues.
                                try {
                                    Thread.sleep(TIME_INTERVAL);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }
            }
        }.start();

    }

    /**
     * Starts the page for a device; the id becomes mDeviceID.
     */
    public static void goActivity(Activity activity, int deviceId) {

        Intent intent = new Intent(activity, DeviceHistoricalTrackActivity.class);
        intent.putExtra("deviceId", deviceId);
        activity.startActivity(intent);

    }


    private List<DeviceNode> datas = new ArrayList<>();
    List<DeviceNodeHisData> dataList = new ArrayList<>();
    /**
     * Index of the next record in dataList that runHandler will handle.
     */
    int dataposition = 0;
    /**
     * Coordinates of the last drawn record; a record equal to both is skipped.
     */
    private double currentLng = -1000;
    private double currentLat = -1000;


    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The playback thread, posted runnables and queued playback steps are stopped before the
        // textures and the map they use are released.
        isRunOK = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        runHandler.removeCallbacksAndMessages(null);
        mGreenTexture.recycle();
        bitmap.recycle();
        mBaiduMap.clear();
        mMapView.onDestroy();
    }





    /**
     * Built during field initialisation without a looper argument, so it uses the looper of the
     * thread that creates the activity. Each message handles one record, and a drawn record
     * schedules the next message after 10 ms.
     */
    private Handler runHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            runHandler.removeMessages(1);

            // Stops any running playback thread while markers are being rebuilt.
            isRunOK = false;

            if (dataposition < dataList.size()) {

                DeviceNodeHisData deviceNodeHisData = dataList.get(dataposition);

                // A record is drawn only when its longitude or its latitude differs from the last
                // drawn point. A record at the same point is skipped. The -1000 start values are
                // outside any latitude or longitude, so the first record always passes.
                if (deviceNodeHisData.getLng() != currentLng || deviceNodeHisData.getLat() != currentLat) {

                    currentLng = deviceNodeHisData.getLng();
                    currentLat = deviceNodeHisData.getLat();

                    LatLng latLng = new LatLng(deviceNodeHisData.getLat(), deviceNodeHisData.getLng());

                    // The label text must be set before the snapshot below, because the icon is
                    // made from the view's current contents.
                    coverTimeTv.setText(deviceNodeHisData.getRecordTime());

                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(marketLayoutView));

                    OverlayOptions markerOptions = new MarkerOptions()
                            .position(latLng).rotate(30f).icon(bitmap);

                    mBaiduMap.addOverlay(markerOptions);
                    // With a single record only its marker is drawn, and polylines stays too short
                    // to start playback.
                    if (dataList.size() > 1) {
                        polylines.add(latLng);
                    }

                    Log.i("timedelayed", "-=-=" + dataposition);

                    dataposition++;

                    runHandler.sendEmptyMessageDelayed(1, 10);

                } else {

                    // A repeated position advances the cursor and queues the next record
                    // immediately, without a delay.
                    dataposition++;

                    runHandler.sendEmptyMessage(1);

                }

            } else {
                // Every record has been handled: the camera moves to the first record at zoom 12.
                if (dataList.size() > 0) {
                    LatLng ll = new LatLng(dataList.get(0).getLat(),
                            dataList.get(0).getLng());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(12f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                    if (mHandler == null) {
                        mHandler = new Handler(Looper.getMainLooper());
                    }

                    // Playback needs at least two distinct points, because drawPolyLine and
                    // getAngle read the first two.
                    if (polylines.size() > 1) {
                        drawPolyLine();
                        moveLooper();
                    }
                    runHandler.removeMessages(1);
                }
            }

            return false;
        }
    });
    /**
     * Points of the track in record order, excluding repeated positions. It is filled on the main
     * thread and read by the playback thread.
     */
    List<LatLng> polylines = new ArrayList<>();

    /**
     * Playback flag: the worker loop checks it before each segment and each step. It is set to
     * false by runHandler, a new result and onDestroy.
     */
    boolean isRunOK = true;

    /**
     * 将布局转换成bitmap
     *
     * @param v
     * @return
     */
    private Bitmap getBitmapFromView(View v) {
        // Drops the old cached bitmap so the new snapshot shows the current label text. Measuring
        // with UNSPECIFIED lets the layout take its natural size before it is laid out at that
        // size.
        v.destroyDrawingCache();
        v.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.setDrawingCacheEnabled(true);
        return v.getDrawingCache();
    }


}
