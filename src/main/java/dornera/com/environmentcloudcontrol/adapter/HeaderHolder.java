/*
 * Caches a header row's device image, video image, title, status text and more-options image as
 * public fields. They are looked up once from the row view at construction, so binding code can
 * fill them without repeated lookups.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dornera.com.environmentcloudcontrol.R;

public class HeaderHolder extends RecyclerView.ViewHolder {

    public ImageView deviceView;
    public ImageView videoSeeView;
    public TextView titleView;
    public TextView statusView;
    public ImageView moreView;
    public HeaderHolder(View itemView) {
        super(itemView);
        initView();
    }

    /**
     * Reads the inherited itemView field, which the super constructor has already set, so this
     * call must come after super.
     */
    private void initView() {
        deviceView=itemView.findViewById(R.id.img_device);
        videoSeeView=itemView.findViewById(R.id.img_video_see);
        titleView=itemView.findViewById(R.id.tv_title);
        statusView=itemView.findViewById(R.id.tv_status);
        moreView=itemView.findViewById(R.id.img_more);
    }
}
