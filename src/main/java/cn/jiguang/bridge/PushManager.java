/*
 * Controls startup and runtime behaviour of an Android push client through static state and static
 * methods. init runs checks, registers a receiver and caches a result code in initResult. startSdk
 * separately starts and binds the service that ProbeHelper names, and caches its outcome in
 * initialized; isReady accepts either success. Both entry points first run refreshConfig, which
 * reads stored settings and may queue background tasks. sendAction routes actions by process name
 * to BundleActionTask on ExecutorManager, scheduleAlarm builds on it, and initComponents runs a
 * one-time chain of reporting, config and cache steps.
 */
package cn.jiguang.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.action.AppIdProvider;
import cn.jiguang.action.ModuleProbe;
import cn.jiguang.action.ProbeHelper;
import cn.jiguang.device.ByteWriter;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.filelog.ReportSender;
import cn.jiguang.dispatch.ConnectionKeeper;
import cn.jiguang.dispatch.RequestCache;
import cn.jiguang.config2.CrashHandler;
import cn.jiguang.config2.ConfigSync;
import cn.jiguang.action2.ActionHandler;
import cn.jiguang.job.JobHelper;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.params.SettingsPrefs;
import cn.jiguang.session.RegistrationClient;
import cn.jiguang.report.ReportService;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.statistics.DataStatistics;
import cn.jiguang.statistics.ReportCache;
import cn.jiguang.stats.ReportPersister;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.ByteUtils;
import cn.jiguang.util.DateUtils;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.util.ReceiverUtils;
import cn.jiguang.util.SwitchConfig;
import cn.jiguang.internal.JConstants;
import cn.jpush.android.service.DataShare;
import cn.jpush.android.service.JCommonService;
import cn.jpush.android.service.PushReceiver;

import common.util.text.helper.StringHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 推送SDK核心管理器
 */
public class PushManager {
    
    /**
     * The same connection object is used by bindDataShare and by stopServices, so the unbind call
     * gets the object that was passed to bindService.
     */
    private static ServiceConnection bindConnection;
    /**
     * Stays null until init caches an outcome: 0 after success, -1 after the receiver check fails.
     * A null context or a failed permission check leaves it null, so a later call retries.
     */
    public static Integer initResult;
    /**
     * Set by startSdk: true on success, false when a module is enabled but no service class is
     * found. Null means no cached outcome yet, and later calls return any non-null value
     * unchanged.
     */
    public static Boolean initialized;
    public static List sensitiveKeys = new ArrayList();
    /**
     * Set by refreshConfig when the first stored phase is 1 and the stored time has not yet
     * passed.
     */
    public static boolean pendingSync;
    /**
     * Captured once, when the class loads.
     */
    public static final Date startTime = DateUtils.currentTimeInZone();
    public static boolean stateSent;
    public static final String defaultKey = ByteUtils.encode(new byte[0]);
    /**
     * True once initComponents has started.
     */
    private static boolean componentsInitialized;
    
    /**
     * Appended to the package name when registerReceiver registers the PushReceiver.
     */
    public static String receiverActionSuffix = "";
    public static String logTag = "";
    public static int pushFlags = 511;
    public static String channel = "";
    public static String versionName = String.valueOf(JConstants.SDK_VERSION_INT);
    public static Bundle initParams;
    public static boolean serviceBound;
    
    static {
        // Five entries are added when the class loads; the list is public, raw and mutable.
        sensitiveKeys.add(Hbec65465._se_v1("").intern());
        sensitiveKeys.add(Hbec65465._se_v1("").intern());
        sensitiveKeys.add(Hbec65465._se_v1("").intern());
        sensitiveKeys.add(Hbec65465._se_v1("").intern());
        sensitiveKeys.add(Hbec65465._se_v1("").intern());
        bindConnection = new JServiceConnection();
    }
    
    /**
     * 初始化推送SDK
     */
    public static synchronized int init(Context context) {
        // Once a result is cached, repeat calls return it without running the checks, the
        // registration or refreshConfig again.
        if (initResult != null) {
            return initResult;
        }
        
        if (context == null) {
            Logger2.errorQuiet(Hbec65465._se_v1("").intern(), 
                Hbec65465._se_v1("").intern());
            // This result is not cached, so a later call with a context runs the full path.
            return 1000;
        }
        
        // 检查配置
        PushManager.refreshConfig(context);
        
        // 检查是否为主进程
        if (DeviceInfo.isMainProcess(context)) {
            // Runs on every uncached init call in the main process, before the app-id and receiver
            // checks, so the state is sent even if those checks fail.
            PushManager.markStateSent();
        }
        
        // 记录初始化日志
        Logger2.infoFormatted(Hbec65465._se_v1("").intern(), 
            Hbec65465._se_v1("").intern() + logTag 
            + Hbec65465._se_v1("").intern() + ""
            + Hbec65465._se_v1("").intern() + Hbec65465._se_v1("").intern());
        
        AppContextHolder.getContext(context);
        
        // 获取应用上下文
        Context appContext = context.getApplicationContext();
        
        // 检查应用ID
        int appIdCheck = AppIdProvider.checkPermission(appContext);
        // A nonzero permission code is returned without caching, so init repeats all its work on
        // the next call.
        if (appIdCheck != 0) {
            return appIdCheck;
        }
        
        // 检查接收器
        int receiverCheck = AppIdProvider.checkReceiver(appContext);
        // Unlike the permission check, this failure is cached as -1. Later calls return -1 instead
        // of the original receiver code, and isReady stays false unless startSdk succeeds.
        if (receiverCheck != 0) {
            initResult = -1;
            return receiverCheck;
        }
        
        // 检查模块
        ModuleProbe.getInstance();
        
        // 注册接收器
        PushManager.registerReceiver(appContext);
        
        // 设置初始化结果
        PushManager.initResult = 0;
        
        // 启动任务服务（如果支持）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Job setup runs only on API 21 and up, after initResult is already 0, so isReady
            // holds even if this step throws.
            JobHelper.getInstance().init(appContext);
        }
        
        return initResult;
    }
    
    /**
     * 发送Action
     */
    public static void sendAction(Context context, String action, Bundle data) {
        String packageName = Hbec65465._se_v1("").intern();
        String tag = Hbec65465._se_v1("").intern();
        
        try {
            // 获取应用上下文
            Context appContext = AppContextHolder.getContext(context);
            
            // 获取服务类名
            String serviceClass = ProbeHelper.getServiceClassName(appContext);
            Logger2.debug(tag, 
                Hbec65465._se_v1("").intern() + serviceClass);
            
            // 检查模块是否启用但服务未定义
            if ((ModuleProbe.getInstance().isModuleOneEnabled() || 
                 ModuleProbe.getInstance().isModuleTwoEnabled())) {
                // When either module is enabled, a service class is required; without one the
                // action is logged and dropped.
                if (TextUtils.isEmpty(serviceClass)) {
                    Logger2.errorFormatted(tag, 
                        Hbec65465._se_v1("").intern() + JCommonService.class.getCanonicalName() 
                        + Hbec65465._se_v1("").intern());
                    return;
                }
            }
            
            // 获取当前进程名
            String currentProcess = DeviceInfo.getProcessName(appContext);
            Logger2.debug(tag, packageName + currentProcess);
            
            // With a service class, the main process (named like the package) runs the task
            // directly with false, the provider process dispatches with true, and any other
            // process drops the action. Without a service class, only the main process dispatches.
            boolean shouldSend = false;
            
            if (!TextUtils.isEmpty(serviceClass)) {
                String providerPackage = ProbeHelper.getProviderName(appContext);
                Logger2.debug(tag, packageName + currentProcess 
                    + Hbec65465._se_v1("").intern() + providerPackage);
                // 有服务类时，检查是否在主进程中
                String servicePackage = appContext.getPackageName();
                if (servicePackage.equals(currentProcess)) {
                    // 在主进程中，直接提交任务
                    ExecutorManager.execute(Hbec65465._se_v1("").intern(), 
                        new BundleActionTask(appContext, false, action, data));
                    return;
                } else {
                    // 不在主进程中，检查Provider进程
                    if (!TextUtils.isEmpty(currentProcess) && currentProcess.equals(providerPackage)) {
                        // A null or empty process name is excluded before it is compared with the
                        // provider name.
                        shouldSend = true;
                    }
                }
            } else {
                // 没有服务类，检查主进程
                String mainPackage = appContext.getPackageName();
                if (mainPackage.equals(currentProcess)) {
                    shouldSend = true;
                }
            }
            
            if (shouldSend) {
                PushManager.dispatchAction(appContext, action, data);
            }
            
        } catch (Throwable e) {
            // Any throwable is logged and swallowed, so callers get no sign that the action was
            // dropped.
            StringHelper.logError(e, 
                StringHelper.toText(Hbec65465._se_v1("").intern()), tag);
        }
    }
    
    /**
     * 发送开关设置
     */
    public static void scheduleAlarm(Context context, boolean enabled, long time) {
        // Delegates with limited set to false, so no interval or count is put in the bundle.
        scheduleAlarmWithLimits(context, enabled, time, 0L, 0, false);
    }
    
    /**
     * 发送开关设置；limited为true时，间隔和次数被限制在允许范围内
     */
    public static void scheduleAlarmWithLimits(Context context, boolean enabled, long time, long interval, int count, boolean limited) {
        String tag = Hbec65465._se_v1("").intern();
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean(Hbec65465._se_v1("").intern(), enabled);
            bundle.putLong(Hbec65465._se_v1("").intern(), time);
            if (limited) {
                String limitLabel = Hbec65465._se_v1("").intern();
                // An out-of-range value is replaced by the maximum. For example, an interval of
                // 1000 is below 3000 and becomes ConnectionKeeper.maxInterval, while 5000 is kept
                // if it does not exceed maxInterval.
                if (interval > ConnectionKeeper.maxInterval || interval < 3000L) {
                    Logger2.debug(tag, Hbec65465._se_v1("").intern() 
                        + interval + limitLabel + ConnectionKeeper.maxInterval);
                    interval = ConnectionKeeper.maxInterval;
                }
                // The same rule applies to count: 0, or any value above maxCount, becomes
                // maxCount; 1 through maxCount is kept.
                if (count > ConnectionKeeper.maxCount || count < 1) {
                    Logger2.debug(tag, Hbec65465._se_v1("").intern() 
                        + count + limitLabel + ConnectionKeeper.maxCount);
                    count = ConnectionKeeper.maxCount;
                }
                bundle.putInt(Hbec65465._se_v1("").intern(), count);
                bundle.putLong(Hbec65465._se_v1("").intern(), interval);
            }
            Logger2.debugQuiet(tag, Hbec65465._se_v1("").intern() + bundle);
            // The bundle goes through sendAction, so the module check and process routing there
            // decide whether it is delivered.
            sendAction(context, Hbec65465._se_v1("").intern(), bundle);
        } catch (Throwable e) {
            // Errors while building the bundle are logged and dropped.
            Logger2.warnQuiet(tag, Hbec65465._se_v1("").intern() + e);
        }
    }
    
    // Reports go out once init has succeeded.
    public static boolean isReportAvailable() {
        return isReady();
    }

    /**
     * 检查是否已初始化成功
     */
    public static boolean isReady() {
        // Success from either startSdk or init counts. initialized null with initResult 0 gives
        // true; initialized false with initResult -1 gives false.
        if (initialized == null || !initialized) {
            if (initResult == null || initResult != 0) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * 启动SDK
     */
    public static synchronized boolean startSdk(Context context, Bundle data) {
        // Returns the cached outcome, including a cached false, so a failed start is not retried
        // in this process.
        if (initialized != null) {
            return initialized;
        }
        
        if (context == null) {
            Logger2.errorQuiet(Hbec65465._se_v1("").intern(), 
                Hbec65465._se_v1("").intern());
            // A null context returns false without caching.
            return false;
        }
        
        // 检查配置
        PushManager.refreshConfig(context);
        
        AppContextHolder.getContext(context);
        
        // 记录启动日志
        Logger2.infoFormatted(Hbec65465._se_v1("").intern(), 
            Hbec65465._se_v1("").intern() + logTag 
            + Hbec65465._se_v1("").intern() + ""
            + Hbec65465._se_v1("").intern() 
            + Hbec65465._se_v1("").intern());
        
        // 获取应用上下文
        Context serviceContext = context.getApplicationContext();
        ModuleProbe.getInstance();
        
        // 检查服务类
        String serviceClass = ProbeHelper.getServiceClassName(serviceContext);
        // Same module check as in sendAction; failing it caches false.
        if (ModuleProbe.getInstance().isModuleOneEnabled() || 
            ModuleProbe.getInstance().isModuleTwoEnabled()) {
            if (TextUtils.isEmpty(serviceClass)) {
                initialized = false;
                Logger2.errorFormatted(Hbec65465._se_v1("").intern(), 
                    Hbec65465._se_v1("").intern() 
                    + JCommonService.class.getCanonicalName()
                    + Hbec65465._se_v1("").intern());
                return false;
            }
        }
        
        // If installing the crash handler fails, the error is ignored and startup continues.
        try {
            // 安装崩溃处理器
            cn.jiguang.crash.CrashHandler.getInstance().installHandler();
        } catch (Throwable e) {
            // 忽略异常
        }
        
        // 同步配置
        ConfigSync.syncConfig(serviceContext);
        
        // 启动服务
        PushManager.startServiceWith(serviceContext, data);
        
        // 绑定数据共享服务
        PushManager.bindDataShare(serviceContext, data);
        
        // Becomes true after the start and bind attempts whatever their outcome, since both
        // helpers catch their own errors.
        initialized = true;
        return true;
    }
    
    /**
     * 初始化完整组件，只执行一次
     */
    public static void initComponents(Context context) {
        if (componentsInitialized) {
            return;
        }
        
        // Set before the steps below, so a throw in any of them does not cause a rerun.
        componentsInitialized = true;
        
        // 初始化Action处理器
        ActionHandler.initSdk(context);
        
        // 检查类是否可加载
        if (ensureClassLoaded()) {
            // ensureClassLoaded returns true, so this report is attempted on every first call. A
            // failure is logged and the remaining steps still run.
            try {
                // 上报启动信息
                ReportService.getInstance().report(AppContextHolder.getContext(), 1, "");
            } catch (Throwable e) {
                Logger2.warn(Hbec65465._se_v1("").intern(), 
                    Hbec65465._se_v1("").intern());
            }
        }
        
        // 同步配置
        ConfigSync.syncConfig(context);
        
        // 上传崩溃报告
        CrashHandler.getInstance().uploadCachedReports(context);
        // Two different CrashHandler classes are used: the imported one uploads cached reports,
        // and the fully qualified one sends its report.
        cn.jiguang.crash.CrashHandler.getInstance().sendReport(context);
        
        // 处理日志上传
        boolean isInitialized = (Boolean) PrefsHelper.getValue(context, Setting.newFalseFlagCached());
        // ReportSender schedules a retry only while the stored boolean reads false.
        if (!isInitialized) {
            ReportSender.scheduleRetry(context);
        }
        
        // 初始化开关
        SwitchConfig.init(context);
        
        // 数据统计
        DataStatistics.getInstance().rotateIfExpired();
        
        // 处理缓存
        ReportCache.getInstance().flush();
        ReportPersister.getInstance().flush();
    }
    
    /**
     * 分发Action
     */
    public static void dispatchAction(Context context, String action, Bundle data) {
        // Passes true to BundleActionTask, unlike the direct main-process path in sendAction,
        // which passes false.
        BundleActionTask task = new BundleActionTask(context, true, action, data);
        ExecutorManager.execute(Hbec65465._se_v1("").intern(), task);
    }
    
    /**
     * 尝试加载类，结果始终为true
     */
    public static boolean ensureClassLoaded() {
        try {
            // A failed lookup is swallowed, so the result does not depend on whether the class
            // exists.
            Class.forName(Hbec65465._se_v1("").intern());
        } catch (Throwable e) {
            // 忽略异常
        }
        return true;
    }
    
    /**
     * 停止服务
     */
    public static void stopServices(Context context) {
        String tag = Hbec65465._se_v1("").intern();
        
        try {
            Logger2.info(tag, 
                Hbec65465._se_v1("").intern());
            
            // 解绑服务连接
            context.unbindService(bindConnection);
            
            // 获取服务类名
            String serviceClass = ProbeHelper.getServiceClassName(context);
            // Without a service class only the unbind above is done; stopService is not called.
            if (TextUtils.isEmpty(serviceClass)) {
                Logger2.info(tag, 
                    Hbec65465._se_v1("").intern());
                return;
            }
            
            // 停止服务
            Intent intent = new Intent(Hbec65465._se_v1("").intern());
            // The intent is pinned to the resolved class and to this app's own package.
            intent.setClassName(context, serviceClass);
            intent.setPackage(context.getPackageName());
            context.stopService(intent);
            
            Logger2.info(tag, 
                Hbec65465._se_v1("").intern());
            
        } catch (Throwable e) {
            StringHelper.logError(e, 
                StringHelper.toText(Hbec65465._se_v1("").intern()), tag);
        }
    }
    
    /**
     * 启动服务
     */
    private static void startServiceWith(Context context, Bundle data) {
        // 获取服务类名
        String serviceClass = ProbeHelper.getServiceClassName(context);
        // Nothing is started when no service class is configured.
        if (TextUtils.isEmpty(serviceClass)) {
            Logger2.info(Hbec65465._se_v1("").intern(), 
                Hbec65465._se_v1("").intern());
            return;
        }
        
        // Class.forName must resolve the class in this app. A lookup or start failure is swallowed
        // without logging, so startSdk still reports success.
        try {
            // 创建服务Intent
            Intent intent = new Intent(context.getApplicationContext(), 
                Class.forName(serviceClass));
            
            // 添加数据
            if (data != null) {
                // Extras from the bundle passed to startSdk are forwarded to the service.
                intent.putExtras(data);
            }
            
            // 启动服务
            context.startService(intent);
            
            Logger2.debug(Hbec65465._se_v1("").intern(), 
                Hbec65465._se_v1("").intern());
            
        } catch (Throwable e) {
            // 忽略异常
        }
    }
    
    /**
     * 设置已发送状态
     */
    static void markStateSent() {
        // The flag is set before sending, so it stays true even if sending throws.
        stateSent = true;
        SessionHelper.getLifecycle().sendCurrentState();
    }
    
    /**
     * 刷新配置
     */
    public static void refreshConfig(Context context) {
        // init and startSdk call this only after their own null checks, so this guard matters for
        // other callers.
        if (context == null) {
            return;
        }
        
        String tag = Hbec65465._se_v1("").intern();
        Logger2.debug(tag, Hbec65465._se_v1("").intern());
        
        // Any failure, such as a stored value failing its cast, is swallowed; settings already
        // saved before the failure stay saved.
        try {
            // 获取配置
            int configPhase = (Integer) PrefsHelper.getValue(context, Setting.newZeroIntCached());
            
            // 构建日志消息
            String syncMessage = Hbec65465._se_v1("").intern();
            String fetchMessage = Hbec65465._se_v1("").intern();
            String threadName = Hbec65465._se_v1("").intern();
            
            // In phase 1, a stored time still in the future only marks pendingSync. Once that time
            // has passed, the phase is reset to 0, the counter is set to 2 and InvokeETask is
            // queued. For example, phase 1 with stored time 0 takes the reset path. Any other
            // phase queues InvokeETaskSecond instead.
            if (configPhase == 1) {
                // The same stored time is read again for the second phase below.
                long nextSync = (Long) PrefsHelper.getValue(context, Setting.newZeroLongCachedC());
                if (System.currentTimeMillis() <= nextSync) {
                    // 设置同步待处理
                    Logger2.debug(tag, fetchMessage);
                    pendingSync = true;
                } else {
                    // 重置配置
                    PrefsHelper.saveValues(context, new Setting[] {
                        Setting.newZeroIntCached().setData(0)
                    });
                    
                    // 设置计数器
                    SettingsPrefs.setCounter(context, 2);
                    
                    // 执行同步任务
                    Logger2.debug(tag, syncMessage);
                    InvokeETask task = new InvokeETask();
                    ExecutorManager.execute(threadName, task);
                }
            } else {
                // 执行第二种同步
                Logger2.debug(tag, Hbec65465._se_v1("").intern());
                InvokeETaskSecond taskSecond = new InvokeETaskSecond();
                ExecutorManager.execute(threadName, taskSecond);
            }
            
            // 检查另一个配置
            int configPhaseB = (Integer) PrefsHelper.getValue(context, Setting.newZeroIntCachedB());
            // Against the same time, a passed time resets this phase, sets the counter to 2 and
            // clears CMD_TO_PRINT_ALL_LOG; a future time sets the flag true. Phases other than 1
            // leave the flag untouched.
            if (configPhaseB == 1) {
                long nextSync = (Long) PrefsHelper.getValue(context, Setting.newZeroLongCachedC());
                if (System.currentTimeMillis() > nextSync) {
                    // 重置配置
                    PrefsHelper.saveValues(context, new Setting[] {
                        Setting.newZeroIntCachedB().setData(0)
                    });
                    
                    // 设置计数器
                    SettingsPrefs.setCounter(context, 2);
                    
                    // 设置全局标志
                    JConstants.CMD_TO_PRINT_ALL_LOG = false;
                    Logger2.debug(tag, syncMessage);
                } else {
                    // 设置待处理标志
                    Logger2.debug(tag, fetchMessage);
                    JConstants.CMD_TO_PRINT_ALL_LOG = true;
                }
            }
            
        } catch (Throwable e) {
            // 忽略异常
        }
    }
    
    /**
     * 上报数据
     */
    static void reportData(Context context, Bundle bundle) {
        String message = Hbec65465._se_v1("").intern() + bundle;
        String tag = Hbec65465._se_v1("").intern();
        Logger2.debug(tag, message);
        
        // 生成会话ID
        Long sessionId = RegistrationClient.nextSequenceId(context);
        
        // 获取数据
        String reportId = bundle.getString(Hbec65465._se_v1("").intern());
        // The sequence id above is taken before any check, so even a rejected bundle consumes one.
        // A missing report id falls back to a fixed default.
        if (TextUtils.isEmpty(reportId)) {
            reportId = Hbec65465._se_v1("").intern();
        }
        
        String reportData = bundle.getString(Hbec65465._se_v1("").intern());
        // Nothing is saved or queued when the data string is null or empty.
        if (TextUtils.isEmpty(reportData)) {
            Logger2.errorQuiet(tag, "");
            return;
        }
        
        Logger2.debugQuiet(tag, 
            Hbec65465._se_v1("").intern() + reportData);
        
        // 保存到存储
        Setting storedSetting = Setting.newEmptyCached().setData(reportData);
        // The data is persisted before it is queued, so it stays stored even if queuing fails.
        PrefsHelper.saveValues(context, new Setting[] {storedSetting});
        
        // 缓存数据
        ByteWriter writer = new ByteWriter(8192);
        writer.write(reportData);
        // The bytes are queued in RequestCache with the sequence id, the values 41 and 1, the
        // report id, and 10000L as the timeout argument.
        byte[] bytes = writer.toByteArray();
        
        // 发送数据
        RequestCache.getInstance().addWithTimeout(
            context, sessionId.longValue(), 41, 1, 
            bytes, reportId, 10000L);
    }
    
    /**
     * 注册接收器
     */
    private static void registerReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            PushReceiver receiver = new PushReceiver();
            
            // The extra action is added only below API 28; on newer versions the filter is
            // registered without it.
            if (Build.VERSION.SDK_INT < 28) {
                filter.addAction(Hbec65465._se_v1("").intern());
            }
            
            // Registered with the package name joined to receiverActionSuffix. Any failure is
            // logged, and init still goes on to set initResult to 0.
            ReceiverUtils.registerReceiver(
                context, receiver, filter,
                context.getPackageName() + receiverActionSuffix,
                null, false);
                
        } catch (Throwable e) {
            StringHelper.logException(
                Hbec65465._se_v1("").intern(), e, 
                Hbec65465._se_v1("").intern());
        }
    }
    
    /**
     * 绑定服务
     */
    private static void bindDataShare(Context context, Bundle data) {
        // 获取服务类名
        String serviceClass = ProbeHelper.getServiceClassName(context);
        if (TextUtils.isEmpty(serviceClass)) {
            Logger2.info(Hbec65465._se_v1("").intern(), 
                Hbec65465._se_v1("").intern());
            return;
        }
        
        // 检查是否已经绑定
        if (DataShare.isBinding()) {
            // DataShare reports a binding already made, so no second bind is attempted.
            Logger2.debug(Hbec65465._se_v1("").intern(), 
                Hbec65465._se_v1("").intern());
            return;
        }
        
        try {
            // 创建Intent
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtras(data);
            }
            
            intent.setClass(context, Class.forName(serviceClass));
            
            // 绑定服务
            String tag = Hbec65465._se_v1("").intern();
            // BIND_AUTO_CREATE creates the service if needed. The binding mark is set only when
            // bindService returns true, so a refused bind can be tried again later.
            if (context.bindService(intent, bindConnection, Context.BIND_AUTO_CREATE)) {
                Logger2.verbose(tag, 
                    Hbec65465._se_v1("").intern());
                DataShare.setBinding();
            } else {
                Logger2.verbose(tag, 
                    Hbec65465._se_v1("").intern());
            }
            
        } catch (SecurityException e) {
            // A SecurityException gets its own message; other throwables are logged with the
            // exception text.
            Logger2.warnQuiet(Hbec65465._se_v1("").intern(), 
                Hbec65465._se_v1("").intern());
        } catch (Throwable e) {
            Logger2.warnQuiet(Hbec65465._se_v1("").intern(), 
                Hbec65465._se_v1("").intern() + e);
        }
    }
}
