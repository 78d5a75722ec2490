/*
 * Builds the default dialog layout for the base builder: the constructor fixes a
 * transparent-background style, and initViews inflates a vertical or a default layout by the
 * inherited orientation field, then caches each child view into fields the base class declares.
 * initViews relies on orientation and inflater already being set on this object before it runs,
 * and every view field stays unset if the hook below returns early.
 */
package com.norvarel.framework.ui.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.ui.R;
import com.norvarel.qukan.ui.view.CircleImageView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public class CommonDialogBuilder extends AbstractDialogBuilder {
    /**
     * Static hook checked first in initViews; when it is non-null and its result has skipCheck
     * true and async false, the method returns without inflating anything.
     */
    public static MethodTrampoline sMethodTrampoline;

    public CommonDialogBuilder(Context context) {
        // Passes the style resource up so the base builder creates its dialog with it; views are
        // not built here.
        super(context, R.style.common_dialog_transparent_bg);
    }

    @Override
    protected void initViews() {
        if (sMethodTrampoline != null) {
            // Passes fixed numbers, this, an empty argument array and Void.TYPE.
            PatchSettings settings = sMethodTrampoline.invoke(4, 2549, this, new Object[0], Void.TYPE);
            if (settings.skipCheck && !settings.async)
                return;
        }
        // Only VERTICAL picks the vertical layout; any other orientation value falls through to
        // the default one.
        if (this.orientation == AbstractDialogBuilder.OrientationMode.VERTICAL) {
            this.contentView = this.inflater.inflate(R.layout.common_dialog_layout_vertical, null);
        } else {
            this.contentView = this.inflater.inflate(R.layout.common_dialog_layout, null);
        }
        // Each lookup relies on the inflated layout having a view with that id and type; a missing
        // id leaves the field null, and a view of another type makes the cast throw
        // ClassCastException.
        this.iconView = (CircleImageView) this.contentView.findViewById(R.id.circle_big_icon_image_view);
        this.imageView = (NetworkImageView) this.contentView.findViewById(R.id.icon_image_view);
        this.titleView = (TextView) this.contentView.findViewById(R.id.title_text_view);
        this.messageView = (TextView) this.contentView.findViewById(R.id.message_text_view);
        this.negativeButton = (TextView) this.contentView.findViewById(R.id.negative_button);
        this.positiveButton = (TextView) this.contentView.findViewById(R.id.positive_button);
        this.buttonDivider = (TextView) this.contentView.findViewById(R.id.dialog_button_gap);
        this.topImageView = ((ImageView) this.contentView.findViewById(R.id.close_top_button));
        this.closeImageView = ((ImageView) this.contentView.findViewById(R.id.close_bottom_button));
        this.buttonLayout = ((LinearLayout) this.contentView.findViewById(R.id.close_bottom_button_layout));
    }
}
