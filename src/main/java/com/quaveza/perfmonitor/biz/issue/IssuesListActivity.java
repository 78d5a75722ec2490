package com.quaveza.perfmonitor.biz.issue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaveza.perfmonitor.biz.R;
import com.quaveza.perfmonitor.model.PerfRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists the issues the perf monitor stored, newest first.
 */
public class IssuesListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.Layout.activity_issue_list);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.Id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A null list from the store shows as an empty list. Otherwise the adapter gets its own
        // copy, so later changes to the stored list do not reach the screen.
        List<PerfRecord> issues = IssueStore.getIssues(IssueTag.getTag());
        recyclerView.setAdapter(new IssueAdapter(issues == null ? new ArrayList<PerfRecord>() : new ArrayList<>(issues)));
    }

    /**
     * Shows a fixed list that is only read after construction, so it never sends change
     * notifications.
     */
    static class IssueAdapter extends RecyclerView.Adapter<IssueHolder> {
        private final List<PerfRecord> issues;

        IssueAdapter(List<PerfRecord> issues) {
            this.issues = issues;
        }

        @Override
        public IssueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.Layout.item_issue_list, parent, false);
            return new IssueHolder(view);
        }

        @Override
        public void onBindViewHolder(IssueHolder holder, int position) {
            holder.bind(position, issues.get(position));
        }

        @Override
        public int getItemCount() {
            return issues.size();
        }
    }

    static class IssueHolder extends RecyclerView.ViewHolder {
        private final TextView index;
        private final TextView tag;
        private final TextView type;
        private final TextView key;
        private final TextView time;
        private final TextView content;

        IssueHolder(View itemView) {
            super(itemView);
            index = (TextView) itemView.findViewById(R.Id.item_index);
            tag = (TextView) itemView.findViewById(R.Id.item_tag);
            type = (TextView) itemView.findViewById(R.Id.item_type);
            key = (TextView) itemView.findViewById(R.Id.item_key);
            time = (TextView) itemView.findViewById(R.Id.item_time);
            content = (TextView) itemView.findViewById(R.Id.item_content);
        }

        void bind(int position, PerfRecord record) {
            // Rows are numbered from 1, so position 0 shows as "1".
            index.setText(String.valueOf(position + 1));
            tag.setText(record.getTag());
            type.setText(String.valueOf(record.getType()));
            key.setText(record.getKey());
            // A record with no JSON or no "time" entry gets 0. A time of 0 or less leaves the
            // field blank rather than formatting the epoch.
            long millis = record.getJson() != null ? record.getJson().optLong("time", 0) : 0;
            // Formats in the device's default time zone. Locale.US keeps the digits ASCII whatever
            // the device language.
            time.setText(millis > 0
                    ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis)) : "");
            content.setText(record.getJson() != null ? IssueFormatter.format(record, true) : "");
        }
    }
}
