/*
 * Bundles an int business type, a list of event names and a ReportStrategy into one object whose
 * public, mutable fields are all set by the constructor.
 */
package com.norvarel.open.qbase.sparkreport;

import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.List;

/**
 * 业务上报数据
 */
public class BizReportModel {

    /**
     * 业务类型
     */
    public int bizType;

    /**
     * 事件
     */
    public List<String> eventNames;

    /**
     * 上报策略
     */
    public ReportStrategy strategy;

    /**
     * The list reference is stored as given, so later changes the caller makes to that list are
     * seen through eventNames.
     */
    public BizReportModel(int bizType, List<String> eventNames, ReportStrategy strategy) {
        this.bizType = bizType;
        this.eventNames = eventNames;
        this.strategy = strategy;
    }

    public enum ReportStrategy {

        /**
         * 等上报完成以后
         */
        REPORT_UNTIL_ASYNC_FINISH,

        /**
         * activity onStart 的时候上报
         */
        REPORT_AFTER_ACTIVITY_ON_START,
        /**
         * 默认策略
         */
        REPORT_AUTO;

        public static MethodTrampoline sMethodTrampoline;
    }
}
