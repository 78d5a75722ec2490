/*
 * Builds an overlay that shows free memory, CPU rate and frame rate as three rolling line charts,
 * with the same numbers printed as green text in the top-right corner. Each constructor calls
 * initViews, which inflates the chart layout, adds the text view and sets each LineView's point
 * count, line width and vertical maximum. After that, update pushes one sample into each chart and
 * rewrites the text. Both methods first consult the static MethodTrampoline, and they return
 * without running their own body when its settings have skipCheck set and async clear.
 */
package com.quaveza.perfmonitor.biz.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.quaveza.perfmonitor.biz.R;

public class HardwareResourceTrackView extends FrameLayout {

    public static MethodTrampoline sMethodTrampoline;

    private LineView memoryLineView;
    private LineView cpuLineView;
    private LineView fpsLineView;
    private TextView infoView;

    public HardwareResourceTrackView(@NonNull Context context) {
        super(context);

        initViews();
    }

    public HardwareResourceTrackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public HardwareResourceTrackView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // If this early return is taken, nothing below runs, so the three chart fields and
        // infoView stay null.
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(2, 12992, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Passing this as the root attaches the inflated children directly to this FrameLayout,
        // which is why the findViewById calls on this view find the three charts.
        inflate(getContext(), R.Layout.runtime_loop, this);

        memoryLineView = (LineView) findViewById(R.Id.line_char_1);
        cpuLineView = (LineView) findViewById(R.Id.line_char_2);
        fpsLineView = (LineView) findViewById(R.Id.line_char_3);

        // The text view is added after the inflated layout, so it draws on top of the charts; with
        // RIGHT gravity and no vertical gravity it sits at the top-right.
        infoView = new TextView(getContext());

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        infoView.setTextColor(0xff00ff00);

        lp.gravity = Gravity.RIGHT;
        addView(infoView, lp);

        // setPointCount pre-fills 60 zeros, so each chart starts as a flat line at the baseline.
        // Each maximum sets the value that reaches the top axis line, 500000 for memory in the
        // same units that update receives as freeMemory.
        memoryLineView.setPointCount(60);
        memoryLineView.setLineWidth(3);
        memoryLineView.setMaxValue(500000);

        cpuLineView.setPointCount(60);
        cpuLineView.setLineWidth(3);
        cpuLineView.setMaxValue(100);

        fpsLineView.setPointCount(60);
        fpsLineView.setLineWidth(3);
        fpsLineView.setMaxValue(60);
    }

    /**
     * 更新内存Free、CPU使用率值等
     */
    public void update(int freeMemory, double fps, float cpuUseRate, String otherDetailedInfo) {
        if (sMethodTrampoline != null) {
            final PatchSettings patchSettings
                    = sMethodTrampoline.invoke(1, 12993, this, new Object[]{freeMemory, fps, cpuUseRate, otherDetailedInfo}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // freeMemory / 1024 is integer division, so 2047 shows as Free: 1MB. %.2f rounds, so
        // 59.996 shows as 60.00. A null otherDetailedInfo is appended as the text null.
        this.infoView.setText(
                new StringBuilder("FPS: ").append(String.format("%.2f", fps)).append("\n")
                        .append("Free: ").append(freeMemory / 1024).append("MB").append("\n")
                        .append("CPU Rate: ").append(cpuUseRate).append("%").append("\n")
                        .append(otherDetailedInfo));

        // Memory is plotted in its raw units, not the MB figure shown in the text, and is scaled
        // against the 500000 maximum.
        memoryLineView.addValue(freeMemory);
        fpsLineView.addValue((int) fps);
        // The CPU and FPS values match the max values 100 and 60 set in
        // initViews. The int casts truncate, so 59.9 fps plots as 59.
        cpuLineView.addValue((int) (cpuUseRate * 100));

    }


}
