/*
 * PopupWindow that lists text actions, each optionally tied to a device and a latitude/longitude,
 * shown below or beside an anchor view. Callers add rows with addAction or addActionASMap and
 * icons with addActionRes. Adding rows or cleanAction marks the list dirty, and the ListView
 * adapter is rebuilt only on the next show call. A row tap dismisses the popup and passes the
 * action text, device, position and coordinates to the listener, read from parallel lists by row
 * index.
 */
package dornera.com.environmentcloudcontrol.newview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.newadapter.NEWTitlePopupAdapter;
import dornera.com.environmentcloudcontrol.util.Utils;

/**
 * 不规则popup
 *
 * @param <T> the device type handed back with a map action (newbean.NewDeviceBean, or bean.Device in view.TitlePopup)
 */
public class NEWTitlePopup<T> extends PopupWindow {


    /**
     * Gap in pixels kept between the popup's right edge and the screen's right edge in show(View).
     */
    protected final int LIST_PADDING = 10;

    /**
     * Holds the anchor's on-screen bounds in show(View); only its bottom is used, as the popup's y
     * position.
     */
    private Rect mRect = new Rect();
    /**
     * Filled by getLocationOnScreen with the anchor's x and y.
     */
    private final int[] mLocation = new int[2];
    private int mScreenWidth, mScreenHeight;
    /**
     * Set by the add and clean methods and cleared by populateActions, so the adapter is rebuilt
     * only after the rows change.
     */
    private boolean mIsDirty;
    /**
     * With NO_GRAVITY, showAtLocation treats x and y as offsets from the screen's top-left.
     */
    private int popupGravity = Gravity.NO_GRAVITY;

    private OnItemOnClickListener<T> mItemOnClickListener;

    private Context mContext;
    private ListView mListView;
    /**
     * Row texts; their count is the number of rows. mDeviceItems, lats and lngs are filled only by
     * addActionASMap, so they match rows by index only for rows added that way.
     */
    private ArrayList<String> mActionItems = new ArrayList<>();
    private ArrayList<T> mDeviceItems = new ArrayList<>();
    private ArrayList<Double> lngs = new ArrayList<>();
    private ArrayList<Double> lats = new ArrayList<>();
    private List<Integer> resList = new ArrayList<>();
    /**
     * Icon ids by row, rebuilt in populateActions with one slot per action.
     */
    private int[] resids;


    public interface OnItemOnClickListener<T> {
        /**
         * The latitude comes before the longitude here, while addActionASMap takes the same two
         * values in the same order.
         */
        public void onItemClick(String action, T deviceBean, int position, double lat, double lng);
    }

    public NEWTitlePopup(Context context) {
        this(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public NEWTitlePopup(Context context, int width, int height) {
        this.mContext = context;

        // The window does not take focus and outside touches dismiss it. Outside-touch dismissal
        // also needs the background drawable set below.
        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(true);

        // Screen size is read once here; show(View) uses the width to place the popup against the
        // right edge.
        mScreenWidth = Utils.getScreenWidth(mContext);
        mScreenHeight = Utils.getScreenHeight(mContext);

        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        // Inflated with no parent; title_popup must contain title_list, which initUI looks up.
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.title_popup, null));
        initUI();
    }

    private void initUI() {
        mListView = getContentView().findViewById(R.id.title_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
                // Dismisses before the callback runs. The device is null when the index has no
                // device entry, and lat/lng are 0 when the index has no coordinate entry.
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(index),
                            mDeviceItems.size() > index ? mDeviceItems.get(index) : null, index,
                            lats.size() > index ? lats.get(index) : 0, lngs.size() > index ? lngs.get(index) : 0);
                }
            }
        });
    }

    /**
     * Places the popup's left edge at screenWidth - 10 - popup width, just below the anchor. For
     * example, with a 1080 px screen and a 400 px popup, x is 670.
     */
    public void show(View view) {
        view.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(), mLocation[1] + view.getHeight());

        if (mIsDirty) {
            populateActions();
        }

        showAtLocation(view, popupGravity, mScreenWidth - LIST_PADDING - getWidth(), mRect.bottom);
    }

    /**
     * 显示在指定控件的下方
     *
     * @param anchor
     */
    public void showDownForView(View anchor) {

        // With no rows, the popup is dismissed instead of showing an empty list.
        if (mActionItems.size() != 0) {
            anchor.getLocationOnScreen(mLocation);

            anchor.measure(0, 0);

            if (mIsDirty) {
                populateActions();
            }

            // Shows the popup directly below the anchor, aligned to its left edge.
            showAsDropDown(anchor);
        } else {
            dismiss();
        }
    }

    private void populateActions() {
        mIsDirty = false;
        // Icons map to actions by position. Actions without an icon keep a 0 slot. cleanAction
        // empties resList along with the actions.
        resids = new int[mActionItems.size()];
        for (int i = 0; i < resList.size(); i++) {
            resids[i] = resList.get(i);
        }
        // A new adapter is built from the current action list and icon array each time the list is
        // dirty.
        mListView.setAdapter(new NEWTitlePopupAdapter(mContext, mActionItems, resids));
    }


    /**
     * 添加子类项  普通显示类型
     */
    public void addAction(String action) {
        // Null actions are ignored and do not mark the list dirty.
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    /**
     * Adds one entry to each of the four lists, so rows added this way carry a device and
     * coordinates at their index.
     */
    public void addActionASMap(String action, T deviceBean, double lat, double lng) {
        if (action != null) {
            mActionItems.add(action);
            mDeviceItems.add(deviceBean);
            lats.add(lat);
            lngs.add(lng);
            mIsDirty = true;
        }
    }

    /**
     * 添加子类图片资源
     *
     * @param resId
     */
    public void addActionRes(int resId) {
        // Does not mark the list dirty. A new icon shows only after the next action change
        // rebuilds the adapter.
        resList.add(resId);
    }

    /**
     * 清空子类项
     */
    public void cleanAction() {
        // When there are no actions, nothing is cleared, including any icons already added.
        if (mActionItems.isEmpty()) {
            return;
        }
        mActionItems.clear();
        resList.clear();

        mDeviceItems.clear();
        lats.clear();
        lngs.clear();

        mIsDirty = true;
    }

    /**
     * 根据位置得到子类项
     */
    public String getAction(int position) {
        // Returns null for any position outside the current rows rather than throwing.
        if (position < 0 || position >= mActionItems.size()) {
            return null;
        }
        return mActionItems.get(position);
    }

    /**
     * 设置子类项的点击监听器
     *
     * @param listener
     */
    public void setItemOnClickListener(OnItemOnClickListener<T> listener) {
        // May be null; row taps then only dismiss the popup.
        this.mItemOnClickListener = listener;
    }


}
