/*
 * Holds the app-wide Bluetooth printer connection as a lazily created singleton. setDevice chooses
 * the printer, and connect opens an RFCOMM socket on a new thread and publishes the socket and
 * stream under the instance lock. write sends bytes through a single background thread in call
 * order. Both post their outcome to the main thread, where GlobalConst.ISCONNECT is updated and
 * toasts, dialogs or listeners are handled.
 */
package dornera.com.environmentcloudcontrol.bean;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dornera.com.environmentcloudcontrol.constant.GlobalConst;

/**
 * 蓝牙打印机连接（单例）：保存蓝牙适配器和选中的打印机，经 RFCOMM（SPP）连接并写入打印数据。
 * 连接结果记在 GlobalConst.ISCONNECT。
 */
public class BlueBoothInfo {
    /**
     * 串口服务（SPP）的标准 UUID，蓝牙热敏打印机都用它。
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Created on the first getInstance call. Later calls ignore their context argument.
     */
    private static BlueBoothInfo instance;

    /**
     * Keeps only the application context, so the singleton does not hold on to the Activity that
     * created it.
     */
    private final Context mContext;
    /**
     * Posts results to the main thread, where Toast, dialogs and GlobalConst.ISCONNECT are
     * handled.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice mDevice;
    private BluetoothSocket mSocket;
    private OutputStream mOutputStream;
    // 所有写入走同一个线程，按顺序发送
    private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    private BlueBoothInfo(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized BlueBoothInfo getInstance(Context context) {
        if (instance == null) {
            instance = new BlueBoothInfo(context);
        }
        return instance;
    }

    public BluetoothAdapter getmBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public void setmBluetoothAdapter(BluetoothAdapter mBluetoothAdapter) {
        this.mBluetoothAdapter = mBluetoothAdapter;
    }

    /**
     * 选中要连接的打印机，connect 时使用。
     */
    public void setDevice(BluetoothDevice device) {
        this.mDevice = device;
    }

    /**
     * 在子线程里连接 setDevice 选中的打印机。结束后回到主线程：设置 GlobalConst.ISCONNECT（成功 true，
     * 失败 false），关闭传入的加载框，并提示结果。
     */
    public void connect(final ProgressDialog dialog) {
        // Captures the device chosen at call time, so a later setDevice does not change this
        // attempt. With no device chosen, the call throws inside the try and is reported as a
        // failure.
        final BluetoothDevice device = mDevice;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                BluetoothSocket socket = null;
                try {
                    // The adapter is optional: if it was never set, discovery is not cancelled.
                    if (mBluetoothAdapter != null) {
                        // 搜索会拖慢连接
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Blocks until the link is open or fails, which is why this runs off the main
                    // thread.
                    socket.connect();
                    OutputStream outputStream = socket.getOutputStream();
                    // Swapping the socket and stream under the instance lock means write never
                    // sees a stream from one socket paired with a different socket.
                    synchronized (BlueBoothInfo.this) {
                        // 换了打印机时关掉旧连接
                        if (mSocket != null && mSocket != socket) {
                            closeQuietly(mSocket);
                        }
                        mSocket = socket;
                        mOutputStream = outputStream;
                    }
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Closes the socket from the failed attempt unless it has already become the
                    // current connection.
                    if (socket != null && socket != mSocket) {
                        closeQuietly(socket);
                    }
                }
                final boolean result = success;
                // Every outcome, success or failure, ends in exactly one main-thread post that
                // sets ISCONNECT, closes the dialog and shows a toast.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GlobalConst.ISCONNECT = result;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(mContext, result ? GlobalConst.toast_success : GlobalConst.toast_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    /**
     * 写入结果回调，在主线程调用。
     */
    public interface OnWriteListener {
        void onWriteResult(boolean success);
    }

    /**
     * 把数据写到已连接打印机的输出流。写入在同一个后台线程里依次进行（写入会阻塞），结束后在主线程回调。
     * 未连接或写失败时结果为 false；写失败视为连接已断开（ISCONNECT = false）。
     */
    public void write(final byte[] data, final OnWriteListener listener) {
        // The single-thread executor runs writes one at a time in submission order, so print jobs
        // do not interleave.
        writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                OutputStream outputStream;
                // Only the stream reference is read under the lock. The blocking write runs
                // outside it, so a long print does not hold up connect.
                synchronized (BlueBoothInfo.this) {
                    outputStream = mOutputStream;
                }
                boolean success = false;
                // When no stream has been published yet, nothing is sent and the result is false.
                if (outputStream != null) {
                    try {
                        outputStream.write(data);
                        outputStream.flush();
                        success = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                final boolean result = success;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!result) {
                            // A failed write clears the connected flag, while success leaves it
                            // unchanged.
                            GlobalConst.ISCONNECT = false;
                        }
                        if (listener != null) {
                            listener.onWriteResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Close errors are only logged, because the socket is being discarded anyway.
     */
    private static void closeQuietly(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
