/*
 * Serves the rows of a dropdown list, where each row is a plain TextView built in code showing one
 * string from items. The icon at the same index in resids is drawn on the left of the row.
 * Recycled views are reused as they are, with only the text and icon reset for the new position.
 */
package dornera.com.environmentcloudcontrol.newadapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.util.SystemUtil;

/**
 * 下拉弹框（NEWTitlePopup、TitlePopup）的列表：每行一段文字，resids 同一位置不为 0 时在文字左边显示该图标
 */
public class NEWTitlePopupAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mItems;
    /**
     * getView reads resids[position] for every row, so the array needs an entry for each item; an
     * entry of 0 means no icon.
     */
    private int[] resids;

    public NEWTitlePopupAdapter(Context context, ArrayList<String> items, int[] resids) {
        this.mContext = context;
        this.mItems = items;
        this.resids = resids;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Padding, gravity, size and color are applied only when a new view is built; recycled
        // views keep them.
        if (convertView == null) {
            textView = new TextView(mContext);
            int padding = SystemUtil.dip2px(mContext, 10);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(14);
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            textView.setCompoundDrawablePadding(padding);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(mItems.get(position));
        // Passing 0 clears any icon left on a recycled view by the row it showed before.
        textView.setCompoundDrawablesWithIntrinsicBounds(resids[position], 0, 0, 0);
        return textView;
    }
}
