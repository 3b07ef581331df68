/*
 * Checks under Robolectric that the app's resources load: the app name string resolves to its
 * expected text, and the loading-dialog layout inflates with a progress bar as its first child.
 */
package com.midanor.hzmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void inflatesAnAppLayoutAndReadsItsStrings() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("地铁出行", app.getString(R.string.app_name));
        View view = LayoutInflater.from(app).inflate(R.layout.dialog_loading, null);
        assertNotNull(view);
        // Compares exact classes rather than using instanceof, so a subclass of ProgressBar as the
        // first child would fail this check.
        assertEquals(ProgressBar.class, ((android.view.ViewGroup) view).getChildAt(0).getClass());
    }
}
