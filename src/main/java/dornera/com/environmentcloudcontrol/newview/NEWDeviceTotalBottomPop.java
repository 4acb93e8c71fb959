/*
 * Bottom sheet built on XPopup's BottomPopupView that shows device counts by status and reports
 * which status filter the user taps. The constructor stores the three counts and the listener.
 * onCreate binds the layout's rows and labels, writes the counts, and routes every row click to
 * onClick. onClick turns the tapped row into a status code and hands it to the listener. The popup
 * does not dismiss itself.
 */
package dornera.com.environmentcloudcontrol.newview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;

import dornera.com.environmentcloudcontrol.R;

public class NEWDeviceTotalBottomPop extends BottomPopupView implements View.OnClickListener {


    private LinearLayout layout_alarm, layout_offline, layout_online, layout_all;
    private TextView tv_alarm_count, tv_inline_count, tv_online_count, all_count;

    private OnSelectedDeviceStatusListener onSelectedDeviceStatusListener;

    private int alarmingCount, inlineCount, onlineCount;
    private int allCount;
    /**
     * Starts at 4 (no filter). Each handled click overwrites it before the listener is called.
     */
    private int selecType = 4;    //3在线，0离线  2告警,4不过滤

    public NEWDeviceTotalBottomPop(Context context, int alarmingCountPass, int inlineCountPass, int onlineCountPass, OnSelectedDeviceStatusListener onSelectedDeviceStatusListener) {
        super(context);
        alarmingCount = alarmingCountPass;
        inlineCount = inlineCountPass;
        onlineCount = onlineCountPass;
        // The total adds only the second and third counts; the alarm count is not added. For
        // example, counts 2, 5 and 7 show a total of 12.
        allCount = inlineCount + onlineCount;

        // Must not be null: onClick calls it with no check.
        this.onSelectedDeviceStatusListener = onSelectedDeviceStatusListener;
    }

    @Override
    protected void onCreate() {
        // super.onCreate runs first so that the layout named by getImplLayoutId is in place before
        // the findViewById lookups below.
        super.onCreate();
        layout_alarm = findViewById(R.id.layout_alarm);
        layout_offline = findViewById(R.id.layout_offline);
        layout_online = findViewById(R.id.layout_online);
        layout_all = findViewById(R.id.layout_all);

        tv_alarm_count = findViewById(R.id.tv_alarm_count);
        tv_inline_count = findViewById(R.id.tv_inline_count);
        tv_online_count = findViewById(R.id.tv_online_count);
        all_count = findViewById(R.id.all_count);

        // The int is wrapped in String.valueOf because setText(int) would treat the number as a
        // string resource id.
        tv_alarm_count.setText(String.valueOf(alarmingCount));
        tv_inline_count.setText(String.valueOf(inlineCount));
        tv_online_count.setText(String.valueOf(onlineCount));
        all_count.setText(String.valueOf(allCount));

        // All four rows share this popup's onClick, which tells them apart by view id.
        layout_alarm.setOnClickListener(this::onClick);
        layout_offline.setOnClickListener(this::onClick);
        layout_online.setOnClickListener(this::onClick);
        layout_all.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        // Row-to-code mapping: alarm gives 2, offline gives 0, online gives 3, all gives 4. These
        // match the codes documented on the listener.
        switch (v.getId()) {
            case R.id.layout_alarm:
                selecType = 2;
                break;
            case R.id.layout_offline:
                selecType = 0;
                break;
            case R.id.layout_online:
                selecType = 3;
                break;
            case R.id.layout_all:
                selecType = 4;
                break;
        }
        // The listener fires on every row tap, including a repeat tap on the same row.
        onSelectedDeviceStatusListener.onSelectType(selecType);
    }

    @Override
    protected int getImplLayoutId() {
        // This layout must contain all eight ids looked up in onCreate, or the setText and
        // setOnClickListener calls fail.
        return R.layout.layout_device_total_bottom;
    }


    public interface OnSelectedDeviceStatusListener {

        /**
         * 选中设备状态类型回调
         *
         * @param statusType 3在线，0离线,2告警,4不过滤
         */
        void onSelectType(int statusType);
    }
}
