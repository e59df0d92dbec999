/*
 * Pays one charge through each of three channels by starting PaymentActivity with a charge JSON,
 * simulating the bank app's return when the activity is still open, and printing the result
 * extras.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pingplusplus.android.PaymentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** An app that pays one charge through each of the three channels and prints each result. */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample {

    @Test
    public void payThroughEachChannel() throws Exception {
        // jsonRequestData is a JSON text stored as a string, not a nested object.
        JSONObject bank = new JSONObject().put("channelVersion", "2.0")
                .put("jsonRequestData", "{\"reqData\":{\"branchNo\":\"0755\",\"merchantNo\":\"000054\",\"amount\":\"0.01\"}}");
        pay("cmb_wallet", bank);
        pay("paymax", new JSONObject().put("order", "o-1"));
        pay("cmpay", new JSONObject().put("order", "o-2"));
    }

    private static void pay(String channel, JSONObject credential) throws Exception {
        // The credential is keyed by the channel name, so each channel finds its own part.
        JSONObject charge = new JSONObject().put("channel", channel)
                .put("credential", new JSONObject().put(channel, credential));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra(PaymentActivity.EXTRA_CHARGE, charge.toString());
        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class, intent).create();
        // An activity still open after create is waiting for an outside app; the intent with the
        // return action simulates that app coming back.
        if (!controller.get().isFinishing()) {
            // the bank app returns to the app
            controller.newIntent(new Intent("cmb.pay.return"));
        }
        // Reads the result set through setResult; the three extras give the outcome and any error
        // text.
        Intent data = shadowOf(controller.get()).getResultIntent();
        System.out.println("[payment] " + channel + ": pay_result=" + data.getStringExtra("pay_result")
                + " error_msg=" + data.getStringExtra("error_msg") + " extra_msg=" + data.getStringExtra("extra_msg"));
    }
}
