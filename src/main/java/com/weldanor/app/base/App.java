/*
 * Sets up process-wide services when the application starts and keeps global state that the rest
 * of the app reads through static members. onCreate stores the instance and context, then
 * configures the EasyHttp client. It initialises the RongIM messaging SDK and its listeners only
 * in the main and push processes, sets the default refresh header and footer, and records the
 * screen size. It then starts the X5 web engine and the Umeng and share SDKs. setToken adds the
 * token as a common header and parameter on the shared client, so it must run after onCreate.
 * Activities added through addAvtivity can all be finished by exit before the process ends.
 */
package com.weldanor.app.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.mivovel.app.FApplication;
import com.mivovel.config.AppConfig;
import com.weldanor.app.R;
import com.weldanor.app.http.HttpInterceptor;
import com.weldanor.app.radio.MyConnectionStatusListener;
import com.weldanor.app.radio.MyReceiveMessageListener;
import com.weldanor.app.radio.MySendMessageListener;
import com.weldanor.app.radio.RongCloudEvent;
import com.weldanor.app.rongcloud.MyExtensionModule;
import com.weldanor.app.utils.FileUtils;
import com.weldanor.app.widget.Lists;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.logging.HttpLoggingInterceptor;

public class App extends FApplication implements RongIM.GroupInfoProvider {
    public static String RongyunId;
    public static String rongtoken;
    /**
     * Pixel size of the default display, read once in onCreate.
     */
    private   int screenWidth;
    private   int screenHeight;
    private static App initialize;
    public static Context context;
    public static List<UserInfo> list = new ArrayList<>();
    String value;
    private List<Activity> activities = Lists.newArrayList();
    /**
     * It starts as an empty string, so getToken never returns null before setToken is called.
     */
    private String token="";//服务器需要的token
    public static int DEFAULT_SIZE = 15;
    public static String proId;
    public static String titleName;
    public static String userId;
    public static String WXAPP_ID = "YOUR_WX_APP_ID";
    public static Handler mHandler = null;
    @Override
    protected AppConfig getAppConfig() {
        // Switches on three options of the base application's configuration and sets nothing else.
        AppConfig.Builder builder = new AppConfig.Builder();
        builder.setUseCountry(true);
        builder.setUseMimeType(true);
        builder.setUseCustomTTF(true);
        return builder.build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached, so classes in secondary
        // dex files can load before onCreate on devices below API 21.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are assigned before anything else, so the code started below and static
        // helpers such as getVersionName can reach the instance and context.
        initialize = this;
        context = getApplicationContext();

        EasyHttp.init(this);//这一行必须调用
        iniEasyHttp();
        // Application.onCreate runs in every process of the app, so the messaging SDK is
        // initialised only in the main process (named after the package) and in the push process.
        // If the process name cannot be found, getCurProcessName returns null. Both comparisons
        // are then false, because equals is called on the non-null side, and the block is skipped.
        if (getApplicationInfo().packageName.equals(App.getCurProcessName(getApplicationContext())) ||
                "io.rong.push".equals(App.getCurProcessName(getApplicationContext()))) {
            /*
             * 融云SDK初始化
             */
            RongIM.init(this, "YOUR_RONGCLOUD_APP_KEY");
            RongCloudEvent.init(this);
            //监听发送消息
            RongIM.getInstance().setSendMessageListener(new MySendMessageListener());
            //监听接收消息
            RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
            //监听连接状态
            RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
            //对消息发送方的用户信息进行填充
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            // Registers this class as the group info source. The false argument turns off the
            // SDK's caching of the returned group info.
            RongIM.setGroupInfoProvider(this, false);

            // Runs after RongIM.init, so the SDK's extension modules are in place when the default
            // one is looked for.
            registerExtensionPlugin();
            //设置该会话支持已读回执
            Conversation.ConversationType[] types = {Conversation.ConversationType.GROUP};
            // Read receipts are enabled for group conversations only.
            RongIM.getInstance().setReadReceiptConversationTypeList(types);
        }

        iniSRL();
        //获取手机屏幕宽高
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The screen size is captured once at startup. getScreenWidth and getScreenHeight return
        // these values, which do not follow later rotation.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };

        // Starts loading the X5 web engine. The callback above only logs whether the engine
        // loaded.
        QbSdk.initX5Environment(getApplicationContext(),cb);

        //初始化分享Sdk,微信ID,友盟ID
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY"
                ,"umeng",UMConfigure.DEVICE_TYPE_PHONE,"");

        PlatformConfig.setWeixin(WXAPP_ID,WXAPP_ID);
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
    }
    /**
     * Swaps the SDK's default extension module for MyExtensionModule. The first
     * DefaultExtensionModule found is unregistered, and only then is the custom one registered. If
     * the list is null or holds no default module, nothing changes and the custom module is never
     * added.
     */
    private void registerExtensionPlugin() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
            }
        }
    }

    /**
     * The shared client set by iniEasyHttp. addHead and addCommonParams dereference it, so they
     * throw NullPointerException if called before onCreate has run.
     */
    private static EasyHttp easyHttp;
    /**
     * Configures the global EasyHttp client. It adds a fixed client-identity header to every
     * request, a logging interceptor followed by HttpInterceptor, automatic retries with a growing
     * delay, and no response caching.
     */
    private void iniEasyHttp() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("ClientIdentity_MT", "_Android");
        // Each log line is written to the Android log and also passed to FileUtils.setAppendFile.
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("logInterceptor", message);
                FileUtils.setAppendFile(message);
            }
        });
        // FLAG_DEBUGGABLE decides the log level. Debuggable builds log full request and response
        // bodies, while other builds log nothing, so nothing reaches the file either.
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        logInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // The cache size is computed in int as 100 * 1024 * 1024 = 104857600 bytes, far below
        // Integer.MAX_VALUE.
        easyHttp = EasyHttp.getInstance()
                .setBaseUrl(getString(R.string.HTTP_URL))
                .debug("cs", debuggable)
                .setRetryCount(3)                                               //默认网络不好自动重试3次
                .setRetryDelay(600)                                             //每次延时600ms重试
                .setRetryIncreaseDelay(500)                                    //每次延时叠加
                .setCacheMode(CacheMode.NO_CACHE)                               //不使用缓存
                .setCacheTime(-1L)
                .setCacheDiskConverter(new SerializableDiskConverter())         //默认缓存使用序列化转化
                .setCacheMaxSize(100 * 1024 * 1024)                             //默认缓存最大大小为100M
                .setCacheVersion(1)                                             //默认缓存版本为1
                .addCommonHeaders(headers)//设置全局公共头
                .addInterceptor(logInterceptor)//添加打印拦截器
                .addInterceptor(new HttpInterceptor());//添加请求拦截器

    }
    /**
     * Adds the token as a common request parameter on the shared client. An empty token adds
     * nothing and leaves earlier parameters in place, and a null token throws on isEmpty.
     */
    public static void addCommonParams(String token) {
        HttpParams params = new HttpParams();
        if (!token.isEmpty()) {
            params.put("token", token);
            easyHttp.addCommonParams(params);
        }

    }
    /**
     * Same rule as addCommonParams, but the token goes into a common header instead.
     */
    public static void addHead(String token) {
        HttpHeaders headers = new HttpHeaders();
        if (!token.isEmpty()) {
            headers.put("token", token);
            easyHttp.addCommonHeaders(headers);
        }

    }

    private void iniSRL() {

        // Default header and footer for every SmartRefreshLayout that sets none of its own. They
        // are registered here, before any layout is created.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, layout) -> {
            return new ClassicsHeader(context);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater((context, layout) -> new ClassicsFooter(context));
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public static App getInitialize() {
        return initialize;
    }

    /**
     * Stores the token and pushes it to the HTTP client as both a header and a parameter. An empty
     * token is stored but nothing is sent, so the client keeps whatever was added before.
     */
    public void setToken(String token) {
        this.token = token;
        addHead(token);
        addCommonParams(token);
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns an empty string if the package manager cannot find this app's own package.
     */
    public static String getVersionName() {
        String   pVersionName = "";
        try {
            pVersionName = getInitialize().getPackageManager().getPackageInfo(getInitialize().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pVersionName;
    }

    public void addAvtivity(Activity avtivity) {
        activities.add(avtivity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every tracked activity and skips null entries. Entries stay in the list until
     * removeActivity takes them out.
     */
    public void finfish() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public  static int getVersionCode() {
        int pVersionCode = 0;
        try {
            pVersionCode = getInitialize().getPackageManager().getPackageInfo(getInitialize().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pVersionCode;
    }

    /**
     * Finds the calling process's name by matching its pid against the running app processes.
     * Returns null when no entry matches.
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;


    }

    /**
     * Finishes the tracked activities first, then ends the process with status 0, so no code after
     * this call runs.
     */
    public void exit() {
        finfish();
        System.exit(0);
    }

    @Override
    public Group getGroupInfo(String s) {
        return null;
    }
}
