/*
 * Binds each relay record to a list row showing its name, availability and open/closed state, with
 * a switch image whose selected state mirrors openStatus == 1. Tapping the switch flips the
 * record's open status in place, refreshes the list and passes the position, record and new state
 * to the registered listener. A permission flag, given in the constructor or later through
 * setActionOk, decides whether switches can be used at all.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.bean.RelayBean;

public class DeviceRelayAdapter extends BaseRcvAdapter<RelayBean>{

    private TextView tv_existence;
    private TextView tv_status;
    private ImageView aSwitch;

    private SwitchChangeListener switchChangeListener;

    /**
     * Permission flag: when false, every switch is disabled whatever the relay's own enabled value
     * is.
     */
    private boolean isActionOk;

    public DeviceRelayAdapter(Context context, List<RelayBean> mDatas,boolean isActionOk) {
        super(context, R.layout.item_layout_relay, mDatas);
        this.isActionOk=isActionOk;
    }

    @Override
    public void convert(BaseViewHolder holder, final int position, final RelayBean relayBean) {
        aSwitch=holder.getView(R.id.switch_btn);
        tv_existence=holder.getView(R.id.tv_existence);
        tv_status=holder.getView(R.id.tv_status);

        aSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until a listener is registered, so the stored status only
                // changes when someone will be told. Example: openStatus 1 gives selected false,
                // so the bean is saved with 0 and the listener receives false.
                if (switchChangeListener != null) {
                    aSwitch.setSelected(!(relayBean.getOpenStatus() == 1));
                    relayBean.setOpenStatus(aSwitch.isSelected()?1:0);
                    // Rebinding every row redraws the status text and switch from the updated bean
                    // before the listener runs.
                    notifyDataSetChanged();
                    switchChangeListener.onCheckedChange(position, relayBean, aSwitch.isSelected());
                }
            }
        });


        holder.setText(R.id.tv_relay_name,relayBean.getRelayName());
        if (relayBean.getEnabled()==1){
            tv_existence.setText(context.getString(R.string.available));
        }else {
            tv_existence.setText(context.getString(R.string.not_available));
        }

        if (relayBean.getEnabled()==1){
            tv_status.setText(context.getString(R.string.status_opened));
        }else {
            tv_status.setText(context.getString(R.string.status_closed));
        }
        // These two calls set the texts the row ends up showing; the status text follows
        // openStatus, where 1 means opened and any other value means closed.
        holder.setText(R.id.tv_existence,relayBean.getEnabled()==1?context.getResources().getString(R.string.available):context.getResources().getString(R.string.not_available));
        holder.setText(R.id.tv_status,relayBean.getOpenStatus()==1?context.getResources().getString(R.string.status_opened):context.getResources().getString(R.string.status_closed));


        aSwitch.setSelected(relayBean.getOpenStatus()==1);
        // The switch is usable only when the permission flag is true and the relay is enabled
        // (getEnabled() == 1); for example, flag true with enabled 0 leaves it disabled.
        holder.getView(R.id.switch_btn).setEnabled(isActionOk);
        //没有权限则控件不可用灰色显示
        if (isActionOk){
            holder.getView(R.id.switch_btn).setEnabled(relayBean.getEnabled()==1);
        }

    }

    public void setSwitchChangeListener(SwitchChangeListener switchChangeListener) {
        this.switchChangeListener = switchChangeListener;
    }

    public interface SwitchChangeListener {
        void onCheckedChange(int position, RelayBean bean, boolean isChecked);
    }

    public void setActionOk(boolean actionOk) {
        isActionOk = actionOk;
        // A full refresh makes every visible row reapply the new enabled state.
        notifyDataSetChanged();
    }
}
