package ork.capta.sadmin.capcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ork.capta.sadmin.capcha.WebServiceUrl.ClickActivity;

public class RechargeHistoryCoinsTest extends AppTest {

    @Test
    public void requestIsCheckedThenStoredAndAmountCleared() throws Exception {
        signIn();
        launch();
        RechaActivity recharge = Robolectric.buildActivity(RechaActivity.class).setup().get();
        // A five digit number is refused first, then a missing amount, and no request reaches the
        // server for either.
        type(recharge, R.id.edtNumber, "98765");
        click(recharge, R.id.btnSubmit);
        assertEquals("Please Mobile Number", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.edtNumber, "9123456789");
        click(recharge, R.id.btnSubmit);
        assertEquals("Please Enter Amount", ShadowToast.getTextOfLatestToast());
        assertTrue(server.recharges.isEmpty());

        type(recharge, R.id.edtAmount, "50");
        click(recharge, R.id.btnSubmit);
        waitForToast("Recharge request sent");
        // A stored request clears only the amount and keeps the number for the next request.
        assertEquals("", text(recharge, R.id.edtAmount));
        assertEquals("9123456789", server.recharges.get(0).get("number"));
        assertEquals("50", server.recharges.get(0).get("amount"));

        // With no users on the server, the request is answered "Unknown user" and the amount stays
        // in the field.
        server.users.clear();
        type(recharge, R.id.edtAmount, "60");
        click(recharge, R.id.btnSubmit);
        waitForToast("Unknown user");
        assertEquals("60", text(recharge, R.id.edtAmount));
        offline();
        // Offline, the submit shows the toast straight away without a request, so no wait is
        // needed.
        click(recharge, R.id.btnSubmit);
        assertEquals("No Network Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsTheUsersRequestsWithStatusColours() throws Exception {
        signIn();
        launch();
        // With no recharges for the user, the list stays empty and the no-data text becomes
        // visible.
        History_Activity empty = Robolectric.buildActivity(History_Activity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.txtnoData).getVisibility() == View.VISIBLE);
        assertEquals("No Data Found", text(empty, R.id.txtnoData));

        String[] statuses = {"pending", "Approved", "Rejected"};
        int[] colours = {R.color.color29, R.color.color11, R.color.red};
        for (String status : statuses) {
            server.recharges.add(new HashMap<>(Map.of("userid", "1", "number", "9123456789", "amount", "50",
                    "date", "2026-12-16", "status", status, "method", "1")));
        }
        // This fourth request has no status, and its row shows the text "null".
        server.recharges.add(new HashMap<>(Map.of("userid", "1", "number", "9123456789", "amount", "50",
                "date", "2026-12-16", "method", "1")));
        History_Activity history = Robolectric.buildActivity(History_Activity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recyplace);
        waitFor(() -> list.getAdapter() != null);
        // Measure and layout make the RecyclerView create its child rows. The 1000 by 2000 size is
        // enough for all four.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(4, list.getChildCount());
        assertEquals("null", ((TextView) list.getChildAt(3).findViewById(R.id.textType)).getText().toString());
        for (int i = 0; i < 3; i++) {
            TextView status = list.getChildAt(i).findViewById(R.id.textType);
            assertEquals(statuses[i], status.getText().toString());
            // The colours are per status: "pending" uses color29, "Approved" uses color11 and
            // "Rejected" uses red.
            assertEquals(context.getResources().getColor(colours[i]), status.getCurrentTextColor());
            assertEquals("Ann", ((TextView) list.getChildAt(i).findViewById(R.id.textName)).getText().toString());
        }
        assertEquals(View.GONE, history.findViewById(R.id.txtnoData).getVisibility());
    }

    @Test
    public void coinsShowTheCreditedViews() throws Exception {
        signIn();
        launch();
        // Two credited views for user "1" must show as a count of "2".
        server.views.add(new HashMap<>(Map.of("userid", "1", "ads_id", "1", "status", "1")));
        server.views.add(new HashMap<>(Map.of("userid", "1", "ads_id", "1", "status", "1")));
        CoinActivity coins = Robolectric.buildActivity(CoinActivity.class).setup().get();
        waitFor(() -> text(coins, R.id.txtcoin).equals("2"));
    }

    @Test
    public void failedRequestsCloseTheWaitAndSayTryAgain() throws Exception {
        signIn();
        launch();
        // With the server stopped, each request takes the error path. The wait dialog must be
        // closed and the typed amount kept.
        server.stop();
        RechaActivity recharge = Robolectric.buildActivity(RechaActivity.class).setup().get();
        type(recharge, R.id.edtNumber, "9123456789");
        type(recharge, R.id.edtAmount, "50");
        click(recharge, R.id.btnSubmit);
        waitForToast("Please Try Again");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("50", text(recharge, R.id.edtAmount));

        // History and coins each fetch on creation, so building them is enough to reach the
        // failure toast. The toast is reset between screens so the wait sees the new one.
        for (Class<? extends Activity> screen : List.of(History_Activity.class, CoinActivity.class)) {
            ShadowToast.reset();
            Robolectric.buildActivity(screen).setup();
            waitForToast("Please Try Again");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void clickScreenOpens() {
        ClickActivity click = Robolectric.buildActivity(ClickActivity.class).setup().get();
        // The click screen only has to set a single content view.
        assertEquals(1, ((android.view.ViewGroup) click.findViewById(android.R.id.content)).getChildCount());
    }
}
