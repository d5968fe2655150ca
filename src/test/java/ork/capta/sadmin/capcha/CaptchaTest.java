package ork.capta.sadmin.capcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ork.capta.sadmin.capcha.fragment.CapchaFragment;
import ork.capta.sadmin.capcha.fragment.ResultBottomSheetMain;
import ork.capta.sadmin.capcha.fragment.TaskFragment;

public class CaptchaTest extends AppTest {

    /** Types the answer and waits the given seconds; returns the result sheet, if one is shown. */
    private Dialog answer(MainActivity main, String answer, int seconds) {
        type(main, R.id.edtcapcha, answer);
        click(main, R.id.btnrandom);
        // idleFor moves Robolectric's clock forward, so a 20 second wait passes without real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet is recognised by its btnsuccessfail view. A loading dialog or an exit dialog
        // that happens to be the latest dialog gives null.
        return sheet != null && sheet.findViewById(R.id.btnsuccessfail) != null ? sheet : null;
    }

    private static String sheetText(Dialog sheet) {
        return ((TextView) sheet.findViewById(R.id.txtdeshort)).getText().toString();
    }

    /**
     * With the default wait there is no sheet after 19 seconds and a "Success" sheet after one
     * more. The stored view count goes from "4" to "5".
     */
    @Test
    public void rightNumberWithAdLoadedCreditsTheView() throws Exception {
        signIn();
        counters().saveViewCount("4");
        MainActivity main = openMain();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MainActivity") instanceof CapchaFragment);
        assertNull(answer(main, text(main, R.id.txtrandom), 19));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Success", sheetText(sheet));

        sheet.findViewById(R.id.btnsuccessfail).performClick();
        Intent reopened = waitForStart(main);
        assertEquals(CapchaActivity.class.getName(), reopened.getComponent().getClassName());
        CapchaActivity captcha = Robolectric.buildActivity(CapchaActivity.class, reopened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(text(captcha, R.id.txtrandom).isEmpty());
        // The server recorded a credited view for user "1", and success_view became "1".
        assertEquals("1", server.views.get(0).get("userid"));
        assertEquals("1", counters().getStoredValues().get("success_view"));
        assertEquals("5", counters().getStoredValues().get("viewCounts"));
    }

    @Test
    public void wrongNumberOrAdsOffReopensCaptchaWithoutCredit() throws Exception {
        signIn();
        // top "0" turns ads on, and a wrong answer gives "Fail". top "1" turns ads off, and even a
        // right answer gives "Success" without credit. In both cases the button reopens
        // CapchaActivity and server.views stays empty.
        for (String top : new String[]{"0", "1"}) {
            server.settings.setProperty("top", top);
            MainActivity main = openMain();
            boolean adsOn = top.equals("0");
            Dialog sheet = answer(main, adsOn ? "1000000" : text(main, R.id.txtrandom), 20);
            assertEquals(adsOn ? "Fail" : "Success", sheetText(sheet));
            sheet.findViewById(R.id.btnsuccessfail).performClick();
            assertEquals(CapchaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(server.views.isEmpty());
        }
    }

    @Test
    public void unusableWaitFallsBackToTwentySeconds() throws Exception {
        signIn();
        // "5" makes a 5 second wait. The empty string and "soon" are not numbers, so both fall
        // back to 20 seconds.
        for (String wait : new String[]{"5", "", "soon"}) {
            server.settings.setProperty("default_time", wait);
            MainActivity main = openMain();
            int seconds = wait.equals("5") ? 5 : 20;
            assertNull(answer(main, "1", seconds - 1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("Fail", sheetText(ShadowDialog.getLatestDialog()));
            // Clearing the shadow dialogs keeps the next round from reading this round's sheet.
            ShadowDialog.reset();
        }
    }

    /**
     * The answer is given and 10 seconds pass; then the screen is stopped for 30 seconds. No sheet
     * is read until the screen is resumed and 20 more seconds pass.
     */
    @Test
    public void leavingDuringTheWaitHoldsTheResultUntilTheScreenIsBack() throws Exception {
        signIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, launch()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(answer(screen.get(), "1", 10));
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("Fail", sheetText(ShadowDialog.getLatestDialog()));
    }

    /**
     * An empty answer is refused before the network check, and with no network a typed answer is
     * refused too.
     */
    @Test
    public void emptyAnswerAndNoNetworkToast() throws Exception {
        signIn();
        MainActivity main = openMain();
        click(main, R.id.btnrandom);
        assertEquals("Please Enter Capcha", ShadowToast.getTextOfLatestToast());
        offline();
        type(main, R.id.edtcapcha, "1");
        click(main, R.id.btnrandom);
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The main result sheet is shown directly with a successful result. Its button opens
     * MainActivity again and records exactly one view.
     */
    @Test
    public void creditedResultOnMainSheetOpensMainScreen() throws Exception {
        signIn();
        MainActivity main = openMain();
        Bundle arguments = new Bundle();
        arguments.putString("result", "success");
        arguments.putBoolean("isSuccess", true);
        ResultBottomSheetMain sheet = new ResultBottomSheetMain();
        sheet.setArguments(arguments);
        sheet.show(main.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        sheet.getDialog().findViewById(R.id.btnsuccessfail).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(main).getComponent().getClassName());
        assertEquals(1, server.views.size());
    }

    /**
     * Back on the captcha screen asks before leaving, and "no" keeps the activity. On the task
     * fragment, back removes that fragment with no dialog. A further back with "yes" finishes the
     * activity.
     */
    @Test
    public void backAsksToExitAndLeavesTheTaskScreen() throws Exception {
        signIn();
        MainActivity main = openMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnno).performClick();
        assertFalse(main.isFinishing());

        click(main, R.id.lineartask);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("CapchaFragment") instanceof TaskFragment);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("CapchaFragment"));
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertTrue(main.isFinishing());
    }
}
