/*
 * Checks the first-launch state of ProverbsMainActivity under Robolectric: the custom application
 * class, the initial text with a typeface, visible rating buttons, a plain colour background, a
 * fullscreen window and a stored uuid.
 */
package com.aldeno.proverb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsInitTextFontAndRatingButtons() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ProverbsApplication);
        ProverbsMainActivity activity = Robolectric.buildActivity(ProverbsMainActivity.class).setup().get();
        TextView tf = activity.findViewById(R.id.tf);
        assertEquals(activity.getString(R.string.init_text), tf.getText().toString());
        assertNotNull(tf.getTypeface());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rating_plus_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rating_minus_button).getVisibility());
        assertTrue(activity.findViewById(R.id.root_layout).getBackground() instanceof ColorDrawable);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // 36 characters is the length of a UUID in its standard hyphenated form, so a uuid must be
        // created and saved on the first start.
        assertEquals(36, activity.getPreferences(0).getString("uuid", "").length());
    }
}
