/*
 * Non-focusable popup showing a vertical RecyclerView of Device rows, backed by one mDatas list
 * that the adapter shares. setDatas replaces the contents, and setRealtimeData copies status and
 * coordinates into matching entries in place. Tapping a row dismisses the popup and then hands the
 * Device at that position to the listener. show places the popup under the anchor, right-aligned
 * to the screen edge, and showDownForView drops it from the anchor's bottom-left corner.
 */
package dornera.com.environmentcloudcontrol.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.adapter.MapDevicePopListAdapter;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.util.Utils;

/**
 * @description: 设备列表弹框
 */
public class DeviceItemPopup extends PopupWindow {
    /**
     * 屏幕边距
     */
    protected final int LIST_PADDING = 10;
    /**
     * Anchor bounds in screen coordinates, refilled on each show call.
     */
    private Rect mRect = new Rect();
    /**
     * Reused buffer for getLocationOnScreen, holding x at index 0 and y at index 1.
     */
    private final int[] mLocation = new int[2];
    private int popupGravity = Gravity.NO_GRAVITY;

    private Context mContext;
    private RecyclerView mListView;
    /**
     * Read once at construction and used by show to right-align the popup.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private boolean mIsDirty;
    /**
     * The adapter holds this same list, so it is changed in place and never reassigned.
     */
    private List<Device> mDatas = new ArrayList<>();
    private MapDevicePopListAdapter mAdapter;
    private OnItemOnClickListener mItemOnClickListener;

    public DeviceItemPopup(Context context) {
        // Default size wraps the inflated content in both directions.
        this(context, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public DeviceItemPopup(Context context, int width, int height) {
        mContext = context;
        // 设置不获取焦点
        setFocusable(false);
        // 设置弹窗内可点击
        setTouchable(true);
        // 设置弹窗外可点击
        setOutsideTouchable(true);
        mScreenWidth = Utils.getScreenWidth(mContext);
        mScreenHeight = Utils.getScreenHeight(mContext);
        // 设置弹窗的宽度和高度
        setWidth(width);
        setHeight(height);

        // A background is set so that the outside touches enabled above can close the window.
        setBackgroundDrawable(new BitmapDrawable());
        // Inflated with no parent, so the size comes from setWidth and setHeight, not from the
        // layout root's params.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_devide_item_list, null);
        setContentView(contentView);
        //初始化UI
        initUI();
    }

    private void initUI() {
        mListView = getContentView().findViewById(R.id.pop_list);
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MapDevicePopListAdapter(mContext, mDatas);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The popup is dismissed before the listener runs, so the listener may open
                // another window.
                dismiss();
                if (mItemOnClickListener != null) {
                    // The position indexes mDatas directly, which holds because the adapter shares
                    // that list.
                    mItemOnClickListener.onItemClick(mDatas.get(position), position);
                }
            }
        });
    }

    /**
     * 设置弹窗列表项
     */
    public void setDatas(List<Device> datas) {
        // Clears the list, then copies the caller's entries; a null argument throws at addAll,
        // after the old entries are already gone.
        mDatas.clear();
        mDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    //设置实时数据相关
    public void setRealtimeData(List<Device> datas) {
        // For each held device, the first entry in datas with the same id supplies status,
        // latitude and longitude. Devices with no match keep their values, and entries in datas
        // with no held device are ignored.
        for (Device device : mDatas) {
            for (int i = 0; i < datas.size(); i++) {
                if (device.getId() == datas.get(i).getId()) {
                    device.setDeviceStatus(datas.get(i).getDeviceStatus());
                    device.setLatitude(datas.get(i).getLatitude());
                    device.setLongitude(datas.get(i).getLongitude());
                    break;
                }
            }
            // Refresh runs inside the outer loop, once per held device.
            mAdapter.notifyDataSetChanged();
        }
    }

    public void show(View anchorView) {

        anchorView.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchorView.getWidth(),
                mLocation[1] + anchorView.getHeight());
        // x is the screen width minus 10 and minus the popup width, and y is the anchor's bottom
        // edge. For example, with a 1080 px screen, a 300 px popup and an anchor bottom at 200,
        // the popup is placed at (770, 200).
        showAtLocation(anchorView, popupGravity, mScreenWidth - LIST_PADDING - getWidth(), mRect.bottom);

    }

    public void showDownForView(View anchorView) {
        anchorView.getLocationOnScreen(mLocation);
        anchorView.measure(0, 0);
        // Aligns the popup's top-left with the anchor's bottom-left corner.
        showAsDropDown(anchorView);
    }


    public interface OnItemOnClickListener {
        void onItemClick(Device device, int position);
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        this.mItemOnClickListener = listener;
    }
}
