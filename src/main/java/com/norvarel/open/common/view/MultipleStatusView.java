/*
 * Switches one FrameLayout between five states: content, loading, empty, error and no network,
 * stored in viewStatus as 0 to 4. Each show method builds centred WRAP_CONTENT params, inflates
 * the layout named in XML, and passes it to the matching add method. That method keeps only the
 * first view it receives per state, records its id and inserts it at index 0. It then hides every
 * child and shows that one view. showContent instead reveals every child whose id was not
 * recorded, so XML children and the optional content layout come back.
 */
package com.norvarel.open.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.norvarel.open.common.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;

/**
 * 多种视图状态切换
 */
public class MultipleStatusView extends FrameLayout {
    /**
     * Static hook checked at the start of each method except the constructors and
     * setAnimationComposition. When it is non-null and its invoke result has skipCheck true and
     * async false, the method returns at once, returning the result's payload where a value is
     * required. In every other case the normal body runs.
     */
    public static MethodTrampoline sMethodTrampoline;

    private LayoutInflater layoutInflater;
    //视图状态
    private int viewStatus;
    //视图内容
    private View contentView;
    //加载视图
    private View loadingView;
    //空视图
    private View emptyView;
    //错误视图
    private View errorView;
    //无网络视图
    private View noNetworkView;
    //重试监听
    private View.OnClickListener retryClickListener;

    /**
     * Layout resources read from XML in the constructor; each show method without arguments
     * inflates the matching one.
     */
    private int emptyViewId;
    private int errorViewId;
    private int loadingViewId;
    private int noNetworkViewId;
    /**
     * A value of -1 means no content layout is configured, so showContent adds nothing and only
     * reveals the existing children.
     */
    private int contentViewId;
    /**
     * The content view fills this view.
     */
    private final LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    /**
     * Ids of every status view added so far. updateChildVisibility matches children against this
     * list by id, not by instance, so any other child sharing one of these ids is hidden in the
     * content state too.
     */
    private final ArrayList<Integer> addedViewIds = new ArrayList();

    public MultipleStatusView(@NonNull Context context) {
        this(context, null);
    }

    public MultipleStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each missing attribute falls back to a bundled default layout, except contentView, which
        // falls back to -1. The TypedArray is recycled right after the last read.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MultipleStatusView, defStyleAttr, 0);
        emptyViewId = arr.getResourceId(R.styleable.MultipleStatusView_emptyView, R.layout.empty_view);
        errorViewId = arr.getResourceId(R.styleable.MultipleStatusView_errorView, R.layout.error_view);
        loadingViewId = arr.getResourceId(R.styleable.MultipleStatusView_loadingView, R.layout.view_loading);
        noNetworkViewId = arr.getResourceId(R.styleable.MultipleStatusView_noNetworkView, R.layout.no_network_view);
        contentViewId = arr.getResourceId(R.styleable.MultipleStatusView_contentView, -1);
        arr.recycle();
        layoutInflater = LayoutInflater.from(getContext());
    }

    /**
     * Returns 0 content, 1 loading, 2 empty, 3 error or 4 no network, as set by the last show or
     * add call whose body ran.
     */
    public int getViewStatus() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5802, this, new Object[0], int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (int) patchSettings.payload;
            }
        }
        return viewStatus;
    }

    /**
     * The listener is only stored here. It is attached to a state's view when that view is first
     * added, so setting it after a state was already shown leaves that view without it.
     */
    public void setOnRetryClickListener(OnClickListener listener) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(1, 5803, this, new Object[]{listener}, void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        retryClickListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 5801, this, new Object[0], void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Runs once the XML children exist, so showContent leaves them visible; no status view has
        // been added yet at this point.
        super.onFinishInflate();
        showContent();
    }

    public final void showEmpty() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(17, 5804, this, new Object[0], void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Fresh centred params are built on every call, but they only take effect the first time
        // the empty view is added.
        this.showEmptyView(this.emptyViewId, this.getViewLayoutParams());
    }

    public final void showEmptyView(@LayoutRes int resId, ViewGroup.LayoutParams params) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(17, 5805, this, new Object[]{resId, params}, void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // The layout is inflated on every call, yet addEmptyView discards it if an empty view
        // already exists.
        this.addEmptyView(this.inflateView(resId), params);
    }

    public final void addEmptyView(View view, ViewGroup.LayoutParams params) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(17, 5806, this, new Object[]{view, params}, void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // Throws NullPointerException with this message before any state is changed.
        this.checkNotNull(view, "Empty View is null!");
        this.viewStatus = 2;
        // Only the first view passed in becomes the empty view; later calls reuse it and ignore
        // both their view and their params.
        if (this.emptyView == null) {
            this.emptyView = view;
            if (this.retryClickListener != null && this.emptyView != null) {
                // In the empty state the whole view is the retry target.
                this.emptyView.setOnClickListener(this.retryClickListener);
            }

            this.addedViewIds.add(this.emptyView.getId());
            // Index 0 makes the status view the first child in drawing order, below any later
            // children; the next step hides them all anyway.
            this.addView(this.emptyView, 0, params);
        }

        // Hides everything, including the content and XML children, so that only this state's view
        // is shown.
        this.hideAllChildren();
        this.emptyView.setVisibility(View.VISIBLE);
    }

    public final void showError() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(17, 5807, this, new Object[0], void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        this.showErrorView(this.errorViewId, this.getViewLayoutParams());
    }

    public final void showErrorView(@LayoutRes int resId, ViewGroup.LayoutParams params) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(17, 5808, this, new Object[]{resId, params}, void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        this.addErrorView(this.inflateView(resId), params);
    }

    public final void addErrorView(View view, ViewGroup.LayoutParams params) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(17, 5809, this, new Object[]{view, params}, void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        this.checkNotNull(view, "Error View is null!");
        this.viewStatus = 3;
        if (this.errorView == null) {
            this.errorView = view;
            // Retry is wired only to a tv_error_try child; if the layout lacks it, the error view
            // gets no retry listener.
            View errorRetry = this.errorView.findViewById(R.id.tv_error_try);
            if (this.retryClickListener != null && errorRetry != null) {
                errorRetry.setOnClickListener(this.retryClickListener);
            }

            this.addedViewIds.add(this.errorView.getId());
            this.addView(this.errorView, 0, params);
        }

        this.hideAllChildren();
        this.errorView.setVisibility(View.VISIBLE);
    }

    public final void showLoading() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(17, 5810, this, new Object[0], void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        this.showLoadingView(this.loadingViewId, this.getViewLayoutParams());
    }

    public final void showLoadingView(@LayoutRes int resId, ViewGroup.LayoutParams params) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(17, 5811, this, new Object[]{resId, params}, void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        // A zero size and an empty path skip both the resizing branch and the remote animation
        // branch of addLoadingView.
        this.addLoadingView(this.inflateView(resId), params, 0, 0, "");
    }

    public final void addLoadingView(View view, ViewGroup.LayoutParams params, int imgWidth, int imgHeight, String animPath) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(17, 5813, this, new Object[]{view, params, imgWidth, imgHeight, animPath}, void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        this.checkNotNull(view, "Loading View is null!");
        this.viewStatus = 1;
        // As with the other states, only the first loading view is kept, so the size and path
        // arguments of later calls are ignored.
        if (this.loadingView == null) {
            this.loadingView = view;
            // progressLoading is cast to LottieAnimationView. It is dereferenced only in the
            // sizing branch and later by the animation listener.
            LottieAnimationView progressBar = (LottieAnimationView) this.loadingView.findViewById(R.id.progressLoading);
            // Both sizes must be positive. With imgWidth 120 and imgHeight 80, the animation wraps
            // its content and tv_loading_bg is fixed at 120 by 80 pixels.
            if (imgWidth > 0 && imgHeight > 0) {
                // LayoutParams here is FrameLayout.LayoutParams, so these casts only succeed when
                // both views sit inside a FrameLayout.
                LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
                lp.width = LayoutParams.WRAP_CONTENT;
                lp.height = LayoutParams.WRAP_CONTENT;
                progressBar.setLayoutParams(lp);
                TextView bgView = (TextView) this.loadingView.findViewById(R.id.tv_loading_bg);
                LayoutParams bgLp = (LayoutParams) bgView.getLayoutParams();
                bgLp.width = imgWidth;
                bgLp.height = imgHeight;
                bgView.setLayoutParams(bgLp);
            }

            this.addedViewIds.add(this.loadingView.getId());
            this.addView(this.loadingView, 0, params);
            // With a non-empty path, Lottie loads the composition from that URL, and the listener
            // plays it on progressBar once it has loaded.
            if (!TextUtils.isEmpty(animPath)) {
                LottieCompositionFactory.fromUrl(getContext(), animPath).addListener(new LottieCompositionListener(progressBar));
            }
        }

        this.hideAllChildren();
        this.loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Called by LottieCompositionListener with a load result. A null composition leaves the view
     * untouched; otherwise it is set and started at once.
     */
    static final void setAnimationComposition(LottieAnimationView view, LottieComposition composition) {
        if (composition != null) {
            view.setComposition(composition);
            view.playAnimation();
        }
    }

    public final void showNoNetwork() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(17, 5814, this, new Object[0], void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        this.showNoNetworkView(this.noNetworkViewId, this.getViewLayoutParams());
    }

    public final void showNoNetworkView(@LayoutRes int resId, ViewGroup.LayoutParams params) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(17, 5815, this, new Object[]{resId, params}, void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        this.addNoNetworkView(this.inflateView(resId), params);
    }

    public final void addNoNetworkView(View view, ViewGroup.LayoutParams params) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(17, 5816, this, new Object[]{view, params}, void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        this.checkNotNull(view, "No network View is null!");
        this.viewStatus = 4;
        if (this.noNetworkView == null) {
            this.noNetworkView = view;
            // Retry is wired to the no_network_retry_view child when the layout contains it.
            View networkRetry = this.noNetworkView.findViewById(R.id.no_network_retry_view);
            if (this.retryClickListener != null && networkRetry != null) {
                networkRetry.setOnClickListener(this.retryClickListener);
            }

            this.addedViewIds.add(this.noNetworkView.getId());
            this.addView(this.noNetworkView, 0, params);
        }

        this.hideAllChildren();
        this.noNetworkView.setVisibility(View.VISIBLE);
    }

    public final void showContent() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(17, 5817, this, new Object[0], void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        this.viewStatus = 0;
        // The content layout is inflated once, on the first showContent, and only when one was
        // configured; it fills this whole view.
        if (this.contentView == null && this.contentViewId != -1) {
            this.contentView = layoutInflater.inflate(this.contentViewId, (ViewGroup) null);
            this.addView(this.contentView, 0, this.contentLayoutParams);
        }

        // Content does not hide all children and show one. Every child not recorded as a status
        // view is revealed and each recorded one is hidden.
        this.updateChildVisibility();
    }

    private void updateChildVisibility() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(2, 5818, this, new Object[0], void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        int childCount = this.getChildCount();

        // For example, with an XML child A and a recorded loading view L, A becomes VISIBLE and L
        // becomes GONE.
        for (int i = 0; i < childCount; ++i) {
            View childView = this.getChildAt(i);
            if (this.addedViewIds.contains(childView.getId())) {
                childView.setVisibility(View.GONE);
            } else {
                childView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Inflated without a parent, so the layout root's own layout_ attributes are not applied; the
     * params passed to addView decide its size.
     */
    private View inflateView(@LayoutRes int layoutResID) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 5819, this, new Object[]{layoutResID}, View.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (View) patchSettings.payload;
            }
        }
        return layoutInflater.inflate(layoutResID, (ViewGroup) null);
    }


    /**
     * Hides every child without exception; callers then make exactly one view visible.
     */
    private void hideAllChildren() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(2, 5820, this, new Object[0], void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        int count = this.getChildCount();

        for (int i = 0; i < count; ++i) {
            this.getChildAt(i).setVisibility(View.GONE);
        }

    }

    private void checkNotNull(Object reference, String message) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(2, 5821, this, new Object[]{reference, message}, void.class)).skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Returns a new centred WRAP_CONTENT object on each call, so status views added with it size
     * to their content and sit in the middle.
     */
    private LayoutParams getViewLayoutParams() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings;
            if ((patchSettings = sMethodTrampoline.invoke(2, 5823, this, new Object[0], LayoutParams.class)).skipCheck) {
                if (!patchSettings.async) {
                    return (LayoutParams) patchSettings.payload;
                }
            }
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }
}
