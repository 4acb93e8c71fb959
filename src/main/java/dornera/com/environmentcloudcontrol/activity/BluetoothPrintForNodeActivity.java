/*
 * Shows one node's history records for a chosen time range and lets the user select rows and value
 * series. The selection can then be printed, deleted or exported to a PDF. Records come from the
 * presenter through devicesNodeHisSuccess after a radio button or the custom range dialog sets
 * beginTime and endTime. Each row's selection flag lives on its record, and datasSelected is
 * rebuilt from datas right before every print, share or delete. Export runs as a chain: storage
 * permission, then a chart request to a page in an off-screen WebView; only when that page calls
 * getJSPDFPngBase64 on the pdfLineChart bridge is the PNG saved and the PDF built on a worker
 * thread. The printer is chosen through SearchBTActivity and the shared BlueBoothInfo instance,
 * and its address and name are forwarded to the print preview.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Image;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.HorizontalAlignment;
import com.itextpdf.layout.property.TextAlignment;
import com.itextpdf.layout.property.UnitValue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.adapter.DeviceNodeHisDataAdapter;
import dornera.com.environmentcloudcontrol.adapter.DevicePrintNodeAnalogNameAdapter;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.bean.AnalogBean;
import dornera.com.environmentcloudcontrol.bean.BlueBoothInfo;
import dornera.com.environmentcloudcontrol.bean.DeviceNode;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.bean.ToJsUpdateBaseBean;
import dornera.com.environmentcloudcontrol.bean.ToJsUpdateBean;
import dornera.com.environmentcloudcontrol.constant.GlobalConst;
import dornera.com.environmentcloudcontrol.contract.DeviceNodeHisDataPrintContract;
import dornera.com.environmentcloudcontrol.presenter.DeviceNodePrintHisDataPresenter;
import dornera.com.environmentcloudcontrol.util.DateUtil;
import dornera.com.environmentcloudcontrol.util.TimeUtil;
import dornera.com.environmentcloudcontrol.util.Utils;
import dornera.com.environmentcloudcontrol.view.DialogListener;
import dornera.com.environmentcloudcontrol.view.SelectHhmmDialog;
import dornera.com.environmentcloudcontrol.view.SweetAlertDialog;

/**
 * Acts as the presenter's view: history loading and deletion report back through the success and
 * fail callbacks below, and requests go out through mPresenter, which loadPresenter creates.
 */
public class BluetoothPrintForNodeActivity extends BaseActivity<DeviceNodePrintHisDataPresenter> implements DeviceNodeHisDataPrintContract.DeviceNodeHisDataPrintView {
    /**
     * Request code for the printer picker, read back in onActivityResult. REQUEST_EXTERNAL_STORAGE
     * shares the value 1, but permission results arrive through onRequestPermissionsResult, so the
     * two codes never meet in one callback.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private TextView tv_closed;
    private TextView tv_relay_name;
    private TextView tv_his_print_action;
    private TextView tv_temp_title;
    private TextView tv_hum_title;
    private ImageView img_select_all;
    private ImageView img_del;
    private ImageView img_bluetooth;
    private ImageView img_setting;
    private ImageView img_share;
    private RadioGroup radioGroup;
    private RadioButton radioButton_OneDay;
    private RadioButton radiobutton_select_data;
    private RecyclerView mRecyclerView;
    private DeviceNodeHisDataAdapter mAdapter;
    /**
     * Rows the next print, share or delete acts on. It is static, so it outlives an instance;
     * initData clears it, and every action rebuilds it from the isSelect flags in datas.
     * createWebCharts and createPdf read it, and the print preview receives it.
     */
    public static List<DeviceNodeHisData> datasSelected = new ArrayList<>();
    /**
     * Records currently listed. The same list object is handed to mAdapter, so each change here is
     * followed by notifyDataSetChanged.
     */
    private List<DeviceNodeHisData> datas = new ArrayList<>();
    /**
     * Series chips for the node, filled once in initView: one entry for temperature-only or
     * humidity-only nodes, two for type 1, none for other types. Their select flags decide the
     * columns of the PDF record table and at least one must stay selected.
     */
    private List<AnalogBean> analogNames = new ArrayList<>();
    /**
     * Per-record temperature and humidity values that createPdf collects for its highest and
     * lowest figures.
     */
    private List<Double> tempLists = new ArrayList<>();
    private List<Double> humLists = new ArrayList<>();
    /**
     * Series display names, built as name plus tag in brackets. An empty string means the node has
     * no such series, which hides its column title and means no chip name can match it.
     */
    private String tempname = "";
    private String huminame = "";
    /**
     * Off-screen WebView, never added to the layout, used only to draw the export chart through
     * JavaScript.
     */
    private WebView mWebView;
    private DeviceNode mDeviceNode;
    private ProgressDialog progressDialog;
    private String deviceName;
    private String deviceAddress;
    /**
     * Current query range as DateUtil datetime text, set by the radio buttons or chooseTime. It is
     * reused to reload after a delete and in the PDF file name and header.
     */
    private String beginTime;
    private String endTime;
    private SelectHhmmDialog hhmmDialog;
    /**
     * Spinner shown while a printer connects; the same dialog is passed to BlueBoothInfo.connect.
     */
    private ProgressDialog jnrsLoadingDialog;
    /**
     * Printer picked in SearchBTActivity. It stays null until a pick succeeds and is passed as it
     * is to the print preview.
     */
    private String btAddress;
    private String btName;
    /**
     * Node type handed to the row adapter; stays 1 when no DeviceNode extra arrived.
     */
    private int mNodetype = 1;
    //下载PDF文件
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    //点击事件
    long[] mHits = new long[3];
    private DevicePrintNodeAnalogNameAdapter analogNameAdapter;
    private RecyclerView recycle_device_node_name;
    /**
     * Moment, in milliseconds, that the latest radio-button range was measured back from.
     */
    private long time;

    @Override
    protected DeviceNodePrintHisDataPresenter loadPresenter() {
        return new DeviceNodePrintHisDataPresenter();
    }

    @Override
    protected void initData() {
        datasSelected.clear();
    }

    @Override
    protected void initListener() {
        tv_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_relay_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shifting left drops the oldest tap so the newest can be stored last.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                //把手机开机到现在的毫秒数（重点）
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Example: taps at uptimes 10000, 10600 and 11200 give 10000 >= 11200 - 1500 =
                // 9700, so the icon appears; taps at 10000, 11000 and 12000 give 10000 >= 10500,
                // which fails. Until three taps are recorded mHits[0] is still 0.
                if (mHits[0] >= (mHits[mHits.length - 1] - 1500)) {//1.5秒内连续点击三次后，显示隐藏域
                    img_del.setVisibility(View.VISIBLE);
                }
            }
        });
        //选择时间
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each range is measured back from the tap itself, so choosing the same button
                // later moves both ends forward.
                time = DateUtil.currentTimeMillisLong();
                endTime = DateUtil.formatDatetime(time);
                switch (checkedId) {
                    case R.id.radiobutton_one_day:
                        //前一天的时间
                        Date dateBegin1 = DateUtil.DateAddDay(DateUtil.timeMillisToDate(time), -1);
                        beginTime = DateUtil.datetimeFormat.format(dateBegin1);

                        // The spinner stays up until devicesNodeHisSuccess or devicesNodeHisFail
                        // dismisses it.
                        mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceNode.getDevId()), mDeviceNode.getPos(), beginTime, endTime);
                        progressDialog.show();
                        break;
                    case R.id.radiobutton_seven_day:
                        //前一周的时间
                        Date dateBegin2 = DateUtil.DateAddDay(DateUtil.timeMillisToDate(time), -7);
                        beginTime = DateUtil.datetimeFormat.format(dateBegin2);

                        mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceNode.getDevId()), mDeviceNode.getPos(), beginTime, endTime);
                        progressDialog.show();
                        break;
                    case R.id.radiobutton_one_month:
                        //前一月的时间
                        Date dateBegin3 = DateUtil.DateAddMonth(DateUtil.timeMillisToDate(time), -1);
                        beginTime = DateUtil.datetimeFormat.format(dateBegin3);

                        mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceNode.getDevId()), mDeviceNode.getPos(), beginTime, endTime);
                        progressDialog.show();
                        break;
                    // The custom-range button also lands here and does nothing; its query is
                    // started from chooseTime through its own click listener.
                    default:
                        break;
                }
            }
        });
        // Uses analogNameAdapter and mAdapter, which initView creates, so initView must have run
        // before this method.
        analogNameAdapter.setOnItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Counts the selected chips so the last selected series cannot be switched off.
                // Example: temperature on and humidity off, tapping temperature gives num 1 on a
                // selected chip, so it is refused with a toast; tapping humidity turns it on.
                int num = 0;
                for (int i = 0; i < analogNames.size(); i++) {
                    if (analogNames.get(i).isSelect()) {
                        num++;
                    }
                }
                if (num == 1 && analogNames.get(position).isSelect()) {
                    toast(getString(R.string.printMode_min));
                } else {
                    // The select-all icon keeps following the rows, which a series toggle leaves as they are.
                    boolean allSelected = true;
                    for (DeviceNodeHisData dev : datas) {
                        allSelected &= dev.isSelect();
                    }
                    img_select_all.setSelected(allSelected);
                    // After toggling, the chip is mapped to an adapter flag by comparing its name
                    // with tempname or huminame. Those flags decide which values the rows, chart,
                    // PDF and print preview show.
                    analogNames.get(position).setSelect(!analogNames.get(position).isSelect());
                    analogNameAdapter.notifyDataSetChanged();
                    if (analogNames.get(position).getName().equals(tempname)) {
                        mAdapter.setShowTemp(analogNames.get(position).isSelect());
                        tv_temp_title.setVisibility(analogNames.get(position).isSelect() ? View.VISIBLE : View.GONE);
                    } else if (analogNames.get(position).getName().equals(huminame)) {
                        mAdapter.setShowHum(analogNames.get(position).isSelect());
                        tv_hum_title.setVisibility(analogNames.get(position).isSelect() ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
        mAdapter.setOnSelectListener(new DeviceNodeHisDataAdapter.OnSelectListener() {
            @Override
            public void select(int position, DeviceNodeHisData deviceNodeHisData) {
                // Rebuilt from the row flags each time so it matches what the adapter changed. The
                // icon is on only when every row is selected, which an empty list (0 == 0) also
                // satisfies.
                datasSelected.clear();
                for (DeviceNodeHisData dev : datas) {
                    if (dev.isSelect()) {
                        datasSelected.add(dev);
                    }
                }
                //更新全选键
                if (datasSelected.size() == datas.size()) {
                    img_select_all.setSelected(true);
                } else {
                    img_select_all.setSelected(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // Done after the group listener is attached, so a change of checked state here reaches
        // onCheckedChanged and its one-day query.
        radioButton_OneDay.setChecked(true);
        // A click listener rather than the group change, so tapping the already checked custom
        // button opens the picker again.
        radiobutton_select_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseTime();
            }
        });
        //全选
        img_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon's new state is copied to every row: when on, all rows join
                // datasSelected; when off, it stays empty.
                img_select_all.setSelected(!img_select_all.isSelected());
                datasSelected.clear();
                for (DeviceNodeHisData dev : datas) {
                    dev.setSelected(img_select_all.isSelected());
                    if (img_select_all.isSelected()) {
                        datasSelected.add(dev);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        //删除
        img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(BluetoothPrintForNodeActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.delete))
                        .setTitleText(getString(R.string.hint))
                        .setContentText(getString(R.string.hint_delete))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Only on confirm is the selection rebuilt. IDs are joined with a
                                // trailing comma, e.g. rows with IDs 12 and 15 give "12,15,". An
                                // empty selection leaves delIDs empty, and no request is sent.
                                datasSelected.clear();
                                delIDs.setLength(0);
                                for (DeviceNodeHisData dev : datas) {
                                    if (dev.isSelect()) {
                                        datasSelected.add(dev);
                                        delIDs.append(dev.getID()).append(",");
                                    }
                                }
                                sweetAlertDialog.dismiss();
                                if (!TextUtils.isEmpty(delIDs.toString())) {
                                    mPresenter.delHistoryData(delIDs.toString());
                                }
                            }
                        }).show();
            }
        });
        //蓝牙
        img_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkConnect is false only when the device has no Bluetooth adapter; a disabled
                // adapter is switched on and the flow goes on.
                if (checkConnect()) {
                    if (GlobalConst.ISCONNECT) {  //人为是否断开了
                        // With a printer already marked connected, the user confirms before
                        // searching for another one; otherwise the picker opens at once. Both
                        // routes end in onActivityResult with REQUEST_CONNECT_DEVICE.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BluetoothPrintForNodeActivity.this);
                        alertDialogBuilder.setTitle(getString(R.string.hint));
                        alertDialogBuilder.setMessage(getString(R.string.you_can_print_directly_Do_you_want_to_connect_the_printer));
                        alertDialogBuilder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent serverIntent = new Intent(BluetoothPrintForNodeActivity.this, SearchBTActivity.class);
                                startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                            }
                        });
                        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), null);
                        alertDialogBuilder.show();
                    } else {
                        Intent serverIntent = new Intent(BluetoothPrintForNodeActivity.this, SearchBTActivity.class);
                        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                    }
                }
            }
        });
        //打印设置
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BluetoothPrintForNodeActivity.this, SetPrintHeadActivity.class));
            }
        });
        //分享
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilt before export because createWebCharts and createPdf read datasSelected.
                // Without mDeviceNode, which supplies the series names and the file title, nothing
                // happens.
                datasSelected.clear();
                for (DeviceNodeHisData dev : datas) {
                    if (dev.isSelect()) {
                        datasSelected.add(dev);
                    }
                }
                if (mDeviceNode != null) {
                    verifyStoragePermissions(BluetoothPrintForNodeActivity.this);
                }
            }
        });
        tv_his_print_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datasSelected.clear();
                for (DeviceNodeHisData dev : datas) {
                    if (dev.isSelect()) {
                        datasSelected.add(dev);
                    }
                }
                // Passes the printer address and name, which are null if none was chosen on this
                // screen, plus the current series flags, series names and rebuilt selection.
                BluetoothPrintPreviewActivity.goActivityForNode(BluetoothPrintForNodeActivity.this, btAddress, btName, deviceName, deviceAddress, mAdapter
                        .isShowTemp(), mAdapter.isShowHum(), tempname, huminame, datasSelected);
            }
        });
    }

    public void verifyStoragePermissions(Activity activity) {
        // Entry of the export chain. Any exception from the check or the request is printed and
        // dropped, so the export then simply does not start.
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            // Chart and PDF generation start here only when write permission is already held. When
            // permission has to be requested, this call ends after the request, and
            // onRequestPermissionsResult calls it again once it is granted.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                createWebCharts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial ends the export with no message, since only a granted check leads back into
        // verifyStoragePermissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The export asked for at share goes on once storage is granted.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            verifyStoragePermissions(this);
        }
    }

    @Override
    protected void initView() {
        // The warning dialog appears every time the screen opens.
        Utils.warningDialog(BluetoothPrintForNodeActivity.this, getString(R.string.bluetooth_and_wifi_hint));
        if (getIntent() != null) {
            // Reads the extras that goActivity puts in the intent.
            mDeviceNode = (DeviceNode) getIntent().getSerializableExtra("deviceNode");
            deviceAddress = getIntent().getStringExtra("deviceAddress");
            deviceName = getIntent().getStringExtra("deviceName");
        }
        analogNames.clear();
        if (mDeviceNode != null) {
            mNodetype = mDeviceNode.getNodeType();
            // The node type picks the series: 2, 4, 5, 6, 7 and 8 get temperature only, 3 humidity
            // only, 1 both. Any other type leaves analogNames empty and both names blank. Example:
            // temperature name "T" with tag1 "C" gives "T(C)". Every chip starts selected.
            if (mDeviceNode.getNodeType() == 2 || mDeviceNode.getNodeType() == 4 || mDeviceNode.getNodeType() == 5 || mDeviceNode.getNodeType() == 6 ||
                    mDeviceNode.getNodeType() == 7 || mDeviceNode.getNodeType() == 8) { //温度节点
                tempname = mDeviceNode.getTempName() + "(" + mDeviceNode.getTag1() + ")";
                analogNames.add(new AnalogBean(tempname, true));
            } else if (mDeviceNode.getNodeType() == 3) { //湿度节点
                huminame = mDeviceNode.getHumName() + "(" + mDeviceNode.getTag2() + ")";
                analogNames.add(new AnalogBean(huminame, true));
            } else if (mDeviceNode.getNodeType() == 1) { //温湿度节点
                tempname = mDeviceNode.getTempName() + "(" + mDeviceNode.getTag1() + ")";
                huminame = mDeviceNode.getHumName() + "(" + mDeviceNode.getTag2() + ")";
                analogNames.add(new AnalogBean(tempname, true));
                analogNames.add(new AnalogBean(huminame, true));
            }
        }
        //加载框
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); //风格
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(R.string.app_hint_dialog_title));
        progressDialog.setMessage(getString(R.string.progress_wating_hint));
        //加载框
        jnrsLoadingDialog = new ProgressDialog(this);
        //时间选择器
        hhmmDialog = new SelectHhmmDialog(this);

        tv_relay_name = findViewById(R.id.tv_relay_name);
        tv_closed = findViewById(R.id.tv_cancel);

        tv_his_print_action = findViewById(R.id.tv_his_print_action);
        tv_temp_title = findViewById(R.id.tv_temp_title);
        tv_hum_title = findViewById(R.id.tv_hum_title);

        // A title is hidden when the node lacks that series, because its name stays empty.
        tv_temp_title.setText(tempname);
        tv_hum_title.setText(huminame);
        tv_temp_title.setVisibility(TextUtils.isEmpty(tempname) ? View.GONE : View.VISIBLE);
        tv_hum_title.setVisibility(TextUtils.isEmpty(huminame) ? View.GONE : View.VISIBLE);
        radioGroup = findViewById(R.id.radiogroup_select_date);
        radioButton_OneDay = findViewById(R.id.radiobutton_one_day);
        radiobutton_select_data = findViewById(R.id.radiobutton_select_data);

        recycle_device_node_name = findViewById(R.id.recycle_device_node_name);
        recycle_device_node_name.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        analogNameAdapter = new DevicePrintNodeAnalogNameAdapter(BluetoothPrintForNodeActivity.this, analogNames);
        recycle_device_node_name.setAdapter(analogNameAdapter);
        //历史数据
        mRecyclerView = findViewById(R.id.recyclerView_his_data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Built on the same datas list that the result and selection handlers change.
        mAdapter = new DeviceNodeHisDataAdapter(this, datas, mNodetype, true);
        mRecyclerView.setAdapter(mAdapter);

        img_select_all = findViewById(R.id.img_select_all);
        // Starts on, matching devicesNodeHisSuccess, which marks every loaded row selected.
        img_select_all.setSelected(true);
        img_del = findViewById(R.id.img_del);
        img_bluetooth = findViewById(R.id.img_bluetooth);
        img_setting = findViewById(R.id.img_setting);
        img_share = findViewById(R.id.img_share);
        WebSettings setting;
        // Created with the application context and never attached to a window. JavaScript is
        // enabled because createWebCharts calls test(...) in the page, and the bridge under the
        // name pdfLineChart lets the page call JSInterface.
        mWebView = new WebView(getApplicationContext());
        setting = mWebView.getSettings();
        setting.setJavaScriptEnabled(true);// 启用JS脚本
        setting.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        setting.setAppCacheEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存内容
        setting.setSupportZoom(true);
        setting.setUseWideViewPort(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setDisplayZoomControls(true);// 显示放大缩小工具栏
        setting.setDefaultFontSize(12);
        setting.setAllowFileAccess(true);// 设置可以访问文件
        mWebView.addJavascriptInterface(new JSInterface(), "pdfLineChart");
        // Local asset page loaded once here; createWebCharts later calls its test function.
        mWebView.loadUrl("file:///android_asset/test2.html");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bluetooth_print_for_node;
    }

    @Override
    protected void otherViewClick(View view) {

    }

    /**
     * 检测蓝牙
     */
    private boolean checkConnect() {
        // Returns false with a warning only when no adapter exists. enable() is asynchronous, so
        // the adapter may still be turning on when true is returned.
        String prompt = "";
        boolean isOpen = true;
        if (BlueBoothInfo.getInstance(BluetoothPrintForNodeActivity.this).getmBluetoothAdapter() == null) {
            prompt = getString(R.string.blueBoothFault);
            isOpen = false;
        } else if (!BlueBoothInfo.getInstance(BluetoothPrintForNodeActivity.this).getmBluetoothAdapter().isEnabled()) {
            BlueBoothInfo.getInstance(BluetoothPrintForNodeActivity.this).getmBluetoothAdapter().enable();
        }
        if (!isOpen) {
            Utils.warningDialog(BluetoothPrintForNodeActivity.this, prompt);
        }
        return isOpen;
    }

    /**
     * Launch helper; deviceNode, deviceAddress and deviceName are read back in initView.
     */
    public static void goActivity(Activity context, int supplierID, DeviceNode deviceNode, String deviceAddress, String deviceName) {
        Intent intent = new
                Intent(context, BluetoothPrintForNodeActivity.class);
        //设备信息
        intent.putExtra("termID", supplierID);
        intent.putExtra("deviceNode", deviceNode);
        intent.putExtra("deviceAddress", deviceAddress);
        intent.putExtra("deviceName", deviceName);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                // On RESULT_OK the chosen address becomes the shared device through
                // getRemoteDevice, the spinner shows the printer name, and connect gets the same
                // dialog. A cancelled pick leaves btAddress and btName as they were.
                if (resultCode == RESULT_OK) {
                    btAddress = data.getExtras().getString(SearchBTActivity.EXTRA_DEVICE_ADDRESS);
                    btName = data.getExtras().getString(SearchBTActivity.EXTRA_DEVICE_NAME);
                    // Get the BluetoothDevice object
                    BlueBoothInfo.getInstance(BluetoothPrintForNodeActivity.this).setDevice(BlueBoothInfo.getInstance(BluetoothPrintForNodeActivity
                            .this).getmBluetoothAdapter().getRemoteDevice(btAddress));
                    showDialog(getString(R.string.connecting_printer) + "\n" + btName);
                    BlueBoothInfo.getInstance(BluetoothPrintForNodeActivity.this).connect(jnrsLoadingDialog);

                }
                break;
        }
    }

    /**
     * 信息窗口
     *
     */
    public void showDialog(String message) {
        // Reuses the one printer dialog: indeterminate and not cancelable.
        jnrsLoadingDialog.setMessage(message);
        jnrsLoadingDialog.setIndeterminate(true);
        jnrsLoadingDialog.setCancelable(false);
        jnrsLoadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The WebView is cleared and destroyed before the reflection cleanup. It was never
        // attached to a layout, so it needs no removal from a parent.
        super.onDestroy();
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearCache(true);
        mWebView.destroy();
        releaseAllWebViewCallback();
    }


    @Override
    public void devicesNodeHisSuccess(List<DeviceNodeHisData> deviceNodeHisData) {
        img_select_all.setSelected(true);
        datas.clear();
        datasSelected.clear();
        datas.addAll(deviceNodeHisData);
        for (DeviceNodeHisData dev : datas) {
            dev.setSelected(true);
            dev.setHumString(String.valueOf(dev.getHum()));
            // For types 5 and 8 the temperature text comes from getText instead of the number; the
            // PDF record table prints these strings.
            if (dev.getNodeType() == 5 || dev.getNodeType() == 8) {
                dev.setTemString(dev.getText());
            } else {
                dev.setTemString(String.valueOf(dev.getTem()));
            }
        }
        mAdapter.notifyDataSetChanged();
        // An empty result still shows the rows as empty and dismisses the spinner after the toast.
        if (datas.size() < 1) {
            Toast.makeText(this, getString(R.string.query_data_is_0), Toast.LENGTH_LONG).show();
        }
        progressDialog.dismiss();
    }

    @Override
    public void devicesNodeHisFail(String msg) {
        progressDialog.dismiss();
        toast(msg);
    }

    /**
     * Comma-joined IDs for the pending delete; reset before each build.
     */
    StringBuilder delIDs = new StringBuilder();

    @Override
    public void delHisDataSuccess(String message) {
        toast(message);
        // Reloads with the same range so the list drops the deleted rows. The reload marks every
        // row selected again through devicesNodeHisSuccess.
        mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceNode.getDevId()), mDeviceNode.getPos(), beginTime, endTime);
    }

    @Override
    public void delHisDataFail(String message) {
        toast(message);
    }

    /**
     * 时间选择框
     */
    private void chooseTime() {
        // The picker is seeded with TimeUtil.getStartOrEndTime(0) and (1), and its choice comes
        // back as one "begin~end" string.
        hhmmDialog.setData(TimeUtil.getStartOrEndTime(0), TimeUtil.getStartOrEndTime(1));
        hhmmDialog.setListener(new DialogListener() {
            @Override
            public void onDialogExecute(Object... objs) {
                String timeString = hhmmDialog.getSelectedItem();
                String[] strings = timeString.split("~");
                // The begin has to be strictly earlier than the end. An equal or later begin
                // reopens the picker with an error, and the previous range stays in place.
                if (DateUtil.StringDateTime(strings[0]).getTime() < DateUtil.StringDateTime(strings[1]).getTime()) {
                    // Only an accepted range is kept.
                    beginTime = strings[0];
                    endTime = strings[1];
                    mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceNode.getDevId()), mDeviceNode.getPos(), beginTime, endTime);
                    progressDialog.show();

                } else {
                    hhmmDialog.show();
                    Utils.errorDialog(BluetoothPrintForNodeActivity.this, getString(R.string.select_time_error));
                }
            }
        });
        hhmmDialog.show();
    }

    public void createWebCharts() {
        // The spinner shown here is not dismissed by this method; the end of createPdf or the
        // failure path in generateImage does that.
        progressDialog.show();
        // Range label for the chart, joining begin and end with a fixed character.
        String deviceNodeName = beginTime + "到" + endTime;
        ToJsUpdateBaseBean toJsUpdateBaseBean = new ToJsUpdateBaseBean();
        List<ToJsUpdateBean> toJsUpdateBeans = new ArrayList<>();
        toJsUpdateBeans.clear();
        List<Number[]> tempPoints;
        ToJsUpdateBean tempSeries = new ToJsUpdateBean();
        ToJsUpdateBean humSeries = new ToJsUpdateBean();
        // Series names come straight from the node, not from tempname or huminame, so both series
        // are built even for a node lacking one; only the adapter flags filter them.
        tempSeries.setName(mDeviceNode.getTempName() + "(" + mDeviceNode.getTag1() + ")");
        tempSeries.setType("line");
        tempPoints = new ArrayList<>();
        tempPoints.clear();
        humSeries.setName(mDeviceNode.getHumName() + "(" + mDeviceNode.getTag2() + ")");
        humSeries.setType("line");
        List<Number[]> humPoints = new ArrayList<>();
        humPoints.clear();
        // Each point is a [recordTimeStamp, value] pair, e.g. two selected records give
        // temperature points [[t1, 21.5], [t2, 22.0]].
        for (DeviceNodeHisData dev : datasSelected) {
            tempPoints.add(new Number[]{dev.getRecordTimeStamp(), dev.getTem()});
            humPoints.add(new Number[]{dev.getRecordTimeStamp(), dev.getHum()});
        }
        tempSeries.setData(tempPoints);
        if (mAdapter.isShowTemp()) {
            toJsUpdateBeans.add(tempSeries);
        }
        humSeries.setData(humPoints);
        if (mAdapter.isShowHum()) {
            toJsUpdateBeans.add(humSeries);
        }

        toJsUpdateBaseBean.setToJsUpdateBeans(toJsUpdateBeans);
        Gson gson = new Gson();
        // Serialised with Gson into the third argument of the page call.
        String toJsUpdateBaseBeanJson = gson.toJson(toJsUpdateBaseBean, ToJsUpdateBaseBean.class);
        Log.i("toJsUpdateBaseBean", "javascript:test(" + getString(R.string.history_chart) + "," + deviceNodeName + ",'" + toJsUpdateBaseBeanJson + "')");
        // The title, range label and JSON are each wrapped in single quotes. The returned value is
        // ignored.
        mWebView.evaluateJavascript("javascript:test('" + getString(R.string.history_chart) + "','" + deviceNodeName + "','" + toJsUpdateBaseBeanJson + "')",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
    }

    public class JSInterface {

        @JavascriptInterface
        public void getJSPDFPngBase64(String pngDataUrl) {
            System.out.println("JS调用了Android的hello方法" + pngDataUrl);
            String pngBase64 = pngDataUrl.substring(pngDataUrl.indexOf(","));
            // The PNG and the PDF share one folder named after the app under external storage.
            // mkdir creates only that last folder.
            String savePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "PDF/";
            File pdfPath = new File(savePath);
            if (!pdfPath.exists()) {
                pdfPath.mkdir();
            }
            // Fixed file name, so each export overwrites the previous chart image.
            File picFile = new File(savePath + "1231" + ".png");
            generateImage(pngBase64, picFile.getAbsolutePath());
        }
    }

    /**
     * 清理 WebView 底层的 bug（主要是清理 mWebViewCore 对象残留的对象）
     */
    public void releaseAllWebViewCallback() {
        // Uses reflection to set the static sConfigCallback inside WebView internals to null.
        // Below JELLY_BEAN it walks the field types from mWebViewCore to mBrowserFrame; otherwise
        // it looks the class up by name. Where a field or class does not exist, the exception is
        // caught and ignored, and the call changes nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {
            try {
                Class<?> sConfigCallback = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallbackField = sConfigCallback.getDeclaredField("sConfigCallback");
                if (sConfigCallbackField != null) {
                    sConfigCallbackField.setAccessible(true);
                    sConfigCallbackField.set(null, null);
                }

            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    /**
     * Wraps a paragraph in a table cell with the given font, which is null if loading the font
     * failed.
     */
    private Cell addCeil(Paragraph paragraph, PdfFont font) {
        return new Cell().add(paragraph).setFont(font);
    }

    /**
     * Header-cell variant with a fixed pale background colour.
     */
    private Cell addCeil(Paragraph paragraph, PdfFont font, DeviceRgb backgroundColor) {
        return new Cell().add(paragraph).setFont(font).setBackgroundColor(backgroundColor);
    }

    /**
     * 在后台线程生成PDF文件
     */
    public void createPdf(final String title, final String filePath) {
        // Cleared on the calling thread before the worker starts filling them.
        tempLists.clear();
        humLists.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: temperatures 20.0, 22.0 and 24.5 sum to 66.5. Dividing by 3 gives
                // 22.1666…, which "#0.00" prints as 22.17.
                double tem = 0;
                double hum = 0;
                for (DeviceNodeHisData historyDatas : datasSelected) {
                    tempLists.add(historyDatas.getTem());
                    tem += historyDatas.getTem();
                    humLists.add(historyDatas.getHum());
                    hum += historyDatas.getHum();
                }
                if (tempLists.size() > 0) {
                    tem = tem / tempLists.size();
                }
                if (humLists.size() > 0) {
                    // Both lists are filled in the same loop, so their sizes are always equal. An
                    // empty selection leaves both averages at 0 and the highest and lowest empty.
                    hum = hum / tempLists.size();
                }

                try {
                    String savePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "PDF/";
                    File pdfPath = new File(savePath);
                    if (!pdfPath.exists()) {
                        pdfPath.mkdir();
                    }
                    // The title comes from generateImage as the node's term name plus begin and
                    // end times. A repeat export of the same node and range therefore uses the
                    // same file name.
                    File pdfFile = new File(savePath + title + ".pdf");
                    PdfWriter writer = new PdfWriter(pdfFile.getAbsolutePath());
                    PdfDocument pdfDoc = new PdfDocument(writer);
                    // B5 pages; the last argument turns on immediate flushing of laid-out content.
                    Document document = new Document(pdfDoc, PageSize.B5, true);
                    PdfFont font = null;
                    // If the font fails to load, only the spinner is dismissed; the build carries
                    // on with font set to null.
                    try {
                        font = PdfFontFactory.createFont("assets/fonts/simhei.ttf", "Identity-H", false);
                        Paragraph paragraph = new Paragraph(deviceName
                                + "\n" + mDeviceNode.getTermname());
                        paragraph.setFont(font);
                        paragraph.setFontColor(new DeviceRgb(38, 50, 56));
                        paragraph.setFontSize(16f);
                        paragraph.setTextAlignment(TextAlignment.CENTER);
                        document.add(paragraph);
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                    // Four columns hold two label-value pairs per row, so the header cell count
                    // must be a multiple of four. Type 1 with both series adds 2+4+4+4+4+6+6 cells
                    // plus 2 padding = 32. Type 1 with one series, and types 2, 4, 6, 7 and 3, add
                    // 20. Other types such as 5 and 8 get no limits or statistics: 2+4+4 plus 2
                    // padding = 12.
                    UnitValue[] columnWidth = {
                            UnitValue.createPercentValue(20f),
                            UnitValue.createPercentValue(30f),
                            UnitValue.createPercentValue(20f),
                            UnitValue.createPercentValue(30f)
                    };
                    Table table = new Table(columnWidth);
                    table.setWidth(UnitValue.createPercentValue(100));
                    table.addCell(addCeil(new Paragraph(getString(R.string.update_device_name)), font));
                    table.addCell(addCeil(new Paragraph(deviceName), font));
                    if (mDeviceNode.getNodeType() == 1) {
                        if (mAdapter.isShowTemp()) {
                            table.addCell(addCeil(new Paragraph(mDeviceNode.getTempName() + "上限"), font));
                            table.addCell(addCeil(new Paragraph(String.valueOf(mDeviceNode.getTempMax())), font));
                            table.addCell(addCeil(new Paragraph(mDeviceNode.getTempName() + "下限"), font));
                            table.addCell(addCeil(new Paragraph(String.valueOf(mDeviceNode.getTempMin())), font));
                        }
                        if (mAdapter.isShowHum()) {
                            table.addCell(addCeil(new Paragraph(mDeviceNode.getHumName() + "上限"), font));
                            table.addCell(addCeil(new Paragraph(String.valueOf(mDeviceNode.getHumMax())), font));
                            table.addCell(addCeil(new Paragraph(mDeviceNode.getHumName() + "下限"), font));
                            table.addCell(addCeil(new Paragraph(String.valueOf(mDeviceNode.getHumMin())), font));
                        }
                    } else if (mDeviceNode.getNodeType() == 2 || mDeviceNode.getNodeType() == 4 || mDeviceNode.getNodeType() == 6 ||
                            mDeviceNode.getNodeType() == 7) {
                        table.addCell(addCeil(new Paragraph(mDeviceNode.getTempName() + "上限"), font));
                        table.addCell(addCeil(new Paragraph(String.valueOf(mDeviceNode.getTempMax())), font));
                        table.addCell(addCeil(new Paragraph(mDeviceNode.getTempName() + "下限"), font));
                        table.addCell(addCeil(new Paragraph(String.valueOf(mDeviceNode.getTempMin())), font));
                    } else if (mDeviceNode.getNodeType() == 3) {
                        table.addCell(addCeil(new Paragraph(mDeviceNode.getHumName() + "上限"), font));
                        table.addCell(addCeil(new Paragraph(String.valueOf(mDeviceNode.getHumMax())), font));
                        table.addCell(addCeil(new Paragraph(mDeviceNode.getHumName() + "下限"), font));
                        table.addCell(addCeil(new Paragraph(String.valueOf(mDeviceNode.getHumMin())), font));
                    }
                    table.addCell(addCeil(new Paragraph(getString(R.string.start_time)), font));
                    table.addCell(addCeil(new Paragraph(beginTime), font));
                    table.addCell(addCeil(new Paragraph(getString(R.string.end_time)), font));
                    table.addCell(addCeil(new Paragraph(endTime), font));

                    table.addCell(addCeil(new Paragraph(getString(R.string.export_time)), font));
                    table.addCell(addCeil(new Paragraph(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong())), font));
                    table.addCell(addCeil(new Paragraph(getString(R.string.total_count)), font));
                    table.addCell(addCeil(new Paragraph(String.valueOf(datasSelected.size())), font));
                    if (mDeviceNode.getNodeType() == 1) {
                        if (mAdapter.isShowTemp()) {
                            table.addCell(addCeil(new Paragraph("最高" + mDeviceNode.getTempName()), font));
                            // An empty selection prints blanks here, since Collections.max and
                            // Collections.min throw on an empty list.
                            table.addCell(addCeil(new Paragraph(tempLists.isEmpty() ? "" : String.valueOf(Collections.max(tempLists))), font));
                            table.addCell(addCeil(new Paragraph("最低" + mDeviceNode.getTempName()), font));
                            table.addCell(addCeil(new Paragraph(tempLists.isEmpty() ? "" : String.valueOf(Collections.min(tempLists))), font));
                            table.addCell(addCeil(new Paragraph("平均" + mDeviceNode.getTempName()), font));
                            table.addCell(addCeil(new Paragraph(new DecimalFormat("#0.00").format(tem)), font));
                        }
                        if (mAdapter.isShowHum()) {
                            table.addCell(addCeil(new Paragraph("最高" + mDeviceNode.getHumName()), font));
                            table.addCell(addCeil(new Paragraph(humLists.isEmpty() ? "" : String.valueOf(Collections.max(humLists))), font));
                            table.addCell(addCeil(new Paragraph("最低" + mDeviceNode.getHumName()), font));
                            table.addCell(addCeil(new Paragraph(humLists.isEmpty() ? "" : String.valueOf(Collections.min(humLists))), font));
                            table.addCell(addCeil(new Paragraph("平均" + mDeviceNode.getHumName()), font));
                            table.addCell(addCeil(new Paragraph(new DecimalFormat("#0.00").format(hum)), font));
                        }
                        //补齐表格
                        if (mAdapter.isShowTemp() && mAdapter.isShowHum()) {
                            table.addCell(addCeil(new Paragraph(), font));
                            table.addCell(addCeil(new Paragraph(), font));
                        }
                    } else if (mDeviceNode.getNodeType() == 2 || mDeviceNode.getNodeType() == 4 || mDeviceNode.getNodeType() == 6 ||
                            mDeviceNode.getNodeType() == 7) {
                        table.addCell(addCeil(new Paragraph("最高" + mDeviceNode.getTempName()), font));
                        table.addCell(addCeil(new Paragraph(tempLists.isEmpty() ? "" : String.valueOf(Collections.max(tempLists))), font));
                        table.addCell(addCeil(new Paragraph("最低" + mDeviceNode.getTempName()), font));
                        table.addCell(addCeil(new Paragraph(tempLists.isEmpty() ? "" : String.valueOf(Collections.min(tempLists))), font));
                        table.addCell(addCeil(new Paragraph("平均" + mDeviceNode.getTempName()), font));
                        table.addCell(addCeil(new Paragraph(new DecimalFormat("#0.00").format(tem)), font));
                    } else if (mDeviceNode.getNodeType() == 3) {
                        table.addCell(addCeil(new Paragraph("最高" + mDeviceNode.getHumName()), font));
                        table.addCell(addCeil(new Paragraph(humLists.isEmpty() ? "" : String.valueOf(Collections.max(humLists))), font));
                        table.addCell(addCeil(new Paragraph("最低" + mDeviceNode.getHumName()), font));
                        table.addCell(addCeil(new Paragraph(humLists.isEmpty() ? "" : String.valueOf(Collections.min(humLists))), font));
                        table.addCell(addCeil(new Paragraph("平均" + mDeviceNode.getHumName()), font));
                        table.addCell(addCeil(new Paragraph(new DecimalFormat("#0.00").format(hum)), font));
                    } else {
                        //补齐表格
                        table.addCell(addCeil(new Paragraph(), font));
                        table.addCell(addCeil(new Paragraph(), font));
                    }
                    document.add(table.setHorizontalAlignment(HorizontalAlignment.CENTER));
                    Paragraph blank = new Paragraph("\n");
                    blank.setTextAlignment(TextAlignment.CENTER);
                    document.add(blank);
                    // With an image path, the chart PNG sits between the header table and the
                    // records. The empty path from generateImage's null case skips it.
                    if (!TextUtils.isEmpty(filePath)) {
                        Image images = new Image(ImageDataFactory.create(filePath));
                        document.add(new Paragraph().add(images));
                        Paragraph blank2 = new Paragraph("\n");
                        blank2.setTextAlignment(TextAlignment.CENTER);
                        document.add(blank2);
                    }

                    // There are three fixed columns (address, node name, record time) plus one per
                    // selected chip, e.g. both chips on gives 5. Each record adds cells according
                    // to mAdapter's show flags, which the chip listener sets from the chips on
                    // every toggle, so one record fills one row.
                    int selectNum = 0;
                    for (int i = 0; i < analogNames.size(); i++) {
                        if (analogNames.get(i).isSelect()) {
                            selectNum++;
                        }
                    }
                    Table tableNode = new Table(selectNum + 3);
                    tableNode.setWidth(UnitValue.createPercentValue(100));
                    tableNode.addCell(addCeil(new Paragraph(getString(R.string.update_device_address)), font, new DeviceRgb(221, 234, 238)));
                    tableNode.addCell(addCeil(new Paragraph(getString(R.string.device_node_name)), font, new DeviceRgb(221, 234, 238)));
                    for (AnalogBean analogBean : analogNames) {
                        if (analogBean.isSelect()) {
                            tableNode.addCell(addCeil(new Paragraph(analogBean.getName()), font, new DeviceRgb(221, 234, 238)));
                        }
                    }
                    tableNode.addCell(addCeil(new Paragraph(getString(R.string.recordtime)), font, new DeviceRgb(221, 234, 238)));

                    for (DeviceNodeHisData dev : datasSelected) {
                        tableNode.addCell(addCeil(new Paragraph(deviceAddress), font));
                        tableNode.addCell(addCeil(new Paragraph(mDeviceNode.getTermname()), font));
                        if (mAdapter.isShowTemp()) {
                            tableNode.addCell(addCeil(new Paragraph(dev.getTemString()), font));
                        }
                        if (mAdapter.isShowHum()) {
                            tableNode.addCell(addCeil(new Paragraph(dev.getHumString()), font));
                        }
                        tableNode.addCell(addCeil(new Paragraph(dev.getRecordTime()), font));
                    }
                    document.add(tableNode.setHorizontalAlignment(HorizontalAlignment.CENTER));
                    // Closing the document finishes writing the file. Only then is the success
                    // dialog with the path posted to the UI thread.
                    document.close();
                    final File file = pdfFile;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.successDialog(BluetoothPrintForNodeActivity.this, getString(R.string.save_pdf_in_phone, file.getAbsolutePath()));
                            progressDialog.dismiss();
                        }
                    });
                } catch (FileNotFoundException | MalformedURLException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.errorDialog(BluetoothPrintForNodeActivity.this, getString(R.string.save_pdf_fail));
                            progressDialog.dismiss();
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * 将Base64图片数据写入文件，并生成PDF
     *
     * @param imgStr 图片数据
     * @param path   保存路径
     */
    public boolean generateImage(String imgStr, String path) {
        // With no image data, a PDF without the chart is built and false is returned.
        if (imgStr == null) { // 图像数据为空
            createPdf(mDeviceNode.getTermname() + beginTime + "~" + endTime, "");
            return false;
        }
        try {
            // Decodes standard Base64; malformed input throws and lands in the catch below.
            byte[] bytes = Base64.decode(imgStr, Base64.DEFAULT);
            for (int i = 0; i < bytes.length; ++i) {
                if (bytes[i] < 0) {// 调整异常数据
                    bytes[i] += 256;
                }
            }
            // The PNG is saved first, then the PDF is built with its path. createPdf runs on its
            // own thread, so true means the image was saved and the build has started, not that
            // the PDF exists.
            OutputStream stream = new FileOutputStream(path);
            stream.write(bytes);
            stream.flush();
            stream.close();
            createPdf(mDeviceNode.getTermname() + beginTime + "~" + endTime, path);
            return true;
        } catch (Exception e) {
            // Any failure while decoding or writing dismisses the spinner and returns false; no
            // PDF is built.
            progressDialog.dismiss();
            return false;
        }
    }

}
