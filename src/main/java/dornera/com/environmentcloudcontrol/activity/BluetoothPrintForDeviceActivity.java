/*
 * Shows a device's history readings as a table with selectable columns and rows, then sends the
 * ticked rows to a Bluetooth print preview or writes them to a PDF file. Picking a preset range or
 * a custom range asks the presenter for history. devicesNodeHisSuccess formats each record,
 * setDatas groups records by record time, initRowCol turns the groups into column titles and rows,
 * and a handler message builds the visible table from the selected columns. The index layouts of
 * analogNames, selectedTitleList, cells and selectedCells must stay in step. Printing and sharing
 * both first gather the still-ticked rows into selectedPrintCells.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.HorizontalAlignment;
import com.itextpdf.layout.property.TextAlignment;
import com.itextpdf.layout.property.UnitValue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.adapter.DevicePrintNodeAnalogNameAdapter;
import dornera.com.environmentcloudcontrol.adapter.StockListDeviceAdapter;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.base.BaseRcvAdapter;
import dornera.com.environmentcloudcontrol.bean.AnalogBean;
import dornera.com.environmentcloudcontrol.bean.BlueBoothInfo;
import dornera.com.environmentcloudcontrol.bean.CellChildBean;
import dornera.com.environmentcloudcontrol.bean.CellsBean;
import dornera.com.environmentcloudcontrol.bean.ColTitleBean;
import dornera.com.environmentcloudcontrol.bean.Device;
import dornera.com.environmentcloudcontrol.bean.DeviceNode;
import dornera.com.environmentcloudcontrol.bean.DeviceNodeHisData;
import dornera.com.environmentcloudcontrol.bean.ShowNodeType;
import dornera.com.environmentcloudcontrol.constant.GlobalConst;
import dornera.com.environmentcloudcontrol.contract.DeviceHisDataContract;
import dornera.com.environmentcloudcontrol.presenter.DeviceHisDataPrintPresenter;
import dornera.com.environmentcloudcontrol.util.DateUtil;
import dornera.com.environmentcloudcontrol.util.TimeUtil;
import dornera.com.environmentcloudcontrol.util.Utils;
import dornera.com.environmentcloudcontrol.view.DialogListener;
import dornera.com.environmentcloudcontrol.view.PanelListView;
import dornera.com.environmentcloudcontrol.view.SelectHhmmDialog;

/**
 * 描述: 设备历史数据蓝牙打印
 */
public class BluetoothPrintForDeviceActivity extends BaseActivity<DeviceHisDataPrintPresenter> implements DeviceHisDataContract.DeviceNodeHisDataView {
    private ImageView img_bluetooth;
    private PanelListView panelListView;

    /**
     * interval is reset to 0 by the preset ranges and set from the custom range dialog; mDeviceId
     * comes from the launching intent and is sent with every history query.
     */
    private int interval = 0,mDeviceId;
    /**
     * second holds TimeUtil.getDateSeconds of the chosen start, recomputed whenever a range is
     * picked and handed on through setDatas to initRowCol.
     */
    private long time,second = 0l;// 获取当前时间戳用来计算多少分钟之前

    /**
     * Spinner for history queries and PDF export; it is dismissed by the query callbacks or by the
     * end of createPdf.
     */
    private ProgressDialog progressDialog;
    /**
     * Shown while a printer connects and passed to BlueBoothInfo.connect, which receives it
     * together with the connection request.
     */
    private ProgressDialog jnrsLoadingDialog;

    /**
     * Holds only the latest query result; each success clears it and refills it.
     */
    List<DeviceNodeHisData> dataList = new ArrayList<>();

    private RecyclerView recycle_device_node_name;
    private DevicePrintNodeAnalogNameAdapter analogNameAdapter;
    /**
     * One entry per column title, in the same order as colTitles; an entry's select flag decides
     * whether that column is shown, printed and exported.
     */
    private List<AnalogBean> analogNames = new ArrayList<>();

    /**
     * One title per measured value: a node yields one title for temperature, one for humidity, or
     * both.
     */
    private List<ColTitleBean> colTitles;//存列标题
    /**
     * One row per distinct record time: index 0 is the time, and index k holds the value for
     * colTitles entry k-1.
     */
    private List<List<CellChildBean>> cells;//存值
    /**
     * Title names copied from colTitles in the same order, so colTitleArray[k-1] names cells
     * column k.
     */
    private String[] colTitleArray;
    /**
     * Indexes into each cells row that are on screen. Index 0 (the time) is always first, followed
     * by k+1 for each selected analogNames entry k, in list order.
     */
    private List<Integer> selectedTitleList = new ArrayList<>();
    /**
     * Headers for the shown value columns only; the time column has no entry here, so it is one
     * shorter than selectedTitleList.
     */
    private String[] selectedColTitleArray;
    /**
     * Rows projected from cells through selectedTitleList, each carrying its own ticked flag for
     * printing and export.
     */
    private List<CellsBean> selectedCells = new ArrayList<>();
    private StockListDeviceAdapter mAdapter;

    private SelectHhmmDialog hhmmDialog;

    /**
     * Records grouped by their record time string. HashMap order is never used for display; row
     * order comes from dateValueList.
     */
    private HashMap<String, List<DeviceNodeHisData>> mulHisDataListsByDate=new HashMap<>();
    /**
     * Record times in the order they first appear in the query result; this is the row order of
     * cells.
     */
    private List<String> dateValueList = new ArrayList<>();
    /**
     * Every terminal of the device keyed by its position, refilled from the intent's Device in
     * initView.
     */
    private HashMap<Integer, DeviceNode> nodeTypeMap = new HashMap<>();

    private ImageView img_select_all,img_del,img_share,img_setting;
    private TextView tv_closed,tv_his_print_action;
    private RadioGroup radioGroup;
    private RadioButton radioButton_OneDay,radiobutton_select_data;

    private String beginTime,endTime;
    private Device mDevice;
    private String mDeviceName;

    /**
     * Every message, whatever its what value, rebuilds the on-screen table from cells,
     * colTitleArray and selectedTitleList. It is sent after new data arrives and after a column is
     * toggled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // The column chips are refreshed first, so they update even when the table ends up
            // hidden.
            analogNameAdapter.notifyDataSetChanged();

            // Needs at least one data row, built titles, and at least one value column besides the
            // time column at index 0; otherwise the table is hidden.
            if (cells.size()>0 && colTitleArray!=null&&selectedTitleList.size()>1){
                panelListView.setVisibility(View.VISIBLE);
                panelListView.removeAllViews();
                selectedColTitleArray = null;
                selectedCells.clear();
                // Example: selectedTitleList [0,1,3] gives a header array of length 2.
                selectedColTitleArray = new String[selectedTitleList.size()-1];
                for (int i=1;i<selectedTitleList.size();i++){
                    // Shifted by one because colTitleArray has no time entry: for [0,1,3] the
                    // headers are colTitleArray[0] and colTitleArray[2].
                    selectedColTitleArray[i-1] = colTitleArray[selectedTitleList.get(i)-1];
                }
                // Each cells row keeps only the indexes in selectedTitleList, in that order, so
                // the time always stays in the first slot.
                for (int i=0;i<cells.size();i++){
                    List<CellChildBean> cellChildBeans=new ArrayList<>();
                    cellChildBeans.clear();
                    for (int j=0;j<selectedTitleList.size();j++){
                        cellChildBeans.add(cells.get(i).get(selectedTitleList.get(j)));
                    }
                    CellsBean cellsBean = new CellsBean();
                    cellsBean.setValues(cellChildBeans);
                    // Every rebuilt row starts ticked, which matches the select-all icon that the
                    // callers set to on before sending the message.
                    cellsBean.setSelected(true);
                    selectedCells.add(cellsBean);
                }

                panelListView.setHeaderListData(selectedColTitleArray);

                mAdapter = new StockListDeviceAdapter(BluetoothPrintForDeviceActivity.this, selectedCells, R.layout.item_hisdev,selectedColTitleArray.length + 2);
                mAdapter.setNumberShow(true);
                panelListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

                // Fired when a single row is ticked or unticked. It recomputes the print selection
                // from scratch and lights the select-all icon only when every row is ticked.
                mAdapter.setOnSelectListener(new StockListDeviceAdapter.OnSelectListener() {
                    @Override
                    public void select(int position, CellsBean cellsBean) {
                        selectedPrintCells.clear();
                        for (CellsBean cells : selectedCells){
                            if (cells.isSelected()){
                                selectedPrintCells.add(cells);
                            }
                        }
                        if (selectedPrintCells.size() == selectedCells.size()){
                            img_select_all.setSelected(true);
                        }else {
                            img_select_all.setSelected(false);
                        }
                    }
                });
            }else{
                // Reached when the query grouped no records (cells empty) or no value column is
                // selected.
                Toast.makeText(BluetoothPrintForDeviceActivity.this, getString(R.string.query_data_is_0), Toast.LENGTH_LONG).show();
                panelListView.setVisibility(View.GONE);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected DeviceHisDataPrintPresenter loadPresenter() {
        return new DeviceHisDataPrintPresenter();
    }

    @Override
    public void devicesSuccess(List<Device> list) {

    }

    @Override
    public void devicesFail(String msg) {

    }

    //跳转
    public static void goActivity(Activity activity, int deviceId, String name,Device device) {
        Intent intent = new Intent(activity, BluetoothPrintForDeviceActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceName", name);
        intent.putExtra("device", device);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Drops pending table-rebuild messages and the posted initRowCol runnable, so neither runs
        // against this screen after it is gone.
        super.onDestroy();
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void initView() {
        // These selection lists are static, so they outlive an earlier instance of this screen;
        // they are emptied here before anything is chosen.
        colTitlesForPrint.clear();
        selectedPrintCells.clear();
        Utils.warningDialog(this,getString(R.string.bluetooth_and_wifi_hint));

        if(getIntent() != null){
            mDeviceId = getIntent().getIntExtra("deviceId",0);
            mDeviceName = getIntent().getStringExtra("deviceName");
            mDevice = (Device) getIntent().getSerializableExtra("device");
            nodeTypeMap.clear();
            // Reads terminals from the intent's Device; this loop needs the "device" extra to be
            // present.
            for (DeviceNode deviceNode : mDevice.getTerms()){
                nodeTypeMap.put(deviceNode.getPos(),deviceNode);
            }
        }
        // Created here, before any query can answer, because the handler and initRowCol read and
        // clear these lists.
        colTitles = new ArrayList<>();
        cells = new ArrayList<>();

        progressDialog = new ProgressDialog(BluetoothPrintForDeviceActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable by back or by an outside tap, so the spinner stays up until a callback or
        // the export dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(R.string.app_hint_dialog_title));
        progressDialog.setMessage(getString(R.string.progress_wating_hint));

        jnrsLoadingDialog = new ProgressDialog(this);
        hhmmDialog = new SelectHhmmDialog(BluetoothPrintForDeviceActivity.this);

        tv_closed= findViewById(R.id.tv_cancel);
        tv_his_print_action= findViewById(R.id.tv_his_print_action);

        radioGroup = findViewById(R.id.radiogroup_select_date);
        radioButton_OneDay= findViewById(R.id.radiobutton_one_day);
        radiobutton_select_data= findViewById(R.id.radiobutton_select_data);

        recycle_device_node_name = findViewById(R.id.recycle_device_node_name);
        // Two rows that scroll sideways, so column chips fill top to bottom and then move right.
        recycle_device_node_name.setLayoutManager(new GridLayoutManager(BluetoothPrintForDeviceActivity.this, 2,GridLayoutManager.HORIZONTAL,false));
        analogNameAdapter = new DevicePrintNodeAnalogNameAdapter(this, analogNames);
        recycle_device_node_name.setAdapter(analogNameAdapter);

        panelListView= view.findViewById(R.id.panel_listview);
        img_select_all= findViewById(R.id.img_select_all);
        // Starts on because every freshly built row is ticked.
        img_select_all.setSelected(true);
        img_del= findViewById(R.id.img_del);
        img_bluetooth= findViewById(R.id.img_bluetooth);
        img_setting= findViewById(R.id.img_setting);
        img_share= findViewById(R.id.img_share);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tv_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_his_print_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Print action: it gathers the ticked rows and the selected columns, works out max
                // and min lines for each column, and opens the preview with them.
                selectedAnalogNames.clear();
                colTitlesForPrint.clear();
                selectedPrintCells.clear();
                for(CellsBean cellsBean : selectedCells){
                    if (cellsBean.isSelected()){
                        selectedPrintCells.add(cellsBean);
                    }
                }
                // Walks analogNames in list order, the same order used to build selectedTitleList,
                // so the i-th entry here matches row value i+1.
                for (int i=0;i<analogNames.size();i++){
                    if (analogNames.get(i).isSelect()){
                        selectedAnalogNames.add(analogNames.get(i));
                    }
                }
                // maxminValueList is static and rebuilt on every print, holding two lines (max,
                // then min) per selected column.
                maxminValueList.clear();
                for (int i=0;i<selectedAnalogNames.size();i++){
                    List<Double> values = new ArrayList<>();
                    values.clear();
                    for(CellsBean cellsBean : selectedPrintCells){
                        // Index i+1 skips the time slot. Placeholder cells for missing readings
                        // have hasValue false and are left out of the max and min.
                        if (cellsBean.getValues().get(i+1).isHasValue()){
                            values.add(cellsBean.getValues().get(i+1).getDoubleValue());
                        }
                    }

                    // The conditional mixes Double and int, so its type is double and a column
                    // with no readings prints 0.0.
                    maxminValueList.add(selectedAnalogNames.get(i).getNodeName()+selectedAnalogNames.get(i).getName()+getString(R.string.max_value)+":"+(values.size()>0?Collections.max(values):0) + "\n");
                    maxminValueList.add(selectedAnalogNames.get(i).getNodeName()+selectedAnalogNames.get(i).getName() + getString(R.string.min_value) + ":" + (values.size()>0?Collections.min(values):0) + "\n");
                }

                // Only true once the handler has built a table; before that, pressing print does
                // nothing.
                if (selectedColTitleArray != null && selectedColTitleArray.length > 0){
                    for (int i = 0; i< selectedColTitleArray.length; i++){
                        colTitlesForPrint.add(selectedColTitleArray[i]);
                    }
                    // address and btName are the values from the last printer picked on this
                    // screen; they are still null if none was picked here.
                    BluetoothPrintPreviewActivity.goActivityForDevice(BluetoothPrintForDeviceActivity.this,address,btName,mDeviceName,mDevice.getDevaddr(),selectedPrintCells,colTitlesForPrint,maxminValueList);
                }
            }
        });
        // Every preset range ends at the current time and resets interval to 0 before it queries.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                time = DateUtil.currentTimeMillisLong();// 获取当前时间戳
                endTime = DateUtil.formatDatetime(time);
                interval = 0;
                switch (checkedId) {
                    case R.id.radiobutton_one_day:
                        // Start is one day before now; the seven-day and one-month cases below
                        // move the start back by 7 days or 1 month instead.
                        beginTime=DateUtil.datetimeFormat.format(DateUtil.DateAddDay(DateUtil.timeMillisToDate(time),-1));
                        second = TimeUtil.getDateSeconds(beginTime);
                        mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceId),-1,beginTime,endTime);
                        // Shown after the request is sent; devicesNodeHisSuccess or
                        // devicesNodeHisFail dismisses it.
                        progressDialog.show();
                        break;
                    case R.id.radiobutton_one_month:
                        beginTime=DateUtil.datetimeFormat.format(DateUtil.DateAddMonth(DateUtil.timeMillisToDate(time),-1));
                        second = TimeUtil.getDateSeconds(beginTime);
                        mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceId),-1,beginTime,endTime);
                        progressDialog.show();
                        break;
                    case R.id.radiobutton_seven_day:
                        beginTime=DateUtil.datetimeFormat.format(DateUtil.DateAddDay(DateUtil.timeMillisToDate(time),-7));
                        second = TimeUtil.getDateSeconds(beginTime);
                        mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceId),-1,beginTime,endTime);
                        progressDialog.show();
                        break;

                    // The custom range button also lands here, so checking it sends no query; its
                    // click listener opens the range dialog instead.
                    default:
                        break;}
            }
        });

        // Must run after the listener is set: checking the button fires onCheckedChanged, which
        // sends the first one-day query when the screen opens.
        radioButton_OneDay.setChecked(true);

        radiobutton_select_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime();
            }
        });

        analogNameAdapter.setOnItemClickListener(new BaseRcvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Counts the selected columns before this click so that between 1 and 4 stay
                // selected.
                int selectNum = 0;
                for (int i=0;i<analogNames.size();i++){
                    if (analogNames.get(i).isSelect()){
                        selectNum++;
                    }
                }
                // Refuses to deselect the only selected column.
                if (selectNum == 1 && analogNames.get(position).isSelect()){
                    toast(getString(R.string.printMode_min));
                }else if (selectNum >= 4 && !analogNames.get(position).isSelect()){
                    toast(getString(R.string.printMode));
                }else {
                    // The table is rebuilt with every row ticked, so the select-all icon is turned
                    // back on.
                    img_select_all.setSelected(true);
                    analogNames.get(position).setSelect(!analogNames.get(position).isSelect());
                    selectedTitleList.clear();
                    // Rebuilds the on-screen index list: time first, then k+1 per selected column
                    // k. Example: columns 0 and 2 selected give [0,1,3].
                    selectedTitleList.add(0);
                    for (int i =0;i<analogNames.size();i++){
                        if (analogNames.get(i).isSelect()){
                            selectedTitleList.add(i+1);
                        }
                    }
                    // Rebuilding goes through the handler so it follows the same path as newly
                    // loaded data.
                    mHandler.sendEmptyMessage(1);
                }
                // Runs on every click, including refused ones, so a chip's look never drifts from
                // its flag.
                analogNameAdapter.notifyDataSetChanged();
            }
        });

        img_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a table exists. It flips the icon and copies the new state onto
                // every row, so all rows end ticked or all unticked.
                if (mAdapter!=null){
                    img_select_all.setSelected(!img_select_all.isSelected());
                    selectedPrintCells.clear();
                    for(CellsBean cellsBean : selectedCells){
                        cellsBean.setSelected(img_select_all.isSelected());
                        if (img_select_all.isSelected()){
                            selectedPrintCells.add(cellsBean);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        img_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no printer is marked as connected, search opens at once; if one is, the user
                // confirms before searching again.
                if(checkConnect()) {
                    if (!GlobalConst.ISCONNECT) {
                        Intent serverIntent = new Intent(BluetoothPrintForDeviceActivity.this, SearchBTActivity.class);
                        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                    } else {

                        new AlertDialog.Builder(BluetoothPrintForDeviceActivity.this).setTitle(getString(R.string.hint))
                                .setMessage(getString(R.string.you_can_print_directly_Do_you_want_to_connect_the_printer))
                                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent serverIntent = new Intent(BluetoothPrintForDeviceActivity.this, SearchBTActivity.class);
                                        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                                    }
                                }).setNegativeButton(getString(R.string.cancel), null).show();
                    }
                }

            }
        });
        // Opens the print header settings screen; nothing is passed to it.
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BluetoothPrintForDeviceActivity.this, SetPrintHeadActivity.class));
            }
        });
        // Share exports a PDF of the ticked rows, but only once a query has grouped records. That
        // also means beginTime and endTime are set for the file name.
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPrintCells.clear();
                for(CellsBean cellsBean : selectedCells){
                    if (cellsBean.isSelected()){
                        selectedPrintCells.add(cellsBean);
                    }
                }
                if (mulHisDataListsByDate.size()>0)
                    verifyStoragePermissions(BluetoothPrintForDeviceActivity.this);
            }
        });
    }

    /**
     * 蓝牙连接检测
     */
    private boolean checkConnect() {
        // Returns false and shows a warning only when the device has no Bluetooth adapter.
        BlueBoothInfo bluetooth = BlueBoothInfo.getInstance(BluetoothPrintForDeviceActivity.this);
        String msg = "";
        boolean result = true;
        if (bluetooth.getmBluetoothAdapter() == null) {
            msg = getString(R.string.blueBoothFault);
            result = false;
        } else {
            if (!bluetooth.getmBluetoothAdapter().isEnabled()) {
                // BluetoothAdapter.enable only starts switching the radio on, so this method
                // returns true before Bluetooth is actually ready.
                bluetooth.getmBluetoothAdapter().enable();
            }
            result = true;
        }

        if (!result) {
            Utils.warningDialog(this, msg);
        }
        return result;
    }
    @Override
    protected void otherViewClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bluetooth_print_for_device;
    }

    private String address;
    private String btName;
    /**
     * Same value as REQUEST_EXTERNAL_STORAGE. They do not clash because results arrive in
     * different callbacks: onActivityResult for this one and onRequestPermissionsResult for the
     * storage one.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search returns another result code and changes nothing.
        if(requestCode == REQUEST_CONNECT_DEVICE && resultCode == Activity.RESULT_OK){
            address = data.getExtras().getString(
                    SearchBTActivity.EXTRA_DEVICE_ADDRESS);
            btName = data.getExtras().getString(
                    SearchBTActivity.EXTRA_DEVICE_NAME);
            // Stores the picked printer in the shared BlueBoothInfo instance, looked up by
            // address, before connecting.
            BlueBoothInfo.getInstance(BluetoothPrintForDeviceActivity.this).setDevice(
                    BlueBoothInfo.getInstance(BluetoothPrintForDeviceActivity.this).getmBluetoothAdapter()
                            .getRemoteDevice(address));
            // The spinner message names the printer, and the same dialog object is handed to
            // connect on the next line.
            showDialog(getString(R.string.connecting_printer)+"\n"+btName);
            BlueBoothInfo.getInstance(BluetoothPrintForDeviceActivity.this).connect(jnrsLoadingDialog);
        }
    }

    /**
     * Indeterminate and not cancelable, so the dialog stays up until something else dismisses it.
     */
    public void showDialog(String msg) {
        jnrsLoadingDialog.setMessage(msg);
        jnrsLoadingDialog.setIndeterminate(true);
        jnrsLoadingDialog.setCancelable(false);
        jnrsLoadingDialog.show();
    }

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,  Manifest.permission.WRITE_EXTERNAL_STORAGE };

    //请求状态码
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks the current permission rather than grantResults, so a denial ends here and the
        // request is not repeated.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The export asked for at share goes on once storage is granted.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            verifyStoragePermissions(this);
        }
    }

    public void verifyStoragePermissions(Activity activity) {
        try {
            // If write access is missing, only the permission request is made and no PDF is
            // created by this call (onRequestPermissionsResult calls it again once granted). Otherwise the file is named device name + begin + "~" + end.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
            } else {
                // The file name joins the device name, start time, "~" and end time with no
                // separators; createPdf adds the folder and ".pdf".
                createPdf(mDeviceName+beginTime+"~"+endTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups the query result by record time, then rebuilds rows and columns through the handler.
     * A record is grouped only if no record with the same node ID is already at that time.
     */
    public void setDatas(List<DeviceNodeHisData> list,Device device,int interval,long second){

        dateValueList.clear();
        mulHisDataListsByDate.clear();
        for (DeviceNodeHisData deviceNodeHisData:list){
            // Looks up the group for this record's time; a missing group means this time is seen
            // for the first time.
            if (mulHisDataListsByDate.get(deviceNodeHisData.getRecordTime())!=null){
                String dateString = deviceNodeHisData.getRecordTime();
                List<DeviceNodeHisData> deviceNodeHisDataList =mulHisDataListsByDate.get(dateString);
                boolean canAdd = true;
                // If the same node reports twice at one time, the first record is kept and later
                // ones are dropped, so each node has at most one value per row.
                for (int i=0;i<deviceNodeHisDataList.size();i++){
                    if (deviceNodeHisData.getNodeID() == deviceNodeHisDataList.get(i).getNodeID()){
                        canAdd = false;
                    }
                }

                if (canAdd)
                    deviceNodeHisDataList.add(deviceNodeHisData);
                mulHisDataListsByDate.put(dateString, deviceNodeHisDataList);

            }else{
                // A new time is added to dateValueList exactly when its group is created, so the
                // list's size always equals the map's size and index i names row i.
                dateValueList.add(deviceNodeHisData.getRecordTime());
                List<DeviceNodeHisData> deviceNodeHisDataList = new ArrayList<>();
                deviceNodeHisDataList.add(deviceNodeHisData);
                mulHisDataListsByDate.put(deviceNodeHisData.getRecordTime(), deviceNodeHisDataList);
            }
        }

        // Building rows and columns runs on the main thread, where the table's lists are also read,
        // so a scroll or a second answer never meets them half rebuilt. The handler message then
        // redraws the table.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initRowCol(device,interval,second);
                mHandler.sendEmptyMessage(1);
            }
        });
    }
    boolean isRunOk = true;
    private List<ShowNodeType> showNodeTypes = new ArrayList<>();
    /**
     * Builds colTitles, cells, colTitleArray, analogNames and the default selectedTitleList from
     * the device's terminals and the grouped records. The interval and second parameters are not
     * read here.
     */
    public void initRowCol(Device device,int interval,long second) {
        isRunOk = true;
        colTitles.clear();
        cells.clear();
        // All three lists are cleared first. With an empty result, cells stays empty, and the
        // handler then hides the table and shows a toast.
        showNodeTypes.clear();

        if (mulHisDataListsByDate.size()>0){
            for (DeviceNode deviceNode : device.getTerms()){
                if (deviceNode != null){
                    ShowNodeType showNodeType = new ShowNodeType();
                    showNodeType.setNodeid(deviceNode.getNodeType());
                    showNodeType.setNodePos(deviceNode.getPos());
                    // Node types 2, 4, 5, 6, 7 and 8 show temperature only, type 3 humidity only,
                    // and type 1 both; any other type adds no column.
                    if ((deviceNode.getNodeType() == 2||deviceNode.getNodeType() == 4||deviceNode.getNodeType() == 5||deviceNode.getNodeType() == 6||deviceNode.getNodeType() == 7||deviceNode.getNodeType() == 8)){
                        showNodeType.setShowHum(false);
                        showNodeType.setShowTem(true);
                        colTitles.add(new ColTitleBean(deviceNode.getTermname(),deviceNode.getTempName()+"("+deviceNode.getTag1()+")",deviceNode.getId(),1));
                    }else if (deviceNode.getNodeType() == 3){
                        showNodeType.setShowHum(true);
                        showNodeType.setShowTem(false);
                        colTitles.add(new ColTitleBean(deviceNode.getTermname(),deviceNode.getHumName()+"("+deviceNode.getTag2()+")",deviceNode.getId(),2));
                    }else if (deviceNode.getNodeType() == 1){
                        showNodeType.setShowHum(true);
                        showNodeType.setShowTem(true);
                        colTitles.add(new ColTitleBean(deviceNode.getTermname(),deviceNode.getTempName()+"("+deviceNode.getTag1()+")",deviceNode.getId(),1));
                        colTitles.add(new ColTitleBean(deviceNode.getTermname(),deviceNode.getHumName()+"("+deviceNode.getTag2()+")",deviceNode.getId(),2));
                    }else{
                        showNodeType.setShowHum(false);
                        showNodeType.setShowTem(false);
                    }
                    // Each non-null terminal is added, even one with no shown values. With both
                    // flags false it adds no cells, so rows stay aligned with colTitles.
                    showNodeTypes.add(showNodeType);
                }
            }

            // One row per distinct record time, in dateValueList order.
            for(int i = 0;i < mulHisDataListsByDate.size() ;i ++) {
                List<CellChildBean> values = new ArrayList<>();
                // Time cell: hasValue false keeps it out of max and min.
                values.add(new CellChildBean(dateValueList.get(i),false,0));

                for (int k=0;k<showNodeTypes.size();k++){
                    boolean canAdd = false;
                    for (DeviceNodeHisData deviceNodeHisData:mulHisDataListsByDate.get(dateValueList.get(i))){
                        // Links a terminal to a record by terminal position equal to the record's
                        // node ID.
                        if (showNodeTypes.get(k).getNodePos() == deviceNodeHisData.getNodeID()){
                            if (showNodeTypes.get(k).isShowTem()){
                                CellChildBean childBean = new CellChildBean();
                                // The number is used for max and min, and the string for display;
                                // for node types 5 and 8 the string is the record's text.
                                childBean.setDoubleValue(deviceNodeHisData.getTem());
                                childBean.setStringValue(deviceNodeHisData.getTemString());
                                childBean.setHasValue(true);
                                values.add(childBean);
                            }
                            if (showNodeTypes.get(k).isShowHum()){
                                CellChildBean childBean = new CellChildBean();
                                childBean.setDoubleValue(deviceNodeHisData.getHum());
                                childBean.setStringValue(deviceNodeHisData.getHumString());
                                childBean.setHasValue(true);
                                values.add(childBean);
                            }
                            canAdd = true;
                        }
                    }
                    // No record for this terminal at this time: "--" placeholders keep the row the
                    // same width as colTitles plus the time.
                    if (!canAdd){
                        if (showNodeTypes.get(k).isShowTem()){
                            CellChildBean childBean = new CellChildBean();
                            childBean.setDoubleValue(0);
                            childBean.setStringValue("--");
                            childBean.setHasValue(false);
                            values.add(childBean);
                        }
                        if (showNodeTypes.get(k).isShowHum()){
                            CellChildBean childBean = new CellChildBean();
                            childBean.setDoubleValue(0);
                            childBean.setStringValue("--");
                            childBean.setHasValue(false);
                            values.add(childBean);
                        }
                    }
                }
                cells.add(values);
            }

            // Reached only when records exist, so an empty result leaves the previous titles and
            // chips in place.
            colTitleArray = new String[colTitles.size()];
            analogNames.clear();
            selectedTitleList.clear();
            selectedTitleList.add(0);
            for (int i = 0;i<colTitles.size();i++){
                colTitleArray[i] = colTitles.get(i).getTitleName();
                // Only the first four columns start selected, matching the maximum the chip click
                // allows.
                analogNames.add(new AnalogBean(colTitles.get(i).getNodeName(),colTitles.get(i).getTitleName(),i<4,colTitles.get(i).getNodeId(),colTitles.get(i).getNodeAnalogNum()));
                // Example: with 6 titles the default is [0,1,2,3,4]; with 2 titles it is [0,1,2].
                if (i< 4)
                    selectedTitleList.add(i+1);
            }
        }

    }

    @Override
    public void devicesNodeHisSuccess(List<DeviceNodeHisData> list) {
        img_select_all.setSelected(true);
        dataList.clear();
        dataList.addAll(list);

        for (DeviceNodeHisData deviceNodeHisData:dataList){
            deviceNodeHisData.setSelected(true);
            deviceNodeHisData.setHumString(String.valueOf(deviceNodeHisData.getHum()));
            // Types 5 and 8 display the record's text instead of the number; every other type
            // displays the number as a string.
            if (deviceNodeHisData.getNodeType() == 5||deviceNodeHisData.getNodeType() == 8){
                deviceNodeHisData.setTemString(deviceNodeHisData.getText());
            }else{
                deviceNodeHisData.setTemString(String.valueOf(deviceNodeHisData.getTem()));
            }
        }

        setDatas(dataList,mDevice,interval,second);

        progressDialog.dismiss();
    }

    @Override
    public void devicesNodeHisFail(String msg) {
        progressDialog.dismiss();
        toast(msg);
    }

    /**
     * Opens the range dialog. Only a range whose start is before its end sends a query; otherwise
     * the dialog opens again with an error.
     */
    private void chooseTime() {

        hhmmDialog.setData(TimeUtil.getStartOrEndTime(0), TimeUtil.getStartOrEndTime(1));
        hhmmDialog.setListener(new DialogListener() {
            @Override
            public void onDialogExecute(Object... obj) {
                // The selected item must split on "~" into at least four parts: start, end,
                // interval, and a time for second.
                String[] split = hhmmDialog.getSelectedItem().split("~");
                if (DateUtil.StringDateTime(split[0]).getTime() < DateUtil.StringDateTime(split[1]).getTime()) {
                    // Only an accepted range is kept.
                    beginTime = split[0];
                    endTime = split[1];
                    interval = Integer.parseInt(split[2]);
                    second = TimeUtil.getDateSeconds(split[3]);
                    mPresenter.getDeviceNodeHistoryData(String.valueOf(mDeviceId),-1, beginTime, endTime);
                    progressDialog.show();
                }else{
                    // The dialog is shown again so the user can correct the range without
                    // reopening it.
                    hhmmDialog.show();
                    Utils.errorDialog(BluetoothPrintForDeviceActivity.this,getString(R.string.select_time_error));
                }
            }
        });
        hhmmDialog.show();
    }

    /**
     * Static header, row and max/min lists. They are filled by the print and share paths and
     * cleared in initView.
     */
    public static List<String> colTitlesForPrint = new ArrayList<>();
    public static List<CellsBean> selectedPrintCells = new ArrayList<>();
    public static List<String> maxminValueList = new ArrayList<>();
    /**
     * Columns selected at print or export time, in analogNames order. It is rebuilt by the print
     * click and by createPdf.
     */
    List<AnalogBean> selectedAnalogNames = new ArrayList<>();

    /**
     * Shows the spinner, then writes the PDF on a new thread and reports the result on the UI
     * thread. The file holds a title, a summary table, and a data table of the ticked rows.
     */
    public void createPdf(String fileName) {
        progressDialog.show();

        selectedAnalogNames.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    int showRowSize = 0;
                    // showRowSize is the number of selected columns, which sets the data table's
                    // width below.
                    for (int i=0;i<analogNames.size();i++){
                        if (analogNames.get(i).isSelect()){
                            selectedAnalogNames.add(analogNames.get(i));
                            showRowSize ++;
                        }
                    }
                    // mkdir creates only the last folder, which sits directly under external
                    // storage.
                    String path = Environment.getExternalStorageDirectory()+"/"+getString(R.string.app_name)+"PDF/";
                    File f = new File(path);
                    if(!f.exists()){
                        f.mkdir();
                    }
                    File file = new File(path+fileName+".pdf");
                    PdfWriter writer=new PdfWriter(file.getAbsolutePath());
                    PdfDocument pdfDocument = new PdfDocument(writer);
                    // B5 pages; the true argument is iText's immediateFlush, which writes content
                    // out as it is added.
                    Document document = new Document(pdfDocument, PageSize.B5,true);

                    PdfFont font = null;
                    try {
                        // Uses the bundled font from assets with Identity-H encoding and the
                        // embedded flag false; every cell below uses this font.
                        font = PdfFontFactory.createFont("assets/fonts/simhei.ttf", "Identity-H", false);
                        Paragraph paragraph = new Paragraph(mDeviceName);
                        paragraph.setFont(font);
                        paragraph.setFontColor(new DeviceRgb(38,50,56));
                        paragraph.setFontSize(16);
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

                    int i = 0;

                    // Four columns at 20/30/20/30 percent: each row pairs a label with its value
                    // twice.
                    UnitValue col[] ={UnitValue.createPercentValue(20f), UnitValue.createPercentValue(30f), UnitValue.createPercentValue(20f), UnitValue.createPercentValue(30f)};

                    Table table = new Table(col).setWidth(UnitValue.createPercentValue(100f));

                    // The first eight cells fill two rows: name and start time, then end time and
                    // export time.
                    table.addCell(new Cell().add(new Paragraph(getString(R.string.update_device_name))).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(mDeviceName)).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(getString(R.string.start_time))).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(beginTime)).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(getString(R.string.end_time))).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(endTime)).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(getString(R.string.export_time))).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(DateUtil.formatDatetime(DateUtil.currentTimeMillisLong()))).setFont(font));

                    // One row per selected column: max label, max value, min label, min value.
                    // Index i+1 relies on the same column order the rows were projected with.
                    for (i=0;i<selectedAnalogNames.size();i++){

                        List<Double> values = new ArrayList<>();
                        values.clear();

                        for(CellsBean cellsBean : selectedPrintCells){
                            if (cellsBean.getValues().get(i+1).isHasValue()){
                                values.add(cellsBean.getValues().get(i+1).getDoubleValue());
                            }
                        }
                        table.addCell(new Cell().add(new Paragraph(selectedAnalogNames.get(i).getNodeName()+selectedAnalogNames.get(i).getName()+getString(R.string.max_value))).setFont(font));
                        // The cast makes both branches double, so an empty column shows 0.0.
                        table.addCell(new Cell().add(new Paragraph(String.valueOf(values.size()>0?(double)Collections.max(values):0))).setFont(font));
                        table.addCell(new Cell().add(new Paragraph(selectedAnalogNames.get(i).getNodeName()+selectedAnalogNames.get(i).getName() + getString(R.string.min_value))).setFont(font));
                        table.addCell(new Cell().add(new Paragraph(String.valueOf(values.size()>0?(double)Collections.min(values):0))).setFont(font));

                    }

                    table.addCell(new Cell().add(new Paragraph(getString(R.string.total_count))).setFont(font));
                    table.addCell(new Cell().add(new Paragraph(String.valueOf(selectedPrintCells.size()))).setFont(font));

                    // Two empty cells complete the four-cell row that the total count starts.
                    table.addCell(new Cell().add(new Paragraph()).setFont(font));
                    table.addCell(new Cell().add(new Paragraph()).setFont(font));

                    document.add(table.setHorizontalAlignment(HorizontalAlignment.CENTER));

                    Paragraph paragraph = new Paragraph("\n");
                    paragraph.setTextAlignment(TextAlignment.CENTER);
                    document.add(paragraph);

                    // Width is device address, record time, and one column per selected analog.
                    Table table1 = new Table(showRowSize+2).setWidth(UnitValue.createPercentValue(100f));

                    table1.addCell(new Cell().add(new Paragraph(getString(R.string.update_device_address))).setFont(font).setBackgroundColor(new DeviceRgb(221,234,238)));
                    table1.addCell(new Cell().add(new Paragraph(getString(R.string.recordtime))).setFont(font).setBackgroundColor(new DeviceRgb(221,234,238)));
                    // Headers follow analogNames order, the same order as the values in each row.
                    for (AnalogBean analogBean : analogNames){
                        if (analogBean.isSelect())
                            table1.addCell(new Cell().add(new Paragraph(analogBean.getName())).setFont(font).setBackgroundColor(new DeviceRgb(221,234,238)));
                    }

                    // Each row is the device address followed by the row's values (time plus
                    // selected columns), giving exactly showRowSize+2 cells.
                    for(CellsBean cellsBean : selectedPrintCells){

                        table1.addCell(new Cell().add(new Paragraph(mDevice.getDevaddr())).setFont(font));

                        for(CellChildBean cellChildBean : cellsBean.getValues()){
                            table1.addCell(new Cell().add(new Paragraph(cellChildBean.getStringValue())).setFont(font));
                        }
                    }
                    document.add(table1.setHorizontalAlignment(HorizontalAlignment.CENTER));

                    // Closing the document finishes writing the PDF file.
                    document.close();

                    // The success dialog shows the file's full path, and the spinner is dismissed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.successDialog(BluetoothPrintForDeviceActivity.this,getString(R.string.save_pdf_in_phone,file.getAbsolutePath()));
                            progressDialog.dismiss();
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.errorDialog(BluetoothPrintForDeviceActivity.this, getString(R.string.save_pdf_fail));
                            progressDialog.dismiss();
                        }
                    });
                }

            }
        }).start();
    }

}
