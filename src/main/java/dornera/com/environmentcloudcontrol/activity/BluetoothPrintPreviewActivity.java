/*
 * Builds a plain-text report of history data, shows it as a preview and sends it to a connected
 * Bluetooth printer. One of two static entry points fills static lists with the rows and passes
 * printer and device details as Intent extras. initData reads those extras, shows the printer line
 * and calls buildPrintText, which formats either the device table or the node series. Pressing
 * print encodes the same text as GBK and hands it to BlueBoothInfo, keeping the button disabled
 * until the write callback reports. The static lists are shared by every instance, so a later
 * entry call replaces the rows of an earlier one.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.base.BasePresenter;
import dornera.com.environmentcloudcontrol.bean.BlueBoothInfo;
import dornera.com.environmentcloudcontrol.bean.CellChildBean;
import dornera.com.environmentcloudcontrol.bean.CellsBean;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.bean.PrintConfigBean;
import dornera.com.environmentcloudcontrol.constant.GlobalConst;
import dornera.com.environmentcloudcontrol.util.SpUtils;

/**
 * 蓝牙打印预览：显示将要打印的文字，点打印后以 GBK 编码发送给已连接的打印机。
 * 设备打印（表格，跨节点）和节点打印各有一个入口。
 */
public class BluetoothPrintPreviewActivity extends BaseActivity {
    /**
     * Values of the printType extra; buildPrintText treats anything other than TYPE_NODE as a
     * device print.
     */
    private static final String TYPE_DEVICE = "device";
    private static final String TYPE_NODE = "node";
    /**
     * Dash separator line, ending in its own newline, placed between the header, the table and the
     * summary.
     */
    private static final String LINE = "--------------------------------\n";
    /**
     * Charset used in print() to turn the preview text into the bytes that are written.
     */
    private static final String PRINT_CHARSET = "GBK";

    // 表格数据量可能很大，不走 Intent，放在静态变量里（进入时复制一份）
    private static final List<CellsBean> printCells = new ArrayList<>();
    /**
     * Column titles for the device table, in the same order as the values after the time cell of
     * each row.
     */
    private static final List<String> printColTitles = new ArrayList<>();
    /**
     * Summary lines for the device print, appended after the table.
     */
    private static final List<String> printMaxMinLines = new ArrayList<>();
    /**
     * Rows for a node print, filled by goActivityForNode.
     */
    private static final List<DeviceNodeHisData> printNodeDatas = new ArrayList<>();

    private ImageView img_back;
    private TextView tv_print_printer;
    private TextView tv_print_content;
    private Button btn_print;

    /**
     * Built once in initData and reused by print(), so the bytes sent match the text shown.
     */
    private String printText = "";

    /**
     * 设备历史数据打印：rows 每行的第 0 格是记录时间，其后是所选模拟量的值（与 colTitles 顺序一致）；
     * maxMinLines 每条以 "\n" 结尾。
     */
    public static void goActivityForDevice(Activity activity, String btAddress, String btName, String deviceName,
                                           String deviceAddress, List<CellsBean> rows, List<String> colTitles,
                                           List<String> maxMinLines) {
        // Clearing first means a repeated call never appends to rows left from an earlier print; a
        // null argument leaves its list empty.
        printCells.clear();
        printColTitles.clear();
        printMaxMinLines.clear();
        if (rows != null) printCells.addAll(rows);
        if (colTitles != null) printColTitles.addAll(colTitles);
        if (maxMinLines != null) printMaxMinLines.addAll(maxMinLines);
        // Only small values travel as extras; buildPrintText reads the static lists when the
        // screen opens.
        Intent intent = new Intent(activity, BluetoothPrintPreviewActivity.class);
        intent.putExtra("printType", TYPE_DEVICE);
        intent.putExtra("btAddress", btAddress);
        intent.putExtra("btName", btName);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceAddress", deviceAddress);
        activity.startActivity(intent);
    }

    /**
     * 节点历史数据打印：showTem / showHum 决定打印哪一列，temTitle / humTitle 是列名（空名的列不打印）。
     */
    public static void goActivityForNode(Activity activity, String btAddress, String btName, String deviceName,
                                         String deviceAddress, boolean showTem, boolean showHum, String temTitle,
                                         String humTitle, List<DeviceNodeHisData> rows) {
        // Only the node list is reset here; the device lists keep old contents but are not read
        // for a node print.
        printNodeDatas.clear();
        if (rows != null) printNodeDatas.addAll(rows);
        Intent intent = new Intent(activity, BluetoothPrintPreviewActivity.class);
        intent.putExtra("printType", TYPE_NODE);
        intent.putExtra("btAddress", btAddress);
        intent.putExtra("btName", btName);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceAddress", deviceAddress);
        intent.putExtra("showTem", showTem);
        intent.putExtra("showHum", showHum);
        intent.putExtra("temTitle", temTitle);
        intent.putExtra("humTitle", humTitle);
        activity.startActivity(intent);
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bluetooth_print_preview;
    }

    @Override
    protected void initView() {
        img_back = findViewById(R.id.img_back);
        tv_print_printer = findViewById(R.id.tv_print_printer);
        tv_print_content = findViewById(R.id.tv_print_content);
        btn_print = findViewById(R.id.btn_print);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String btName = intent.getStringExtra("btName");
        String btAddress = intent.getStringExtra("btAddress");
        // The printer counts as connected only when the global flag is set and an address was
        // passed; a name is put before the address when present, e.g. name "P1" and address "AA"
        // give the label followed by "P1 AA".
        if (GlobalConst.ISCONNECT && !TextUtils.isEmpty(btAddress)) {
            tv_print_printer.setText(getString(R.string.print_preview_printer)
                    + (TextUtils.isEmpty(btName) ? "" : btName + " ") + btAddress);
        } else {
            tv_print_printer.setText(getString(R.string.print_preview_printer) + GlobalConst.toast_notconnect);
        }
        printText = buildPrintText(intent);
        tv_print_content.setText(printText);
    }

    @Override
    protected void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
    }

    @Override
    protected void otherViewClick(View view) {

    }

    /**
     * 打印：未连接时只提示；已连接则交给 BlueBoothInfo 在后台写出，完成后提示结果。
     */
    private void print() {
        // The global flag is read again at print time rather than relying on the check made in
        // initData.
        if (!GlobalConst.ISCONNECT) {
            toast(GlobalConst.toast_notconnect);
            return;
        }
        // Three extra newlines go only into the bytes sent, not into the preview.
        final byte[] data = (printText + "\n\n\n").getBytes(Charset.forName(PRINT_CHARSET));
        // Disabled so a second tap cannot start another write while one is pending; the callback
        // re-enables it whether or not the write succeeded.
        btn_print.setEnabled(false);
        BlueBoothInfo.getInstance(this).write(data, new BlueBoothInfo.OnWriteListener() {
            @Override
            public void onWriteResult(boolean success) {
                btn_print.setEnabled(true);
                // A failed write is reported with the not-connected message.
                toast(success ? GlobalConst.toast_success : GlobalConst.toast_notconnect);
            }
        });
    }

    /**
     * 组织打印文字：头部信息、设备名称和地址（节点打印另有数据项）、列标题、每行数据、最大最小值（设备打印）、尾部信息。
     */
    private String buildPrintText(Intent intent) {
        // Any printType other than the node value, including a missing one, gives a device print.
        boolean isNode = TYPE_NODE.equals(intent.getStringExtra("printType"));
        String deviceName = intent.getStringExtra("deviceName");
        String deviceAddress = intent.getStringExtra("deviceAddress");

        // 头尾信息：未设置过时与设置页显示的默认内容相同
        String head;
        String tail;
        // When SpUtils.isFirstPrintSet() is true the head and tail are built from string
        // resources; otherwise they come from the saved printConfig JSON, with "{ }" as the
        // fallback.
        if (SpUtils.isFirstPrintSet()) {
            head = getString(R.string.print_head_send) + "\n" + getString(R.string.print_head_receive) +
                    "\n" + getString(R.string.print_odd_number) + "\n" + getString(R.string.print_other);
            tail = getString(R.string.print_signature) + "\n" + getString(R.string.print_other);
        } else {
            // With the "{ }" fallback the bean's fields may be unset, so head and tail can be
            // null; the isEmpty checks below then skip them.
            PrintConfigBean printConfigBean = new Gson().fromJson((String) SpUtils.get("printConfig", "{ }"), PrintConfigBean.class);
            head = printConfigBean.getHeadOther();
            tail = printConfigBean.getTailOther();
        }

        StringBuilder sb = new StringBuilder();
        // An empty or null head adds nothing, not even a blank line; the tail below is handled the
        // same way.
        if (!TextUtils.isEmpty(head)) {
            sb.append(head).append("\n");
        }
        sb.append(LINE);
        sb.append(getString(R.string.print_label_device_name)).append(nullToEmpty(deviceName)).append("\n");
        sb.append(getString(R.string.print_label_device_address)).append(nullToEmpty(deviceAddress)).append("\n");

        if (isNode) {
            String temTitle = intent.getStringExtra("temTitle");
            String humTitle = intent.getStringExtra("humTitle");
            // A series is printed only if it was requested and has a non-empty title; with both
            // off, the series label is empty and the header holds only the time column.
            boolean showTem = intent.getBooleanExtra("showTem", false) && !TextUtils.isEmpty(temTitle);
            boolean showHum = intent.getBooleanExtra("showHum", false) && !TextUtils.isEmpty(humTitle);
            List<String> titles = new ArrayList<>();
            if (showTem) titles.add(temTitle);
            if (showHum) titles.add(humTitle);
            sb.append(getString(R.string.print_label_series)).append(TextUtils.join(" ", titles)).append("\n");
            sb.append(LINE);
            sb.append(getString(R.string.print_label_time));
            for (String title : titles) {
                sb.append(" ").append(title);
            }
            sb.append("\n");
            for (DeviceNodeHisData data : printNodeDatas) {
                sb.append(nullToEmpty(data.getRecordTime()));
                // A row lacking a value for a shown series prints "--", so each row still has one
                // entry per header column.
                if (showTem) sb.append(" ").append(data.isHasTem() ? nullToEmpty(data.getTemString()) : "--");
                if (showHum) sb.append(" ").append(data.isHasHum() ? nullToEmpty(data.getHumString()) : "--");
                sb.append("\n");
            }
            sb.append(LINE);
        } else {
            sb.append(LINE);
            sb.append(getString(R.string.print_label_time));
            for (String title : printColTitles) {
                sb.append(" ").append(title);
            }
            sb.append("\n");
            // Each row prints its cells separated by single spaces, the first cell being the
            // record time; e.g. cells "10:00", "21.5", "60" give "10:00 21.5 60". A row with null
            // values prints an empty line.
            for (CellsBean cellsBean : printCells) {
                List<CellChildBean> values = cellsBean.getValues();
                for (int i = 0; values != null && i < values.size(); i++) {
                    if (i > 0) sb.append(" ");
                    sb.append(nullToEmpty(values.get(i).getStringValue()));
                }
                sb.append("\n");
            }
            sb.append(LINE);
            // Summary lines are appended as given with no separator, so each must carry its own
            // trailing newline.
            for (String line : printMaxMinLines) {
                sb.append(line);
            }
        }

        if (!TextUtils.isEmpty(tail)) {
            sb.append(tail).append("\n");
        }
        return sb.toString();
    }

    /**
     * Keeps null fields from showing as the text "null", which StringBuilder.append would write
     * for a null String.
     */
    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
