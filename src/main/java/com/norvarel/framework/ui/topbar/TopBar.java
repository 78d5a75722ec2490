/*
 * Lays out a three-part top bar and keeps lists of views registered for its left, center and right
 * slots. initView inflates the bar layout, looks up the three containers and the top line, and
 * creates the lists, so it must run before any setter. The set*View methods only record views. The
 * title and subtitle calls look up the first recorded center view and pass the text to it. Every
 * method, including the long-click listener, first checks a static sMethodTrampoline and returns
 * early if the result has skipCheck set and async clear, with its payload when a value is
 * expected.
 */
package com.norvarel.framework.ui.topbar;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvarel.framework.ui.R;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.ArrayList;
import java.util.List;

public class TopBar extends RelativeLayout {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Public, and set from the inflated layout in initView.
     */
    public LinearLayout leftContainer;
    public LinearLayout centerContainer;
    public LinearLayout rightContainer;
    private View topLine;

    private Context context;
    /**
     * Registration order is kept; index 0 of centerViews is the view that the title and subtitle
     * calls use.
     */
    private List<View> leftViews;
    private List<View> centerViews;
    private List<View> rightViews;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context){
        MethodTrampoline sMethodTrampoline = TopBar.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2672, this, new Object[]{context}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        this.context = context;

        View root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fu_inc_top_bar, this);
        leftContainer = (LinearLayout)root.findViewById(R.id.ll_left_container);
        centerContainer = (LinearLayout)root.findViewById(R.id.ll_center_container);
        rightContainer = (LinearLayout)root.findViewById(R.id.ll_right_container);
        topLine = root.findViewById(R.id.v_top_line);

        // Created here and nowhere else, so every set and get method below depends on initView
        // having run its body.
        leftViews = new ArrayList<>();
        centerViews = new ArrayList<>();
        rightViews = new ArrayList<>();
    }

    public void setLeftView(View view){
        MethodTrampoline sMethodTrampoline = TopBar.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2673, this, new Object[]{view}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        // Duplicate registration is ignored; View does not override equals, so this compares
        // identity. The view is only listed here, not added to any container.
        if(!leftViews.contains(view)){
            leftViews.add(view);
        }
    }

    public void setCenterView(View view){
        MethodTrampoline sMethodTrampoline = TopBar.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2674, this, new Object[]{view}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        if(!centerViews.contains(view)){
            centerViews.add(view);
        }
    }

    public void setRightView(View view){
        MethodTrampoline sMethodTrampoline = TopBar.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2675, this, new Object[]{view}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        if(!rightViews.contains(view)){
            rightViews.add(view);
        }
    }

    /**
     * 获得之前set进来的view
     */
    public TopCenterView getCenterView(int index){
        MethodTrampoline sMethodTrampoline = TopBar.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2677, this, new Object[]{index}, TopCenterView.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return (TopCenterView) trampoline.payload;
            }
        }
        // The bound check returns null instead of throwing: with two center views, index 1 passes
        // (2 < 2 is false) and index 2 gives null (2 < 3).
        if(centerViews.size()==0||centerViews.size()<index+1)
            return null;
        // The cast assumes every center view is a TopCenterView; any other View registered through
        // setCenterView throws ClassCastException here.
        return (TopCenterView)centerViews.toArray()[index];
    }

    /**
     * 为第一个中间view设置标题
     * @param title title string res id.
     */
    public void setTitle(int title) {
        MethodTrampoline sMethodTrampoline = TopBar.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2679, this, new Object[]{title}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        // Resolves the resource id to text and reuses the String overload, so that overload's
        // trampoline check also runs.
        setTitle(getResources().getString(title));
    }

    /**
     * 为第一个中间view设置标题
     */
    public void setTitle(String title) {
        MethodTrampoline sMethodTrampoline = TopBar.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2680, this, new Object[]{title}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        // With no center view registered, the title is dropped without error.
        TopCenterView centerView = getCenterView(0);
        if (centerView != null) {
            centerView.setTitle(title);
        }
    }

    /**
     * 居中的subtitle设值，只适用于CenterView的第一个
     */
    public void setSubTitle(int title) {
        MethodTrampoline sMethodTrampoline = TopBar.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2681, this, new Object[]{title}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }

        // Unlike the int setTitle, the resource id goes straight to the center view, which
        // resolves it itself.
        TopCenterView centerView = getCenterView(0);
        if (centerView != null) {
            centerView.setSubTitle(title);
        }
    }

    /**
     * 居中的subtitle设值，只适用于CenterView的第一个
     */
    public void setSubTitle(String title) {
        MethodTrampoline sMethodTrampoline = TopBar.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2682, this, new Object[]{title}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        TopCenterView centerView = getCenterView(0);
        if (centerView != null) {
            centerView.setSubTitle(title);
        }
    }



    public void setOnLongClickEvent(final WebView webView ) {
        MethodTrampoline sMethodTrampoline = TopBar.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings trampoline = sMethodTrampoline.invoke(1, 2693, this, new Object[]{webView}, void.class);
            if (trampoline.skipCheck && !trampoline.async) {
                return;
            }
        }
        // The listener is set on the bar itself and replaces any earlier long-click listener.
        setOnLongClickListener(new OnLongClickListener() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public boolean onLongClick(View v) {
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings trampoline = methodTrampoline.invoke(1, 2694, this, new Object[]{v}, boolean.class);
                    if (trampoline.skipCheck && !trampoline.async) {
                        return (Boolean) trampoline.payload;
                    }
                }
                // Both branches give false, so the long click is reported as not consumed whether
                // or not a WebView was passed.
                return webView == null ? false : false;
            }
        });
    }
}
