/*
 * Shows a full-width dialog pinned to the bottom of the screen. It lists "more" menu entries and
 * has a separate cancel action, and it reports the entry the user picks to a Listener. The
 * constructor builds the list from the config's more_menu. When that menu is missing or empty, it
 * uses two built-in system entries with the events "restart" and "kefu". Every pick, cancel
 * included, calls dismiss first and then the listener. The overridden dismiss ignores calls made
 * within 500 ms of show or of the previous accepted dismiss.
 */
package com.norvarel.qu.open.single.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarel.qu.open.R;
import com.norvarel.qu.open.single.model.GameConfigModel;

import java.util.ArrayList;

public class MoreDialog extends Dialog {

    /**
     * Time in milliseconds of the last show or accepted dismiss; dismiss compares against it to
     * drop calls that come too soon.
     */
    private long mLastShow      = 0;
    private Listener mListener  = null;
    private ListAdapter mAdapter = null;
    /**
     * Built once, so every cancel tap hands the listener the same object, with event "cancel" and
     * type "system".
     */
    private GameConfigModel.MoreModel mCancel = null;

    public MoreDialog(Context context, GameConfigModel configModel, Listener listener) {
        super(context, R.style.q_AlphaDialog);

        // Transparent background and zero decor padding let the layout reach the screen edges;
        // width fills the screen, height wraps the content, and gravity keeps it at the bottom.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.q_runtime_dialog_theme);
        }

        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        setOwnerActivity((Activity) context);

        mListener   = listener;

        mCancel = new GameConfigModel.MoreModel();
        mCancel.setTitle("取消");
        mCancel.setType("system");
        mCancel.setEvent("cancel");

        setContentView(R.layout.q_runtime_more_dialog);
        // A tap on the root layout itself closes the dialog without notifying the listener.
        findViewById(R.id.q_runtime_more_dialog_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.q_runtime_more_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is still called even when the 500 ms guard makes this dismiss do
                // nothing.
                dismiss();
                if (mListener != null) {
                    mListener.onClick(v, mCancel);
                }
            }
        });

        final ListView listView = (ListView) findViewById(R.id.listView);
        ArrayList<GameConfigModel.MoreModel> list = new ArrayList<>();
        // Config entries are used as given, with no defaults added; the two built-ins appear only
        // when config is null, has no more_menu, or the menu is empty.
        if (configModel == null || configModel.getMore_menu() == null || configModel.getMore_menu().size() <= 0) {
            GameConfigModel.MoreModel model = new GameConfigModel.MoreModel();
            model.setTitle("重启小游戏");
            model.setType("system");
            model.setEvent("restart");
            list.add(model);

            model = new GameConfigModel.MoreModel();
            model.setTitle("联系客服");
            model.setType("system");
            model.setEvent("kefu");
            list.add(model);
        } else {
            list.addAll(configModel.getMore_menu());
        }

        mAdapter = new ListAdapter(list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's list directly; as with cancel, the listener
                // runs whether or not the dismiss went through.
                dismiss();
                GameConfigModel.MoreModel model = (GameConfigModel.MoreModel) mAdapter.getItem(position);
                if (mListener != null) {
                    mListener.onClick(view, model);
                }
            }
        });
    }

    @Override
    public void show() {
        // Stamping the show time makes any dismiss in the next 500 ms a no-op.
        mLastShow = System.currentTimeMillis();
        super.show();
    }

    @Override
    public void dismiss() {
        // Example: show at t=1000, so a dismiss at t=1300 is dropped (300 < 500); one at t=1600
        // closes the dialog and moves mLastShow to 1600.
        if ((System.currentTimeMillis() - mLastShow) < 500) {
            return;
        }
        mLastShow = System.currentTimeMillis();
        super.dismiss();
    }

    /**
     * Item ids are just the positions; a null list reads as empty.
     */
    private class ListAdapter extends BaseAdapter {

        private ArrayList<GameConfigModel.MoreModel> list = null;

        public ListAdapter(ArrayList<GameConfigModel.MoreModel> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // ListView passes a recycled row in convertView, so inflation happens only for rows
            // not yet created.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.q_runtime_more_item, parent, false);
            }

            // Text is set only when the item layout's root view is a TextView; otherwise the row
            // is returned as inflated.
            if (convertView instanceof TextView) {
                GameConfigModel.MoreModel model = (GameConfigModel.MoreModel) getItem(position);
                ((TextView) convertView).setText(model.getTitle());
            }

            return convertView;
        }
    }

    /**
     * Called for every selection, including cancel; the model's event tells the entries apart.
     */
    public static interface Listener {
        void onClick(View view, GameConfigModel.MoreModel model);
    }
}
