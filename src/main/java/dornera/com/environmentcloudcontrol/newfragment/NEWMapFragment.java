/*
 * Shows all devices as map markers coloured by status and keeps them current with a polling cycle.
 * onResume asks the model for the device list. successInfo stores the list and requests the
 * real-time data, whose callback copies the status and position onto each device, fills
 * realTimeDataMap, redraws the markers and recentres the map. It then schedules timeHandler to run
 * the cycle again 60 seconds later while the fragment is resumed, and onPause and onDestroy remove
 * the pending message. Tapping a marker opens a popup listing every device at exactly that
 * position, with its readings taken from realTimeDataMap. Typing in the search box lists devices
 * whose name or address contains the text, and choosing one moves the map to it.
 */
package dornera.com.environmentcloudcontrol.newfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseFragment;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.constant.GlobalConst;
import dornera.com.environmentcloudcontrol.newadapter.NEWMapDeviceInfoPopAdapter;
import dornera.com.environmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.environmentcloudcontrol.newbean.NewDeviceBean;
import dornera.com.environmentcloudcontrol.newmodel.NEWMapForDeviceModel;
import dornera.com.environmentcloudcontrol.newview.NEWTitlePopup;
import dornera.com.environmentcloudcontrol.util.SystemUtil;
import dornera.com.environmentcloudcontrol.util.ToastUtil;

/**
 * 新平台设备地图：按状态显示覆盖物，每60秒刷新，点击覆盖物显示该位置设备的最新数据；
 * 输入框搜索设备（NEWTitlePopup）（NEWMapForDeviceModel）。
 */
public class NEWMapFragment extends BaseFragment implements NEWMapForDeviceModel.DevicesInfoHint {

    /**
     * 60,000 ms between the end of one refresh cycle and the start of the next.
     */
    private static final int DELAY_TIME = 60 * 1000;
    /**
     * Bundle key under which each marker carries its device; locateDevice reads it back.
     */
    private final String OPTION_DEVICE_TAG = "DEVICE";

    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    /**
     * The online, offline and alarm icons are made once in findViewById and recycled in onDestroy.
     */
    private BitmapDescriptor bitmap;
    private BitmapDescriptor offbitmap;
    private BitmapDescriptor alarmbitmap;

    private TextView tv_device_size;
    private EditText et_search;
    //搜索结果弹框
    private NEWTitlePopup<NewDeviceBean> titlePopup;

    /**
     * Replaced on each device list load; its status and position are then overwritten by the
     * real-time callback.
     */
    private List<NewDeviceBean> mDevices = new ArrayList<>();
    //覆盖物弹框的数据
    private List<NewDeviceBean> popDeviceList = new ArrayList<>();
    //设备地址 -> 最新数据
    private Map<Integer, NEWRealTimeDataBean> realTimeDataMap = new HashMap<>();

    /**
     * The position of the last tapped marker or located device.
     */
    private LatLng llc = null;
    /**
     * Set just before the search box text is changed in code, so the text watcher treats that
     * change as a selection and does not search again.
     */
    private boolean titlePopupAction;
    /**
     * Map centre after the last status change; once set, refreshes keep this centre and the
     * current zoom instead of jumping back.
     */
    private LatLng centerLatLng;
    /**
     * Set by a search choice, used to scroll the next marker popup to that device, and reset to -1
     * once that popup is shown.
     */
    private int currentDeviceAddr = -1;      //当前选择的设备
    /**
     * Markers from the last showMarkers call, searched by locateDevice.
     */
    private List<Marker> markerList = new ArrayList<>();

    private NEWMapForDeviceModel mapModel;

    /**
     * 最新数据：更新状态和位置，重建覆盖物，60秒后再次刷新
     */
    private NEWMapForDeviceModel.DeviceRealTimeDataInfoHint realTimeDataInfoHint = new NEWMapForDeviceModel.DeviceRealTimeDataInfoHint() {
        @Override
        public void successInfo(List<NEWRealTimeDataBean> status) {
            // A null response updates nothing, but the next cycle is still scheduled below.
            if (status != null) {
                // For each device, only the first record with the same address is applied, because
                // of the break. Devices with no record keep their earlier status and position.
                for (NewDeviceBean device : mDevices) {
                    for (NEWRealTimeDataBean realTimeData : status) {
                        if (device.getDeviceAddr() == realTimeData.getDeviceAddr()) {
                            device.setStatus(realTimeData.getDeviceStatus());
                            //没有定位的设备放在默认位置
                            if (realTimeData.getLat() == 0 && realTimeData.getLng() == 0) {
                                // Only when both lat and lng are exactly 0 is the default position
                                // used; a record with just one zero coordinate is applied as it
                                // is.
                                device.setLat(GlobalConst.latitude);
                                device.setLng(GlobalConst.longitude);
                            } else {
                                device.setLat(realTimeData.getLat());
                                device.setLng(realTimeData.getLng());
                            }
                            realTimeDataMap.put(device.getDeviceAddr(), realTimeData);
                            break;
                        }
                    }
                }
                // Markers are rebuilt only after every device's position and status have been set.
                showMarkers();
                tv_device_size.setText(String.valueOf(mDevices.size()));
                if (mDevices.size() > 0) {
                    // On the first load centerLatLng is null, so the map targets the first device
                    // at zoom 7. Once the map has reported a finished move, the stored centre and
                    // the map's current zoom are kept.
                    LatLng llt = centerLatLng == null ? new LatLng(mDevices.get(0).getLat(), mDevices.get(0).getLng()) : centerLatLng;
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(llt).zoom(centerLatLng == null ? 7 : mBaiduMap.getMapStatus().zoom);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
            // The timer is rescheduled only while resumed, so a response arriving after onPause
            // does not restart polling.
            if (isResumed()) {
                timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
            }
        }

        @Override
        public void failInfo(String errString) {
            // A failed real-time request still schedules the next cycle, so polling continues
            // after errors.
            ToastUtil.setToast(errString);
            if (isResumed()) {
                timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
            }
        }
    };

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void findViewById(final View v) {
        // Created here because onResume and the timer call it.
        mapModel = new NEWMapForDeviceModel();
        mMapView = v.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_point_online);
        offbitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_point_offline);
        alarmbitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_point_alarm);

        //覆盖物点击：弹出该位置上的设备及其最新数据
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            // Devices are grouped by exact double equality with the marker's position. This works
            // because markers are built from the same stored values. ser holds the index of the
            // device picked by search and stays 0 otherwise. For example, with three devices at
            // one point and the searched one second, ser is 1.
            public boolean onMarkerClick(final Marker marker) {
                popDeviceList.clear();
                llc = marker.getPosition();
                int ser = 0;
                for (NewDeviceBean device : mDevices) {
                    if (llc.latitude == device.getLat() && llc.longitude == device.getLng()) {
                        if (device.getDeviceAddr() == currentDeviceAddr) {
                            ser = popDeviceList.size();
                        }
                        popDeviceList.add(device);
                    }
                }
                View pView = LayoutInflater.from(mActivity).inflate(R.layout.layout_map_dialog_hint, null);
                RecyclerView recyclerView = pView.findViewById(R.id.pop_recycle_device);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(new NEWMapDeviceInfoPopAdapter(mActivity, popDeviceList, realTimeDataMap));
                // Scrolls the popup to the searched device.
                linearLayoutManager.scrollToPosition(ser);
                ImageView imgCloseed = pView.findViewById(R.id.img_closed);
                imgCloseed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBaiduMap.hideInfoWindow();
                    }
                });
                // The popup is anchored at the marker with a y offset of -30dp converted to
                // pixels.
                mBaiduMap.showInfoWindow(new InfoWindow(pView, llc, SystemUtil.dip2px(mActivity, -30)));
                // After one popup the searched device is forgotten, so later taps start at the
                // top.
                currentDeviceAddr = -1;
                // Returning true marks the tap as handled.
                return true;
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Remembered so the next refresh does not move the map away from where it was
                // left.
                centerLatLng = mapStatus.target;
            }
        });

        et_search = v.findViewById(R.id.et_search);
        tv_device_size = v.findViewById(R.id.tv_device_size);

        // The search popup wraps its width and has a height of 300dp.
        titlePopup = new NEWTitlePopup<>(mActivity, WindowManager.LayoutParams.WRAP_CONTENT, SystemUtil.dip2px(mActivity, 300));
        titlePopup.setItemOnClickListener(new NEWTitlePopup.OnItemOnClickListener<NewDeviceBean>() {
            @Override
            public void onItemClick(String action, NewDeviceBean deviceBean, int position, double lat, double lng) {
                // The flag must be set before setText, because setText triggers afterTextChanged
                // at once.
                titlePopupAction = true;
                et_search.setText(action.trim());
                locateDevice(deviceBean, lat, lng);
            }
        });

        //输入框按名称或地址搜索设备
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //选中搜索结果后设置文字引起的变化，只关闭弹框
                if (titlePopupAction) {
                    titlePopupAction = false;
                    if (titlePopup.isShowing()) {
                        titlePopup.dismiss();
                    }
                    return;
                }
                // Matching uses trimmed, case-sensitive contains on the name or on the address as
                // text. For example, "12" matches any name containing "12" and addresses such as
                // 112 or 1203.
                String key = editable.toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    // Earlier results are cleared so the list reflects only the current text.
                    titlePopup.cleanAction();
                    for (NewDeviceBean device : mDevices) {
                        if ((device.getDeviceName() != null && device.getDeviceName().contains(key))
                                || String.valueOf(device.getDeviceAddr()).contains(key)) {
                            titlePopup.addActionASMap(device.getDeviceName(), device, device.getLat(), device.getLng());
                        }
                    }
                    // The popup is shown below the search bar after every non-empty change,
                    // whatever the number of matches.
                    titlePopup.showDownForView(v.findViewById(R.id.search_layout));
                } else if (titlePopup.isShowing()) {
                    titlePopup.dismiss();
                }
            }
        });
    }

    @Override
    public void setViewData(View view) {
    }

    @Override
    public void setClickEvent(View v) {
    }

    /**
     * 地图移到所选设备，把它的覆盖物置顶
     */
    private void locateDevice(NewDeviceBean deviceBean, double lat, double lng) {
        // A null device gives -1, so no marker is raised.
        currentDeviceAddr = deviceBean == null ? -1 : deviceBean.getDeviceAddr();
        mBaiduMap.hideInfoWindow();
        llc = new LatLng(lat, lng);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zooms to level 12 on the chosen position.
        builder.target(llc).zoom(12);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        for (Marker m : markerList) {
            // Each marker's device is read back from the Bundle set in showMarkers, and the chosen
            // device's marker is drawn above any overlapping ones.
            if (((NewDeviceBean) m.getExtraInfo().getSerializable(OPTION_DEVICE_TAG)).getDeviceAddr() == currentDeviceAddr) {
                m.setToTop();
            }
        }
    }

    /**
     * 按状态重建覆盖物：2报警，1在线，其它离线
     */
    private void showMarkers() {
        // The map's overlays and markerList are cleared together, so markerList only ever holds
        // the markers just drawn.
        mBaiduMap.clear();
        markerList.clear();
        for (NewDeviceBean device : mDevices) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(OPTION_DEVICE_TAG, device);
            // Status 2 gives the alarm icon, 1 the online icon, and 0 or any other value the
            // offline icon.
            BitmapDescriptor icon = device.getStatus() == 2 ? alarmbitmap : (device.getStatus() == 1 ? bitmap : offbitmap);
            MarkerOptions option = new MarkerOptions()
                    .position(new LatLng(device.getLat(), device.getLng()))
                    .extraInfo(bundle)
                    .icon(icon)
                    .title(device.getDeviceName());
            // The overlay returned for marker options is kept as a Marker for later lookup.
            markerList.add((Marker) mBaiduMap.addOverlay(option));
        }
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        // Drops any pending refresh so no polling happens while paused.
        timeHandler.removeMessages(0);
        super.onPause();
    }

    @Override
    public void onResume() {
        // The check guards against a map view already released by onDestroy. Each resume starts a
        // fresh cycle with getDevices.
        if (mMapView != null) {
            mMapView.onResume();
        }
        mapModel.getDevices(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The map view is released and the field set to null, the marker icons are recycled, and
        // every pending message is removed.
        mMapView.onDestroy();
        mMapView = null;
        bitmap.recycle();
        offbitmap.recycle();
        alarmbitmap.recycle();
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 全部设备
     */
    @Override
    public void successInfo(List<NewDeviceBean> devices) {
        // A null list leaves no devices, but real-time data is still requested.
        mDevices.clear();
        if (devices != null) {
            mDevices.addAll(devices);
        }
        // A pending refresh is removed before starting the real-time request, so two overlapping
        // cycles cannot each schedule a timer.
        timeHandler.removeMessages(0);
        mapModel.getDeviceRealTimeData(realTimeDataInfoHint);
    }

    @Override
    public void failInfo(String errString) {
        ToastUtil.setToast(errString);
        // After a failed device request, the cycle is retried in 60 seconds while resumed.
        if (isResumed()) {
            timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
        }
    }

    /**
     * Each delayed message restarts the cycle by requesting the device list again.
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mapModel.getDevices(NEWMapFragment.this);
            return false;
        }
    });
}
