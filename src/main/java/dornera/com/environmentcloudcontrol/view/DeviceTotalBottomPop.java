/*
 * Bottom sheet showing four device counts, each in a tappable row that reports a status code to
 * the listener. The constructor derives the online and total figures from the three counts passed
 * in, and onCreate binds them to the text views. A tap sets selecType and calls the listener;
 * onClick itself does not dismiss the sheet.
 */
package dornera.com.environmentcloudcontrol.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;

import dornera.com.environmentcloudcontrol.R;

/**
 * @description: 设备总数控件底部弹框
 */
public class DeviceTotalBottomPop extends BottomPopupView implements View.OnClickListener {

    private LinearLayout layout_alarm, layout_offline, layout_online, layout_all;
    private TextView tv_alarm_count, tv_inline_count, tv_online_count, all_count;
    private int alarmingCount, inlineCount, onlineCount, allCount;
    private OnSelectedDeviceStatusListener onSelectedDeviceStatusListener;
    /**
     * Stays 4 until a row is tapped and keeps the last tapped value afterwards.
     */
    private int selecType = 4; //默认选择全部

    public DeviceTotalBottomPop(Context context, int alarmingCount, int inlineCount, int onlineCount, OnSelectedDeviceStatusListener onSelectedDeviceStatusListener) {
        super(context);
        this.alarmingCount = alarmingCount;
        this.inlineCount = inlineCount;
        // The online figure includes alarming devices. For example, alarming 2, inline 5 and
        // online 10 show 12 online.
        this.onlineCount = onlineCount + alarmingCount;
        // This uses the onlineCount parameter, not the field set above, so alarming devices are
        // counted once: 2 + 5 + 10 = 17 in the same example.
        this.allCount = alarmingCount + inlineCount + onlineCount;
        this.onSelectedDeviceStatusListener = onSelectedDeviceStatusListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_device_total_bottom;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        layout_alarm = findViewById(R.id.layout_alarm);
        layout_offline = findViewById(R.id.layout_offline);
        layout_online = findViewById(R.id.layout_online);
        layout_all = findViewById(R.id.layout_all);

        tv_alarm_count = findViewById(R.id.tv_alarm_count);
        tv_inline_count = findViewById(R.id.tv_inline_count);
        tv_online_count = findViewById(R.id.tv_online_count);
        all_count = findViewById(R.id.all_count);

        tv_alarm_count.setText(String.valueOf(alarmingCount));
        tv_inline_count.setText(String.valueOf(inlineCount));
        tv_online_count.setText(String.valueOf(onlineCount));
        all_count.setText(String.valueOf(allCount));

        // The method reference has the same effect as passing this as the listener.
        layout_alarm.setOnClickListener(this::onClick);
        layout_offline.setOnClickListener(this::onClick);
        layout_online.setOnClickListener(this::onClick);
        layout_all.setOnClickListener(this::onClick);
    }


    @Override
    public void onClick(View v) {
        // An id matching no case leaves selecType at its previous value, which is still reported.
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
        // A listener must be supplied to the constructor; a null one throws here on the first tap.
        onSelectedDeviceStatusListener.onSelectType(selecType);
    }

    public interface OnSelectedDeviceStatusListener {
        /**
         * 获取不同的弹窗类型
         *
         * @param selectType 0:离线,2:告警,3:在线,4全部
         */
        public void onSelectType(int selectType);
    }
}
