/*
 * Exercises four named native services under Robolectric, with a local BankServer running for each
 * test. setUp starts the server, types its URL into the first field of the ServerSettings form,
 * clicks the control beside it and runs the looper, and only then registers the services. Each
 * test looks a service up by name through Utils and checks one of four things: its returned JSON,
 * the preference it reads, the text it hands to the shadow SmsManager, or the dialog it posts to
 * the main looper. tearDown stops the server after every test.
 */
package com.rendato.product.primemobile.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rendato.product.primemobile.common.Menus;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.view.ServerSettings;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;

import bankserver.BankServer;

@RunWith(RobolectricTestRunner.class)
public class NativeServicesTest {
    private BankServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server is rooted at the working directory.
        server = new BankServer(new File("."));
        String url = server.start();
        activity = Robolectric.buildActivity(ServerSettings.class).setup().get();
        // Relies on the layout order: the form is the content view's first child, child 0 holds
        // the URL field and child 1 is clicked to save it.
        ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(url);
        form.getChildAt(1).performClick();
        // Runs the work the click posted to the main looper before the services are registered.
        shadowOf(Looper.getMainLooper()).idle();
        Utils.initServices(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pendingSyncKeepsTheRowWhoseCallHasNotAnswered() throws Exception {
        // the queue shares its hidden preference file and key with the saved server URL: it starts empty here
        SharedPreferences queue = activity.getSharedPreferences("", 0);
        // commit rather than apply, so the row is on disk before the service reads the queue.
        queue.edit().clear().putString("payments", "[{\"\":{\"amount\":5}}]").commit();
        // on the UI thread the call runs in the background, so it has no result yet
        JSONObject synced = Utils.getNativeService("PendingSyncService").invokeService(null, null);
        assertEquals(0, synced.getJSONObject("").getJSONArray("").length());
        // The queued row is still there with its amount of 5, because the background call has not
        // answered.
        assertEquals(5, new JSONArray(queue.getString("payments", null)).getJSONObject(0).getJSONObject("").getInt("amount"));
    }

    @Test
    public void referenceMergeWritesEachPathIntoThePageData() throws Exception {
        JSONObject page = new JSONObject("{\"user\":{\"name\":\"Ann\"}}");
        // Each key is a dotted path into the page data. An existing leaf is replaced, and missing
        // parents are created as objects.
        JSONObject merged = Utils.getNativeService("ReferenceMergeService")
                .invokeService(new JSONObject().put("user.name", "Bob").put("card.id", "V1"), page);
        // Traced: user.name overwrites "Ann" with "Bob", and card.id adds a new card object
        // holding id "V1".
        assertEquals("{\"user\":{\"name\":\"Bob\"},\"card\":{\"id\":\"V1\"}}", merged.toString());
    }

    @Test
    public void smsSenderWaitsForTheRadiosReport() throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Runs once with success and once with a failure code. Each round clears the shadow's last
        // message, so the polling loop waits for this round's send and not the previous one.
        for (int code : new int[] {Activity.RESULT_OK, SmsManager.RESULT_ERROR_NO_SERVICE}) {
            Object[] result = new Object[1];
            sms.clearLastSentTextMessageParams();
            // The service blocks until the sent broadcast comes back, so it must run off the test
            // thread. result[0] holds either its reply or the exception, and an exception then
            // fails the cast in the final assertion.
            Thread loader = new Thread(() -> {
                try {
                    result[0] = Utils.getNativeService("SmsSenderService")
                            .invokeService(new JSONObject().put("phoneNumber", "5551234").put("text", "PIN 42"), null);
                } catch (Exception e) {
                    result[0] = e;
                }
            });
            loader.start();
            // Polls until the service has handed its message to the shadow SmsManager.
            while (sms.getLastSentTextMessageParams() == null) {
                Thread.sleep(10);
            }
            assertEquals("5551234", sms.getLastSentTextMessageParams().getDestinationAddress());
            assertEquals("PIN 42", sms.getLastSentTextMessageParams().getText());
            // Replays the sent intent saved in the message's PendingIntent as an ordered broadcast
            // that carries this round's result code.
            activity.sendOrderedBroadcast(shadowOf(sms.getLastSentTextMessageParams().getSentIntent()).getSavedIntent(),
                    null, null, null, code, null, null);
            // Idling the main looper delivers that broadcast to its receiver, which lets the
            // loader thread finish.
            shadowOf(Looper.getMainLooper()).idle();
            // The join is bounded at five seconds.
            loader.join(5000);
            // sent is true only for RESULT_OK. For RESULT_ERROR_NO_SERVICE the service reports
            // false.
            assertEquals(code == Activity.RESULT_OK, ((JSONObject) result[0]).getJSONObject(Menus.KEY_PARAMS).getBoolean("sent"));
        }
    }

    @Test
    public void dialogHostShowsTheMessageAndHonoursCancelable() throws Exception {
        Utils.getNativeService("DialogHost").invokeService(new JSONObject().put("title", "Card")
                .put(Menus.KEY_MESSAGE, "Card blocked").put("cancelable", false), null);
        // The dialog is posted to the main looper, so it exists only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Card blocked", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // The positive button dismisses the dialog, even though cancelable is false.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
