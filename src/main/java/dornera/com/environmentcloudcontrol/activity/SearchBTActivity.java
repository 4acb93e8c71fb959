/*
 * Lets the user pick a Bluetooth printer: bonded devices from the adapter are listed first, then
 * devices from ACTION_FOUND broadcasts are added during discovery, each address once. Tapping a
 * row stops discovery and finishes with RESULT_OK, returning the device's address and name as
 * extras. The receiver registered in initData also re-enables the scan button when discovery
 * finishes, and onDestroy cancels discovery and unregisters the receiver.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.base.BaseViewHolder;
import dornera.com.environmentcloudcontrol.bean.BlueBoothInfo;

/**
 * 选择蓝牙打印机：列出已配对的设备和搜索到的设备，点一个就带着地址和名称返回（RESULT_OK）。
 */
public class SearchBTActivity extends BaseActivity {
    /**
     * Result extra keys; the calling screen reads the picked device's address and name with these.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final String EXTRA_DEVICE_NAME = "device_name";

    private ImageView img_back;
    private Button btn_bt_scan;
    private TextView tv_bt_state;
    private RecyclerView recycle_bt_device;
    private BaseRcvAdapter<BluetoothDevice> mAdapter;
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Lets onDestroy unregister only after a registration; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch the list
     * and views directly.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // addDevice drops null devices and known addresses, so a device that is both
                // bonded and discovered appears once.
                addDevice(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // When discovery finishes, the scan button is re-enabled for another search.
                tv_bt_state.setText(getString(R.string.search_bt_finished));
                btn_bt_scan.setEnabled(true);
            }
        }
    };

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_bt;
    }

    @Override
    protected void initView() {
        img_back = findViewById(R.id.img_back);
        btn_bt_scan = findViewById(R.id.btn_bt_scan);
        tv_bt_state = findViewById(R.id.tv_bt_state);
        recycle_bt_device = findViewById(R.id.recycle_bt_device);
        recycle_bt_device.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseRcvAdapter<BluetoothDevice>(this, R.layout.item_search_bt, devices) {
            @Override
            protected void convert(BaseViewHolder holder, int position, BluetoothDevice device) {
                // A device with no name shows the unknown-name text instead of a blank row.
                holder.setText(R.id.tv_bt_name, deviceName(device));
                holder.setText(R.id.tv_bt_address, device.getAddress());
            }
        };
        recycle_bt_device.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // A null adapter is handled: each use below checks it first, and then the list stays empty
        // and no scan starts.
        mBluetoothAdapter = BlueBoothInfo.getInstance(this).getmBluetoothAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered before discovery starts so that early ACTION_FOUND results are not missed.
        registerReceiver(mReceiver, filter);
        receiverRegistered = true;

        if (mBluetoothAdapter != null) {
            Set<BluetoothDevice> bonded = mBluetoothAdapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    addDevice(device);
                }
            }
        }
        // A scan also starts when the screen opens, after the bonded devices are listed.
        startDiscovery();
    }

    @Override
    protected void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_bt_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDiscovery();
            }
        });
        mAdapter.setOnItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rejects positions outside the list, such as -1.
                if (position < 0 || position >= devices.size()) {
                    return;
                }
                if (mBluetoothAdapter != null) {
                    // Discovery is stopped before the result is returned so it does not keep
                    // running after the screen closes.
                    mBluetoothAdapter.cancelDiscovery();
                }
                BluetoothDevice device = devices.get(position);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
                intent.putExtra(EXTRA_DEVICE_NAME, deviceName(device));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void otherViewClick(View view) {

    }

    private void startDiscovery() {
        if (mBluetoothAdapter == null) {
            return;
        }
        // A running scan is cancelled first, so pressing scan restarts discovery.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        // startDiscovery returns false when the scan cannot start; the state then reads finished
        // and the button stays usable.
        if (mBluetoothAdapter.startDiscovery()) {
            tv_bt_state.setText(getString(R.string.search_bt_scanning));
            btn_bt_scan.setEnabled(false);
        } else {
            tv_bt_state.setText(getString(R.string.search_bt_finished));
            btn_bt_scan.setEnabled(true);
        }
    }

    /**
     * 同一地址只列一次。
     */
    private void addDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        // Compared by address, since the same device can arrive as different BluetoothDevice
        // objects from the bonded set and from broadcasts.
        for (BluetoothDevice d : devices) {
            if (d.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        devices.add(device);
        // Refreshes the whole list after each new device.
        mAdapter.notifyDataSetChanged();
    }

    private String deviceName(BluetoothDevice device) {
        String name = device.getName();
        // The same fallback text goes into both the list row and the result extra.
        return TextUtils.isEmpty(name) ? getString(R.string.search_bt_unknown_name) : name;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discovery is adapter-wide, so it is cancelled here to stop it outliving the screen.
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
        if (receiverRegistered) {
            unregisterReceiver(mReceiver);
            receiverRegistered = false;
        }
    }
}
