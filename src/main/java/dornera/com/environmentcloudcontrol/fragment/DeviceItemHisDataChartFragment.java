/*
 * Draws a device's history as one line per node analog value, using the same column list as the
 * history table so curve names and table headers match. Records are spread onto a shared time axis
 * of distinct record times, and each series holds one value per axis point, with NaN where that
 * node has no record at that time. Data given through setDatas is kept in the fragment and drawn
 * at once only when the chart view exists; otherwise setViewData draws it once the view is
 * created.
 */
package dornera.com.environmentcloudcontrol.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseFragment;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.view.LineChartView;

/**
 * 设备历史数据曲线：每个节点的每个模拟量一条线，X 轴为记录时间（从早到晚）。
 * setDatas 可能在视图创建之前调用：数据先存下，视图创建后再显示。
 */
public class DeviceItemHisDataChartFragment extends BaseFragment {
    private LineChartView line_chart_view;

    private final List<DeviceNodeHisData> datas = new ArrayList<>();
    private Device mDevice;

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_his_chart, container, false);
    }

    @Override
    public void findViewById(View view) {
        line_chart_view = view.findViewById(R.id.line_chart_view);
        line_chart_view.setEmptyText(getString(R.string.his_chart_no_data));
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
        // Clearing the view reference makes later setDatas calls only store data instead of
        // drawing into a destroyed view.
        line_chart_view = null;
    }

    public void setDatas(List<DeviceNodeHisData> list, Device device) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        mDevice = device;
        if (line_chart_view != null) {
            showDatas();
        }
    }

    private void showDatas() {
        // With no device, or a device without terms, this list is empty and the chart gets no
        // series.
        List<DeviceItemHisDataTableFragment.Column> columns = DeviceItemHisDataTableFragment.buildColumns(mDevice);

        // 时间轴：去重后从早到晚（"yyyy-MM-dd HH:mm:ss" 按字符串排序即按时间排序）
        TreeSet<String> timeSet = new TreeSet<>();
        for (DeviceNodeHisData data : datas) {
            // Records without a time are left off the axis and, below, out of every series.
            if (data.getRecordTime() != null) timeSet.add(data.getRecordTime());
        }
        List<String> times = new ArrayList<>(timeSet);
        Map<String, Integer> indexOfTime = new HashMap<>();
        for (int i = 0; i < times.size(); i++) {
            indexOfTime.put(times.get(i), i);
        }

        List<LineChartView.Series> series = new ArrayList<>();
        for (DeviceItemHisDataTableFragment.Column column : columns) {
            // NaN marks a gap; for times [10:00, 10:05] and a node recorded only at 10:00, the
            // series becomes [v, NaN].
            List<Float> values = new ArrayList<>(Collections.nCopies(times.size(), Float.NaN));
            for (DeviceNodeHisData data : datas) {
                if (data.getNodeID() != column.nodePos || data.getRecordTime() == null) continue;
                // Never null here, because every non-null record time was put into indexOfTime
                // above.
                int index = indexOfTime.get(data.getRecordTime());
                // 同一时间同一节点只取第一条
                if (Float.isNaN(values.get(index))) {
                    values.set(index, (float) (column.isTem ? data.getTem() : data.getHum()));
                }
            }
            String name = (column.nodeName == null ? "" : column.nodeName) + " " + column.title;
            series.add(new LineChartView.Series(name, values));
        }
        line_chart_view.setData(times, series);
    }
}
