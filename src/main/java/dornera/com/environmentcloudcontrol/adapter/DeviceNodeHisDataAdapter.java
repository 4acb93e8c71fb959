/*
 * Lists a node's history records as rows with two value columns, a record time and a selection
 * icon that shows only when isPrintShow is set. The constructor picks which columns are visible
 * from the node type, setShowTemp and setShowHum can change that later, and each change rebinds
 * every row. A tap on the selection icon flips the item's selected flag and reports it through
 * OnSelectListener.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;

public class DeviceNodeHisDataAdapter extends BaseRcvAdapter<DeviceNodeHisData> {
    private boolean isPrintShow;
    private int nodeType;
    /**
     * These are public as well as behind setters; writing them directly does not trigger a rebind.
     */
    public boolean showTemp, showHum;
    private OnSelectListener onSelectListener;
    private ImageView selectedImg;


    public DeviceNodeHisDataAdapter(Context context, List<DeviceNodeHisData> data, int nodeType, boolean isPrintShow) {
        super(context, R.layout.item_device_node_historydata_table, data);
        this.nodeType = nodeType;
        this.isPrintShow = isPrintShow;
        showTemp = true;
        showHum = true;

        // single-value node types show only the first column, type 3 only the second
        switch (nodeType) {
            // Types not listed, such as 1, keep both columns visible from the defaults above.
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                showTemp = true;
                showHum = false;
                break;
            case 3:
                showTemp = false;
                showHum = true;
                break;
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void convert(BaseViewHolder holder, final int position, final DeviceNodeHisData item) {
        holder.setVisible(R.id.img_selected, isPrintShow);
        // A record without a value shows "--" in that column.
        holder.setText(R.id.tv_temp_value, !item.isHasTem() ? "--" : item.getTemString());
        holder.setText(R.id.tv_humidity_value, item.isHasHum() ? item.getHumString() : "--");
        holder.setVisible(R.id.tv_temp_value, showTemp);
        holder.setVisible(R.id.tv_humidity_value, showHum);

        holder.setText(R.id.tv_date, item.getRecordTime());
        // selectedImg is a single field that each bind overwrites, and the click listener reads
        // this field at the moment of the tap.
        selectedImg = holder.getView(R.id.img_selected);
        selectedImg.setSelected(item.isSelect());
        selectedImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener the tap changes nothing; with one, the notifyDataSetChanged
                // afterwards rebinds each row so that its icon reflects its own item's isSelect().
                if (onSelectListener != null) {
                    selectedImg.setSelected(!item.isSelect());
                    item.setSelected(selectedImg.isSelected());
                    onSelectListener.select(position, item);
                    notifyDataSetChanged();
                }
            }
        });
    }


    public void setShowTemp(boolean showTemp) {
        this.showTemp = showTemp;
        notifyDataSetChanged();
    }

    public void setShowHum(boolean showHum) {
        this.showHum = showHum;
        notifyDataSetChanged();
    }

    public boolean isShowTemp() {
        return showTemp;
    }

    public boolean isShowHum() {
        return showHum;
    }


    public interface OnSelectListener {
        void select(int position, DeviceNodeHisData item);
    }
}
