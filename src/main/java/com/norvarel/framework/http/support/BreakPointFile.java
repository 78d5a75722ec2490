/*
 * Reports download progress through the inherited Callback.inProgress method by turning a byte
 * count into a fraction in CustomRunnable.run. When the static MethodTrampoline's result has
 * skipCheck set and async clear, run returns without reporting.
 */
package com.norvarel.framework.http.support;

import com.norvarel.framework.http.okhttp.callback.Callback;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public abstract class BreakPointFile extends Callback {
    public static MethodTrampoline sMethodTrampoline;

    class CustomRunnable implements Runnable {

        public static MethodTrampoline sMethodTrampoline;
        private long sum;
        private long total;

        public CustomRunnable(long sum, long total) {
            this.sum = sum;
            this.total = total;
        }

        @Override
        public void run() {
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(1, 2175, this, new Object[0], Void.TYPE);
                if (patchResult.skipCheck && !patchResult.async) {
                    return;
                }
            }
            // This is float division: sum 50 and total 200 give 0.25f, and a total of 0 gives NaN
            // or Infinity.
            inProgress(sum * 1.0f / total, total, 0);
        }
    }
}
