/*
 * Shows one row per relay with its name, availability and open or closed state, and lets the user
 * flip a relay by tapping its switch. Each tap writes the new status into the relay bean, redraws
 * every row and then hands the bean to the registered listener. Whether the switch can be tapped
 * depends on the adapter-wide isActionOk flag together with each relay's own enabled flag. The
 * flag is given at construction and can be changed later through setActionOk.
 */
package dornera.com.environmentcloudcontrol.newadapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.newbean.NewRelayBean;

/**
 * 新平台继电器列表（沿用item_layout_relay）：点击开关切换该继电器的状态并回调。
 */
public class NEWDeviceRelayAdapter extends BaseRcvAdapter<NewRelayBean> {

    /**
     * Stays null until setSwitchChangeListener is called, and while it is null a tap changes
     * nothing, not even the bean.
     */
    private SwitchChangeListener switchChangeListener;
    //设备在线（或报警）时才允许操作
    private boolean isActionOk;

    /**
     * The starting isActionOk value is used on the first bind of every row.
     */
    public NEWDeviceRelayAdapter(Context context, List<NewRelayBean> mDatas, boolean isActionOk) {
        super(context, R.layout.item_layout_relay, mDatas);
        this.isActionOk = isActionOk;
    }

    @Override
    protected void convert(BaseViewHolder holder, final int position, final NewRelayBean relayBean) {
        // The click listener is replaced on every bind, so it always captures the bean and
        // position of the row now shown.
        final ImageView aSwitch = holder.getView(R.id.switch_btn);
        aSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchChangeListener != null) {
                    //relayStatus：1吸合（开），0断开（关）
                    boolean isOpen = relayBean.getRelayStatus() != 1;
                    relayBean.setRelayStatus(isOpen ? 1 : 0);
                    // Every row is redrawn before the callback runs, so the status text and switch
                    // image already show the new state when the listener gets the bean.
                    notifyDataSetChanged();
                    switchChangeListener.onCheckedChange(position, relayBean, isOpen);
                }
            }
        });
        holder.setText(R.id.tv_relay_name, relayBean.getRelayName());
        holder.setText(R.id.tv_existence, relayBean.isEnabled() ? context.getString(R.string.available) : context.getString(R.string.not_available));
        // Only a status of exactly 1 reads as opened; every other value shows the closed text.
        holder.setText(R.id.tv_status, relayBean.getRelayStatus() == 1 ? context.getString(R.string.status_opened) : context.getString(R.string.status_closed));
        aSwitch.setSelected(relayBean.getRelayStatus() == 1);
        //没有权限则控件不可用灰色显示
        aSwitch.setEnabled(isActionOk && relayBean.isEnabled());
    }

    public void setSwitchChangeListener(SwitchChangeListener switchChangeListener) {
        this.switchChangeListener = switchChangeListener;
    }

    public interface SwitchChangeListener {
        /**
         * isOpen为新状态，已写入bean
         */
        void onCheckedChange(int position, NewRelayBean bean, boolean isOpen);
    }

    /**
     * All rows are rebound so the new flag is applied to every visible switch at once.
     */
    public void setActionOk(boolean actionOk) {
        isActionOk = actionOk;
        notifyDataSetChanged();
    }
}
