/*
 * A filter dropdown built in code, with one TextView per status. The items are laid out in
 * SHOW_ORDER but stored in mItems by status code, so markChosen can color item i for code i.
 * Clicking an item closes the popup and then calls setStatusFlag, which records the code, recolors
 * every item and notifies the listener with the item's text and code. The initial status 4 is
 * highlighted at construction without notifying anyone.
 */
package dornera.com.environmentcloudcontrol.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.util.SystemUtil;

/**
 * 设备状态筛选弹框。状态码：0 离线，1 在线，2 报警，3 在线和报警，4 全部（默认）。
 * 选中的一项用主题色标出；点一项或 setStatusFlag 都会选中它并回调 onItemClick(文字, 状态码)。
 */
public class FiltratePop extends PopupWindow {
    /**
     * 下标即状态码
     */
    private static final int[] STATUS_TEXT = {R.string.filtrate_offline, R.string.filtrate_online,
            R.string.filtrate_alarm, R.string.filtrate_online_alarm, R.string.filtrate_all};
    /**
     * 显示顺序
     */
    private static final int[] SHOW_ORDER = {4, 1, 0, 2, 3};

    /**
     * Used for the string and color lookups in markChosen and setStatusFlag.
     */
    private Context mContext;
    /**
     * Indexed by status code, not by on-screen position. Every slot is filled because SHOW_ORDER
     * lists each of the five codes once.
     */
    private TextView[] mItems = new TextView[STATUS_TEXT.length];
    private int statusFlag = 4;
    private OnItemOnClickListener mItemOnClickListener;

    public FiltratePop(Context context, int width, int height) {
        mContext = context;
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // 有背景时点外面才会关闭
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = SystemUtil.dip2px(context, 12);
        // Each click listener captures its own final status code.
        for (final int status : SHOW_ORDER) {
            TextView item = new TextView(context);
            item.setText(STATUS_TEXT[status]);
            item.setTextSize(15);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before selecting, so the listener runs after it has
                    // closed.
                    dismiss();
                    setStatusFlag(status);
                }
            });
            mItems[status] = item;
            layout.addView(item);
        }
        setContentView(layout);
        markChosen();
    }

    /**
     * 显示在 anchor 下方
     */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    /**
     * 选中状态 who，和点那一项一样会回调监听
     */
    public void setStatusFlag(int who) {
        // who must be a status code from 0 to 4, since it indexes STATUS_TEXT.
        statusFlag = who;
        markChosen();
        if (mItemOnClickListener != null) {
            mItemOnClickListener.onItemClick(mContext.getString(STATUS_TEXT[who]), who);
        }
    }

    public void setOnItemOnClickListener(OnItemOnClickListener listener) {
        this.mItemOnClickListener = listener;
    }

    private void markChosen() {
        for (int i = 0; i < mItems.length; i++) {
            // Only the item at statusFlag gets the theme color; all others are black.
            mItems[i].setTextColor(mContext.getResources().getColor(i == statusFlag ? R.color.app_icon_color : R.color.black));
        }
    }

    public interface OnItemOnClickListener {
        void onItemClick(String data, int tag);
    }
}
