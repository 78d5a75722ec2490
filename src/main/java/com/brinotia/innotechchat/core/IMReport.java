/*
 * Routes IM error strings to a host-registered IReport, and report() logs through LogUtils instead
 * when none is registered. The reporter is static, so one registration serves all callers.
 */
package com.brinotia.innotechchat.core;

import com.brinotia.innotechchat.utils.LogUtils;

public class IMReport {

    public static IReport iReport;
    private IMReport() {

    }

    /**
     * Lazy holder idiom: the JVM creates the instance on the first getInstance call.
     */
    private static class Holder{
        private static IMReport imReport=new IMReport();
    }

    public static  IMReport getInstance(){
        return Holder.imReport;
    }

    public static  void  registerIReport(IReport report){
       iReport=report;
    }


    public void report(String error){
        if (iReport==null){
            LogUtils.e("IReport is null");
        }else{
            iReport.reportIMError(error);
        }

    }

    public interface IReport {
        void reportIMError(String error);
    }


}
