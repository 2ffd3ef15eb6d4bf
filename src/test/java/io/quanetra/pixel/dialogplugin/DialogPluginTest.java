/*
 * Robolectric tests of DialogPlugin. Each test shows a dialog through a static plug-in call, acts
 * on it through Robolectric's dialog shadows, and idles the main looper so posted work runs. It
 * then checks IsShowDialog and the messages the UnityPlayer stub logged under "Unity". Two-button
 * dialogs and action sheets report an index to the named game object and method, with back handled
 * like the negative button. The tests for one-button dialogs check only the flag, and the activity
 * indicator is kept and reused.
 */
package io.quanetra.pixel.dialogplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DialogPluginTest {

    @Before
    public void setUp() {
        // Each test starts with a fresh, resumed activity as the plug-ins' current activity.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** What UnitySendMessage received, in order. */
    private static List<String> sent() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            messages.add(item.msg);
        return messages;
    }

    /**
     * Idling the main looper runs any work the click posted, so the flag and sent messages are
     * updated before the asserts.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoButtonDialogSendsWhichButton() {
        DialogPlugin.ShowDialog("Title", "Message", "No", "Yes", "Game", "OnAnswer");
        assertTrue(DialogPlugin.IsShowDialog());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(DialogPlugin.IsShowDialog());

        DialogPlugin.ShowDialog("Title", "Message", "No", "Yes", "Game", "OnAnswer");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);

        DialogPlugin.ShowDialog("Title", "Message", "No", "Yes", "Game", "OnAnswer");
        // Back cancels the dialog and is reported like the negative button.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DialogPlugin.IsShowDialog());
        // Positive sends 0, while the negative button and back both send 1, so the three dialogs
        // give 0, 1, 1.
        assertEquals(List.of("Game.OnAnswer(0)", "Game.OnAnswer(1)", "Game.OnAnswer(1)"), sent());
    }

    @Test
    public void oneButtonDialogClearsTheFlagByButtonOrDismiss() {
        // The one-button dialog takes no game object or method, and the test checks only the flag.
        DialogPlugin.ShowOneButtonDialog("Title", "Message", "OK");
        assertTrue(DialogPlugin.IsShowDialog());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(DialogPlugin.IsShowDialog());

        DialogPlugin.ShowOneButtonDialog("Title", "Message", "OK");
        // Dismissing without pressing the button must clear the flag as well.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DialogPlugin.IsShowDialog());
    }

    @Test
    public void activityIndicatorShowsHidesAndReshowsTheSameOne() {
        // progressDialog is static, so it is reset to get a known start; hiding when none exists
        // creates and shows nothing.
        DialogPlugin.progressDialog = null;
        DialogPlugin.ShowActivityIndicator(false);
        assertFalse(DialogPlugin.IsShowDialog());
        assertEquals(null, ShadowDialog.getLatestDialog());

        DialogPlugin.ShowActivityIndicator(true);
        Dialog indicator = ShadowDialog.getLatestDialog();
        assertTrue(indicator.isShowing() && DialogPlugin.IsShowDialog());
        // The indicator is not cancelable, so back does not close it; only
        // ShowActivityIndicator(false) hides it.
        assertFalse(shadowOf(indicator).isCancelable());

        DialogPlugin.ShowActivityIndicator(false);
        assertFalse(indicator.isShowing() || DialogPlugin.IsShowDialog());

        DialogPlugin.ShowActivityIndicator(true);
        // Showing again reuses the dialog held in progressDialog instead of building a new one.
        assertSame(indicator, DialogPlugin.progressDialog);
        assertTrue(indicator.isShowing() && DialogPlugin.IsShowDialog());
    }

    @Test
    public void actionSheetSendsTheTappedIndexAndTheLastForCancel() {
        String[] items = { "Camera", "Gallery", "Files", "Cancel" };
        // The count is passed separately from the array; with four items, index 3 is the last.
        DialogPlugin.ShowActionSheet("Pick", items.length, items, "Game", "OnPick");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DialogPlugin.IsShowDialog());

        DialogPlugin.ShowActionSheet("Pick", items.length, items, "Game", "OnPick");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);

        DialogPlugin.ShowActionSheet("Pick", items.length, items, "Game", "OnPick");
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping item 1 sends 1; the negative button and back both send 3, the index of the last
        // item.
        assertEquals(List.of("Game.OnPick(1)", "Game.OnPick(3)", "Game.OnPick(3)"), sent());
    }
}
