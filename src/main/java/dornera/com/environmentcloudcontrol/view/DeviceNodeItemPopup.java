/*
 * Non-focusable popup listing DeviceNode rows in a vertical RecyclerView, backed by mDatas, which
 * is shared with its adapter and refilled by setDatas. A tap closes the popup first, then passes
 * the row's DeviceNode and position to the registered listener. show positions it below the anchor
 * at the screen's right edge, and showDownForView hangs it directly under the anchor.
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
import dornera.com.environmentcloudcontrol.adapter.MapDeviceNodePopListAdapter;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.bean.DeviceNode;
import dornera.com.environmentcloudcontrol.util.Utils;

/**
 * @description: 采集器列表弹框
 */
public class DeviceNodeItemPopup extends PopupWindow {
    /**
     * 屏幕边距
     */
    protected final int LIST_PADDING = 10;
    /**
     * Filled by show with the anchor's on-screen bounds.
     */
    private Rect mRect = new Rect();
    /**
     * Receives the anchor's screen x and y from getLocationOnScreen.
     */
    private final int[] mLocation = new int[2];
    private int popupGravity = Gravity.NO_GRAVITY;

    private Context mContext;
    private RecyclerView mListView;
    /**
     * Captured in the constructor; show uses it for the right-edge placement.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private boolean mIsDirty;
    /**
     * Passed to the adapter, so updates must mutate this list rather than replace it.
     */
    private List<DeviceNode> mDatas = new ArrayList<>();
    private MapDeviceNodePopListAdapter mAdapter;
    private OnItemOnClickListener mItemOnClickListener;

    public DeviceNodeItemPopup(Context context) {
        this(context, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public DeviceNodeItemPopup(Context context, int width, int height) {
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

        // The background lets touches outside the window, allowed above, dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        // No parent is given at inflation; width and height come from the values set above.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_devidenode_item_list, null);
        setContentView(contentView);
        //初始化UI
        initUI();
    }

    private void initUI() {
        mListView = getContentView().findViewById(R.id.pop_list);
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MapDeviceNodePopListAdapter(mContext, mDatas);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The popup closes before the callback runs.
                dismiss();
                if (mItemOnClickListener != null) {
                    // The adapter position maps straight to mDatas because both refer to one list.
                    mItemOnClickListener.onItemClick(mDatas.get(position), position);
                }
            }
        });
    }

    /**
     * 设置弹窗列表项
     */
    public void setDatas(List<DeviceNode> datas) {
        // The caller's items are copied in, so later changes to the caller's list do not show
        // until setDatas is called again.
        mDatas.clear();
        mDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    public void show(View anchorView) {

        anchorView.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchorView.getWidth(),
                mLocation[1] + anchorView.getHeight());
        // Right-aligned with a 10 px margin below the anchor. For example, on a 720 px screen a
        // 200 px wide popup starts at x = 510.
        showAtLocation(anchorView, popupGravity, mScreenWidth - LIST_PADDING - getWidth(), mRect.bottom);

    }

    public void showDownForView(View anchorView) {
        anchorView.getLocationOnScreen(mLocation);
        anchorView.measure(0, 0);
        // Opens with its top-left at the anchor's bottom-left corner.
        showAsDropDown(anchorView);
    }


    public interface OnItemOnClickListener {
        void onItemClick(DeviceNode deviceNode, int position);
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        this.mItemOnClickListener = listener;
    }
}
