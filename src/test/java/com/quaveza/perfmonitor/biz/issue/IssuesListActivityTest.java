package com.quaveza.perfmonitor.biz.issue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.norvarel.friendship.R;
import com.quaveza.perfmonitor.PerfMonitor;
import com.quaveza.perfmonitor.model.PerfRecord;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 34 (issue list): a slow-method issue handed to the monitor's listener (set up by the cold
 * start) is stored, and the issue list screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class IssuesListActivityTest {

    @Test
    public void slowMethodIssueIsListed() throws Exception {
        // Drains the main looper first, so start-up work queued on it, such as the listener setup
        // the class comment names, has run before getListener is called.
        shadowOf(Looper.getMainLooper()).idle();
        PerfRecord issue = new PerfRecord(new JSONObject().put("method", "MainActivity.onCreate").put("cost", 900));
        issue.setTag("Trace_EvilMethod");
        issue.setKey("Trace_EvilMethod_job34");
        PerfMonitor.get().getListener().onRecord(issue, true);
        assertTrue(IssueStore.getIssues(IssueTag.getTag()).contains(issue));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), IssuesListActivity.class);
        IssuesListActivity screen = Robolectric.buildActivity(IssuesListActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // A RecyclerView makes no child views until it is measured and laid out; the fixed
        // 1080x1920 box gives room for at least the first row, read below as child 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView tag = list.getChildAt(0).findViewById(R.id.item_tag);
        TextView key = list.getChildAt(0).findViewById(R.id.item_key);
        assertTrue(tag.getText().toString().contains("Trace_EvilMethod"));
        assertTrue(key.getText().toString().contains("Trace_EvilMethod_job34"));
    }
}
