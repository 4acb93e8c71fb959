/*
 * Sectioned list with one section per device in allDeviceList. The header shows the name, status,
 * camera icon and a more button. The item rows show that device's latest data items, but only
 * while the section is expanded and data has arrived. Expansion is kept in mBooleanMap by section
 * index, and latest data is kept by device address through putRealTimeData. A header tap toggles
 * one section, while expandAll and foldAll set every section. Footers are turned off.
 */
package dornera.com.environmentcloudcontrol.newadapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.adapter.DeviceNodeSectionItemHolder;
import dornera.com.environmentcloudcontrol.adapter.FooterHolder;
import dornera.com.environmentcloudcontrol.adapter.HeaderHolder;
import dornera.com.environmentcloudcontrol.base.SectionedRecyclerViewAdapter;
import dornera.com.environmentcloudcontrol.newbean.NEWRealTimeDataBean;
import dornera.com.environmentcloudcontrol.newbean.NewDeviceBean;

/**
 * 新平台设备分组列表：每个设备一组，组头显示名称和状态，展开后显示该设备各因子的最新值。
 * 沿用旧列表的布局和ViewHolder（device_head_title_item、device_content_item）。
 */
public class NEWDeviceEntityAdapter extends SectionedRecyclerViewAdapter<HeaderHolder, DeviceNodeSectionItemHolder, FooterHolder> {

    private Context mContext;
    /**
     * Held by reference. The owner changes the list and then calls notifyDataSetChanged.
     */
    public List<NewDeviceBean> allDeviceList;
    private LayoutInflater mInflater;
    //按组序号记录展开状态
    private SparseBooleanArray mBooleanMap;
    //设备地址 -> 最新数据
    private Map<Integer, NEWRealTimeDataBean> realTimeDataMap = new HashMap<>();
    /**
     * May stay null, in which case taps on the more button do nothing.
     */
    private MoreONClick moreONClick;

    public NEWDeviceEntityAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mBooleanMap = new SparseBooleanArray();
    }

    public void setData(List<NewDeviceBean> devices) {
        this.allDeviceList = devices;
        notifyDataSetChanged();
    }

    /**
     * 更新某个设备的最新数据（按设备地址）
     */
    public void putRealTimeData(NEWRealTimeDataBean bean) {
        // This replaces any earlier data for the same address and does not refresh the view. The
        // search screen reruns its filter, which notifies afterwards.
        realTimeDataMap.put(bean.getDeviceAddr(), bean);
    }

    public void setMoreONClick(MoreONClick moreONClick) {
        this.moreONClick = moreONClick;
    }

    private List<NEWRealTimeDataBean.DataItem> getDataItems(int section) {
        // Returns null when no data has arrived yet for the device at this section.
        NEWRealTimeDataBean bean = realTimeDataMap.get(allDeviceList.get(section).getDeviceAddr());
        return bean == null ? null : bean.getDataItem();
    }

    @Override
    protected int getSectionCount() {
        // Returns 0 sections until setData has been called.
        return allDeviceList == null ? 0 : allDeviceList.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        //展开时显示该设备的全部因子（新平台没有节点详情页）
        if (mBooleanMap.get(section) && getDataItems(section) != null) {
            // A collapsed section, or one with no data yet, has 0 rows. An expanded device with 5
            // data items has 5.
            return getDataItems(section).size();
        }
        return 0;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // With no footers, onBindSectionFooterViewHolder is left empty.
        return false;
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(mInflater.inflate(R.layout.device_head_title_item, parent, false));
    }

    @Override
    protected FooterHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return new FooterHolder(mInflater.inflate(R.layout.device_footer_title_item, parent, false));
    }

    @Override
    protected DeviceNodeSectionItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new DeviceNodeSectionItemHolder(mInflater.inflate(R.layout.device_content_item, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(final HeaderHolder holder, final int section) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SparseBooleanArray.get returns false for unset keys, so every section starts
                // collapsed. Expansion is tied to the index, so after the list is refiltered a
                // different device can appear at an expanded index.
                boolean isExpand = mBooleanMap.get(section);
                mBooleanMap.put(section, !isExpand);
                // A full refresh is needed because the section's row count changes.
                notifyDataSetChanged();
            }
        });
        NewDeviceBean device = allDeviceList.get(section);
        holder.titleView.setText(device.getDeviceName());
        //状态：1在线，0离线，2报警
        if (device.getStatus() == 1) {
            holder.statusView.setText(mContext.getResources().getString(R.string.online));
            holder.statusView.setBackgroundResource(R.drawable.status_corner_green);
            holder.deviceView.setImageResource(R.mipmap.icon_status_online);
        } else if (device.getStatus() == 0) {
            holder.statusView.setText(mContext.getResources().getString(R.string.inline));
            holder.statusView.setBackgroundResource(R.drawable.status_corner_gray);
            holder.deviceView.setImageResource(R.mipmap.icon_status_offline);
        } else if (device.getStatus() == 2) {
            holder.statusView.setText(mContext.getResources().getString(R.string.alarm));
            holder.statusView.setBackgroundResource(R.drawable.status_corner_red);
            holder.deviceView.setImageResource(R.mipmap.icon_status_alarming);
        }
        // INVISIBLE keeps the camera icon's space, so headers stay aligned.
        holder.videoSeeView.setVisibility(device.isHasCamera() ? View.VISIBLE : View.INVISIBLE);
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreONClick != null) {
                    // The section index is captured when the header is bound.
                    moreONClick.moreClick(v, section, allDeviceList.get(section));
                }
            }
        });
        //展开时显示更多按钮，折叠时显示状态
        if (mBooleanMap.get(section)) {
            holder.statusView.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.VISIBLE);
        } else {
            holder.moreView.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(FooterHolder holder, int section) {
    }

    @Override
    protected void onBindItemViewHolder(DeviceNodeSectionItemHolder holder, int section, int position) {
        // This is reached only for rows counted by getItemCountForSection, so the data list is
        // non-null here.
        NEWRealTimeDataBean.DataItem item = getDataItems(section).get(position);
        holder.descView.setText(item.getName());
        holder.contentView2.setVisibility(View.GONE);
        // Recycled holders may still carry red from an alarm row, so the gray color and the hidden
        // second field are reset on every bind.
        holder.contentView1.setTextColor(mContext.getResources().getColor(R.color.gray));
        if (allDeviceList.get(section).getStatus() == 0) {
            //离线设备不显示数值
            holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.gray)));
            holder.contentView1.setVisibility(View.GONE);
        } else {
            holder.contentView1.setVisibility(View.VISIBLE);
            // A null unit is dropped, so value 12 with unit "m" shows as "12m", and with no unit
            // as "12".
            holder.contentView1.setText(item.getValue() + (item.getUnit() == null ? "" : item.getUnit()));
            if (item.isAlarm()) {
                holder.contentView1.setTextColor(mContext.getResources().getColor(R.color.statusred));
                holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.statusred)));
            } else {
                holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.statusgreen)));
            }
        }
    }

    public interface MoreONClick {
        void moreClick(View view, int pos, NewDeviceBean device);
    }

    public void expandAll() {
        // Requires setData to have been called first. Each current index is marked expanded,
        // followed by one refresh.
        for (int i = 0; i < allDeviceList.size(); ++i) {
            mBooleanMap.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void foldAll() {
        // Marks every current index collapsed, then refreshes once.
        for (int i = 0; i < allDeviceList.size(); ++i) {
            mBooleanMap.put(i, false);
        }
        notifyDataSetChanged();
    }
}
