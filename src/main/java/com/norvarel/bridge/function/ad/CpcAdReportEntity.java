package com.norvarel.bridge.function.ad;

/**
 * Entities reported to the page about native ads.
 */
public class CpcAdReportEntity {

    /**
     * Outcome of an ad load, sent to the page's onAdLoadResult handler as JSON.
     */
    public static class AdShowResult {
        /**
         * The field names become the JSON keys the page reads, so renaming a field changes what
         * the page receives.
         */
        public int reqState;
        public int adGroupId;

        public AdShowResult(int reqState, int adGroupId) {
            this.reqState = reqState;
            this.adGroupId = adGroupId;
        }
    }
}
