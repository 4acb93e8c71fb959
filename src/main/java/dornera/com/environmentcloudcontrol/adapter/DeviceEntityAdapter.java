/*
 * Shows a collapsible list with one section per Device: a header with name, status and camera
 * flag, up to three child rows for the device's TermBeans, and a footer whose button opens the
 * device detail screen. Expansion lives in mBooleanMap keyed by section index, so every section
 * starts collapsed. A header tap, expandAll or foldAll changes that state, and each change calls
 * notifyDataSetChanged so the base class recounts rows through getItemCountForSection. setData
 * must supply the list before expandAll or foldAll run, and the Context given to the constructor
 * is cast to Activity when the footer button is tapped.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.activity.DeviceItemInfoActivity;
import dornera.com.environmentcloudcontrol.base.SectionedRecyclerViewAdapter;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.TermBean;

public class DeviceEntityAdapter extends SectionedRecyclerViewAdapter<HeaderHolder, DeviceNodeSectionItemHolder, FooterHolder> {

    private Context mContext;
    /**
     * Public and replaced by setData; null means no sections. Expansion flags are keyed by index,
     * so replacing the list keeps each index's expanded state, not each device's.
     */
    public List<Device> allDeviceList;
    private LayoutInflater mInflater;
    /**
     * Maps a section index to its expanded flag; get returns false for an index never set, which
     * is why sections begin collapsed.
     */
    private SparseBooleanArray mBooleanMap;
    /**
     * Optional callback for the header's more button; while it is null those taps do nothing.
     */
    private MoreONClick moreONClick;

    public DeviceEntityAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mBooleanMap = new SparseBooleanArray();
    }


    /**
     * Stores the list reference as given and redraws everything; the expansion map is left
     * untouched.
     */
    public void setData(List<Device> devices) {
        this.allDeviceList = devices;
        notifyDataSetChanged();
    }


    public void setMoreONClick(MoreONClick moreONClick) {
        this.moreONClick = moreONClick;
    }

    @Override
    protected int getSectionCount() {
        return allDeviceList == null ? 0 : allDeviceList.size();
    }

    /**
     * Returns the child row count for a section: an expanded device with 5 TermBeans gives min(5,
     * 3) = 3 rows, one with 2 gives 2, and a collapsed one or one whose TermBeans list is null
     * gives 0.
     */
    @Override
    protected int getItemCountForSection(int section) {
        //当前Section展开的时候
        if (mBooleanMap.get(section))
            //显示Section的Item，最多3个
            if (allDeviceList.get(section).getTermBeans() != null) {
                return Math.min(allDeviceList.get(section).getTermBeans().size(), 3);
            } else {
                return 0;
            }
            //否则折叠当前Section中的Item
        else
            return 0;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Every section gets a footer, even a collapsed one; the footer hides its button instead.
        return true;
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.device_head_title_item, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    protected FooterHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.device_footer_title_item, parent, false);
        return new FooterHolder(view);
    }

    @Override
    protected DeviceNodeSectionItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.device_content_item, parent, false);
        return new DeviceNodeSectionItemHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(final HeaderHolder holder, final int section) {
        // Tapping the header flips this section's flag and rebinds all rows, which changes the
        // child count and the header and footer controls.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isExpand = mBooleanMap.get(section);
                mBooleanMap.put(section, !isExpand);
                notifyDataSetChanged();
            }
        });
        holder.titleView.setText(allDeviceList.get(section).getDevname());
        // Status 1 is online, 0 offline and 2 alarm; any other value sets none of the status text,
        // background or icon in this bind.
        if (allDeviceList.get(section).getDeviceStatus() == 1) {
            holder.statusView.setText(mContext.getResources().getString(R.string.online));
            holder.statusView.setBackgroundResource(R.drawable.status_corner_green);
            holder.deviceView.setImageResource(R.mipmap.icon_status_online);
        } else if (allDeviceList.get(section).getDeviceStatus() == 0) {
            holder.statusView.setText(mContext.getResources().getString(R.string.inline));
            holder.statusView.setBackgroundResource(R.drawable.status_corner_gray);
            holder.deviceView.setImageResource(R.mipmap.icon_status_offline);
        } else if (allDeviceList.get(section).getDeviceStatus() == 2) {
            holder.statusView.setText(mContext.getResources().getString(R.string.alarm));
            holder.statusView.setBackgroundResource(R.drawable.status_corner_red);
            holder.deviceView.setImageResource(R.mipmap.icon_status_alarming);
        }

        if (allDeviceList.get(section).isHasCamera()) {
            holder.videoSeeView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike the GONE used for the other
            // header controls.
            holder.videoSeeView.setVisibility(View.INVISIBLE);
        }
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section index is fixed at bind time, but the device is read from
                // allDeviceList as it stands when the button is tapped.
                if (moreONClick != null) {
                    moreONClick.moreClick(v, section, allDeviceList.get(section));
                }
            }
        });

        // An expanded header swaps the status badge for the more button, and a collapsed one shows
        // the badge; both branches set both views because holders are reused across sections.
        if (mBooleanMap.get(section)) {
            holder.statusView.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.VISIBLE);
        } else {
            holder.moreView.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(FooterHolder holder, final int section) {

        //只有当section展开的时候才显示
        holder.seeAllBtn.setVisibility(mBooleanMap.get(section) ? View.VISIBLE : View.GONE);
        // Opens the detail screen for this device's id; mContext must be an Activity or the cast
        // throws ClassCastException.
        holder.seeAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceItemInfoActivity.goDeviceNodeActivity((Activity) mContext, allDeviceList.get(section).getId());
            }
        });

    }

    /**
     * Receives taps on an expanded header's more button, with the section index and its Device.
     */
    public interface MoreONClick {
        void moreClick(View view, int pos, Device device);
    }

    /**
     * Binds one child row; position is below 3 because getItemCountForSection caps the count. Text
     * colors are reset to gray first because a reused holder may still carry red from an alarm
     * row. Offline nodes get a gray icon and no values. Online nodes start with a green icon and
     * show values by node type, and any shown value flagged as alarm turns its text and the icon
     * red.
     */
    @Override
    protected void onBindItemViewHolder(DeviceNodeSectionItemHolder holder, int section, int position) {
        holder.descView.setText(allDeviceList.get(section).getTermBeans().get(position).getTermName());
        holder.contentView1.setTextColor(mContext.getResources().getColor(R.color.gray));
        holder.contentView2.setTextColor(mContext.getResources().getColor(R.color.gray));
        if (!allDeviceList.get(section).getTermBeans().get(position).isOnline()) {
            holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.gray)));
            holder.contentView1.setVisibility(View.GONE);
            holder.contentView2.setVisibility(View.GONE);
        } else {
            holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.statusgreen)));
        }
        if (allDeviceList.get(section).getTermBeans().get(position).isOnline()) {
            // Type 3 needs exactly two values: the first goes to contentView1 and the second to
            // contentView2, and each is checked for alarm on its own.
            if (allDeviceList.get(section).getTermBeans().get(position).getNodeType() == 3 && allDeviceList.get(section).getTermBeans().get(position).getNodedata().size() == 2) {
                holder.contentView1.setVisibility(View.VISIBLE);
                holder.contentView2.setVisibility(View.VISIBLE);
                holder.contentView1.setText(allDeviceList.get(section).getTermBeans().get(position).getNodedata().get(0).getValue());
                holder.contentView2.setText(allDeviceList.get(section).getTermBeans().get(position).getNodedata().get(1).getValue());
                if (allDeviceList.get(section).getTermBeans().get(position).getNodedata().get(0).isAlarm()) {
                    holder.contentView1.setTextColor(mContext.getResources().getColor(R.color.statusred));
                    holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.statusred)));
                }
                if (allDeviceList.get(section).getTermBeans().get(position).getNodedata().get(1).isAlarm()) {
                    holder.contentView2.setTextColor(mContext.getResources().getColor(R.color.statusred));
                    holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.statusred)));
                }
            } else if (allDeviceList.get(section).getTermBeans().get(position).getNodeType() == 1 && allDeviceList.get(section).getTermBeans().get(position).getNodedata().size() > 0) {
                // Type 1 with at least one value shows only its first value, in contentView1.
                holder.contentView1.setVisibility(View.VISIBLE);
                holder.contentView2.setVisibility(View.GONE);
                holder.contentView1.setText(allDeviceList.get(section).getTermBeans().get(position).getNodedata().get(0).getValue());
                if (allDeviceList.get(section).getTermBeans().get(position).getNodedata().get(0).isAlarm()) {
                    holder.contentView1.setTextColor(mContext.getResources().getColor(R.color.statusred));
                    holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.statusred)));
                }
                // A first value equal to this literal turns the text red without changing the icon
                // tint.
                if ("非法".equals(allDeviceList.get(section).getTermBeans().get(position).getNodedata().get(0).getValue())) {
                    holder.contentView1.setTextColor(mContext.getResources().getColor(R.color.statusred));
                }

            } else if (allDeviceList.get(section).getTermBeans().get(position).getNodeType() == 2 && allDeviceList.get(section).getTermBeans().get(position).getNodedata().size() > 0) {
                // Type 2 with at least one value shows its first value in contentView2 instead.
                holder.contentView1.setVisibility(View.GONE);
                holder.contentView2.setVisibility(View.VISIBLE);
                holder.contentView2.setText(allDeviceList.get(section).getTermBeans().get(position).getNodedata().get(0).getValue());
                if (allDeviceList.get(section).getTermBeans().get(position).getNodedata().get(0).isAlarm()) {
                    holder.contentView2.setTextColor(mContext.getResources().getColor(R.color.statusred));
                    holder.statusView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.statusred)));
                }

            } else {
                // Any other type or value count shows no values, as an offline node does.
                holder.contentView1.setVisibility(View.GONE);
                holder.contentView2.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Requires allDeviceList to be non-null. This only marks indices 0 to size-1 as expanded.
     */
    public void expandAll() {

        //展开所有Section的Item
        for (int i = 0; i < allDeviceList.size(); ++i) {
            mBooleanMap.put(i, true);
        }
        notifyDataSetChanged();

    }

    /**
     * Sets every current index to collapsed; it also needs a non-null allDeviceList, and flags at
     * indices past the list's end are left unchanged.
     */
    public void foldAll() {

        //折叠所有Section的Item
        for (int i = 0; i < allDeviceList.size(); ++i) {
            mBooleanMap.put(i, false);
        }
        notifyDataSetChanged();

    }
}
