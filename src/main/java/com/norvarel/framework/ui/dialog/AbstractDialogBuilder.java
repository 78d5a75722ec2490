/*
 * Builds AlertDialogs around a custom content view whose widgets a subclass creates in initViews.
 * The constructor themes the context and calls initialize, which inflates through initViews, hides
 * every optional widget and installs contentView. The title, message and button setters then show
 * widgets as text is given, and the standard Builder setters for title, message, both buttons and
 * dismissal are redirected to them. create keeps the built dialog in the dialog field, which the
 * button listeners and dismissDialog use. Most methods first consult the static hook and return
 * its payload only when skipCheck is true and async is false.
 */
package com.norvarel.framework.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.qukan.ui.view.CircleImageView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;

public abstract class AbstractDialogBuilder extends AlertDialog.Builder {

    /**
     * Shared by all builders; while it is null, every hooked method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * The context as passed in, unthemed; initialize inflates with it directly when themeResId is
     * 0.
     */
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Set by create, which the base show also goes through; until then dismissDialog does nothing.
     */
    protected AlertDialog dialog;

    /**
     * Must be assigned by initViews, since initialize hands it to setView right afterwards.
     */
    protected View contentView;

    // top area
    protected CircleImageView iconView;
    protected NetworkImageView imageView;
    protected TextView titleView;
    protected TextView messageView;

    // buttons
    protected TextView positiveButton;
    /**
     * Each button setter shows it only if the other button is visible at that moment, and hides it
     * otherwise.
     */
    protected TextView buttonDivider;
    protected TextView negativeButton;
    protected LinearLayout buttonLayout;

    //close layer
    protected ImageView topImageView;
    protected ImageView closeImageView;

    private int themeResId;
    /**
     * Final and set to HORIZONTAL by the constructor; no method here changes it.
     */
    protected final OrientationMode orientation;

    /**
     * Static because it must run inside the super call, before the instance exists; it wraps the
     * caller's context in the given theme for the base Builder.
     */
    private static Context createThemedContext(Context context, int themeResId) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(10, 2442, null, new Object[]{context, themeResId}, Context.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (Context) patchSettings.payload;
            }
        }
        return new ContextThemeWrapper(context,
                themeResId);
    }

    public AbstractDialogBuilder(Context context, int themeResId) {
        // The base Builder gets the themed context plus the same theme id.
        super(createThemedContext(context, themeResId), themeResId);

        this.context = context;
        this.themeResId = themeResId;

        orientation = OrientationMode.HORIZONTAL;
        // initialize calls the abstract initViews from within this constructor, so subclass field
        // initializers and subclass constructor code have not run yet when initViews executes.
        initialize();
    }

    private void initialize() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 2443, this, new Object[0], void.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return;
            }
        }
        // A theme id of 0 inflates with the plain context; any other id inflates with a new themed
        // wrapper, separate from the one given to the base Builder.
        if (themeResId == 0)
            inflater = LayoutInflater.from(context);
        else
            inflater = LayoutInflater.from(createThemedContext(context, themeResId));

        // Order matters: initViews must fill contentView and the widget fields before they are
        // hidden and before contentView is handed to setView.
        initViews();

        hideOptionalViews();
        setView(contentView);

    }

    private void hideOptionalViews() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 2444, this, new Object[0], void.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return;
            }
        }
        // Every widget is null-checked because a subclass layout may leave any of them unassigned.
        if (iconView != null)
            iconView.setVisibility(View.GONE);
        if (imageView != null)
            imageView.setVisibility(View.GONE);
        if (titleView != null)
            titleView.setVisibility(View.GONE);
        if (messageView != null)
            messageView.setVisibility(View.GONE);
        if (positiveButton != null)
            positiveButton.setVisibility(View.GONE);
        if (buttonDivider != null)
            buttonDivider.setVisibility(View.GONE);
        if (negativeButton != null)
            negativeButton.setVisibility(View.GONE);
        if (topImageView != null)
            topImageView.setVisibility(View.GONE);
        if (closeImageView != null)
            closeImageView.setVisibility(View.GONE);
        // None of the setters here makes iconView, imageView, topImageView, closeImageView or
        // buttonLayout visible again.
        if (buttonLayout != null)
            buttonLayout.setVisibility(View.GONE);
    }

    @Override
    public AlertDialog create() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2445, this, new Object[0], AlertDialog.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (AlertDialog) patchSettings.payload;
            }
        }
        // Keeping the result in the field lets the click listeners and dismissDialog reach this
        // same dialog.
        dialog = super.create();
        if (dialog.getWindow() != null) {
            // Makes the dialog itself the window's callback for key, touch and other window
            // events.
            dialog.getWindow().setCallback(dialog);
        }
        return dialog;

    }

    @Override
    public AlertDialog show() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2447, this, new Object[0], AlertDialog.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (AlertDialog) patchSettings.payload;
            }
        }
        AlertDialog dialog = null;
        try {
            // The base show builds through create, so the dialog field is set before the dialog
            // appears.
            dialog = super.show();
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the stack trace is printed and a new dialog from the base create is
            // returned without being shown; because it bypasses this class's create, it is not
            // stored in the dialog field and its window callback is not changed.
            dialog = super.create();
        }
        return dialog;
    }

    /**
     * These five overrides route the standard Builder calls to the custom setters, so the base
     * AlertDialog's own title, message and buttons are never set through them.
     */
    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        return setTitleText(title);
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        return setMessageText(message);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text,
                                                 final DialogInterface.OnClickListener listener) {
        return setPositiveButtonText(text, listener);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text,
                                                 final DialogInterface.OnClickListener listener) {
        return setNegativeButtonText(text, listener);
    }

    @Override
    public AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        return setDismissListener(onDismissListener);
    }

    public AbstractDialogBuilder setTitleText(CharSequence title) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2448, this, new Object[]{title}, AbstractDialogBuilder.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (AbstractDialogBuilder) patchSettings.payload;
            }
        }
        if (titleView != null) {
            // TextUtils.isEmpty is true for both null and zero-length text, so either hides the
            // title; any other text is set and shown.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public AbstractDialogBuilder setMessageText(CharSequence message) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2455, this, new Object[]{message}, AbstractDialogBuilder.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (AbstractDialogBuilder) patchSettings.payload;
            }
        }
        if (messageView != null) {
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public AbstractDialogBuilder setPositiveButtonText(CharSequence text,
                                                       final DialogInterface.OnClickListener listener) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2457, this, new Object[]{text, listener}, AbstractDialogBuilder.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (AbstractDialogBuilder) patchSettings.payload;
            }
        }
        if (positiveButton != null) {
            // Visibility is set before the divider check, so a later setNegativeButtonText call
            // sees this button's current state.
            if (TextUtils.isEmpty(text)) {
                positiveButton.setVisibility(View.GONE);
            } else {
                positiveButton.setVisibility(View.VISIBLE);

            }
            // The divider follows only the negative button's visibility: with Cancel set first and
            // OK second, OK's call finds Cancel visible and shows the divider; with OK first, it
            // stays hidden until the negative setter finds OK visible.
            if (buttonDivider != null)
                if (negativeButton != null && negativeButton.getVisibility() == View.VISIBLE)
                    buttonDivider.setVisibility(View.VISIBLE);
                else
                    buttonDivider.setVisibility(View.GONE);
            positiveButton.setText(text);
            positiveButton.setOnClickListener(new View.OnClickListener() {

                // The anonymous listener has its own static hook, separate from the builder's.
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onClick(View v) {

                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2468, this, new Object[]{v}, void.class);
                        if (!patchSettings.skipCheck || patchSettings.async) {
                        } else {
                            return;
                        }
                    }
                    // dialog is read at click time, so it is the one create stored; the listener
                    // gets it with BUTTON_POSITIVE (-1).
                    if (listener != null) {
                        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    // Dismissal follows whatever the listener did, so a listener cannot keep the
                    // dialog open from this button.
                    dismissDialog();
                }
            });
        }
        return this;
    }

    public AbstractDialogBuilder setPositiveButtonBackground(@DrawableRes int resid) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2460, this, new Object[]{resid}, AbstractDialogBuilder.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (AbstractDialogBuilder) patchSettings.payload;
            }
        }
        if (positiveButton != null) {
            // Does nothing when the subclass left positiveButton unassigned.
            positiveButton.setBackgroundResource(resid);
        }
        return this;
    }

    public AbstractDialogBuilder setNegativeButtonText(CharSequence text,
                                                       final DialogInterface.OnClickListener listener) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2461, this, new Object[]{text, listener}, AbstractDialogBuilder.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (AbstractDialogBuilder) patchSettings.payload;
            }
        }
        if (negativeButton != null) {
            if (TextUtils.isEmpty(text)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setVisibility(View.VISIBLE);
            }
            // Mirrors the positive setter: the divider shows only if the positive button is
            // visible at this moment.
            if (buttonDivider != null)
                if (positiveButton != null && positiveButton.getVisibility() == View.VISIBLE)
                    buttonDivider.setVisibility(View.VISIBLE);
                else
                    buttonDivider.setVisibility(View.GONE);
            negativeButton.setText(text);

            negativeButton.setOnClickListener(new View.OnClickListener() {

                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onClick(View v) {

                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2469, this, new Object[]{v}, void.class);
                        if (!patchSettings.skipCheck || patchSettings.async) {
                        } else {
                            return;
                        }
                    }
                    if (listener != null) {
                        // Reports BUTTON_NEGATIVE (-2) with the stored dialog; dismissal then
                        // follows whatever the listener did.
                        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dismissDialog();
                }
            });
        }
        return this;
    }


    public AbstractDialogBuilder setDismissListener(DialogInterface.OnDismissListener onDismissListener) {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2466, this, new Object[]{onDismissListener}, AbstractDialogBuilder.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return (AbstractDialogBuilder) patchSettings.payload;
            }
        }
        // Calls the base setter directly; calling this class's setOnDismissListener would loop
        // back here without end.
        super.setOnDismissListener(onDismissListener);
        return this;
    }

    public void dismissDialog() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 2467, this, new Object[0], void.class);
            if (!patchSettings.skipCheck || patchSettings.async) {
            } else {
                return;
            }
        }
        // Does nothing before create or once the dialog is no longer showing, so repeated calls
        // dismiss only once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Must create contentView and assign whichever widget fields the layout has; it runs during
     * construction.
     */
    protected abstract void initViews();

    public enum OrientationMode {
        HORIZONTAL, VERTICAL;
        public static MethodTrampoline sMethodTrampoline;

    }

    public enum CloseLayoutMode {
        TOP, BOTTOM;
        public static MethodTrampoline sMethodTrampoline;

    }

}
