package com.norvarel.friendship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Fails when the build's wiring breaks: aapt's R and resources.ap_, the manifest seen by
 * Robolectric (test_config.properties), and the AARs' classes and resources (AppCompat's theme).
 * Runs on a plain Application so that it does not depend on the app's own classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildWiringTest {

    @Test
    public void manifestAndResourcesAreLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        // The package name comes from the manifest Robolectric read, and the string comes through
        // aapt's R id into the packaged resources. A stale R or the wrong resources.ap_ fails
        // here.
        assertEquals("com.norvarel.friendship", app.getPackageName());
        assertEquals("Friendship", app.getString(R.string.app_name));
    }

    @Test
    public void appCompatActivityStartsUnderTheAppTheme() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextView text = new TextView(activity);
        text.setText(R.string.app_name);
        // setContentView builds AppCompat's decor, which throws unless the activity's theme is an
        // AppCompat one. So this fails when the AAR's theme resources did not reach the test.
        activity.setContentView(text);
        assertNotNull(activity.getDelegate());
        assertEquals("Friendship", text.getText().toString());
    }
}
