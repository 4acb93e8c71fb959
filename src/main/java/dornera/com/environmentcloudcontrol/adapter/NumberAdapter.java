/*
 * Supplies the rows of a TosGallery wheel, one centered WheelTextView per string in the given
 * array. getView builds a row only when no view is passed in, and otherwise just replaces the
 * text.
 */
package dornera.com.environmentcloudcontrol.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import dornera.com.environmentcloudcontrol.util.DpUtils;
import dornera.com.environmentcloudcontrol.view.TosGallery;
import dornera.com.environmentcloudcontrol.view.WheelTextView;

public class NumberAdapter extends BaseAdapter {

    /**
     * This is the pixel height of each row. The constructor replaces the initial 40 with
     * DpUtils.dipToPx for 40 dp.
     */
    int mHeight = 40;
    String[] mData = null;
    Context context;

    public NumberAdapter(String[] data, Context context) {
        mHeight = DpUtils.dipToPx(context, 40);
        mData = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array gives zero rows instead of an exception.
        return mData != null ? mData.length : 0;
    }

    @Override
    public View getItem(int position) {
        // Returns a newly built row view with no parent, not the string, and each call creates a
        // new WheelTextView.
        return getView(position, null, null);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WheelTextView wv = null;
        if (convertView == null) {
            wv = new WheelTextView(context);
            // The height is fixed, so every wheel row has the same size.
            wv.setLayoutParams(new TosGallery.LayoutParams(TosGallery.LayoutParams.MATCH_PARENT, mHeight));
            wv.setTextSize(16);
            wv.setGravity(Gravity.CENTER);
            convertView = wv;
        }
        // position has to lie within the array, and getCount gives the bound that callers use.
        String data = mData[position];
        // a recycled view is reused as the wheel text view
        wv = (wv == null ? (WheelTextView) convertView : wv);
        wv.setText(data);

        return convertView;
    }
}
