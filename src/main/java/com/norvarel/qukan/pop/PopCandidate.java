/*
 * Contract for a popup that PopManager queues: priority through getPriority and comparePriorityTo,
 * a target check through canShow, display through showInContext, and onResult for the comparison
 * code from PopManager.tryShow.
 */
package com.norvarel.qukan.pop;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

public interface PopCandidate {
    /**
     * PopManager registers its ShowNextCallback here; calling onShow makes the manager drop this
     * popup and show the next queued one that fits.
     */
    interface PopCallback {
        void onShow(Activity activity, PopCandidate pop);
    }

    /**
     * 获取当前优先级
     */
    int getPriority();

    /**
     * 比对优先级
     */
    int comparePriorityTo(PopCandidate popCandidate);

    /**
     * 绑定上下文
     */
    PopCandidate bindContext(Context ctx);

    /**
     * 注册显示监听
     */
    void setShowListener(@Nullable PopCallback callback);

    /**
     * 取消注册的事件
     */
    void removeShowListener(@Nullable PopCallback callback);

    /**
     * 是否可以在指定目标上展示
     */
    boolean canShow(PopTargets.TargetKeyProvider target);

    /**
     * 展示弹窗
     */
    void showInContext(Context context);

    /**
     * 查询当前是否正在展示
     */
    boolean isPopShowing();

    int getRank();

    /**
     * 结果回调
     */
    void onResult(int resultCode);

}
