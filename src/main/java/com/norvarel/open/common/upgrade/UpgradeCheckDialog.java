/*
 * Shows an upgrade prompt that drives an UpdateBuilder and also competes with other popups for
 * display. Callers fill in the texts and flags through the setters after construction. On confirm,
 * the dialog either starts a download (no package yet) and switches to a progress bar, or installs
 * the package. On cancel, it dismisses, first asking the builder to preload or to notify in the
 * background when there is no package. The forced flag hides cancel, ignores back and keeps the
 * dialog open after install. For arbitration, getPriority returns mode, getRank is fixed at 5, and
 * comparePriorityTo reports an outcome code to the other candidate.
 */
package com.norvarel.open.common.upgrade;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.framework.update.UpdateBuilder;
import com.norvarel.open.common.R;
import com.norvarel.qukan.pop.PopCandidate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeCheckDialog extends TargetedPopupDialog implements View.OnClickListener {

    /**
     * One static span instance is shared by every dialog and colours the package-size part of the
     * info text.
     */
    private static final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#FF48C371"));
    private final TextView titleView;
    private final TextView pkgView;
    private final TextView descView;
    private final Button confirmButton;
    private final TextView cancelView;
    private final UpgradeProgressBar progressBar;
    private final View dividerView;
    /**
     * Set by setForced; read by onBackPressed and by handleConfirm to keep the dialog open after
     * install.
     */
    private boolean forced;
    /**
     * Picks between the download and install paths and chooses both button labels.
     */
    private boolean noPackage;
    /**
     * True once a download has started; it turns cancel into a request for background
     * notification.
     */
    private boolean downloading;
    /**
     * Defaults to 0 until setMode is called; it is both the priority and the value tested against
     * 65538 in comparePriorityTo.
     */
    private int mode;
    private final UpdateBuilder updater;
    private final boolean autoMode;
    private final long selectedId;

    /**
     * requestWindowFeature must run before setContentView, and the views can only be found after
     * the layout is set.
     */
    public UpgradeCheckDialog(@NonNull Context context, UpdateBuilder updater, boolean auto, long id) {
        super(context, R.style.UpgradeDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade_check);
        setCanceledOnTouchOutside(false);
        this.updater = updater;
        this.autoMode = auto;
        this.selectedId = id;
        titleView = findViewById(R.id.tv_title);
        pkgView = findViewById(R.id.tv_pkg);
        descView = findViewById(R.id.tv_desc);
        confirmButton = findViewById(R.id.btn_upgrade);
        cancelView = findViewById(R.id.tv_upgrade_cancel);
        progressBar = findViewById(R.id.upb_progress);
        dividerView = findViewById(R.id.v_divider);
        bindButtons(confirmButton, cancelView);
    }

    public void setMode(int type) {
        this.mode = type;
    }

    /**
     * Null or empty text hides the title instead of showing a blank line.
     */
    public void setTitleText(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setPkgText(CharSequence pkgText) {
        if (TextUtils.isEmpty(pkgText)) {
            pkgView.setVisibility(View.GONE);
        } else {
            pkgView.setVisibility(View.VISIBLE);
            pkgView.setText(pkgText);
        }
    }

    /**
     * Both values must be non-empty; if either is missing, the whole info line is hidden.
     */
    public void setPkgInfo(String pkgSize, String ver) {
        if (TextUtils.isEmpty(pkgSize) || TextUtils.isEmpty(ver)) {
            pkgView.setVisibility(View.GONE);
        } else {
            pkgView.setVisibility(View.VISIBLE);
            pkgView.setText(formatPkgInfo(pkgSize, ver));
        }
    }

    /**
     * Highlights the first occurrence of pkgSize in the formatted text. For example, with "Size
     * 12MB v2" and pkgSize "12MB", idx is 5 and the span covers 5 to 9. The format must contain
     * pkgSize verbatim for idx to be a valid start.
     */
    @NonNull
    private SpannableString formatPkgInfo(String pkgSize, String ver) {
        Context ctx = getContext();
        // Without a context, the resource string cannot be resolved, so empty text is returned.
        if (ctx == null) {
            return new SpannableString("");
        }
        String format = ctx.getString(R.string.upgrade_pkg_info_format, pkgSize, ver);
        SpannableString spannableString = new SpannableString(format);
        int idx = format.indexOf(pkgSize.toString());
        int len = pkgSize.length();
        spannableString.setSpan(highlightSpan, idx, idx + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Passes a fraction from 0 to 1; for example, 25 of 100 bytes gives 0.25. The double cast
     * avoids integer division, which would give 0, and a total of zero or less is ignored to avoid
     * dividing by it.
     */
    public void setProgress(long sofarBytes, long totalBytes) {
        if (totalBytes <= 0) {
            return;
        }
        progressBar.setProgress(sofarBytes / (double) totalBytes);
    }

    public void setDesc(CharSequence desc) {
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }
    }

    private void bindButtons(Button confirmButton, TextView cancelView) {
        confirmButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Only hides cancel; passing false does not make it visible again.
     */
    public void setForced(boolean forced) {
        this.forced = forced;
        if (forced) {
            cancelView.setVisibility(View.GONE);
        }
    }

    public void setNoPackage(boolean no) {
        this.noPackage = no;
        if (noPackage) {
            confirmButton.setText(R.string.upgrade_no_pkg_confirm);
            cancelView.setText(R.string.upgrade_no_pkg_delay);
        } else {
            confirmButton.setText(R.string.upgrade_has_pkg_confirm);
            cancelView.setText(R.string.upgrade_has_pkg_delay);
        }
    }

    /**
     * While forced, back presses are swallowed, so the dialog can only leave through confirm.
     */
    @Override
    public void onBackPressed() {
        if (!forced) {
            super.onBackPressed();
        }
    }

    /**
     * Dispatches on the clicked view's id; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_upgrade) {
            handleConfirm(v);
            Map<Object, Object> map = new HashMap<>();
            map.put("channel", "check");
            map.put("status", autoMode ? 1 : 0);
            map.put("selectedId", selectedId);
        } else if (id == R.id.tv_upgrade_cancel) {
            handleCancel(v);
            Map<Object, Object> map = new HashMap<>();
            map.put("channel", "check");
            map.put("status", autoMode ? 1 : 0);
            map.put("selectedId", selectedId);
        }
    }

    /**
     * With no package, cancel tries a preload when not downloading and enables the download
     * notification while downloading; the dialog is dismissed either way.
     */
    private void handleCancel(View v) {
        UpdateBuilder builder = this.updater;
        if (hasBuilder(builder) && noPackage) {
            if (!downloading) {
                builder.preload();
            } else {
                builder.enableNotification();
            }
        }
        // Runs on every path, so with a package present, cancel simply dismisses.
        cancel();
    }

    private static final String TAG = "d";

    /**
     * No package yet: start the download and switch to progress view. Package present:
     * install, and stay open if the upgrade is forced.
     */
    private void handleConfirm(View v) {
        UpdateBuilder builder = this.updater;
        if (hasBuilder(builder)) {
            if (noPackage) {
                builder.startDownload();
                // The dialog stays open and swaps the confirm button for the progress bar.
                setDownloading(true);
            } else {
                builder.install();
                if (!forced) {
                    cancel();
                }
            }
        } else {
            // Without a builder, no upgrade action is possible, so the dialog logs the problem and
            // closes.
            Log.e(TAG, "onClick: ", new Throwable("升级逻辑异常!NO Builder"));
            cancel();
        }
    }

    /**
     * The cancel label reads noPackage at call time, so setNoPackage should be called first.
     * INVISIBLE keeps the hidden views' space, so the layout does not jump.
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
        progressBar.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
        confirmButton.setVisibility(downloading ? View.INVISIBLE : View.VISIBLE);
        dividerView.setVisibility(downloading ? View.INVISIBLE : View.VISIBLE);
        cancelView.setText(downloading ? R.string.upgrade_move_download_background :
                (noPackage ? R.string.upgrade_no_pkg_delay : R.string.upgrade_has_pkg_delay));
    }

    private boolean hasBuilder(UpdateBuilder builder) {
        return builder != null;
    }

    /**
     * Rebuilds this dialog on another context, carrying the shown texts, flags and mode; the downloading
     * state and progress are not copied.
     */
    @Override
    public PopCandidate bindContext(Context context) {
        UpgradeCheckDialog dialog = new UpgradeCheckDialog(context, this.updater, this.autoMode, this.selectedId);
        // Empty texts read back from the old views hide the same views in the new dialog.
        dialog.setTitleText(this.titleView.getText());
        dialog.setPkgText(this.pkgView.getText());
        dialog.setDesc(this.descView.getText());
        dialog.setForced(forced);
        dialog.setNoPackage(noPackage);
        dialog.setMode(mode);
        copyListenersTo(dialog);
        return dialog;
    }

    @Override
    protected List<String> getTargetKeys() {
        // Builds a new list on each call, holding the single key "global".
        List<String> result = new ArrayList<>();
        result.add("global");
        return result;
    }

    @Override
    public int getPriority() {
        return mode;
    }

    @Override
    public int getRank() {
        return 5;
    }

    /**
     * If other is the same class, other gets 3 and the method returns 2. Otherwise it dispatches
     * on the other's rank. Ranks 1–2 give 3 and return 2. Rank 3 gives 1 and returns 2. Ranks 4–5
     * give 1 and return 2 only when mode is 65538; otherwise they fall through. Integer.MAX_VALUE
     * falls through. Any other rank returns 2 without calling onResult. Each fall-through gives 2
     * and returns 1. The local forced shadows the field and depends only on mode.
     */
    @Override
    public int comparePriorityTo(PopCandidate other) {
        if (other.getClass().equals(getClass())) {
            other.onResult(3);
            return 2;
        }
        boolean forced = mode == 65538;
        switch (other.getRank()) {
            case 1:
            case 2:
                other.onResult(3);
                return 2;
            case 3:
                other.onResult(1);
                return 2;
            case 4:
            case 5:
                if (forced) {
                    other.onResult(1);
                    return 2;
                }
                break;
            case Integer.MAX_VALUE:
                break;
            default:
                return 2;
        }
        other.onResult(2);
        return 1;
    }
}
