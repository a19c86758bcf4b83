/*
 * Builds the app's main screen: a five-tab bar, a first-run agreement dialog, then a permission
 * request, a one-time location lookup, an update check and the RongIM connection. onViewCreated
 * drives all of the setup. The tab listener and onClickPublish switch the separate ucenter image
 * and the status-bar style, and an unread observer puts a group-chat badge on the last tab.
 * Incoming IM messages become local notifications only while getUserToken finds a stored login
 * token; without one it logs out of RongIM, unregisters the push receiver and sets quiet hours.
 * State is shared through SharedPreferences and static App fields such as rongtoken, proId and
 * titleName.
 */
package com.weldanor.app.ui;

import android.Manifest;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.weldanor.app.R;
import com.weldanor.app.base.App;
import com.weldanor.app.base.BaseActivity;
import com.weldanor.app.bean.AddressBean;
import com.weldanor.app.callback.SuccessBack;
import com.weldanor.app.dialog.UserAgreementDialog;
import com.weldanor.app.http.HttpUtil;
import com.weldanor.app.notifcation.NotifUtil;
import com.weldanor.app.radio.SealNotificationReceiver;
import com.weldanor.app.ui.project.ChatAct;
import com.weldanor.app.ui.supplier.SupplierFragment;
import com.weldanor.app.utils.FileUtils;
import com.weldanor.app.utils.MyLocationUtil;
import com.weldanor.app.utils.SharedPreferencesUtil;
import com.weldanor.app.utils.VersionUpDialog;
import com.weldanor.app.widget.AreaPicker;
import com.weldanor.app.widget.MainNavigateTabBar;
import com.gyf.immersionbar.ImmersionBar;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    /**
     * Image for the middle tab. This activity draws it because that tab is added with 0 for both
     * icons; the tab listener and setUcenterSelected swap its checked and unchecked images.
     */
    @ViewID(R.id.tab_ucenter)
    ImageView tabUcenter;
    private MainNavigateTabBar mNavigateTabBar;
    private CompositeSubscription mSubscription;
    /**
     * Push actions that the receiver registered in radio listens for.
     */
    private static final String MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    private static final String MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    private static final String THIRD_PARTY_PUSH_STATE = "io.rong.push.intent.THIRD_PARTY_PUSH_STATE";
    private static final String BROADCAST_PERMISSION_DISC = ".radio.SealNotificationReceiver";
    public static final String BROADCAST_ACTION_DISC = ".radio.SealNotificationReceiver";
    private SealNotificationReceiver receiveBroadCast;
    private IUnReadMessageObserver mUnReadObserver;
    private HttpUtil httpUtil;
    /**
     * Requested one by one in requestPermission on SDK levels above 21. The per-permission
     * callback is empty, so start runs once the request completes, whatever was granted.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.ACCESS_NOTIFICATION_POLICY,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
    };

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        httpUtil = new HttpUtil(this);
        mNavigateTabBar = findViewById(R.id.mainTabBar);
        // Restores the state saved in onSaveInstanceState, before the tabs are added.
        mNavigateTabBar.onRestoreInstanceState(savedInstanceState);
        // The order of addTab fixes the indices used below: 0 home, 1 news, 2 ucenter, 3 supplier,
        // 4 my.
        mNavigateTabBar.addTab(HomePageFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.ic_tab_home_unchecked, R.mipmap.ic_tab_home_checked, R.string.nav_home));
        mNavigateTabBar.addTab(NewsPageFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.ic_tab_news_unchecked, R.mipmap.ic_tab_news_checked, R.string.nav_news));
        mNavigateTabBar.addTab(UcenterPageFragment.class, new MainNavigateTabBar.TabParam(0, 0, R.string.nav_ucenter));
        mNavigateTabBar.addTab(SupplierFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.ic_tab_supplier_unchecked, R.mipmap.ic_tab_supplier_checked, R.string.nav_building_materials));
        mNavigateTabBar.addTab(MyPageFragment.class, new MainNavigateTabBar.TabParam(R.mipmap.ic_tab_my_unchecked, R.mipmap.ic_tab_my_checked, R.string.nav_my));
        // Called with the unread count of group conversations (registered below). A count of 3
        // shows badge 3 on tab 4, and 0 hides the badge.
        mUnReadObserver = right -> {
            if (right > 0) {
                mNavigateTabBar.disPlayBadgeCount(4, right);
            } else {
                mNavigateTabBar.disMissBadgeCount(4, 0);
            }
        };
        RongIM.getInstance().addUnReadMessageCountChangedObserver(mUnReadObserver, Conversation.ConversationType.GROUP);
        mNavigateTabBar.setTabSelectListener(new MainNavigateTabBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(MainNavigateTabBar.ViewHolder holder) {
                // Every tab except 2 resets the ucenter image to unchecked. On API 23 and later it
                // also sets a light status bar laid out full screen. Tab 2 instead uses the
                // transparent style from setUcenterSelected.
                switch (holder.tabIndex) {
                    case 0://首页
                    case 1:
                        tabUcenter.setImageResource(R.mipmap.ic_tab_ucenter_unchecked);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getActivity().getWindow().getDecorView()
                                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                        break;
                    case 2:
                        setUcenterSelected();
                        break;
                    case 3:
                    case 4:
                        tabUcenter.setImageResource(R.mipmap.ic_tab_ucenter_unchecked);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getActivity().getWindow().getDecorView()
                                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                        break;
                }
            }
        });
        // START_PAGE defaults to true, so the agreement shows until the user accepts it once.
        // Accepting stores false and asks for permissions; declining finishes through App. Later
        // launches go straight to start.
        if (SharedPreferencesUtil.getBoolean(SharedPreferencesUtil.START_PAGE, true)) {
            new UserAgreementDialog.Builder(this, getContext()).setPositiveButton((dialog, which) -> {
                dialog.dismiss();
                SharedPreferencesUtil.setBoolean(SharedPreferencesUtil.START_PAGE, false);
                requestPermission();
            }).setNegativeButton((dialog, which) -> {
                dialog.dismiss();
                App.getInitialize().finfish();
            }).create().show();
        } else {
            start();
        }
        // These steps run on every creation, whether or not the agreement dialog has been answered
        // yet.
        versionUpdatings();
        new AreaPicker(getContext());
        // Prefers the token held in App.rongtoken; otherwise getRongYunToken falls back to the one
        // stored under "rongToken".
        if (!TextUtils.isEmpty(App.rongtoken)) {
            connectRongServer(App.rongtoken);
        } else {
            getRongYunToken();
        }
        radio();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the tab bar restore its state on recreation through the matching call in
        // onViewCreated.
        mNavigateTabBar.onSaveInstanceState(outState);
    }

    /**
     * Click handler that selects tab 2 and applies its checked image and status-bar style.
     */
    public void onClickPublish(View v) {
        mNavigateTabBar.setCurrentSelectedTab(2);
        setUcenterSelected();
    }

    private long exitTime = 0;

    /**
     * On API 21 and later, drops the translucent status flag and lets content draw under a
     * transparent status bar. The ucenter image switches to checked on any version.
     */
    private void setUcenterSelected() {
        tabUcenter.setImageResource(R.mipmap.ic_tab_ucenter_checked);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 2000 ms to exit. A press at t shows the toast and stores
        // t; another press at t+1500 finishes the app, while one at t+2500 shows the toast again
        // and restarts the window. exitTime starts at 0, so the first press always shows the
        // toast.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                App.getInitialize().finfish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //开始app
    private void requestPermission() {
        // Both branches wait 500 ms before calling start. On newer SDKs the wait begins only after
        // the permission stream completes.
        if (Build.VERSION.SDK_INT > 21) {
            getRxPermission().requestEach(PERMISSIONS).subscribe(permission -> {
            }, e -> {
            }, () -> {
                mSubscription = new CompositeSubscription();
                mSubscription.add(Observable.just(1).delay(500, TimeUnit.MILLISECONDS)
                        .subscribe(integer -> start()));
            });
        } else {
            mSubscription = new CompositeSubscription();
            mSubscription.add(Observable.just(1).delay(500, TimeUnit.MILLISECONDS)
                    .subscribe(integer -> start()));
        }
    }

    /**
     * Counts getLocation attempts for the retry limit below.
     */
    private int times = 0;

    private void start() {
        getLocation();
    }

    private void getLocation() {
        // Runs only while no location id is cached; once a lookup succeeds, later launches skip
        // it.
        if (SharedPreferencesUtil.getString(SharedPreferencesUtil.LOCATION_ID).equals("")) {
            times++;
            Location location = MyLocationUtil.getMyLocation();
            try {
                // Reading from the location throws when MyLocationUtil returns null, which sends
                // control to the retry in the catch block.
                double longitude = location.getLongitude();
                // Negative longitudes are sent as their absolute value: -120.5 goes to getAddress
                // as 120.5.
                if (longitude < 0) {
                    longitude = -longitude;
                }
                httpUtil.getAddress(location.getLatitude(), longitude, new SuccessBack<AddressBean.DataBean>() {
                    @Override
                    public void success(AddressBean.DataBean bean) {
                        // Caches the returned id and short name. A non-empty LOCATION_ID stops any
                        // further lookups.
                        SharedPreferencesUtil.setString(SharedPreferencesUtil.LOCATION_ID, String.valueOf(bean.getId()));
                        SharedPreferencesUtil.setString(SharedPreferencesUtil.LOCATION_NAME, bean.getShortName());
                    }
                });
            } catch (Exception e) {
                e.getMessage();
                // times is incremented before each attempt. Failures at times 1, 2 and 3 each
                // retry on a new thread, so the fourth attempt is the last.
                if (times <= 3) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getLocation();
                        }
                    }).start();
                }
            }
        }
    }

    private void versionUpdatings() {
        httpUtil.versionUpdatings();
        // Observed with this activity as lifecycle owner. A dialog appears only if the server's
        // code exceeds App.getVersionCode, e.g. 12 against an installed 11.
        httpUtil.getVersionUpdatingsDataLiveData().observe(this, bean -> {
            int versionCode = App.getVersionCode();
            if (bean != null) {
                if (bean.getCode() > versionCode) {
                    VersionUpDialog dialog = new VersionUpDialog(getContext());
                    // The download goes to weldanor.apk in a weldanor folder under the external
                    // cache dir.
                    String savePath = getContext().getExternalCacheDir() + "/weldanor";
                    FileUtils.createNewFile(savePath);
                    dialog.showUpdaloadDialog(bean.getDownloadUrl(), savePath, "weldanor.apk", bean.getForce(), bean.getRemark(), bean.getVersion());
                }
            }
        });
        String token = SharedPreferencesUtil.getString("userId");
        if (token != null) {
            token.isEmpty();
        }
        // Maps each incoming message to notification text. A text message yields one notification
        // per searchable word. Image, voice and file messages get fixed text, and anything else
        // gets a generic line. Exceptions are swallowed, and true is always returned.
        RongIM.setOnReceiveMessageListener((message, right) -> {
            //消息通知
            try {
                if (message.getContent() instanceof TextMessage) {
                    String[] text = message.getContent().getSearchableWord();
                    for (String s : text) {
                        sendNotif(message.getTargetId(), s);
                    }
                } else if (message.getContent() instanceof ImageMessage) {
                    sendNotif(message.getTargetId(), "您所在项目群收到一条图像消息");
                } else if (message.getContent() instanceof VoiceMessage) {
                    sendNotif(message.getTargetId(), "您所在项目群收到一条语音消息");
                } else if (message.getContent() instanceof FileMessage) {
                    sendNotif(message.getTargetId(), "您所在项目群收到一条文件消息");
                } else {
                    sendNotif(message.getTargetId(), "您有新的消息");
                }

            } catch (Exception e) {
                e.getMessage();
            }
            return true;
        });
    }

    /**
     * 通知
     */
    private void sendNotif(String targetId, String content) {
        // getUserToken has side effects. With no stored token it logs out of RongIM and turns on
        // quiet hours, and no notification is shown.
        if (!getUserToken()) {
            return;
        }
        // No notification is shown for messages whose target id equals App.proId.
        if (targetId.equals(App.proId)) {
            return;
        }
        // targetId must parse as an int; a non-numeric id throws here and is caught by the
        // listener's try block. The fetched project title becomes both App.titleName and the
        // notification title.
        httpUtil.getProjectItem(Integer.parseInt(targetId), bean -> {
            App.titleName = bean.getItem().getTitle();
            NotifUtil util = new NotifUtil(getApplicationContext());
            // Every notification uses id 1 and the same channel arguments, and opens ChatAct with
            // the target id.
            util.setTitle(bean.getItem().getTitle())
                    .setContentText(content)
                    .setNotificationId(1)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setChanelld("111", "222")
                    .setIntent(ChatAct.class, targetId)
                    .sendNotifiction();
        });
    }

    /*消息推送*/
    private void getRongYunToken() {
        // The stored token is used only when it is non-empty; otherwise no connection is made
        // here.
        String updataToken = SharedPreferencesUtil.getString("rongToken");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (!updataToken.isEmpty()) {
                connectRongServer(updataToken);
            }
        }
    }

    /**
     * connect 与融云服务器建立连接
     *
     * @param token 融云 token
     */
    private void connectRongServer(String token) {
        // On success the RongIM user id is kept in App.RongyunId. An incorrect token leads to
        // getUserToken, which either refreshes the common params or logs out. Other errors are
        // ignored.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                getUserToken();
            }

            @Override
            public void onSuccess(String userid) {
                App.RongyunId = userid;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    private void radio() {
        // 自定义 Notification 的广播过滤器
        receiveBroadCast = new SealNotificationReceiver();
        // These actions must match the constants above for push broadcasts to reach
        // SealNotificationReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE_ARRIVED);
        intentFilter.addAction(MESSAGE_CLICKED);
        intentFilter.addAction(THIRD_PARTY_PUSH_STATE);
        // Only broadcasts from senders holding the package-qualified BROADCAST_PERMISSION_DISC are
        // delivered to this receiver.
        registerReceiver(receiveBroadCast, intentFilter, getPackageName() + BROADCAST_PERMISSION_DISC, null);
    }

    /**
     * Returns whether a non-empty login token is stored, and brings the IM state in line with it
     * either way.
     */
    public boolean getUserToken() {
        String token = SharedPreferencesUtil.getString("token");
        if (token != null && !token.isEmpty()) {
            // Adds the token to App's common params and clears any quiet hours, so notifications
            // resume.
            App.addCommonParams(token);
            //取消免打扰
            RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
            return true;
        } else {
            // Logged-out path: disconnects and logs out of RongIM, then unregisters the push
            // receiver and nulls the field so onDestroy does not unregister it again.
            RongIM.getInstance().disconnect();
            RongIM.getInstance().logout();
            if (receiveBroadCast != null) {
                unregisterReceiver(receiveBroadCast);
                receiveBroadCast = null;
            }
            //设置免打扰
            RongIM.getInstance().setNotificationQuietHours("00:00:00", 1439, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
            return false;
        }
    }

    String string = "1";

    @Override
    protected void onDestroy() {
        // Removes the observer added in onViewCreated, so badge updates stop reaching this
        // destroyed activity.
        if (mUnReadObserver != null) {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(mUnReadObserver);
        }
        // The receiver may already have been removed by getUserToken. The try also absorbs the
        // exception that unregisterReceiver throws for a receiver that is not registered.
        if (receiveBroadCast != null) {
            try {
                unregisterReceiver(receiveBroadCast);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        super.onDestroy();
    }
}
