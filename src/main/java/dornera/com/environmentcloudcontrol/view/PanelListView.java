/*
 * A table built lazily. The first call to setHeaderListData or setAdapter creates a
 * HorizontalScrollView holding a vertical table made of a header row and a RecyclerView; later
 * calls reuse them while this layout has children. Header cells use fixed dp widths so they line
 * up with rows that an adapter sizes from the same public constants. The two setters may be called
 * in either order, since each first ensures the table exists.
 */
package dornera.com.environmentcloudcontrol.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.util.SystemUtil;

/**
 * 表格：第一行是列标题（序号、时间、setHeaderListData 给的各列），下面是 setAdapter 给的行。
 * 整个表格可以左右滑动，行可以上下滑动。各列宽度固定（下面的常量），行适配器用同样的宽度对齐。
 * removeAllViews() 后再 setHeaderListData/setAdapter 会重建表格。
 */
public class PanelListView extends LinearLayout {
    /**
     * 序号列、时间列、数值列的宽度（dp）
     */
    public static final int NUMBER_WIDTH_DP = 64;
    public static final int TIME_WIDTH_DP = 160;
    public static final int CELL_WIDTH_DP = 110;

    /**
     * Both are assigned only in ensureTable, so they are non-null after either setter has run on
     * an empty layout.
     */
    private LinearLayout mHeaderRow;
    private RecyclerView mRecyclerView;

    public PanelListView(Context context) {
        this(context, null);
    }

    public PanelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 列标题，不含序号和时间两列
     */
    public void setHeaderListData(String[] headers) {
        ensureTable();
        // Clearing first lets a repeated call replace the headers instead of appending to them.
        mHeaderRow.removeAllViews();
        mHeaderRow.addView(headerCell(getContext().getString(R.string.panel_number), NUMBER_WIDTH_DP));
        mHeaderRow.addView(headerCell(getContext().getString(R.string.panel_time), TIME_WIDTH_DP));
        // headers must not be null. An empty array leaves only the number and time columns.
        for (String header : headers) {
            mHeaderRow.addView(headerCell(header, CELL_WIDTH_DP));
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        ensureTable();
        // The RecyclerView already has a vertical LinearLayoutManager, so the adapter only
        // supplies rows.
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 没有子 View（第一次或 removeAllViews 之后）时建表：横向滚动里放标题行和行列表
     */
    private void ensureTable() {
        // The check is on child count alone, so the table is built only when this layout is empty.
        if (getChildCount() > 0) {
            return;
        }
        Context context = getContext();
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout table = new LinearLayout(context);
        table.setOrientation(VERTICAL);
        // The wrap-content width lets the table grow as wide as its columns, which is what lets
        // the scroll view scroll sideways.
        scrollView.addView(table, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mHeaderRow = new LinearLayout(context);
        mHeaderRow.setOrientation(HORIZONTAL);
        mHeaderRow.setBackgroundColor(Color.parseColor("#EEEEEE"));
        table.addView(mHeaderRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Height 0 with weight 1 gives the list all the height left under the header row. Rows
        // scroll vertically while the header stays in place.
        table.addView(mRecyclerView, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
    }

    private TextView headerCell(String text, int widthDp) {
        TextView cell = new TextView(getContext());
        int padding = SystemUtil.dip2px(getContext(), 8);
        cell.setPadding(padding, padding, padding, padding);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(getResources().getColor(R.color.black));
        cell.setTextSize(13);
        cell.setText(text);
        // The dp width is converted to pixels so header cells match row cells sized from the same
        // constants.
        cell.setLayoutParams(new LayoutParams(SystemUtil.dip2px(getContext(), widthDp), LayoutParams.WRAP_CONTENT));
        return cell;
    }
}
