/*
 * Entry point of the SDK. The static init creates the controller and its managers and reports any
 * saved install referrer with the startup action. It then builds either this class or a proxy
 * subclass chosen by the extraSDK config attribute, and starts the version check that ends in the
 * init callback. The instance methods forward Activity lifecycle calls, handler registration and
 * stats to the controller's event and module managers. They also hand out managers, some held on
 * this object and some on the controller. release tears the controller and the instance down,
 * after which getInstance throws again.
 */
package com.syvimex.engine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syvimex.engine.controller.ReferrerReportTask;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.manager.impl.PaymentManagerImpl;
import com.syvimex.engine.manager.impl.ToolBarManagerImpl;
import com.syvimex.engine.manager.impl.UserManagerImpl;
import com.syvimex.event.PlatformReleaseEvent;
import com.syvimex.event.exevent.ActivityResultEvent;
import com.syvimex.event.exevent.ActivityStartEvent;
import com.syvimex.event.exevent.ActivityStopEvent;
import com.syvimex.event.handler.EventHandler;
import com.syvimex.manager.ExceptionManager;
import com.syvimex.manager.PaymentManager;
import com.syvimex.manager.ShareManager;
import com.syvimex.manager.ToolBarManager;
import com.syvimex.manager.TrackManager;
import com.syvimex.manager.UserManager;
import com.syvimex.utils.Logger;
import com.syvimex.utils.NotProguard;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sevenga的启动类, 请在主Activity的onStart/onStop方法和onActivityResult方法中
 * 调用本类对应的onActivityStart/onActivityStop/onActivityResult方法,
 * 否则将影响SDK的正确运行.
 */
public class SyvimexPlatform implements NotProguard {

    /**
     * 应用初始化发送，用于通知应用SDK初始化的结果。
     */
    public static interface PlatformInitCompleteCallback extends
            NotProguard {

        /**
         * 初始化成功。
         */
        public static final int SUCCESS = 0;

        /**
         * 网络错误。
         */
        public static final int NETWORK_FAILED = -1;

        /**
         * 初始化失败。
         */
        public static final int INIT_FAILED = -2;

        /**
         * 配置错误。
         */
        public static final int WRONG_CONFIG = -3;

        /**
         * 平台初始化完成时候调用该方法。
         * 
         * @param resultCode 初始化结果码。
         */
        void onPlatformInitComplete(int resultCode);

    }

    /**
     * These three managers are created per platform instance in createManager. The exception,
     * share and track managers live on the controller instead.
     */
    protected PaymentManager paymentManager;
    protected UserManager userManager;
    protected ToolBarManager toolbarManager;
    /**
     * It is public so that CheckVersionRequest can report SUCCESS through it once the server says
     * the app is current.
     */
    public PlatformInitCompleteCallback callback;

    /**
     * Assigned only by init, on success, and cleared by release; getInstance depends on it.
     */
    protected static SyvimexPlatform instance;

    /**
     * Protected so that proxy subclasses, loaded by reflection with this same signature, can chain
     * to it. createManager reads the controller's context, so the controller must already exist,
     * which init ensures.
     */
    protected SyvimexPlatform(SyvimexRunConfig config,
            PlatformInitCompleteCallback callback) {
        this.callback = callback;
        this.createManager();
    }

    /**
     * 获得类的实例。
     * 
     * @return 如果初始化成功，则返回该类的实例。
     */
    public static SyvimexPlatform getInstance() {
        // Throws both before a successful init and after release. It also throws when the proxy
        // class failed to load, because instance is then left unassigned.
        if (SyvimexPlatform.instance == null) {
            throw new RuntimeException("SyvimexPlatform has not init.");
        }
        return SyvimexPlatform.instance;
    }

    /**
     * 初始化Sevenga。
     * <p>
     * 警告: 请确保只在应用启动时调用该方法，且只调用一次。
     * 
     * @param config SDK的配置信息。
     * @param callback 平台初始化完成的回调方法。
     */
    public static void init(SyvimexRunConfig config,
            PlatformInitCompleteCallback callback) {
        // The controller is assigned before the static string and manager setup and before the
        // getInstance lookups below, which all work on that instance.
        SyvimexController.instance = new SyvimexController(config);
        SyvimexController.initStrings(config.getContext());
        SyvimexController.initManagers(config);
        SyvimexController controller = SyvimexController.instance;
        // 读取并清除保存的安装来源(Referrer), 随启动动作一起上报
        Context context = SyvimexController.getInstance().getContext();
        // Prefers the application context for reading the saved referrer and falls back to the
        // given context when none is returned.
        String referrer = (context.getApplicationContext() != null ? context
                .getApplicationContext() : context).getSharedPreferences(
                "SyvimexReferrer", Context.MODE_PRIVATE).getString("Referrer", null);
        Map<String, String> referrerMap;
        if (referrer != null) {
            referrerMap = new HashMap<String, String>();
            referrerMap.put("android_referrer", referrer);
            // commit writes synchronously, so the stored referrer is removed before the action is
            // sent and each saved value is reported only once.
            SharedPreferences.Editor editor = SyvimexController.getInstance()
                    .getContext().getSharedPreferences("SyvimexReferrer", Context.MODE_PRIVATE)
                    .edit();
            editor.remove("Referrer");
            editor.commit();
        } else {
            referrerMap = null;
        }
        // The map is null when no referrer was saved; otherwise it holds a single android_referrer
        // entry.
        controller.moduleManager.sendAction(2, referrerMap);
        // Runs ReferrerReportTask later through the controller, with a delay of 2000,
        // independently of the platform construction that follows.
        SyvimexController.getInstance().postDelayed(
                new ReferrerReportTask(), 2000);
        String sdkName = config.getExtraAttribute("extraSDK");
        // A null, blank or case-insensitive "Syvimex" value selects this base class, and only this
        // path starts the version check here. For example, extraSDK="Foo" loads
        // com.syvimex.engine.sdkproxy.FooPlatformProxy instead.
        if (sdkName == null || sdkName.trim().equals("")
                || sdkName.equalsIgnoreCase("Syvimex")) {
            SyvimexPlatform.instance = new SyvimexPlatform(config, callback);
            SyvimexPlatform.instance
                    .checkVersion(config.enableCheckVersion());
        } else {
            try {
                // The proxy needs a public constructor taking (SyvimexRunConfig,
                // PlatformInitCompleteCallback). Any failure to find it, build it or cast it lands
                // in the catch below.
                SyvimexPlatform.instance = (SyvimexPlatform) Class
                        .forName(
                                "com.syvimex.engine.sdkproxy." + sdkName
                                        + "PlatformProxy")
                        .getConstructor(SyvimexRunConfig.class,
                                PlatformInitCompleteCallback.class)
                        .newInstance(config, callback);
            } catch (Exception e) {
                Logger.error("SyvimexPlatform",
                        "Init SDK Failed : " + sdkName);
                Logger.printStackTrace(e);
                // On this path the callback is invoked synchronously on the caller's thread,
                // unlike the success paths, which call back from a new thread.
                callback.onPlatformInitComplete(PlatformInitCompleteCallback.INIT_FAILED);
            }
        }

    }

    /**
     * 初始化Sevenga, 该方法使用XML作为初始化参数, XML文件名为SevengaSDK.xml.
     * <p>
     * 该XML文件位于应用Assets目录下, 内容如下:
     * <p>
     * 
     * <pre>
     * {@code
     * <SyvimexSDK>
     * 	<RunConfig 
     * 		appId="你的AppID" 
     * 		appKey="你的AppKey"
     * 		channelId="你的Channel ID" 
     *		language="启动语言"
     *		checkVersion="true或false"
     *		debug="true或false,或者注释掉该属性"
     *		screenOrientation="AUTO或PORTRAIT或LANDSCAPE,或者注释掉该属性,默认为AUTO"
     *		extraAppId="附带的参数名称"
     *		extraAppKey="附带的参数名称" />
     *	<!-- 配置附加属性 --> 
     *	<ThirdPlatform>
     *		<第三方平台名称 enabled="true" key1="Value1" />
     *	</ThirdPlatform>
     *	<Tracker>
     *		<统计平台名称 enabled="true" key1="Value2" />
     *	</Tracker>
     * </SyvimexSDK>
     * }
     * </pre>
     * 
     * </p>
     * 警告: 请确保只在应用启动时调用该方法，且只调用一次。
     * 
     * @param context Android Context
     * @param callback 平台初始化完成的回调方法。
     */
    public static void init(Context context,
            PlatformInitCompleteCallback callback) {
        // Parses the SyvimexSDK.xml asset. A missing or unreadable file throws a RuntimeException
        // before any controller state is created.
        init(SyvimexRunConfig.initFromXML(context), callback);
    }

    /**
     * 释放资源。
     * <p>
     * 警告: 请确保只在应用退出时调用该方法，且只调用一次。
     */
    public static void release() {
        // The release event is dispatched while the managers still exist, and only then are the
        // managers released and the controller dropped. Each step is guarded, so calling release
        // before init or twice does nothing.
        if (SyvimexController.instance != null) {
            SyvimexController.instance.eventManager
                    .dispatch(new PlatformReleaseEvent());
            SyvimexController.releaseManagers();
            SyvimexController.instance = null;
        }
        if (SyvimexPlatform.instance != null) {
            SyvimexPlatform.instance = null;
        }
    }

    /**
     * 在Activity的onStart/onResume中调用该方法。
     */
    public void onActivityStart() {
        // Lifecycle calls become event objects on the controller's event manager, so any handler
        // registered through registerEventHandler receives them.
        SyvimexController.getInstance().eventManager
                .dispatch(new ActivityStartEvent());
    }

    /**
     * 在Activity的onStop/onPause中调用该方法。
     */
    public void onActivityStop() {
        SyvimexController.getInstance().eventManager
                .dispatch(new ActivityStopEvent());
    }

    /**
     * 在Activity的onActivityResult方法中调用该方法。
     * 
     * @param requestCode 你调用onActivityResult时传入该方法的Request Code。
     * @param resultCode 你调用onActivityResult时传入该方法的Result Code。
     * @param data 你调用onActivityResult时传入该方法的Intent。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SyvimexController.getInstance().eventManager
                .dispatch(new ActivityResultEvent(requestCode, resultCode,
                        data));
    }

    /**
     * 注册事件处理器。
     * 
     * @param handler 事件处理器
     */
    public void registerEventHandler(EventHandler handler) {
        SyvimexController.getInstance().eventManager.registerHandler(handler);
    }

    /**
     * 取消注册事件处理器。
     * 
     * @param handler 事件处理器
     */
    public void unRegisterEventHandler(EventHandler handler) {
        SyvimexController.getInstance().eventManager.unregisterHandler(handler);
    }

    /**
     * 发送统计数据。
     * 
     * @param category 类型
     * @param action 动作
     * @param dataMap 数据
     */
    public void sendActionInfo(String category, String action,
            Map<String, String> dataMap) {
        // The whole map is serialised into one JSON string under event_detail. For example,
        // {level=3} is sent as event_detail="{"level":"3"}".
        JSONObject json = new JSONObject(dataMap);
        Map<String, String> param = new HashMap<String, String>();
        param.put("event_detail", json.toString());
        SyvimexController.getInstance().moduleManager.sendActionInfo(category,
                action, param);
    }

    /**
     * 获得用户模块。
     * 
     * @return 若初始化成功，将返回用户模块，否则返回null。
     */
    public UserManager getUserManager() {
        return this.userManager;
    }

    /**
     * 获得异常处理模块。
     * 
     * @return 若初始化成功，将返回异常处理模块，否则返回null。
     */
    public ExceptionManager getExceptionManager() {
        return SyvimexController.getInstance().exceptionManager;
    }

    /**
     * 获得分享模块。
     * 
     * @return 若初始化成功，将返回分享模块，否则返回null。
     */
    public ShareManager getShareManager() {
        return SyvimexController.getInstance().shareManager;
    }

    /**
     * 获得计费模块。
     * 
     * @return 若初始化成功，将返回计费模块，否则返回null。
     */
    public PaymentManager getPaymentManager() {
        return this.paymentManager;
    }

    /**
     * 获得工具栏模块。
     * 
     * @return 若初始化成功，将返回工具栏模块，否则返回null。
     */
    public ToolBarManager getToolbarManager() {
        return this.toolbarManager;
    }

    public TrackManager getTrackManager() {
        return SyvimexController.getInstance().trackManager;
    }

    /**
     * Called from the constructor, so subclasses that override it run before their own field
     * initialisers. All three managers exist before init returns.
     */
    protected void createManager() {
        this.userManager = new UserManagerImpl();
        this.paymentManager = new PaymentManagerImpl();
        this.toolbarManager = new ToolBarManagerImpl(SyvimexController
                .getInstance().getContext());
    }

    // 检测版本的更新
    protected void checkVersion(boolean enable) {
        // Both branches use a new thread, so on the base path the init callback never runs inside
        // init itself, even with the check disabled.
        if (enable) {
            new Thread() {
                public final void run() {
                    // With the check enabled, SUCCESS arrives only when the server reports the app
                    // current; the other outcomes show dialogs that exit instead.
                    new CheckVersionRequest(SyvimexPlatform.this)
                            .connect();
                };
            }.start();
        } else {
            new Thread() {
                public final void run() {
                    callback
                            .onPlatformInitComplete(PlatformInitCompleteCallback.SUCCESS);
                };
            }.start();
        }
    }
}
