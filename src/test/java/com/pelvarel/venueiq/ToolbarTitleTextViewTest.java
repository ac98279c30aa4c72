/*
 * Checks that ToolbarTitleTextView takes its colour from VenuIQApplication.mControlBGColor. The
 * text always takes that colour, but a background of the same colour is added only when the
 * isBgRequired attribute is true.
 */
package com.pelvarel.venueiq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.pelvarel.venueiq.application.VenuIQApplication;
import com.pelvarel.venueiq.ui.utils.ToolbarTitleTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolbarTitleTextViewTest {

    /**
     * The Robolectric application context, shared by both views.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void backgroundOnlyWhenRequiredAndColourFromTheApplication() {
        // The static colour is set before either view is built, since both constructors must pick
        // it up.
        VenuIQApplication.mControlBGColor = "#336699";
        // Only isBgRequired is set here; with it true, the background must be a ColorDrawable of
        // the application colour.
        AttributeSet required = Robolectric.buildAttributeSet().addAttribute(R.attr.isBgRequired, "true").build();
        ToolbarTitleTextView withBackground = new ToolbarTitleTextView(mContext, required);
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) withBackground.getBackground()).getColor());
        assertEquals(Color.parseColor("#336699"), withBackground.getCurrentTextColor());

        // An empty attribute set leaves isBgRequired unset, so no background is drawn but the text
        // colour still applies.
        ToolbarTitleTextView plain = new ToolbarTitleTextView(mContext, Robolectric.buildAttributeSet().build());
        assertNull(plain.getBackground());
        assertEquals(Color.parseColor("#336699"), plain.getCurrentTextColor());
    }
}
