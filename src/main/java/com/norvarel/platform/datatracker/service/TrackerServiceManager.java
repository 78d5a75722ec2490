/*
 * Builds and caches tracker services for three parallel families: plain, Cmd and Inno. Each family
 * has one shared instant service plus delay services keyed by strategy. The constructor sets up
 * each family in turn. It creates the instant service first, because every delay service in the
 * family is built around it. It then makes the default delay service from the constructor strategy
 * the instant service's backup and stores that default in the family map. Later, the
 * getXxxTrackerService methods look up a delay service by the strategy's key, creating and caching
 * a new one on first use, so equal strategies share one service.
 */
package com.norvarel.platform.datatracker.service;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.platform.datatracker.IStrategy;
import com.norvarel.platform.datatracker.TrackerService;

import java.util.HashMap;

public class TrackerServiceManager {

    private static final String TAG = "TrackerServiceManager";

    private Context mContext;
    private IStrategy mStrategy;

    // 需要动态配置延时间隔
    private DelayTrackerService mDelayTrackerService;
    /**
     * Maps a key from getStrategyId to the delay service for that key. The Cmd and Inno maps below
     * follow the same rule for their own families.
     */
    private HashMap<String, TrackerService> mTrackerServiceMap;

    private CmdDelayTrackerService mCmdDelayTrackerService;
    private HashMap<String, TrackerService> mCmdTrackerServiceMap;

    private InnoDelayTrackerService mInnoDelayTrackerService;
    private HashMap<String, TrackerService> mInnoTrackerServiceMap;

    // 优先级 index0 第一次实例化创建服务 index0.1 private void initXXXTrackerService
    //        index1 change 如果中间需要更换服务，需要按机构或者按名称获取 index1.1 getXXXTrackerService

    // 共用
    private InstantTrackerService mInstantTrackerService;

    private CmdInstantTrackerService mCmdInstantTrackerService;

    private InnoInstantTrackerService mInnoInstantTrackerService;

    public TrackerServiceManager(Context context, IStrategy strategy) {
        mContext = context;
        mStrategy = strategy;
        initTrackerService(mContext);

        initCmdTrackerService(mContext);

        initInnoTrackerService(mContext);
    }

    /**
     * Order matters here. The delay service takes the instant service in its constructor, so the
     * instant service must exist first. The backup link then hands the delay service any events
     * whose instant post failed. Each step has a null check, so only the first call creates
     * anything.
     */
    private void initTrackerService(Context context) {
        if (mInstantTrackerService == null) {
            mInstantTrackerService = new InstantTrackerService(context);
        }
        if (mDelayTrackerService == null) {
            mDelayTrackerService = new DelayTrackerService(context, mStrategy, mInstantTrackerService);
        }

        if (mInstantTrackerService.getBackupTrackerService() == null) {
            mInstantTrackerService.setBackupTrackerService(mDelayTrackerService);
        }

        if (mTrackerServiceMap == null) {
            mTrackerServiceMap = new HashMap<>();
        }
        // If the constructor strategy is null, the key is null, and the default service is stored
        // under the HashMap null key. Lookups never reach that entry, because a null key returns
        // early.
        String key = getStrategyId(mStrategy);
        if (!mTrackerServiceMap.containsKey(key)) {
            mTrackerServiceMap.put(key, mDelayTrackerService);
        }
    }

    /**
     * Example: two different strategies that both have max count 50, period 60 and batch 10
     * produce one key, so the second call returns the service the first call created. A null
     * strategy gives a null key and falls back to the default delay service without touching the
     * map.
     */
    public TrackerService getTrackerService(IStrategy strategy) {
        String key = getStrategyId(strategy);
        if (TextUtils.isEmpty(key)) {
            return mDelayTrackerService;
        }

        if (mTrackerServiceMap == null) {
            mTrackerServiceMap = new HashMap<>();
        }
        TrackerService service = mTrackerServiceMap.get(key);
        if (service == null) {
            // New delay services share the family's single instant service, but none of them
            // becomes its backup. Only the default set up during construction is the backup.
            service = new DelayTrackerService(mContext, strategy, mInstantTrackerService);
        }

        // At this point service was either found under key or just created, so the put only stores
        // newly created services.
        if (!mTrackerServiceMap.containsKey(key)) {
            mTrackerServiceMap.put(key, service);
        }
        return service;
    }

    /**
     * Same lookup as getTrackerService, but against the Cmd map and creating Cmd delay services.
     */
    public TrackerService getCmdTrackerService(IStrategy strategy) {
        String key = getStrategyId(strategy);
        if (TextUtils.isEmpty(key)) {
            return mCmdDelayTrackerService;
        }

        if (mCmdTrackerServiceMap == null) {
            mCmdTrackerServiceMap = new HashMap<>();
        }
        TrackerService service = mCmdTrackerServiceMap.get(key);
        if (service == null) {
            service = new CmdDelayTrackerService(mContext, strategy, mCmdInstantTrackerService);
        }

        if (!mCmdTrackerServiceMap.containsKey(key)) {
            mCmdTrackerServiceMap.put(key, service);
        }
        return service;
    }

    /**
     * Mirrors initTrackerService for the Cmd family, with the same creation order and the same
     * backup link.
     */
    private void initCmdTrackerService(Context context) {
        if (mCmdInstantTrackerService == null) {
            mCmdInstantTrackerService = new CmdInstantTrackerService(context);
        }
        if (mCmdDelayTrackerService == null) {
            mCmdDelayTrackerService = new CmdDelayTrackerService(context, mStrategy, mCmdInstantTrackerService);
        }

        if (mCmdInstantTrackerService.getBackupTrackerService() == null) {
            mCmdInstantTrackerService.setBackupTrackerService(mCmdDelayTrackerService);
        }

        if (mCmdTrackerServiceMap == null) {
            mCmdTrackerServiceMap = new HashMap<>();
        }
        String key = getStrategyId(mStrategy);
        if (!mCmdTrackerServiceMap.containsKey(key)) {
            mCmdTrackerServiceMap.put(key, mCmdDelayTrackerService);
        }
    }

    /**
     * Same lookup as getTrackerService, but against the Inno map and creating Inno delay services.
     */
    public TrackerService getInnoTrackerService(IStrategy strategy) {
        String key = getStrategyId(strategy);
        if (TextUtils.isEmpty(key)) {
            return mInnoDelayTrackerService;
        }

        if (mInnoTrackerServiceMap == null) {
            mInnoTrackerServiceMap = new HashMap<>();
        }
        TrackerService service = mInnoTrackerServiceMap.get(key);
        if (service == null) {
            service = new InnoDelayTrackerService(mContext, strategy, mInnoInstantTrackerService);
        }

        if (!mInnoTrackerServiceMap.containsKey(key)) {
            mInnoTrackerServiceMap.put(key, service);
        }
        return service;
    }

    /**
     * Mirrors initTrackerService for the Inno family, with the same creation order and the same
     * backup link.
     */
    private void initInnoTrackerService(Context context) {
        if (mInnoInstantTrackerService == null) {
            mInnoInstantTrackerService = new InnoInstantTrackerService(context);
        }
        if (mInnoDelayTrackerService == null) {
            mInnoDelayTrackerService = new InnoDelayTrackerService(context, mStrategy, mInnoInstantTrackerService);
        }

        if (mInnoInstantTrackerService.getBackupTrackerService() == null) {
            mInnoInstantTrackerService.setBackupTrackerService(mInnoDelayTrackerService);
        }

        if (mInnoTrackerServiceMap == null) {
            mInnoTrackerServiceMap = new HashMap<>();
        }
        String key = getStrategyId(mStrategy);
        if (!mInnoTrackerServiceMap.containsKey(key)) {
            mInnoTrackerServiceMap.put(key, mInnoDelayTrackerService);
        }
    }

    /**
     * The key joins three strategy values. For example, max count 50, period 60 and batch 10 give
     * logs_maxEventCount:50_periodSeconds:60_batchEventCount:10. Only these three values decide
     * which cached service a strategy shares.
     */
    private String getStrategyId(IStrategy strategy) {
        if (strategy == null) {
            return null;
        }
        return "logs_maxEventCount:" + strategy.getPostMaxEventCount()
                + "_periodSeconds:" + strategy.getPostPeriodSeconds()
                + "_batchEventCount:" + strategy.getBatchEventCount();
    }

    public TrackerService getInstantTrackerService() {
        return mInstantTrackerService;
    }

    public TrackerService getCmdInstantTrackerService() {
        return mCmdInstantTrackerService;
    }

    public TrackerService getInnoInstantTrackerService() {
        return mInnoInstantTrackerService;
    }

    /**
     * Returns the map field itself, so any change made through the returned map changes what later
     * lookups find.
     */
    public HashMap<String, TrackerService> getTrackerServiceMap() {
        return mTrackerServiceMap;
    }

    public HashMap<String, TrackerService> getCmdTrackerServiceMap() {
        return mCmdTrackerServiceMap;
    }

    public HashMap<String, TrackerService> getInnoTrackerServiceMap() {
        return mInnoTrackerServiceMap;
    }
}
