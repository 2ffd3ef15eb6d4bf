/*
 * Robolectric tests of the real-name launcher activity. They check three things: the first child
 * of its content view is a button with the verification label, each resume stores the activity in
 * c.activity, and clicking the button starts the same activity again.
 */
package com.norvinor.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AiwuRealNameActivityTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh activity that
     * setup() has created, started and resumed.
     */
    private final ActivityController<AiwuRealNameActivity> controller = Robolectric.buildActivity(AiwuRealNameActivity.class).setup();
    private final AiwuRealNameActivity activity = controller.get();

    /**
     * Assumes the button is the first child of android.R.id.content; a different layout makes this
     * cast fail.
     */
    private Button button() {
        return (Button) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void opensShowingItsButton() {
        assertEquals("Verify real name", button().getText().toString());
    }

    @Test
    public void handsItselfToTheSdkOnEveryResume() {
        // Clearing the field first proves that the resume below set it, not the one setup()
        // already ran.
        c.activity = null;
        controller.pause().resume();
        assertSame(activity, c.activity);
    }

    @Test
    public void buttonStartsAnotherRealNameScreen() {
        button().performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AiwuRealNameActivity.class.getName(), started.getComponent().getClassName());
    }
}
