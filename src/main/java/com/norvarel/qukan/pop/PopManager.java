/*
 * Keeps a single manager that queues popups in descending priority and decides whether each new
 * one shows at once. tryShow resolves the activity's target, refuses popups whose class is in
 * shownNames or that are already queued, inserts the popup into pending, and shows it unless a
 * fitting queued popup is already showing, in which case the comparison result 2 still shows it
 * and 1 only queues it. Each queued popup carries showNextCallback, whose onShow reaches showNext,
 * which removes that popup and shows the first remaining one that fits. The static flags blocked
 * and suppressed are checked on each call, and every method but the constructor first consults the
 * static trampoline.
 */
package com.norvarel.qukan.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.pop.model.PopShowConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * pop展示队列管理
 */
public class PopManager {

    /**
     * Created lazily by getInstance, which is static synchronized, so creation is serialized on
     * the class lock.
     */
    private static PopManager instance;

    /**
     * Volatile because loadConfig writes it on a ThreadUtil thread; it is null until that task
     * finishes.
     */
    private volatile PopShowConfig showConfig;

    /**
     * When set, tryShow and showNext show nothing and instead record every queued class in
     * shownNames and empty the queue, so later tryShow calls refuse those classes too.
     */
    private static volatile boolean blocked;
    /**
     * When set, popups are still queued but showInContext is never called.
     */
    private static volatile boolean suppressed;

    public static MethodTrampoline sMethodTrampoline;

    /**
     * One shared callback, attached to each queued popup by insertSorted and detached by
     * removePop; built in the field initializer, so it exists before the constructor starts the
     * config task.
     */
    private PopCandidate.PopCallback showNextCallback = ShowNextCallback.create(this);

    /**
     * Kept in descending priority order by insertSorted; position here decides which popup
     * showNext picks next.
     */
    private List<PopCandidate> pending = new ArrayList<>();

    /**
     * Canonical class names recorded by markShown; tryShow refuses by class, so any instance of a
     * listed class is refused, and repeated names can pile up in this list.
     */
    private List<String> shownNames = new ArrayList<>();

    /**
     * The first call also builds the manager, which starts the config load.
     */
    public static synchronized PopManager getInstance() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(41, 11249, null, new Object[0], PopManager.class);
            if (_settings.skipCheck && !_settings.async) {
                return (PopManager) _settings.payload;
            }
        }
        if (instance != null) return instance;
        instance = new PopManager();
        return instance;
    }

    @SuppressLint("CheckResult")
    private PopManager() {
        ThreadUtil.getInstance().execute(ConfigLoadTask.create(this));
    }

    final void loadConfig() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(4098, 11263, this, new Object[0], void.class);
            if (_settings.skipCheck && !_settings.async) {
                return;
            }
        }
        // Reads the JSON stored in app preferences under key_dialog_show_config and parses it into
        // a PopShowConfig.
        showConfig = JSONUtils.parseObject(PreferenceUtil.getString(App.get(), "key_dialog_show_config", ""), PopShowConfig.class);
    }



    /**
     * A null activity drops the request. Example: pending holds a showing popup A that fits the
     * target and B arrives; compare is B.comparePriorityTo(A), where 2 queues and shows B, 1 only
     * queues it, any other value neither queues nor shows it, and B.onResult receives the value in
     * every case.
     */
    synchronized public static void tryShow(@Nullable Activity activity, PopCandidate pop) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(41, 11251, null, new Object[]{activity, pop}, void.class);
            if (_settings.skipCheck && !_settings.async) {
                return;
            }
        }
        if (activity == null) return;
        PopManager popManager = getInstance();
        // The popup is not shown; its class and every queued class are recorded and the queue is
        // emptied.
        if (blocked) {
            popManager.markShown(pop);
            return;
        }

        // The isEmpty test only spares the scan; a recorded class is refused either way.
        if (!popManager.shownNames.isEmpty() && popManager.shownNames.contains(pop.getClass().getCanonicalName())) {
            return;
        }

        // A popup equal to one already queued is ignored, so repeated calls for one instance do
        // nothing.
        if (popManager.pending.contains(pop)) return;
        PopTargets.TargetKeyProvider curTarget = resolveTarget(activity);
        // Computed before insertion, this result gates showing in both branches below.
        boolean canShow = pop.canShow(curTarget);
        PopCandidate showsPop = popManager.findAvailable(curTarget);
        // A new popup is compared only against the first queued popup that fits this target and is
        // showing. With no such popup it is shown directly.
        if (!popManager.pending.isEmpty() && showsPop != null) {
            int compare = popManager.comparePriority(showsPop, pop);
            switch (compare) {
                case 1:
                    popManager.insertSorted(pop);
                    break;
                case 2:

                    popManager.insertSorted(pop);
                    if (canShow && !suppressed) {
                        pop.showInContext(activity);
                    }
                    break;
            }
            // Only this branch reports a result; a popup taken through the else branch gets no
            // onResult call.
            pop.onResult(compare);
        } else {
            // The popup is queued even when canShow is false, so a later showNext on a fitting
            // target can still show it.
            popManager.insertSorted(pop);
            if (canShow && !suppressed) {
                pop.showInContext(activity);
            }
        }
    }

    /**
     * Records pop's class when non-null plus the class of every queued popup, then empties the
     * queue; the cleared popups keep showNextCallback attached.
     */
    private void markShown(PopCandidate pop) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(2, 11252, this, new Object[]{pop}, void.class);
            if (_settings.skipCheck && !_settings.async) {
                return;
            }
        }
        PopManager popManager = getInstance();
        if (pop != null) {
            popManager.shownNames.add(pop.getClass().getCanonicalName());
        }
        if (popManager.pending == null || popManager.pending.isEmpty()) return;
        for (PopCandidate pp : popManager.pending) {
            popManager.shownNames.add(pp.getClass().getCanonicalName());
        }
        popManager.pending.clear();
    }

    @NonNull
    private static PopTargets.TargetKeyProvider resolveTarget(Activity activity) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(10, 11254, null, new Object[]{activity}, PopTargets.TargetKeyProvider.class);
            if (_settings.skipCheck && !_settings.async) {
                return (PopTargets.TargetKeyProvider) _settings.payload;
            }
        }
        PopTargets.TargetKeyProvider target = new PopTargets.DefaultTarget();
        if (activity instanceof PopTargets.TargetKeyProvider) {
            target = (PopTargets.TargetKeyProvider) activity;
        }
        return target;
    }

    @Nullable
    public PopCandidate findAvailable(PopTargets.TargetKeyProvider target) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(1, 11255, this, new Object[]{target}, PopCandidate.class);
            if (_settings.skipCheck && !_settings.async) {
                return (PopCandidate) _settings.payload;
            }
        }
        for (int i = 0; i < pending.size(); i++) {
            PopCandidate ppParent = pending.get(i);
            if (ppParent.canShow(target) && ppParent.isPopShowing()) return ppParent;
        }
        return null;
    }


    /**
     * The queue is kept in descending priority order. Scanning from the tail, the popup goes
     * after the first entry whose priority is not lower, so it lands after any equals. Example: queue
     * [9,5,2] plus 5 gives [9,5,5,2]. Null entries met while scanning are removed.
     */
    private void insertSorted(PopCandidate pop) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(2, 11256, this, new Object[]{pop}, void.class);
            if (_settings.skipCheck && !_settings.async) {
                return;
            }
        }
        // The listener is attached before insertion, so every queued popup can drive showNext once
        // it reports shown.
        pop.setShowListener(showNextCallback);
        boolean inserted = false;
        for (int i = pending.size() - 1; i >= 0; i--) {
            PopCandidate com = pending.get(i);
            if (com == null) {
                pending.remove(i);
            } else {
                if (com.getPriority() - pop.getPriority() >= 0) {
                    pending.add(i + 1, pop);
                    inserted = true;
                    break;
                }
            }
        }
        // No entry had priority at least as high, or the queue was empty, so the popup becomes the
        // head. Example: [5,2] plus 9 scans 2 and 5, both lower, giving [9,5,2].
        if (!inserted) {
            pending.add(0, pop);
        }
    }

    /**
     * Detaches the shared callback and removes the popup by equals; a popup not queued only loses
     * its listener.
     */
    public void removePop(PopCandidate pop) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(1, 11257, this, new Object[]{pop}, void.class);
            if (_settings.skipCheck && !_settings.async) {
                return;
            }
        }
        pop.removeShowListener(showNextCallback);
        pending.remove(pop);
    }

    /**
     * The newcomer is asked to compare itself against the showing popup, so the sign convention is
     * newPop's comparePriorityTo; tryShow acts only on 1 and 2.
     */
    private int comparePriority(PopCandidate showing, PopCandidate newPop) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(2, 11259, this, new Object[]{showing, newPop}, int.class);
            if (_settings.skipCheck && !_settings.async) {
                return (Integer) _settings.payload;
            }
        }
        return newPop.comparePriorityTo(showing);
    }


    /**
     * Reached through ShowNextCallback when a queued popup calls onShow. Removing that popup first
     * makes the scan start from the remaining queue; with an empty queue or a null or finishing
     * activity nothing more is shown.
     */
    final void showNext(Activity activity, PopCandidate pop) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings _settings = methodTrampoline.invoke(4098, 11262, this, new Object[]{activity, pop}, void.class);
            if (_settings.skipCheck && !_settings.async) {
                return;
            }
        }
        // Instead of advancing, every queued class is recorded in shownNames and the queue is
        // cleared.
        if (blocked) {
            markShown(null);
            return;
        }
        removePop(pop);

        if (pending == null || pending.isEmpty() || activity == null || activity.isFinishing()) return;

        PopTargets.TargetKeyProvider curTarget = resolveTarget(activity);
        //有新的待展示
        for (int i = 0; i < pending.size(); i++) {
            PopCandidate next = pending.get(i);
            boolean me = next.canShow(curTarget);
            if (!me) {
                continue;
            } else {
                // Only the first fitting popup is considered; with suppressed set it is not shown,
                // yet the loop still stops there.
                if (!suppressed) {
                    next.showInContext(activity);
                }
                break;
            }
        }
    }

}
