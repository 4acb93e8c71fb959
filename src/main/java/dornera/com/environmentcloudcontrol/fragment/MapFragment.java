/*
 * Shows monitoring devices as markers on a Baidu map and refreshes them by polling the presenter
 * about once a minute. A cycle starts from onResume or timeHandler with getDevices. devicesSuccess
 * replaces mDevices and asks for real-time data, then devicesRealTimeDataSuccess merges status,
 * position and terms into those devices, redraws every marker and queues the next poll. Choosing
 * an area in the drawer fills the list popup with that area's devices, reusing the statuses
 * already held in mDevices. Picking a device from the search popup or the list popup centres the
 * map on it and animates its marker. A later tap on that marker opens an info window listing every
 * device at that exact point, scrolled to the picked one.
 */
package dornera.com.environmentcloudcontrol.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.ScaleAnimation;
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
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.adapter.MapDeviceInfoPopAdapter;
import dornera.com.environmentcloudcontrol.base.BaseFragment;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.DeviceNode;
import dornera.com.environmentcloudcontrol.bean.RealTimeDataBean;
import dornera.com.environmentcloudcontrol.constant.GlobalConst;
import dornera.com.environmentcloudcontrol.contract.MapForDeviceContract;
import dornera.com.environmentcloudcontrol.presenter.MapForDevicePresenter;
import dornera.com.environmentcloudcontrol.treelist.Node;
import dornera.com.environmentcloudcontrol.util.SystemUtil;
import dornera.com.environmentcloudcontrol.util.ToastUtil;
import dornera.com.environmentcloudcontrol.view.DeviceItemPopup;
import dornera.com.environmentcloudcontrol.view.TitlePopup;

/**
 * 设备地图页面
 */
public class MapFragment extends BaseFragment<MapForDevicePresenter> implements MapForDeviceContract.MapForDeviceView {

    private MapView mMapView = null;
    /**
     * Obtained from mMapView in findViewById; every overlay, camera move and info window goes
     * through it, so nothing may touch it before findViewById has run.
     */
    private BaiduMap mBaiduMap = null;
    /**
     * Icon for status 1; offbitmap covers any status other than 1 or 2 and alarmbitmap covers
     * status 2. All three are recycled in onDestroy.
     */
    private BitmapDescriptor bitmap;

    private DrawerLayout mDrawerLayout;
    private DrawerAreaFragment drawerAreaFragment;
    private TextView tv_area_name;
    private TextView tv_device_size;
    private EditText et_search;
    private LinearLayout layout_list_btn;
    private TitlePopup titlePopup;
    private DeviceItemPopup deviceItemPopup;

    /**
     * Full device list, cleared and refilled on each devicesSuccess; real-time data mutates these
     * Device objects in place, and they feed search, markers and the info window.
     */
    private List<Device> mDevices = new ArrayList<Device>();
    private List<DeviceNode> mDeviceNodeNodes = new ArrayList<DeviceNode>();

    //管控节点弹出框的数据
    private List<Device> popDeviceList = new ArrayList<Device>();

    private BitmapDescriptor offbitmap;
    private BitmapDescriptor alarmbitmap;

    /**
     * True after an area is picked in the drawer and false after the no-selection choice; on
     * refresh it decides whether the list popup and count are replaced or only given real-time
     * data.
     */
    private boolean isArea;
    /**
     * Poll interval in milliseconds: 60 × 1000 = 60000.
     */
    private static final int DELAY_TIME = 60 * 1000;
    /**
     * Bundle key under which each marker stores its Device, read back to match markers against a
     * picked device id.
     */
    private final String OPTION_DEVICE_TAG = "DEVICE";

    RecyclerView recyclerView;
    ScaleAnimation mTransforma;
    private InfoWindow mInfoWindow;
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * Position last tapped or picked; anchors the info window and is the target when matching
     * markers.
     */
    private LatLng llc = null;

    /**
     * Set just before the search popup's item handler writes the chosen name into et_search, so
     * the afterTextChanged call this causes closes the popup instead of filtering again; that one
     * call consumes it.
     */
    private boolean titlePopupAction;

    /**
     * Map centre recorded whenever a camera move finishes; it is null until the first move, which
     * is how a refresh recognises the first load.
     */
    private LatLng centerLatLng;
    /**
     * Id of the device picked from a popup, or -1; the next marker tap uses it to choose the row
     * to scroll to and then resets it.
     */
    private int currentDeviceId = -1;      //当前选择的设备
    /**
     * Markers from the latest redraw in mDevices order, rebuilt together with mBaiduMap.clear() so
     * it holds only markers that are on the map.
     */
    private List<Marker> markerList = new ArrayList<Marker>();   //管控器覆盖物
    private List<Marker> transMarkerList = new ArrayList<Marker>();  //点击传递过来所处理过的覆盖物

    @Override
    protected MapForDevicePresenter loadPresenter() {
        return new MapForDevicePresenter();
    }

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, viewGroup, false);
    }

    @Override
    public void findViewById(View v) {
        // One scroller shared by all info windows; SNAP_TO_START aligns the target row with the
        // top of the list instead of just scrolling it into view.
        smoothScroller = new LinearSmoothScroller(mActivity) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        mDrawerLayout = v.findViewById(R.id.drawer_layout);
        tv_area_name = v.findViewById(R.id.tv_area_name);

        // The area tree lives in a child fragment in the drawer's left frame, and setClickEvent
        // attaches its selection listener, so setClickEvent must run after this method.
        drawerAreaFragment = new DrawerAreaFragment();
        getChildFragmentManager().beginTransaction().add(R.id.frame_left, drawerAreaFragment).commit();

        // 获取地图控件引用
        mMapView = v.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.getUiSettings().setCompassEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);

        // 构建Marker图标
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_point_online);
        offbitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_point_offline);
        alarmbitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_point_alarm);

        //覆盖物点击监听
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            // Collects every device whose stored coordinates exactly equal the marker's position,
            // so all devices at one point share a window, including every device that fell back to
            // the default location.
            public boolean onMarkerClick(final Marker marker) {
                popDeviceList.clear();
                llc = marker.getPosition();
                //将该经纬度下的管控节点添加到弹出集合
                for (Device device: mDevices){
                    if (llc.latitude == device.getLatitude() && llc.longitude == device.getLongitude()){
                        popDeviceList.add(device);
                    }
                }
                //记录该列表中普点击传递过来的设备的位置
                // Stays 0 when no device was picked from a list, so the popup scrolls to the first
                // row; with duplicate ids the last match wins.
                int ser = 0;
                for (int i = 0; i < popDeviceList.size(); i++){
                    if (currentDeviceId == popDeviceList.get(i).getId()){
                        ser = i;
                    }
                }

                // View, layout manager and adapter are built anew per tap, but the adapter holds
                // the shared popDeviceList, which the next tap clears and refills.
                View pView = LayoutInflater.from(mActivity).inflate(R.layout.layout_map_dialog_hint, null);
                recyclerView = pView.findViewById(R.id.pop_recycle_device);
                final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                recyclerView.setLayoutManager(linearLayoutManager);
                MapDeviceInfoPopAdapter mapDeviceInfoPopAdapter = new MapDeviceInfoPopAdapter(mActivity, popDeviceList);
                recyclerView.setAdapter(mapDeviceInfoPopAdapter);

                ImageView imgCloseed = pView.findViewById(R.id.img_closed);
                imgCloseed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBaiduMap.hideInfoWindow();
                    }
                });
                // ser is the index found above; the scroll starts before the window is shown.
                smoothScroller.setTargetPosition(ser);
                linearLayoutManager.startSmoothScroll(smoothScroller);
                // Anchored at the marker position with a y offset of -30 dip converted to pixels.
                mInfoWindow = new InfoWindow(pView, llc, SystemUtil.dip2px(mActivity, -30));
                // 显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Because of this reset, a selection picks its row only on the first tap after it;
                // later taps start at row 0.
                currentDeviceId = -1;
                return true;
            }
        });

        //地图状态改变监听
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Only finished moves are recorded, so the refresh re-centres on where the camera
                // came to rest.
                centerLatLng = mapStatus.target;
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }
        });

        //设置动画
        mTransforma = new ScaleAnimation(1.5f);
        // Scales to 1.5 over 500 ms, reversing on each of 5 repeats; one instance is shared and
        // set on whichever marker a selection picks.
        mTransforma.setDuration(500);
        mTransforma.setRepeatMode(Animation.RepeatMode.REVERSE);     //设置循环模式
        mTransforma.setRepeatCount(5);       //设置循环次数

        et_search = v.findViewById(R.id.et_search);
        layout_list_btn = v.findViewById(R.id.layout_list_btn);
        tv_device_size = v.findViewById(R.id.tv_device_size);

        // Search-result popup, wrap-content wide and 300 dip tall; afterTextChanged fills it.
        titlePopup = new TitlePopup(mActivity, WindowManager.LayoutParams.WRAP_CONTENT,
                SystemUtil.dip2px(mActivity, 300));
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(String title, Device device, int position, double lat, double lng) {
                currentDeviceId = device.getId();
                mBaiduMap.hideInfoWindow();
                titlePopup.dismiss();
                // Must be set before setText: setText runs afterTextChanged at once, and without
                // the flag the popup would be rebuilt and shown again.
                titlePopupAction = true;
                et_search.setText(title.trim());
                llc = new LatLng(lat, lng);
                MapStatus.Builder builder = new MapStatus.Builder();
                // Zoom 12 is closer than the zoom 7 used on the first load.
                builder.target(llc).zoom(12);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                transMarkerList.clear();
                // A marker matches only if both its position and its stored device id equal the
                // selection; each match is raised above overlapping markers and only the last one
                // is animated. Example: markers with ids 4 and 9 at the picked point and selection
                // 9 give one match, marker 9.
                for (Marker m: markerList){
                    Bundle bundle = m.getExtraInfo();
                    Device d = (Device) bundle.getSerializable(OPTION_DEVICE_TAG);
                    if (m.getPosition().latitude == llc.latitude && m.getPosition().longitude == llc.longitude
                            && d.getId() == currentDeviceId){
                        transMarkerList.add(m);
                        m.setToTop();
                    }
                }
                if (transMarkerList.size() > 0){
                    transMarkerList.get(transMarkerList.size() - 1).setAnimation(mTransforma);
                    transMarkerList.get(transMarkerList.size() - 1).startAnimation();
                }
            }
        });

        // List popup opened by layout_list_btn, holding either all devices or the current area's
        // devices.
        deviceItemPopup = new DeviceItemPopup(mActivity, WindowManager.LayoutParams.WRAP_CONTENT,
                SystemUtil.dip2px(mActivity, 300));
        deviceItemPopup.setItemOnClickListener(new DeviceItemPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(final Device device, int position) {
                // Same centring and highlighting as the search popup, but the position comes from
                // the Device itself and the search box is left as it is.
                currentDeviceId = device.getId();
                mBaiduMap.hideInfoWindow();
                llc = new LatLng(device.getLatitude(), device.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(llc).zoom(12);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                transMarkerList.clear();
                for (Marker m : markerList) {
                    Bundle bundle = m.getExtraInfo();
                    Device d = (Device) bundle.getSerializable(OPTION_DEVICE_TAG);
                    if (m.getPosition().latitude == llc.latitude && m.getPosition().longitude == llc.longitude
                            && d.getId() == currentDeviceId) {
                        transMarkerList.add(m);
                        m.setToTop();
                    }
                }
                if (transMarkerList.size() > 0) {
                    transMarkerList.get(transMarkerList.size() - 1).setAnimation(mTransforma);
                    transMarkerList.get(transMarkerList.size() - 1).startAnimation();
                }
            }
        });

        //通过输入框过滤搜索设备
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i("TAG", "beforeTextChanged: 输入结束执行该方法");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("TAG", "onTextChanged: 输入结束执行该方法");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("TAG", "afterTextChanged: 输入结束执行该方法");
                // A change caused by a popup selection clears the flag and closes the popup; any
                // other change rebuilds the popup for non-blank trimmed text and closes it for
                // blank text.
                if (titlePopupAction){
                    titlePopupAction = false;
                    if (titlePopup.isShowing()){
                        titlePopup.dismiss();
                    }
                } else {
                    if (!TextUtils.isEmpty(editable.toString().trim())) {
                        titlePopup.cleanAction();
                        for (Device device : mDevices) {
                            // Case-sensitive substring match of the trimmed text against name or
                            // address; for example, typing " north " lists every device whose name
                            // or address contains "north". The popup is shown even when nothing
                            // matches.
                            if (device.getDevname().contains(editable.toString().trim())
                                    || device.getDevaddr().contains(editable.toString().trim())) {
                                titlePopup.addActionASMap(device.getDevname(), device, device.getLatitude(),
                                        device.getLongitude());
                            }
                        }
                        titlePopup.showDownForView(v.findViewById(R.id.search_layout));
                    } else {
                        if (titlePopup.isShowing()) {
                            titlePopup.dismiss();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setClickEvent(View v) {
        tv_area_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        drawerAreaFragment.setOnSelectedListener(new DrawerAreaFragment.OnSelectedListener() {
            @Override
            public void selectedClicked(Node node) {
                mDrawerLayout.closeDrawers();
                isArea = true;
                tv_area_name.setText(node.getName());
                // The node id must parse as an int or parseInt throws; the answer arrives in
                // areaDevicesSuccess or areaDevicesFail.
                mPresenter.getDevicesForArea(Integer.parseInt(node.getId()));
            }
            @Override
            public void noSelectedClicked() {
                mDrawerLayout.closeDrawers();
                isArea = false;
                tv_area_name.setText(mActivity.getString(R.string.all));
                // Restores the list popup and count straight from mDevices, without a request.
                deviceItemPopup.setDatas(mDevices);
                tv_device_size.setText(String.valueOf(mDevices.size()));
            }
        });

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The area tree is refreshed on every opening of the drawer.
                drawerAreaFragment.setUpdate();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        layout_list_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceItemPopup.showDownForView(view);
            }
        });
    }

    @Override
    public void setViewData(View view) {

    }

    @Override
    public void onPause() {
        mMapView.onPause();
        // Dropping message 0 stops polling while hidden; onResume restarts it with a direct
        // getDevices call.
        timeHandler.removeMessages(0);
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d("TAG", "onResume: ");
        if (mMapView != null) {
            mMapView.onResume();
        }
        // Every resume starts a new refresh cycle; on the first show this is what first fills the
        // map.
        mPresenter.getDevices();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // 执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        mMapView = null;
        // 回收 bitmap 资源
        bitmap.recycle();
        offbitmap.recycle();
        alarmbitmap.recycle();
        //handler销毁
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void devicesSuccess(List<Device> mdevices) {
        // Replaced wholesale, so devices the server no longer returns disappear from the map on
        // this cycle's redraw.
        mDevices.clear();
        mDevices.addAll(mdevices);
        // A queued poll is dropped because the real-time callbacks queue the next one, so it does
        // not run alongside this cycle.
        timeHandler.removeMessages(0);
        mPresenter.getDeviceRealTimeData();

    }

    @Override
    public void devicesFail(String msg) {
        ToastUtil.setToast(msg);
        if (isResumed()) {
            // A failed device request still queues a retry 60 s later, but only while resumed.
            timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
        }
    }

    @Override
    public void devicesRealTimeDataSuccess(List<RealTimeDataBean> realTimeDatas) {
        // A null list skips the merge and redraw but still queues the next poll below.
        if (realTimeDatas != null) {
            for (Device device : mDevices) {
                for (RealTimeDataBean realTimeData : realTimeDatas) {
                    // Only the first real-time entry with a matching id is applied; devices with
                    // no entry keep their previous status, position and terms.
                    if (device.getId() == realTimeData.getDeviceId()) {
                        device.setDeviceStatus(realTimeData.getStatus());
                        // A position of exactly (0, 0) is treated as missing and replaced by the
                        // GlobalConst default.
                        if (realTimeData.getLat() == 0 && realTimeData.getLng() == 0){
                            device.setLatitude(GlobalConst.latitude);
                            device.setLongitude(GlobalConst.longitude);
                        } else {
                            device.setLatitude(realTimeData.getLat());
                            device.setLongitude(realTimeData.getLng());
                        }
                        device.getTermBeans().clear();
                        device.getTermBeans().addAll(realTimeData.getTerms());
                        break;
                    }
                }
            }
            // The map and markerList are cleared together, so markerList always matches the
            // markers on the map.
            mBaiduMap.clear();
            markerList.clear();
            for (Device device : mDevices) {
                // 定义Maker坐标点
                LatLng point = new LatLng(device.getLatitude(), device.getLongitude());
                Bundle bundle = new Bundle();
                bundle.putSerializable(OPTION_DEVICE_TAG, device);
                MarkerOptions option;
                // Status 2 draws the alarm icon, 1 the online icon, and any other value, such as 0
                // or an unknown code, the offline icon.
                if (device.getDeviceStatus() == 2) {
                    option = new MarkerOptions()
                            .position(point)
                            .extraInfo(bundle)
                            .icon(alarmbitmap)
                            .title(device.getDevname());
                } else if (device.getDeviceStatus() == 1) {
                    option = new MarkerOptions()
                            .position(point)
                            .extraInfo(bundle)
                            .icon(bitmap)
                            .title(device.getDevname());
                } else {
                    option = new MarkerOptions()
                            .position(point)
                            .extraInfo(bundle)
                            .icon(offbitmap)
                            .title(device.getDevname());
                }
                // 在地图上添加Marker，并显示
                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                markerList.add(marker);
            }
            // In area mode the popup keeps the area list and the count keeps the area size; only
            // setRealtimeData receives the full list.
            if (!isArea) {
                deviceItemPopup.setDatas(mDevices);
                tv_device_size.setText(String.valueOf(mDevices.size()));
            } else {
                deviceItemPopup.setRealtimeData(mDevices);
            }
            if (mDevices.size() > 0) {
                LatLng llt;
                // On the first load the camera goes to the first device at zoom 7; after that
                // centerLatLng holds the last settled map centre, so polling keeps the view where
                // the user left it, at the zoom the user left it.
                if (centerLatLng == null){
                    llt = new LatLng(mDevices.get(0).getLatitude(), mDevices.get(0).getLongitude());
                } else {
                    llt = centerLatLng;
                }
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(llt).zoom(centerLatLng == null ? 7 : mBaiduMap.getMapStatus().zoom);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
        // The next poll is queued 60 s after a real-time response or a failed request is
        // handled, so a refresh cycle runs roughly once a minute; an answer that comes after
        // onPause queues nothing, and onResume calls getDevices again.
        if (isResumed()) {
            timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
        }
    }

    @Override
    public void devicesRealTimeDataFail(String msg) {
        ToastUtil.setToast(msg);
        if (isResumed()) {
            timeHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
        }
    }

    @Override
    public void areaDevicesSuccess(List<Device> mdevices) {
        // Area devices arrive as separate objects, so status and coordinates are copied by id from
        // mDevices; area devices not in mDevices keep what the server sent. Example: area device 7
        // takes status 2 and its position from entry 7 of mDevices.
        for (Device device : mdevices) {
            for (int i = 0; i < mDevices.size(); i++) {
                if (device.getId() == mDevices.get(i).getId()) {
                    device.setDeviceStatus(mDevices.get(i).getDeviceStatus());
                    device.setLatitude(mDevices.get(i).getLatitude());
                    device.setLongitude(mDevices.get(i).getLongitude());
                    break;
                }
            }
        }
        // Only the list popup and the count change; mDevices and the markers stay as they are.
        deviceItemPopup.setDatas(mdevices);
        tv_device_size.setText(String.valueOf(mdevices.size()));
    }

    @Override
    public void areaDevicesFail(String msg) {
        // No retry is queued, and the popup keeps its previous data.
        ToastUtil.setToast(msg);
    }

    //轮询
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.i("MapFragment", "-=-=timeHandler");
            mPresenter.getDevices();
            return false;
        }
    });
}
