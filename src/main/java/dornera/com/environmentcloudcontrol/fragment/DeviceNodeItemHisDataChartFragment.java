/*
 * Draws one node's history as up to two lines, temperature and humidity, over the record times
 * sorted from early to late. getInstance fixes the value names and node type that decide which
 * lines appear; setDatas supplies the records and the period text shown above the chart. Every
 * record becomes one point on each line, in time order, and records sharing a time stay separate
 * points.
 */
package dornera.com.environmentcloudcontrol.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseFragment;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.view.LineChartView;

/**
 * 节点历史数据曲线：温度、湿度各一条线（名称为空的不画），X 轴为记录时间（从早到晚）。
 * setDatas 可能在视图创建之前调用：数据先存下，视图创建后再显示。
 */
public class DeviceNodeItemHisDataChartFragment extends BaseFragment {
    private TextView tv_time_horizon;
    private LineChartView line_chart_view;

    private final List<DeviceNodeHisData> datas = new ArrayList<>();
    private String timeHorizon = "";
    private String tempname = "";
    private String huminame = "";
    private int nodeType = 1;

    /**
     * 与表格页相同：类型 2、4~8 只有温度，3 只有湿度，其余两者都有；名称为空的量不画。
     */
    public static DeviceNodeItemHisDataChartFragment getInstance(String tempname, String huminame, int nodeType) {
        DeviceNodeItemHisDataChartFragment fragment = new DeviceNodeItemHisDataChartFragment();
        // These values are plain fields, read later by showDatas.
        fragment.tempname = tempname;
        fragment.huminame = huminame;
        fragment.nodeType = nodeType;
        return fragment;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    public View setLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_node_his_chart, container, false);
    }

    @Override
    public void findViewById(View view) {
        tv_time_horizon = view.findViewById(R.id.tv_time_horizon);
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
        tv_time_horizon = null;
        // After the view is destroyed, setDatas only stores the data; setViewData draws it when a
        // view exists again.
        line_chart_view = null;
    }

    public void setDatas(List<DeviceNodeHisData> list, String time_horizon) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        timeHorizon = time_horizon;
        if (line_chart_view != null) {
            showDatas();
        }
    }

    private void showDatas() {
        // A null period text shows as empty.
        tv_time_horizon.setText(timeHorizon == null ? "" : timeHorizon);

        List<DeviceNodeHisData> sorted = new ArrayList<>(datas);
        // Null times sort as empty strings, so such records come first; the sort is stable, so
        // records with equal times keep their given order.
        Collections.sort(sorted, new Comparator<DeviceNodeHisData>() {
            @Override
            public int compare(DeviceNodeHisData a, DeviceNodeHisData b) {
                String ta = a.getRecordTime() == null ? "" : a.getRecordTime();
                String tb = b.getRecordTime() == null ? "" : b.getRecordTime();
                return ta.compareTo(tb);
            }
        });

        // Examples: type 5 with both names shows temperature only, type 3 shows humidity only, and
        // type 1 with an empty humidity name shows temperature only.
        boolean temOnly = nodeType == 2 || nodeType == 4 || nodeType == 5 || nodeType == 6 || nodeType == 7 || nodeType == 8;
        boolean showTem = !TextUtils.isEmpty(tempname) && nodeType != 3;
        boolean showHum = !TextUtils.isEmpty(huminame) && !temOnly;

        List<String> times = new ArrayList<>();
        List<Float> temValues = new ArrayList<>();
        List<Float> humValues = new ArrayList<>();
        for (DeviceNodeHisData data : sorted) {
            // The raw time is used as the axis label, so a null time stays null here even though
            // it sorted as empty.
            times.add(data.getRecordTime());
            temValues.add((float) data.getTem());
            humValues.add((float) data.getHum());
        }
        List<LineChartView.Series> series = new ArrayList<>();
        if (showTem) series.add(new LineChartView.Series(tempname, temValues));
        if (showHum) series.add(new LineChartView.Series(huminame, humValues));
        // With both flags false the series list is empty, and the chart receives only the times.
        line_chart_view.setData(times, series);
    }
}
