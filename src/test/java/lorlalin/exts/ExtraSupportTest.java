/*
 * Tests ExtraSupport.smsSend under two shadows. One records each native callback as a line in
 * ShadowNativeGame.calls. The other gives SmsManager an empty SMS service, so sent texts are
 * divided and recorded. The tests check the return codes for bad input, that long texts are split,
 * and that each sent report reaches smsSendCallback with that message's own order id and a success
 * flag.
 */
package lorlalin.exts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.zj.linkup5.DDActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowNativeGame.ShadowExtraSupport.class, ShadowSmsTelephonyManager.class })
public class ExtraSupportTest {

    @Test
    public void smsIsSentAndItsReportReachesTheGame() throws Exception {
        Activity activity = Robolectric.buildActivity(DDActivity.class).setup().get();
        // Clears callbacks recorded while the activity was starting.
        ShadowNativeGame.calls.clear();
        // Empty text returns -1 and a null number returns -2. A message that is sent returns 1.
        assertEquals(-1, ExtraSupport.smsSend("o1", "", "10086", null));
        assertEquals(-2, ExtraSupport.smsSend("o1", "buy", null, null));

        // 164 characters is more than 160, so the text is divided and the last part sent ends with
        // "tail".
        String text = new String(new char[160]).replace('\0', 'a') + "tail";
        assertEquals(1, ExtraSupport.smsSend("o1", text, "10086", null));
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sent.getDestinationAddress());
        assertTrue(sent.getText().endsWith("tail") && sent.getText().length() < text.length());
        // A RESULT_OK report gives a success flag of 1, and a generic failure gives 0. \d+ accepts
        // any inner id.
        sent.getSentIntent().send(activity, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowNativeGame.calls.get(0), ShadowNativeGame.calls.get(0).matches("smsSendCallback \\d+ o1 1"));

        assertEquals(1, ExtraSupport.smsSend("o2", "buy", "10086", null));
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
                .send(activity, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowNativeGame.calls.get(1), ShadowNativeGame.calls.get(1).matches("smsSendCallback \\d+ o2 0"));

        // two SMS before either report: each report carries its own ids
        assertEquals(1, ExtraSupport.smsSend("o3", "buy", "10086", null));
        PendingIntent o3 = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
        assertEquals(1, ExtraSupport.smsSend("o4", "buy", "10086", null));
        shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(activity, Activity.RESULT_OK, null);
        // The reports come back in reverse order, yet each one names its own order, so the id
        // travels in each message's own intent.
        o3.send(activity, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowNativeGame.calls.get(2), ShadowNativeGame.calls.get(2).matches("smsSendCallback \\d+ o4 1"));
        assertTrue(ShadowNativeGame.calls.get(3), ShadowNativeGame.calls.get(3).matches("smsSendCallback \\d+ o3 1"));
    }
}
