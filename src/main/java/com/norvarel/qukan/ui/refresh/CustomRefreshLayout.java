/*
 * Sets up a SmartRefreshLayout with a MyHeadView, TwoHeadView or TwoLevelHeaderView header, and
 * ties load-more to the outcome of each refresh. The constructor builds the header from
 * refreshType, installs it and turns load-more off; finishRefresh(boolean) turns load-more back on
 * only after a successful refresh. The header field follows what createHeader builds, while the
 * two-level path installs its view without updating that field. The stored refreshStateListener is
 * forwarded only to a TwoLevelHeaderView, and it is applied again whenever one is configured.
 * Except finishLoadMore and the constructors, each method first defers to the static
 * sMethodTrampoline, as in the adapter.
 */
package com.norvarel.qukan.ui.refresh;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.refresh.headview.MyHeadView;
import com.norvarel.qukan.ui.refresh.headview.TwoHeadView;
import com.norvarel.qukan.ui.refresh.headview.twolevel.RefreshData;
import com.norvarel.qukan.ui.refresh.headview.twolevel.TwoLevelHeaderView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 自定义下拉刷新组件
 */
public class CustomRefreshLayout extends SmartRefreshLayout {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Always 0 at construction, so initView builds a MyHeadView; setRefreshType uses its own
     * argument and never stores it here.
     */
    private int refreshType = 0;
    private RefreshStateListener refreshStateListener;
    /**
     * Overwritten as a side effect of every createHeader call, and read by setLoadingBg.
     */
    RefreshHeader header = null;

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so both constructors end in initView.
        this(context, attrs, 0);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the parent constructor and the field initializers, so refreshType is already
        // 0 when initView reads it.
        initView();
    }

    private void initView() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 12058, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        header = createHeader(refreshType);
        setRefreshHeader(header);
        setHeaderHeight(60.0F);//头部显示的高度
        // Load-more stays off until a successful finishRefresh(boolean) enables it.
        setEnableAutoLoadMore(false);
        setEnableLoadMore(false);
    }

    private RefreshHeader createHeader(int refreshType) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 12059, this, new Object[]{new Integer(refreshType)}, RefreshHeader.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (RefreshHeader) patchSettings.payload;
                }
            }
        }
        // Any value other than 0 or 1 falls back to MyHeadView; for example, createHeader(5)
        // yields a MyHeadView and stores it in header.
        if (refreshType == 0) {
            header = new MyHeadView(getContext());
        } else if (refreshType == 1) {
            header = new TwoHeadView(getContext());
        } else {
            header = new MyHeadView(getContext());
        }
        return header;
    }

    public void setLoadingBg(@ColorInt int loadingBg) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12060, this, new Object[]{new Integer(loadingBg)}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Only a MyHeadView takes the colour. After setTwoLevelRefreshType installs a
        // TwoLevelHeaderView, header still points at the earlier view, so the colour goes to that
        // view rather than to the installed one.
        if (header != null && header instanceof MyHeadView) {
            ((MyHeadView) header).setLoadingBg(loadingBg);
        }
    }

    public void setRefreshType(int refreshType) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12061, this, new Object[]{new Integer(refreshType)}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        RefreshHeader oldHeadView = getRefreshHeader();

        // This call already overwrites header with a new instance, which is why the same-class
        // branch below points header back at the old view.
        RefreshHeader headView = createHeader(refreshType);
        // When both headers exist and share a class, the installed view is kept. For example, an
        // installed MyHeadView with refreshType 2 stays in place, while refreshType 1 replaces it
        // with a TwoHeadView.
        if (!(oldHeadView == null || headView == null || oldHeadView.getClass() != headView.getClass())) {
            header = oldHeadView;
            return;
        }
        // The installed header comes from a second createHeader call, and that instance is also
        // the one left in header; the refreshType field is not updated.
        setRefreshHeader(createHeader(refreshType));
    }

    public void setTwoLevelRefreshType(RefreshData refreshData) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12062, this, new Object[]{refreshData}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // A null argument or empty content leaves the current header and the listener wiring
        // untouched.
        if (refreshData == null || TextUtils.isEmpty(refreshData.getContent())) {
            return;
        }

        RefreshHeader headerView = getRefreshHeader();
        // An existing two-level header is updated in place rather than replaced.
        if (headerView instanceof TwoLevelHeaderView) {
            ((TwoLevelHeaderView) headerView).setRefreshData(refreshData);
        } else {
            TwoLevelHeaderView twoLevelHeaderView = new TwoLevelHeaderView(getContext());
            twoLevelHeaderView.setRefreshData(refreshData);
            setRefreshHeader(twoLevelHeaderView);
        }
        // Applies the stored listener again so that a newly installed TwoLevelHeaderView receives
        // it; this goes through the public setter, trampoline check included.
        setOnRefreshStateListener(refreshStateListener);
    }

    public void setOnRefreshStateListener(RefreshStateListener refreshStateListener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12063, this, new Object[]{refreshStateListener}, Void.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        this.refreshStateListener = refreshStateListener;
        //刚才设置的行为要在这里调用
        RefreshHeader headerView = getRefreshHeader();
        // For any other header type the listener is only stored. It reaches a header once
        // setTwoLevelRefreshType installs or updates a two-level view.
        if (headerView instanceof TwoLevelHeaderView) {
            ((TwoLevelHeaderView) headerView).setOnRefreshStateListener(refreshStateListener);
        }
    }

    /**
     * 完成刷新动作
     */
    @Override
    public RefreshLayout finishLoadMore(boolean fromSuccess) {
        // Calls finishRefresh(boolean), so this path also runs the setEnableLoadMore call there.
        finishRefresh(fromSuccess);
        // The result comes from the parent's load-more completion, which runs after the refresh
        // has been finished.
        return super.finishLoadMore(fromSuccess);
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12064, this, new Object[0], SmartRefreshLayout.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (SmartRefreshLayout) patchSettings.payload;
                }
            }
        }
        // Calls the parent's int overload with 1 directly, so this method itself does not change
        // the load-more setting the way finishRefresh(boolean) does.
        return super.finishRefresh(1);
    }

    /**
     * 完成刷新动作
     *
     * @param fromSuccess 是否将结果成功
     */
    @Override
    public SmartRefreshLayout finishRefresh(boolean fromSuccess) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12065, this, new Object[]{new Boolean(fromSuccess)}, SmartRefreshLayout.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return (SmartRefreshLayout) patchSettings.payload;
                }
            }
        }
        // Load-more is allowed only after a successful refresh; set before the parent completes it.
        setEnableLoadMore(fromSuccess);
        return super.finishRefresh(fromSuccess);
    }

    /**
     * 触发刷新
     *
     * @return 是否触发成功
     */
    @Override
    public boolean autoRefresh() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12066, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return ((Boolean) patchSettings.payload).booleanValue();
                }
            }
        }
        // The value 400 is passed on but has no effect, since autoRefresh(int) ignores its argument.
        return autoRefresh(400);
    }

    /**
     * 触发刷新，传入的延迟不使用，固定为 300
     *
     * @return 是否触发成功
     */
    @Override
    public boolean autoRefresh(int delayed) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12067, this, new Object[]{new Integer(delayed)}, Boolean.TYPE);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return ((Boolean) patchSettings.payload).booleanValue();
                }
            }
        }
        // The delayed argument is never read here and the four fixed values are always passed, so
        // autoRefresh(0) and autoRefresh(1000) behave the same.
        return autoRefresh(300, 250, 1.19f, false);
    }
}
