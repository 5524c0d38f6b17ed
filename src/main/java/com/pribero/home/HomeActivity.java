/*
 * Runs the home screen: shows the date and weekday, keeps a Bluetooth LE link to a device through
 * FastBle, and lets button taps open routed screens only while that link is up. initData
 * configures BleManager, then asks for storage and location permissions; that starts a chain of
 * Bluetooth-enable and GPS dialogs ending in a filtered scan-and-connect, and onActivityResult
 * resumes the chain after each system screen. A periodic timer and onResume retry the link using
 * the MAC and name saved in SpUtil, which every connect callback rewrites. The connectDevice flag
 * and the tvBlueState text both track the link and are set by the same callbacks.
 */
package com.pribero.home;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.githang.statusbar.StatusBarCompat;
import com.luck.picture.lib.permissions.RxPermissions;
import com.spreada.utils.chinese.ZHConverter;
import com.zh.base.db.engine.SearchInfoDbEngine;
import com.zh.base.db.table.SearchInfo;
import com.zh.common.base.mvp.BaseActivity;
import com.zh.common.utils.CallPhontUtil;
import com.zh.common.utils.DateUtils;
import com.zh.common.utils.GpsUtil;
import com.zh.common.utils.GsonTools;
import com.zh.common.utils.RxTimerUtil;
import com.zh.common.utils.SpUtil;
import com.zh.common.utils.ToastUtils;
import com.zh.common.view.dialog.CustomDialog;

import java.util.Date;

public class HomeActivity extends BaseActivity {

    /**
     * Request code for the location settings screen; the Bluetooth enable request uses the literal
     * 0x10, and onActivityResult tells the two apart by these values.
     */
    private static final int              REQUEST_CODE_OPEN_GPS     = 1;


    @BindView(R2.id.ivBlueIcon)
    ImageView  ivBlueIcon;
    @BindView(R2.id.tvTime)
    TextView   tvTime;
    @BindView(R2.id.tvWeek)
    TextView   tvWeek;

    @BindView(R2.id.lastNavAction)
    LinearLayout lastNavAction;

    /**
     * Its text doubles as connection state: the timer compares it with home_connected, and
     * refreshConnectState is the only writer.
     */
    @BindView(R2.id.tvBlueState)
    TextView    tvBlueState;

    @BindView(R2.id.tvLastName)
    TextView tvLastName;

    private RxTimerUtil             mRxTimerUtil             = null;
    private SearchInfoDbEngine      mSearchInfoDbEngine      = null;
    /**
     * Reloaded on each onResume and read when lastNavAction is tapped; null hides that row.
     */
    private SearchInfo              mLastInfo                = null;
    //记录当前是否已经连接
    private boolean connectDevice = false;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The pattern gives a four-digit year, then two-digit month and day, separated by dots.
        String dateTime = DateUtils.getStringByFormat(new Date(), "yyyy.MM.dd");
        tvTime.setText(emptyIfNull(dateTime));
        String week = DateUtils.getWeekNumberEnglish();
        tvWeek.setText(emptyIfNull(week));

    }

    /**
     * Converts a fixed traditional Chinese sample to simplified and back again, logging both
     * results under TAG; it changes no screen state.
     */
    private void testZHConverter() {
        String content = "出門在外租屋，民眾總希望可以住到舒適的環境，也期盼能遇到一個好房東。不過，若遇到租屋處的家電產品損壞，究竟該怎麼處理呢？近日一名女網友就碰上租屋處的熱水器壞掉了，但告知房東後，得到的回應卻是「熱水器是日常消費（耗）品，自己想辦法解決」，讓她相當傻眼，不禁感嘆「被她這麼一說，我都不知道什麼才是日常消耗品了」。";
        //繁體轉簡體
        ZHConverter converter = ZHConverter.getInstance(ZHConverter.SIMPLIFIED);
        String simplified = converter.convert(content);
        Log.i(TAG, "initView: simplified = " + simplified);
        // 简体转繁体
        String traditional = ZHConverter.convert(simplified, ZHConverter.TRADITIONAL);
        Log.i(TAG, "initView: traditional = " + traditional);
    }


    @Override
    protected void initData() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_1b));
        // Initialises the BleManager singleton with the application before it is configured and
        // before any scan or connect in this class.
        BleManager.getInstance()
                .init(getApplication());
        // One reconnect attempt 5000 ms after a drop, writes split into 20-byte packets, and 5000
        // ms limits for connecting and for each operation.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setSplitWriteNum(20)
                .setConnectOverTime(5000)
                .setOperateTimeout(5000);
        // The later steps of this chain run from the permission callback and from
        // onActivityResult.
        requestPermission();
        initRxTimer();
        // getLastInfo and the click handlers read this engine without a null check.
        mSearchInfoDbEngine = SearchInfoDbEngine.getInstance(getApplicationContext());
    }

    private void initRxTimer() {
        mRxTimerUtil = new RxTimerUtil();
        // On each tick, if the label already reads connected, the flag is set true and nothing
        // else happens; otherwise a reconnect to the saved device is tried. The tick never sets
        // the flag false; the disconnect callbacks do that.
        mRxTimerUtil.interval(5000, number -> {
            if (TextUtils.equals(tvBlueState.getText().toString(), getString(R.string.home_connected))) {
                connectDevice = true;
                return;
            }
            //如果蓝牙没有连接 连接上次连接的
            doConnectMac();
        });
    }

    private void doConnectMac(){
        // The MAC and name are those written by the last connect callback; the third value is the
        // name filter used for scanning.
        String mac = SpUtil.getStringSF("DEVICE_MAC");
        String deviceName = SpUtil.getStringSF("DEVICE_NAME");
        // When the saved scan filter differs from the saved device name, the saved MAC is not
        // reused: the link is shown as down and a fresh filtered scan runs. For example, a filter
        // "A" with a saved name "B" scans. With no filter stored but a name saved, the two still
        // differ, so this branch runs as well.
        if (!TextUtils.equals(SpUtil.getStringSF("SEARCH_DEVICE_NAME_KEY"), deviceName)) {
            refreshConnectState(false);
            //请设置过滤规则
            setScanRule();
            //启动扫描
            startScan();
            return;
        }
        // Reached only when the names match; with nothing saved yet there is no MAC to try, so
        // nothing happens.
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(deviceName)) {
            return;
        }
        // Connects directly by MAC without scanning; the callbacks update saved device data, the
        // label and the flag the same way startScan's callbacks do.
        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                connectFailed(bleDevice);
                connectDevice = false;
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                connectSuccess(bleDevice);
                connectDevice = true;
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                connectFailed(device);
                connectDevice = false;

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconnects on return only when a MAC is saved and FastBle reports it not connected, so
        // an active link is left alone.
        String mac = SpUtil.getStringSF("DEVICE_MAC");
        if (!TextUtils.isEmpty(mac) && !BleManager.getInstance().isConnected(mac)) {
            doConnectMac();
        }
        getLastInfo();
    }

    private void getLastInfo() {
        mLastInfo = mSearchInfoDbEngine.queryLastInfo();
        if (null == mLastInfo) {
            lastNavAction.setVisibility(View.GONE);
        } else {
            lastNavAction.setVisibility(View.VISIBLE);
            // Shows the name, or else the vicinity; when both are empty the row stays visible and
            // keeps whatever text it had.
            if (!TextUtils.isEmpty(mLastInfo.getName())) {
                tvLastName.setText(mLastInfo.getName());
            } else if (!TextUtils.isEmpty(mLastInfo.getVicinity())) {
                tvLastName.setText(mLastInfo.getVicinity());
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects every device and releases the BleManager singleton, then stops the timer so
        // no later tick starts a reconnect.
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        if (null != mRxTimerUtil) {
            mRxTimerUtil.cancel();
            mRxTimerUtil = null;
        }
    }

    private void requestPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits true only when every requested permission is granted; any refusal
        // shows a toast and ends the chain.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                .permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {

                        // With Bluetooth off, the positive button asks the system to enable it
                        // under request code 0x10, and onActivityResult moves on to the GPS step
                        // after RESULT_OK. Declining the dialog ends the chain with no scan.
                        if (!isBlueOpen()) {
                            new CustomDialog.Builder(getContext()).setTitle(getString(com.zh.common.R.string.tips))
                                    .setMessage(getString(com.zh.common.R.string.common_bluetooth_no_open_tip))
                                    .setPositiveButton(getString(com.zh.common.R.string.tips_ok), (dialog, which) -> {
                                        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0x10);
                                        dialog.dismiss();
                                    })
                                    .setNegativeButton(getString(com.zh.common.R.string.tips_no), (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                                    .create().show();
                        } else {
                            showGPSOpenDialog();
                        }
                    } else {
                        ToastUtils.showMessage(getString(R.string.home_grant_permission_tip));
                    }
                });
    }

    private void showGPSOpenDialog() {
        // When location is off, the settings screen opens, and onActivityResult runs the scan on
        // return whatever the user chose there.
        boolean isOpen = GpsUtil.checkGPSIsOpen(this);
        if (!isOpen) {
            new CustomDialog.Builder(getContext()).setTitle(getString(R.string.notifyTitle))
                    .setMessage(getString(R.string.gpsNotifyMsg))
                    .setPositiveButton(getString(R.string.setting), (dialog, which) -> {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_OPEN_GPS);
                        dialog.dismiss();
                    })
                    .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create().show();
        } else {
            //请设置过滤规则
            setScanRule();
            //启动扫描
            startScan();

        }
    }


    @OnClick({R2.id.goHomeAction, R2.id.companyAction, R2.id.lastNavAction, R2.id.phoneAction, R2.id.smsAction, R2.id.bookAction, R2.id.settingAction, R2.id.etSearch,R2.id.iv_location})
    public void onViewClicked(View view) {
        // Every bound view, including search and settings, is blocked until connectDevice is true;
        // the dialog's positive button retries through doConnectMac.
        if (!connectDevice) {
            new CustomDialog.Builder(getContext()).setTitle(getString(R.string.tips))
                    .setMessage(getString(R.string.tips_connet))
                    .setPositiveButton(getString(R.string.tips_ok), (dialog, which) -> {
                        doConnectMac();
                        dialog.dismiss();
                    })
                    .setNegativeButton(getString(R.string.tips_no), (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create().show();
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.goHomeAction) {
            // The home button looks up the place stored with type "1" and the company button type
            // "2"; a missing place shows a toast instead of navigating.
            SearchInfo home = mSearchInfoDbEngine.findByType("1");
            if (null == home) {
                ToastUtils.showMessage(getString(R.string.home_tip));
                return;
            }
            jumpNavigationActivity(home);
        } else if (viewId == R.id.companyAction) {
            SearchInfo company = mSearchInfoDbEngine.findByType("2");
            if (null == company) {
                ToastUtils.showMessage(getString(R.string.company_tip));
                return;
            }
            jumpNavigationActivity(company);
        } else if (viewId == R.id.lastNavAction) {
            // Null when nothing was found on the last resume; the row is hidden in that case, so
            // this is only a guard.
            if (null == mLastInfo) {
                return;
            }
            jumpNavigationActivity(mLastInfo);
        } else if (viewId == R.id.phoneAction) {
            // 0 selects a call and 1 an SMS, as checkPermissions reads them.
            checkPermissions(0);
        } else if (viewId == R.id.smsAction) {
            checkPermissions(1);
        } else if (viewId == R.id.bookAction) {
            jumpAddressBookActivity();
        } else if (viewId == R.id.settingAction) {
            jumpSettingActivity();
        } else if (viewId == R.id.etSearch) {
            jumpSearchActivity();
        } else if (viewId == R.id.iv_location) {
            startActivity("/home/location");
        }
    }

    /**
     * @param type 0请求打电话,1请求发短信
     */
    private void checkPermissions(int type) {
        // All three permissions must be granted; then type 0 places a call and any other value
        // sends an SMS through CallPhontUtil.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.CALL_PHONE, Manifest
                .permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        if (type == 0) {
                            CallPhontUtil.callPhone(HomeActivity.this);
                        } else {
                            CallPhontUtil.sendSMS(HomeActivity.this);
                        }
                    } else {
                        Toast.makeText(HomeActivity.this, getString(R.string.app_given_permission), Toast.LENGTH_LONG)
                                .show();
                    }
                });
    }


    private void jumpNavigationActivity(SearchInfo item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SEARCH_INFO_KEY", item);
        // Pairs the chosen place with the stored location from findByLocation; AddressBookActivity
        // builds the same bundle for this route.
        bundle.putParcelable("LOCATION_INFO_KEY", mSearchInfoDbEngine.findByLocation());
        startActivity("/home/location", bundle);
    }

    private void jumpAddressBookActivity() {
        startActivity("/home/book");
    }

    private void jumpSettingActivity() {
        startActivity("/mine/setting");
    }


    private void jumpSearchActivity() {
        startActivity("/home/search");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused Bluetooth request stops the Bluetooth → GPS → scan chain at this step. The
        // location settings screen always answers RESULT_CANCELED, so its return goes on to the scan.
        if (resultCode != RESULT_OK && requestCode != REQUEST_CODE_OPEN_GPS) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_OPEN_GPS:
                //请设置过滤规则
                setScanRule();
                //启动扫描
                startScan();
                break;
            // 0x10 is the Bluetooth enable request from requestPermission; success moves on to the
            // GPS check.
            case 0x10:
                showGPSOpenDialog();
                break;
        }
    }

    /**
     * 设置过滤规则
     */
    private void setScanRule() {
        String deviceName = SpUtil.getStringSF("SEARCH_DEVICE_NAME_KEY");
        // An empty stored filter falls back to the built-in default name.
        deviceName = TextUtils.isEmpty(deviceName) ? "WYHUD" : deviceName;
        // Fuzzy name match (first argument true) and a 5000 ms scan timeout. This rule must be
        // installed before scanAndConnect, which scans with the current rule.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(true, deviceName)
                .setScanTimeOut(5000)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * 启动扫描
     */
    private void startScan() {
        // FastBle connects to the first device that matches the scan rule. Scan events only log;
        // connect events update saved device data, the label and connectDevice exactly as
        // doConnectMac's callback does.
        BleManager.getInstance().scanAndConnect(new BleScanAndConnectCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanFinished(BleDevice scanResult) {

            }

            @Override
            public void onScanning(BleDevice result) {
                Log.i(TAG, "onScanning: " + GsonTools.createGsonString(result));
            }

            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                connectFailed(bleDevice);
                connectDevice = false;
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                connectSuccess(bleDevice);
                connectDevice = true;
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                connectFailed(device);
                connectDevice = false;
            }
        });
    }

    public void setBleMTU(BleDevice bleDevice) {
        // Requests an 80-byte MTU after each successful connect; the outcome is only logged, and
        // the 20-byte split-write setting stays as configured.
        BleManager.getInstance().setMtu(bleDevice, 80, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                Log.e("设置MTU 失败", exception.getDescription() + "");

            }

            @Override
            public void onMtuChanged(int mtu) {
                Log.e("设置MTU", mtu + "");
            }
        });
    }


    /**
     * Saves the device's MAC and name even on failure or disconnect, so the timer's next
     * doConnectMac targets that device; a null device changes neither storage nor the label.
     */
    private void connectFailed(BleDevice bleDevice) {
        if (null != bleDevice) {
            SpUtil.setStringSF("DEVICE_MAC", emptyIfNull(bleDevice.getMac()));
            SpUtil.setStringSF("DEVICE_NAME", emptyIfNull(bleDevice.getName()));
            refreshConnectState(false);
        }
    }


    /**
     * Saves the same data as connectFailed, then shows a toast, sets the connected label that the
     * timer reads, and requests the MTU.
     */
    private void connectSuccess(BleDevice bleDevice) {
        if (null != bleDevice) {
            SpUtil.setStringSF("DEVICE_MAC", emptyIfNull(bleDevice.getMac()));
            SpUtil.setStringSF("DEVICE_NAME", emptyIfNull(bleDevice.getName()));
            ToastUtils.showMessage(getString(R.string.home_connect_success));
            refreshConnectState(true);
            setBleMTU(bleDevice);
        }
    }

    private String emptyIfNull(String content) {
        // Returns "" for both null and empty input, so SpUtil and setText never receive null.
        return TextUtils.isEmpty(content) ? "" : content;
    }

    private void refreshConnectState(boolean isConnected) {
        // The connected text set here is what initRxTimer compares against.
        if (isConnected) {
            tvBlueState.setText(getString(R.string.home_connected));
            ivBlueIcon.setImageResource(R.mipmap.lanya_connect);
        } else {
            tvBlueState.setText(getString(R.string.home_unconnected));
            ivBlueIcon.setImageResource(R.mipmap.lanya);
        }
    }

}
