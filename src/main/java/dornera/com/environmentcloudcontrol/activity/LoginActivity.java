/*
 * Runs the login screen. The user picks or types a platform address, an account and a password.
 * The preset platform address goes to the presenter's newlogin and on success opens
 * NEWMainActivity. Any other address that passes InternetUtil.isHttpUrl goes to login, or to
 * visitor for guest mode, and on success opens MainActivity. The presenter reports back through
 * the LoginContract.LoginView callbacks, which save the address, optional credentials and a
 * newest-first list of at most three accounts per address through SpUtils. initData and
 * initListener use views and adapters that initView creates, so initView must run first.
 */
package dornera.com.environmentcloudcontrol.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.environmentcloudcontrol.R;
import dornera.com.environmentcloudcontrol.api.ApiConfig;
import dornera.com.environmentcloudcontrol.base.BaseActivity;
import dornera.com.environmentcloudcontrol.bean.BlueBoothInfo;
import dornera.com.environmentcloudcontrol.bean.PassWordBean;
import dornera.com.environmentcloudcontrol.bean.UserData;
import dornera.com.environmentcloudcontrol.bean.VisitorBean;
import dornera.com.environmentcloudcontrol.constant.GlobalConst;
import dornera.com.environmentcloudcontrol.contract.LoginContract;
import dornera.com.environmentcloudcontrol.newactivity.NEWMainActivity;
import dornera.com.environmentcloudcontrol.newbean.NewUserBean;
import dornera.com.environmentcloudcontrol.presenter.LoginPresenter;
import dornera.com.environmentcloudcontrol.util.ActivityCollector;
import dornera.com.environmentcloudcontrol.util.InternetUtil;
import dornera.com.environmentcloudcontrol.util.MultiLanguageUtils;
import dornera.com.environmentcloudcontrol.util.SpUtils;
import dornera.com.environmentcloudcontrol.util.SystemUtil;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.LoginView {

    private EditText et_account;
    private EditText et_pwd;
    private TextView tv_go_forum;
    /**
     * Built in code rather than in the layout; it becomes the content of the address popup pop and
     * lists mIpArrayList.
     */
    private RecyclerView mRecyclerView;
    private ProgressDialog progressDialog;
    private DropdownAdapter mDropdownAdapter;
    private EditText mIpEditText;
    /**
     * Holds only the preset platform address; its size times the row height of mView sets the
     * address popup height.
     */
    private ArrayList<String> mIpArrayList;
    private ImageView mImageView;
    private CheckBox mCbDisplayPassword,isRemenPwdCheckBox;
    private Button btn_login;
    private Button btn_visitor_login;//游客模式
    /**
     * Set only from the remember-password checkbox listener; the success callbacks read it to
     * decide whether the typed password is stored.
     */
    private boolean isRemenPwd;
    /**
     * Content view of accountPop, listing accountDatas through mDropdownAccountAdapter.
     */
    private RecyclerView mAccountlistView;
    private ImageView img_action_down;

    private AccountDropdownAdapter mDropdownAccountAdapter;
    /**
     * Recent accounts for the address in mIpEditText, newest first. The account adapter holds this
     * same list object, so it is always refilled in place with clear and addAll, followed by
     * notifyDataSetChanged, and never reassigned.
     */
    private List<String> accountDatas = new ArrayList<>();
    private PopupWindow accountPop;
    private TextView tvLanguage;
    private TextView userAgreement;
    private TextView userPrivacy;
    /**
     * Layout container used as the first anchor of the address popup and as its row-height unit.
     */
    private View mView;
    /**
     * Address text with every space removed, as read at the moment login or visitor mode is
     * pressed.
     */
    private String address;
    /**
     * Carries the password and platform address written per account by the success callbacks;
     * picking an account replaces it with the saved entry or a fresh bean.
     */
    PassWordBean passWordBean = new PassWordBean();
    boolean selectAccountAction = false;
    /**
     * Request code that ties the location permission request in showPrivate to the case handled in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1011;
    /**
     * Assigned only in the agree button of the privacy dialog; the permission request is issued
     * from that same handler, so it is set before onRequestPermissionsResult reads it.
     */
    LocationManager locationManager;
    @Override
    protected LoginPresenter loadPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        // When the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance finishes
        // at once and skips loading saved credentials and accounts.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        //获取保存的密码，如果有再写进输入框（登录的时候再判断密码和用户）
        if ((boolean) SpUtils.get("isSave", false)) {
            // SpUtils.get returns untyped values, hence the casts; the defaults of false and empty
            // string apply when nothing was saved.
            isRemenPwdCheckBox.setChecked(true);
            et_account.setText((String) SpUtils.get("account", ""));
            et_pwd.setText((String) SpUtils.get("password", ""));
        }
        // At this point mIpEditText still holds the address set in initView, so the list is loaded
        // for that address; it is refilled in place because the adapter shares the object.
        accountDatas.clear();
        accountDatas.addAll(SpUtils.getAccountList(LoginActivity.this, mIpEditText.getText().toString().trim()));
        mDropdownAccountAdapter.notifyDataSetChanged();

    }

    @Override
    protected void initListener() {
        //切换语言点击事件
        tvLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the stored language. Nothing stored switches to zh, stored zh switches
                // to en, and any other value switches to zh. For example, a first tap sets zh and
                // a second tap sets en.
                if (TextUtils.isEmpty(SpUtils.getString(getApplication(), "SP_LANGUAGE", ""))) {
                    MultiLanguageUtils.changeLanguage(getApplication(), "zh", "ZH");
                    toast("zh");
                } else {
                    if ("zh".equals(SpUtils.getString(getApplication(), "SP_LANGUAGE", ""))) {
                        //切成英文
                        MultiLanguageUtils.changeLanguage(getApplication(), "en", "US");
                        toast("en");

                    } else {
                        //切成中文
                        MultiLanguageUtils.changeLanguage(getApplication(), "zh", "ZH");
                        toast("zh");

                    }
                }

                //重新启动
                ActivityCollector.finishAll();
                Intent intent = new Intent(getApplication(), LoginActivity.class);
                startActivity(intent);

            }
        });

        //论坛页面跳转事件
        tv_go_forum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplication(),
                        ForumWebActivity.class);
                startActivity(intent);
            }
        });
        userAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplication(), AgreementActivity.class);
                startActivity(intent);
            }
        });
        userPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplication(), PrivacyActivity.class);
                startActivity(intent);
            }
        });

        //登陆事件
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                address = mIpEditText.getText().toString();
                address=address.replaceAll(" ","");//去除空格
                // Reset on each attempt so an earlier new-platform login does not carry over to an
                // ordinary address.
                GlobalConst.IS_NEWCLOUD=false;
                // The preset platform address takes the newlogin path without the empty-account
                // and empty-password checks of the other branch; the result arrives in
                // newloginSuccess or newloginFail.
                if(address.equals("www.platform.example")){
                    ApiConfig.setBaseUrl("http://" + address + "/");
                    GlobalConst.IS_NEWCLOUD=true;
                    mPresenter.newlogin(et_account.getText().toString().trim(), et_pwd.getText().toString().trim());
                    progressDialog.show();
                }
                else if (InternetUtil.isHttpUrl("http://" + address)) {
                    ApiConfig.setBaseUrl("http://" + address + "/");
                    if (TextUtils.isEmpty(et_account.getText().toString().trim())) {
                        toast(getString(R.string.account_not_allow_empty));
                    }else if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                        toast(getString(R.string.password_not_allow_empty));
                    } else {
                        mPresenter.login(et_account.getText().toString().trim(), et_pwd.getText().toString().trim());
                        // The dialog cannot be cancelled by the user, so only the result callbacks
                        // dismiss it.
                        progressDialog.show();
                    }
                } else {
                    toast(getString(R.string.IPError));
                }
            }
        });
        //游客登录
        btn_visitor_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest mode validates the address the same way but always uses the presenter's
                // visitor call with IS_NEWCLOUD false, even for the preset platform address; the
                // result arrives in visitorSuccess or visitorFail.
                address = mIpEditText.getText().toString().replaceAll(" ", "");
                if (!InternetUtil.isHttpUrl("http://" + address)) {
                    toast(getString(R.string.IPError));
                    return;
                }
                GlobalConst.IS_NEWCLOUD = false;
                ApiConfig.setBaseUrl("http://" + address + "/");
                mPresenter.visitor();
                progressDialog.show();
            }
        });
        //保存密码
        isRemenPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The flag is saved as soon as the box changes, so initData restores the saved
                // account and password on the next launch, even before a login succeeds.
                SpUtils.put("isSave", isChecked);
                isRemenPwd = isChecked;
            }
        });
        img_action_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the rows first, because selecting an address or deleting an account
                // may have changed accountDatas.
                mDropdownAccountAdapter.notifyDataSetChanged();
                if (accountPop == null) {
                    // The popup is built only on the first tap. Its height is fixed then as the
                    // account count times the account field height, for example 3 × 48 px = 144
                    // px, and later changes to the list do not resize it.
                    accountPop = new PopupWindow(mAccountlistView, SystemUtil.dip2px(200), accountDatas.size() * (et_account.getHeight()));
                    // Setting a background drawable together with outside-touchable lets a tap
                    // outside the popup dismiss it.
                    accountPop.setBackgroundDrawable(new BitmapDrawable());
                    accountPop.setOutsideTouchable(true);
                    accountPop.showAsDropDown(et_account);

                } else {
                    // Later taps toggle the same popup instance, showing or dismissing it.
                    if (accountPop.isShowing()) {
                        accountPop.dismiss();
                    } else {
                        accountPop.showAsDropDown(et_account);
                    }
                }

            }
        });

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built lazily like the account popup. Its height is mIpArrayList.size() times the
                // height of mView, one row here; the first show anchors to mView and later shows
                // anchor to mIpEditText.
                if (pop == null) {
                    pop = new PopupWindow(mRecyclerView, SystemUtil.dip2px(200), mIpArrayList.size() * (mView.getHeight()));
                    pop.setBackgroundDrawable(new BitmapDrawable());
                    pop.setOutsideTouchable(true);
                    pop.showAsDropDown(mView);

                } else {
                    if (pop.isShowing()) {
                        pop.dismiss();
                    } else {
                        pop.showAsDropDown(mIpEditText);
                    }
                }
            }
        });
        //显示密码
        mCbDisplayPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches between plain and masked display and then puts the cursor back at the
                // end of the text, so typing continues after the last character.
                if (isChecked) {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_pwd.setSelection(et_pwd.getText().length());
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_pwd.setSelection(et_pwd.getText().length());
                }
            }
        });
    }

    private Drawable getDrawable() {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        return drawable;
    }

    @Override
    protected void initView() {
        // On first launch it shows the privacy dialog and stores a default notification window of
        // 08:00 to 16:00. SpUtils.putFirst is called only from the dialog's agree button.
        if(SpUtils.isFirst()){
            showPrivate();
            SpUtils.put("NOTIFICATION_BEGIN_TIME","08:00");
            SpUtils.put("NOTIFICATION_END_TIME","16:00");
        }
        // Spinner dialog that neither the back key nor an outside touch dismisses; the login and
        // visitor callbacks close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);//点击外部不取消
        initBlueSet();
        mIpArrayList = new ArrayList<String>();
        mIpArrayList.add("www.platform.example");
        mView=findViewById(R.id.layout);
        tvLanguage = findViewById(R.id.tv_lg);
        btn_login = findViewById(R.id.btn_login);
        btn_visitor_login = findViewById(R.id.btn_visitor_login);
        tv_go_forum = findViewById(R.id.tv_go_forum);
        img_action_down = findViewById(R.id.img_action_down);
        mCbDisplayPassword = findViewById(R.id.cb_display_password);
        mIpEditText = findViewById(R.id.et_ip);
        //默认输入平台地址
        mIpEditText.setText("www.platform.example");

        mImageView = findViewById(R.id.iv_down);
        isRemenPwdCheckBox = findViewById(R.id.cb_remember_pwd);
        userAgreement = findViewById(R.id.tv_agreement);
        userPrivacy = findViewById(R.id.tv_privacy);
        et_account = findViewById(R.id.et_login_account);
        et_pwd = findViewById(R.id.et_login_password);
        // Both lists are built in code and are never attached to the layout; they serve only as
        // popup contents.
        mRecyclerView = new RecyclerView(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDropdownAdapter = new DropdownAdapter(LoginActivity.this, mIpArrayList);
        mRecyclerView.setAdapter(mDropdownAdapter);

        mAccountlistView=new RecyclerView(this);
        mAccountlistView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives accountDatas itself, not a copy, which is why every update edits
        // that list in place.
        mDropdownAccountAdapter =new AccountDropdownAdapter(LoginActivity.this, accountDatas);
        mAccountlistView.setAdapter(mDropdownAccountAdapter);

    }
    /**
     * Checks each enabled provider's last known fix, skips providers with none, and keeps the fix
     * with the smallest accuracy radius. For example, gps at 20 m beats network at 100 m. It
     * returns null when no provider has a fix.
     */
    private Location getLastKnownLocation(LocationManager locationManager) {
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = location;
            }
        }
        return bestLocation;
    }
/**
 * Stores the default Bluetooth adapter in the BlueBoothInfo singleton and copies its on/off state
 * into GlobalConst.blueToothStatus. A device without Bluetooth gets a null adapter, and the status
 * is then left unchanged.
 */
public void initBlueSet(){
    /*初始化蓝牙*/
    BlueBoothInfo.getInstance(this).setmBluetoothAdapter(BluetoothAdapter.getDefaultAdapter());
    /*判断蓝牙的开关状态*/
    if (BlueBoothInfo.getInstance(this).getmBluetoothAdapter() != null) {
        if (BlueBoothInfo.getInstance(this).getmBluetoothAdapter().isEnabled()) {
            GlobalConst.blueToothStatus = true;
        } else {
            GlobalConst.blueToothStatus = false;
        }
    }
}
    /**
     * Saves the address, then stores credentials. With remember on, the account and password go
     * under the plain keys that initData restores and into a per-account entry tagged with the
     * address. With it off, only a per-account entry with an empty password is written, so a saved
     * password for that account is overwritten with empty text.
     */
    @Override
    public void loginSuccess(UserData userData) {
        progressDialog.dismiss();
        SpUtils.put("ADDRESS", mIpEditText.getText().toString().trim());
        if (isRemenPwd) {
            SpUtils.put("account", et_account.getText().toString().trim());
            SpUtils.put("password", et_pwd.getText().toString().trim());
            passWordBean.setPassWord(et_pwd.getText().toString().trim());
            passWordBean.setPlatformAddress(mIpEditText.getText().toString().trim());
            SpUtils.setUserPwsAccount(LoginActivity.this,et_account.getText().toString().trim(),passWordBean);
        } else {
            passWordBean.setPassWord("");
            passWordBean.setPlatformAddress(mIpEditText.getText().toString().trim());
            SpUtils.setUserPwsAccount(LoginActivity.this,et_account.getText().toString().trim(),passWordBean);
        }
        // Moves the server-reported user name to the front without duplicates. For example, [a, b,
        // c] with a login by b gives [b, a, c], and a login by d gives [d, a, b, c], which is cut
        // to [d, a, b].
        if(accountDatas.contains(userData.getUserName())){
            accountDatas.remove(userData.getUserName());
        }
        accountDatas.add(0,userData.getUserName());
        //只保留最近的3个账号
        if(accountDatas.size()>3){
            accountsCopy.clear();
            accountsCopy.addAll(accountDatas);
            accountDatas.clear();
            accountDatas.addAll(accountsCopy.subList(0,3));
        }
        mDropdownAccountAdapter.notifyDataSetChanged();
        // The list is stored under the current address text, so each platform address keeps its
        // own recent accounts.
        SpUtils.setAccountList(accountDatas,mIpEditText.getText().toString().trim());
        finish();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));

    }

    /**
     * Closes the spinner and shows the presenter's message; the fields are kept for another try.
     */
    @Override
    public void loginFail(String msg) {
        progressDialog.dismiss();
        toast(msg);
    }

    /**
     * Guest login stores the fixed account "visitor" with an empty password under the plain keys,
     * whatever the remember box says, and writes no per-account password entry. It then moves
     * "visitor" to the front of the recent list with the same three-entry cap.
     */
    @Override
    public void visitorSuccess(VisitorBean visitorBean) {
        progressDialog.dismiss();
        SpUtils.put("ADDRESS", mIpEditText.getText().toString().trim());
        SpUtils.put("account", "visitor");
        SpUtils.put("password", "");
        if(accountDatas.contains("visitor")){
            accountDatas.remove("visitor");
        }
        accountDatas.add(0,"visitor");
        //只保留最近的3个账号
        if(accountDatas.size()>3){
            accountsCopy.clear();
            accountsCopy.addAll(accountDatas);
            accountDatas.clear();
            accountDatas.addAll(accountsCopy.subList(0,3));
        }
        mDropdownAccountAdapter.notifyDataSetChanged();
        SpUtils.setAccountList(accountDatas,mIpEditText.getText().toString().trim());
        finish();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));

    }

    @Override
    public void visitorFail(String msg) {
        progressDialog.dismiss();
        toast(msg);

    }

    /**
     * Same saving steps as loginSuccess, but the recent-list name comes from
     * getUser().getLoginName() and the next screen is NEWMainActivity.
     */
    @Override
    public void newloginSuccess(NewUserBean userData) {
        progressDialog.dismiss();
        SpUtils.put("ADDRESS", mIpEditText.getText().toString().trim());
        if (isRemenPwd) {
            SpUtils.put("account", et_account.getText().toString().trim());
            SpUtils.put("password", et_pwd.getText().toString().trim());
            passWordBean.setPassWord(et_pwd.getText().toString().trim());
            passWordBean.setPlatformAddress(mIpEditText.getText().toString().trim());
            SpUtils.setUserPwsAccount(LoginActivity.this,et_account.getText().toString().trim(),passWordBean);
        } else {
            passWordBean.setPassWord("");
            passWordBean.setPlatformAddress(mIpEditText.getText().toString().trim());
            SpUtils.setUserPwsAccount(LoginActivity.this,et_account.getText().toString().trim(),passWordBean);
        }
        if(accountDatas.contains(userData.getUser().getLoginName())){
            accountDatas.remove(userData.getUser().getLoginName());
        }
        accountDatas.add(0,userData.getUser().getLoginName());
        //只保留最近的3个账号
        if(accountDatas.size()>3){
            accountsCopy.clear();
            accountsCopy.addAll(accountDatas);
            accountDatas.clear();
            accountDatas.addAll(accountsCopy.subList(0,3));
        }
        mDropdownAccountAdapter.notifyDataSetChanged();
        SpUtils.setAccountList(accountDatas,mIpEditText.getText().toString().trim());
        finish();
        startActivity(new Intent(getApplicationContext(), NEWMainActivity.class));
    }

    @Override
    public void newloginFail(String msg) {
        progressDialog.dismiss();
        toast(msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An incoming intent with the boolean extra "exit" set to true closes this screen; a null
        // intent or a missing extra leaves it open.
        boolean canExit = intent != null && intent.getBooleanExtra("exit", false);
        if (canExit) {
            finish();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION:
                // Re-checks both permissions instead of reading grantResults. When both are
                // granted, the best last-known fix is copied into GlobalConst; if there is no fix,
                // the coordinates are left unchanged. Other request codes are ignored.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
                    Location location = getLastKnownLocation(locationManager);
                    if (location != null) {
                        GlobalConst.latitude = location.getLatitude();
                        GlobalConst.longitude = location.getLongitude();
                    }
                }
                break;
        }
    }
    private AlertDialog.Builder builder;
    private AlertDialog.Builder hintbuilder;
    /**
     * Address popup, created on the first tap of mImageView and dismissed by an address row's
     * click handler.
     */
    private PopupWindow pop;
    /**
     * Scratch list used only to trim accountDatas to three entries.
     */
    private List<String> accountsCopy = new ArrayList<>();
    /**
     * Asks before removing an account from the recent list. Confirming removes it, refreshes the
     * popup rows and saves the shortened list under the current address; the per-account password
     * entry is not touched here.
     */
    private void showDel(final String accountID) {
        builder = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.logo)
                .setTitle(getString(R.string.app_hint_dialog_title))
                .setMessage(getString(R.string.tip_del_account_someone, accountID))
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        accountDatas.remove(accountID);
                        mDropdownAccountAdapter.notifyDataSetChanged();
                        SpUtils.setAccountList(accountDatas,mIpEditText.getText().toString().trim());
                        //删除account后关闭
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }
    /**
     * Non-cancellable first-run dialog. Agreeing records first-run completion, gets the
     * LocationManager and either reads the last location right away or requests both location
     * permissions, with the answer handled in onRequestPermissionsResult. Declining finishes this
     * screen.
     */
    private void showPrivate() {

        AlertDialog dialog = (hintbuilder = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.login_logo)
                .setTitle("用户协议和隐私政策")
                .setMessage(getString(R.string.agreement_hint))
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        SpUtils.putFirst();
                        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                        if (ContextCompat.checkSelfPermission(LoginActivity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(LoginActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
                            Location location = getLastKnownLocation(locationManager);
                            if (location != null) {
                                GlobalConst.latitude = location.getLatitude();
                                GlobalConst.longitude = location.getLongitude();
                            }
                        }else{
                            ActivityCompat.requestPermissions(LoginActivity.this,
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
                        }
                    }
                }).setNegativeButton("退出App", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                })).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void otherViewClick(View view) {

    }

    /**
     * Rows of platform addresses for the address popup. Tapping one writes it into the address
     * field, reloads accountDatas for that address, clears both credential fields and closes pop;
     * the account rows refresh the next time the account popup opens.
     */
    class DropdownAdapter extends RecyclerView.Adapter<DropdownAdapter.DropdownViewHolder> {
        private ArrayList<String> mStringArrayList;
        private Context mContext;

        public DropdownAdapter(Context context, ArrayList<String> stringArrayList) {
            this.mStringArrayList = stringArrayList;
            this.mContext = context;
        }

        @Override
        public DropdownViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new DropdownViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_ip_item, null));
        }

        @Override
        public void onBindViewHolder(final DropdownViewHolder dropdownViewHolder, final int i) {
            dropdownViewHolder.mIpTextView.setText(mStringArrayList.get(i));
            dropdownViewHolder.mIpTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses getAdapterPosition rather than the bound index i, because the listener
                    // can fire after the row has been bound to another position.
                    mIpEditText.setText(mStringArrayList.get(dropdownViewHolder.getAdapterPosition()));
                    accountDatas.clear();
                    accountDatas.addAll(SpUtils.getAccountList(LoginActivity.this,mIpEditText.getText().toString().trim()));
                    et_account.setText("");
                    et_pwd.setText("");
                    pop.dismiss();
                }
            });
        }


        @Override
        public int getItemCount() {
            return mStringArrayList.size();
        }

        class DropdownViewHolder extends RecyclerView.ViewHolder {
            TextView mIpTextView;

            public DropdownViewHolder(View itemView) {
                super(itemView);
                mIpTextView = itemView.findViewById(R.id.tv_ip);
            }
        }
    }



    /**
     * Rows of accountDatas for the account popup. Each row holds a name that can be tapped and a
     * delete icon.
     */
    class AccountDropdownAdapter extends RecyclerView.Adapter<AccountDropdownAdapter.AccountDropdownViewHolder> {
        private List<String> mStringArrayList;
        private Context mContext;

        public AccountDropdownAdapter(Context context, List<String> stringArrayList) {
            this.mStringArrayList = stringArrayList;
            this.mContext = context;
        }

        @Override
        public AccountDropdownViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AccountDropdownViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_account_item, null));
        }

        @Override
        public void onBindViewHolder(final AccountDropdownViewHolder holder, final int i) {
            holder.mAccountTextView.setText(mStringArrayList.get(i));
            holder.mAccountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the name already in the account field changes nothing. Otherwise the
                    // account is filled in, and its password entry saved for the current address
                    // is loaded into the password field.
                    if(!TextUtils.isEmpty(et_account.getText().toString().trim()) && mStringArrayList.get(holder.getAdapterPosition()).equals(et_account.getText().toString().trim())){
                        //选择的是上次登录的选项，不做任何处理
                    }else{
                        et_account.setText(mStringArrayList.get(holder.getAdapterPosition()));
                        passWordBean =SpUtils.getUserPwsAccount(LoginActivity.this,LoginActivity.this.et_account.getText().toString().trim(),LoginActivity.this.mIpEditText.getText().toString().trim());
                        et_pwd.setText("");
                        if (passWordBean != null){
                            et_pwd.setText(passWordBean.getPassWord());
                        } else {
                            // Nothing saved for this account on this platform: the next login saves a new entry.
                            passWordBean = new PassWordBean();
                        }
                    }
                    accountPop.dismiss();
                }
            });
            holder.delAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the confirmation dialog opens, and the row's
                    // current account name is passed to showDel.
                    accountPop.dismiss();
                    showDel(mStringArrayList.get(holder.getAdapterPosition()));
                }
            });
        }


        @Override
        public int getItemCount() {
            return mStringArrayList.size();
        }

        class AccountDropdownViewHolder extends RecyclerView.ViewHolder {
            TextView mAccountTextView;
            ImageView delAction;
            public AccountDropdownViewHolder(View itemView) {
                super(itemView);
                mAccountTextView = itemView.findViewById(R.id.tv_account);
                delAction = itemView.findViewById(R.id.img_del);
            }
        }
    }

}
