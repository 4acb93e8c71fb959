/*
 * Draws the rows of the device print table. Each row starts as an empty horizontal LinearLayout,
 * and buildCells fills it with one CheckBox and then cols − 1 TextViews, using the widths that
 * PanelListView also uses for its headers. convert then binds the row number, the selected state
 * and the values of a CellsBean into those cells. Tapping the row toggles the CheckBox, and the
 * CheckBox listener writes the flag back to the bean and notifies OnSelectListener.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.bean.CellsBean;
import dornera.com.environmentcloudcontrol.util.SystemUtil;
import dornera.com.environmentcloudcontrol.view.PanelListView;

/**
 * 设备打印表格（PanelListView）的行。行布局是一个空的横向 LinearLayout，这里按列数往里放格子：
 * 第 0 列是序号加勾选框（选中的行才打印），其余列依次是这一行的 values（时间、各数值），
 * 列宽和 PanelListView 的标题一致。点行或勾选框切换选中，并回调 OnSelectListener。
 */
public class StockListDeviceAdapter extends BaseRcvAdapter<CellsBean> {
    /**
     * 列数 = 序号列 + 每行 values 的个数
     */
    private int cols;
    /**
     * When false, the CheckBox in column 0 is set to GONE. Clicking the row still toggles it.
     */
    private boolean numberShow;
    /**
     * Optional. When null, selection changes only update the bean.
     */
    private OnSelectListener onSelectListener;

    /**
     * cols counts the checkbox column, so a row with three values needs cols = 4.
     */
    public StockListDeviceAdapter(Context context, List<CellsBean> datas, int layoutId, int cols) {
        super(context, layoutId, datas);
        this.cols = cols;
        // 点整行等于点勾选框
        setOnItemClickListener(new OnItemClickListener() {
            // Toggling fires the OnCheckedChangeListener installed in convert, so a row tap and a
            // box tap take the same path to setSelected and OnSelectListener.
            @Override
            public void onItemClick(View view, int position) {
                ((CheckBox) ((ViewGroup) view).getChildAt(0)).toggle();
            }
        });
    }

    /**
     * 是否显示序号列
     */
    public void setNumberShow(boolean numberShow) {
        this.numberShow = numberShow;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * A recycled row keeps its cells. They are rebuilt only when the child count no longer matches
     * cols, for example a freshly inflated empty row with 0 children.
     */
    @Override
    protected void convert(final BaseViewHolder holder, int position, final CellsBean item) {
        LinearLayout row = (LinearLayout) holder.itemView;
        if (row.getChildCount() != cols) {
            buildCells(row);
        }

        CheckBox check = (CheckBox) row.getChildAt(0);
        check.setVisibility(numberShow ? View.VISIBLE : View.GONE);
        // Clears the previous bean's listener before setChecked, so restoring this item's state
        // does not report a selection for the row's old item.
        check.setOnCheckedChangeListener(null);
        // Row numbers are 1-based: position 0 shows "1".
        check.setText(String.valueOf(position + 1));
        check.setChecked(item.isSelected());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSelected(isChecked);
                if (onSelectListener != null) {
                    // Reads the holder's current adapter position instead of the captured
                    // position, which can be stale after items move.
                    onSelectListener.select(holder.getAdapterPosition(), item);
                }
            }
        });

        // Cell i shows values[i − 1]. With cols = 4, cells 1..3 show values 0..2, so each bean
        // needs at least cols − 1 values.
        for (int i = 1; i < cols; i++) {
            ((TextView) row.getChildAt(i)).setText(item.getValues().get(i - 1).getStringValue());
        }
    }

    /**
     * 序号列一个勾选框，第 1 列（时间）和其余数值列各一个 TextView
     */
    private void buildCells(LinearLayout row) {
        // Clears any cells built for a different column count before adding new ones.
        row.removeAllViews();
        CheckBox check = new CheckBox(context);
        check.setLayoutParams(new LinearLayout.LayoutParams(SystemUtil.dip2px(context, PanelListView.NUMBER_WIDTH_DP), LinearLayout.LayoutParams.WRAP_CONTENT));
        row.addView(check);
        int padding = SystemUtil.dip2px(context, 8);
        for (int i = 1; i < cols; i++) {
            TextView cell = new TextView(context);
            // Only the first value column (index 1) gets the wider time width. Every later column
            // uses the standard cell width.
            int width = i == 1 ? PanelListView.TIME_WIDTH_DP : PanelListView.CELL_WIDTH_DP;
            cell.setLayoutParams(new LinearLayout.LayoutParams(SystemUtil.dip2px(context, width), LinearLayout.LayoutParams.WRAP_CONTENT));
            cell.setPadding(padding, padding, padding, padding);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(13);
            cell.setTextColor(context.getResources().getColor(R.color.black));
            row.addView(cell);
        }
    }

    /**
     * Receives the row's adapter position and its bean after each check change, with the bean's
     * selected flag already updated.
     */
    public interface OnSelectListener {
        void select(int position, CellsBean cellsBean);
    }
}
