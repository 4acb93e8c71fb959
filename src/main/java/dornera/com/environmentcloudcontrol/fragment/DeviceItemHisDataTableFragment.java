/*
 * Shows a device's history as a horizontally sized table: a header row built from the device's
 * node configuration and a RecyclerView of rows, one per distinct record time. buildColumns turns
 * the device's nodes into the ordered column list, which the chart fragment reuses, and showDatas
 * groups records by time, fills each row with the matching node's text value, rebuilds the header
 * and sizes the list to the total column width. The rows list is shared with the adapter, so it is
 * refilled in place and the adapter is notified afterwards. Data set before the views exist is
 * kept and shown from setViewData.
 */
package dornera.com.environmentcloudcontrol.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseFragment;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.DeviceNode;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;

/**
 * 设备历史数据表格：每个记录时间一行，每个节点的每个模拟量一列。
 * setDatas 可能在视图创建之前调用：数据先存下，视图创建后再显示。
 */
public class DeviceItemHisDataTableFragment extends BaseFragment {
    /**
     * Header cells and row cells both use these widths, which keeps the header aligned with the
     * columns below it.
     */
    private static final int TIME_COLUMN_WIDTH_DP = 150;
    private static final int VALUE_COLUMN_WIDTH_DP = 100;

    private HorizontalScrollView his_table_scroll;
    private LinearLayout layout_his_table_header;
    private RecyclerView recycle_his_table;
    private TextView tv_his_table_empty;
    private BaseRcvAdapter<List<String>> mAdapter;

    private final List<DeviceNodeHisData> datas = new ArrayList<>();
    /**
     * Each row is the time text followed by one string per column; the adapter holds this same
     * list.
     */
    private final List<List<String>> rows = new ArrayList<>();
    private Device mDevice;
    private int interval;
    private long second;

    /**
     * 一列：节点（按点位号匹配历史记录的 NodeID）和它的一个模拟量。
     */
    static class Column {
        final String nodeName;
        final String title;
        final int nodePos;
        final boolean isTem;

        Column(String nodeName, String title, int nodePos, boolean isTem) {
            this.nodeName = nodeName;
            this.title = title;
            this.nodePos = nodePos;
            this.isTem = isTem;
        }
    }

    /**
     * 按节点顺序列出各模拟量：类型 2、4~8 只有温度列，3 只有湿度列，1 两列都有。
     */
    static List<Column> buildColumns(Device device) {
        List<Column> columns = new ArrayList<>();
        if (device == null || device.getTerms() == null) {
            return columns;
        }
        for (DeviceNode node : device.getTerms()) {
            // Null nodes, and nodes of any type not handled by the branches below, add no column.
            if (node == null) continue;
            int type = node.getNodeType();
            // Titles take the form name(tag), e.g. a temperature named "Temp" with tag "°C"
            // becomes "Temp(°C)".
            String temTitle = node.getTempName() + "(" + node.getTag1() + ")";
            String humTitle = node.getHumName() + "(" + node.getTag2() + ")";
            if (type == 2 || type == 4 || type == 5 || type == 6 || type == 7 || type == 8) {
                columns.add(new Column(node.getTermname(), temTitle, node.getPos(), true));
            } else if (type == 3) {
                columns.add(new Column(node.getTermname(), humTitle, node.getPos(), false));
            } else if (type == 1) {
                columns.add(new Column(node.getTermname(), temTitle, node.getPos(), true));
                columns.add(new Column(node.getTermname(), humTitle, node.getPos(), false));
            }
        }
        return columns;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_his_table, container, false);
    }

    @Override
    public void findViewById(View view) {
        his_table_scroll = view.findViewById(R.id.his_table_scroll);
        layout_his_table_header = view.findViewById(R.id.layout_his_table_header);
        recycle_his_table = view.findViewById(R.id.recycle_his_table);
        tv_his_table_empty = view.findViewById(R.id.tv_his_table_empty);
        recycle_his_table.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new BaseRcvAdapter<List<String>>(mActivity, R.layout.item_device_his_table_row, rows) {
            @Override
            protected void convert(BaseViewHolder holder, int position, List<String> row) {
                LinearLayout layout = holder.getView(R.id.layout_his_table_row);
                // Cells are rebuilt only when the recycled row has a different cell count, such as
                // after the device's columns change; otherwise the existing TextViews are reused.
                if (layout.getChildCount() != row.size()) {
                    layout.removeAllViews();
                    for (int i = 0; i < row.size(); i++) {
                        // The first cell is the wider time column.
                        layout.addView(newCell(i == 0));
                    }
                }
                for (int i = 0; i < row.size(); i++) {
                    ((TextView) layout.getChildAt(i)).setText(row.get(i));
                }
                // Even rows are white and odd rows light gray so rows are easier to follow.
                layout.setBackgroundColor(position % 2 == 0 ? Color.WHITE : 0xFFF5F5F5);
            }
        };
        recycle_his_table.setAdapter(mAdapter);
    }

    @Override
    public void setViewData(View view) {
        showDatas();
    }

    @Override
    public void setClickEvent(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        his_table_scroll = null;
        layout_his_table_header = null;
        recycle_his_table = null;
        tv_his_table_empty = null;
        // With mAdapter null, setDatas stores data without drawing; the stored data is shown again
        // by setViewData when the view is recreated.
        mAdapter = null;
    }

    /**
     * interval 和 second 随数据一起保存（自选时段的间隔和起始秒数），表格按记录逐条显示。
     */
    public void setDatas(List<DeviceNodeHisData> list, Device device, int interval, long second) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        mDevice = device;
        this.interval = interval;
        this.second = second;
        // mAdapter is set only after the other views are found and is cleared with them, so this
        // check also ensures those views are present.
        if (mAdapter != null) {
            showDatas();
        }
    }

    private void showDatas() {
        List<Column> columns = buildColumns(mDevice);

        // 按记录时间分组（保持服务器返回的顺序），同一时间同一节点只取第一条
        LinkedHashMap<String, List<DeviceNodeHisData>> byTime = new LinkedHashMap<>();
        for (DeviceNodeHisData data : datas) {
            // A null record time is a valid LinkedHashMap key, so such records form their own
            // group, shown with an empty time cell.
            List<DeviceNodeHisData> group = byTime.get(data.getRecordTime());
            if (group == null) {
                group = new ArrayList<>();
                byTime.put(data.getRecordTime(), group);
            }
            boolean exists = false;
            for (DeviceNodeHisData d : group) {
                if (d.getNodeID() == data.getNodeID()) {
                    exists = true;
                    break;
                }
            }
            // Only the first record per node within a time is kept; later duplicates are dropped,
            // so the table shows what the server sent first.
            if (!exists) group.add(data);
        }

        rows.clear();
        for (String time : byTime.keySet()) {
            List<String> row = new ArrayList<>();
            row.add(time == null ? "" : time);
            for (Column column : columns) {
                // A cell stays "--" when the time has no record for the column's node, or that
                // record's text for this value is null.
                String value = "--";
                for (DeviceNodeHisData d : byTime.get(time)) {
                    if (d.getNodeID() == column.nodePos) {
                        String s = column.isTem ? d.getTemString() : d.getHumString();
                        if (s != null) value = s;
                        // Stops at the first matching node; the grouping above already leaves at
                        // most one.
                        break;
                    }
                }
                row.add(value);
            }
            rows.add(row);
        }

        // 表头
        layout_his_table_header.removeAllViews();
        TextView timeHeader = newCell(true);
        timeHeader.setText(getString(R.string.his_table_time));
        layout_his_table_header.addView(timeHeader);
        for (Column column : columns) {
            TextView header = newCell(false);
            header.setText((column.nodeName == null ? "" : column.nodeName) + "\n" + column.title);
            layout_his_table_header.addView(header);
        }
        // Example: 3 columns give 150 + 3 × 100 = 450 dp; the list gets this width so every row is
        // as wide as the header row built above.
        int totalWidth = dp(TIME_COLUMN_WIDTH_DP)
                + columns.size() * dp(VALUE_COLUMN_WIDTH_DP);
        ViewGroup.LayoutParams params = recycle_his_table.getLayoutParams();
        params.width = totalWidth;
        recycle_his_table.setLayoutParams(params);

        boolean empty = rows.isEmpty();
        // With no rows the table is hidden and only the empty message shows; the header is still
        // rebuilt.
        tv_his_table_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        his_table_scroll.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Notified last, after rows is fully rebuilt, so the adapter never binds a half-filled
        // list.
        mAdapter.notifyDataSetChanged();
    }

    private TextView newCell(boolean timeColumn) {
        TextView textView = new TextView(mActivity);
        int width = dp(timeColumn ? TIME_COLUMN_WIDTH_DP : VALUE_COLUMN_WIDTH_DP);
        textView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        int padding = dp(6);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(13);
        textView.setTextColor(Color.DKGRAY);
        return textView;
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density and truncates; at density 2.0, 150 dp
        // becomes 300 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mActivity.getResources().getDisplayMetrics());
    }
}
