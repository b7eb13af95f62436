package lorlalin.exts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.egame.terminal.egameforonlinegame.EgameFee;
import cn.egame.terminal.moregame.MoreGameActivity;
import cn.egame.terminal.paysdk.EgamePay;
import mm.purchasesdk.Purchase;

import com.zj.linkup5.DDActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowNativeGame.ShadowEGame.class, ShadowNativeGame.ShadowMM.class })
public class PaymentsTest {
    private Activity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(DDActivity.class).setup().get();
        ShadowNativeGame.calls.clear();
    }

    @Test
    public void egameSmsFeeAnswersReachTheGame() {
        EGame.egameNetSmsFee(0, 3, 5, 0, "E1", false);
        assertEquals("支付失败，请确认是电信手机且能正常发送短信后重试。(失败代码:-1)", ShadowToast.getTextOfLatestToast());
        EgameFee.setNextAnswer(EgameFee.PAID);
        EGame.egameNetSmsFee(0, 3, 5, 0, "E2", false);
        EgameFee.setNextAnswer(EgameFee.CANCELLED);
        EGame.egameNetSmsFee(0, 3, 5, 0, "E3", false);
        assertEquals(Arrays.asList("egamePayCallback 21001 3 E1 -1", "egamePayCallback 21001 3 E2 1",
                "egamePayCallback 21001 3 E3 0"), ShadowNativeGame.calls);
    }

    @Test
    public void egameCtgSmsFeeAnswersReachTheGame() {
        // The CTG route follows the same mapping but reports a different first field.
        EGame.egameNetCTGSmsFee(0, 4, "T1", 0, 0, "C1");
        assertEquals("支付失败，请确认手机能正常发送短信后重试。(失败代码:-1)", ShadowToast.getTextOfLatestToast());
        EgamePay.setNextAnswer(EgamePay.PAID);
        EGame.egameNetCTGSmsFee(0, 4, "T1", 0, 0, "C2");
        EgamePay.setNextAnswer(EgamePay.CANCELLED);
        EGame.egameNetCTGSmsFee(0, 4, "T1", 0, 0, "C3");
        assertEquals(Arrays.asList("egamePayCallback 31001 4 C1 -1", "egamePayCallback 31001 4 C2 1",
                "egamePayCallback 31001 4 C3 0"), ShadowNativeGame.calls);
    }

    @Test
    public void moreGamesOpenWithTheTestMode() {
        // The test mode string reaches MoreGameActivity through its extras.
        EGame.startMoreGameActivity("1");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreGameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("testMode"));
    }

    @Test
    public void mmPaysOnlyAfterInitAndItsAnswersReachTheGame() {
        MM.mmPay(1, 2, "30000", 1, "");
        assertEquals("支付失败，请稍后再试。", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowNativeGame.calls.isEmpty());

        MM.initPay("app", "key");
        MM.mmPay(1, 2, "30000", 1, "");
        // Field 3 of a ShadowMM line is the order number, as in "mmPayCallback payType
        // responseCode orderNo result".
        String orderId = ShadowNativeGame.calls.get(0).split(" ")[3];
        assertEquals(16, orderId.length());
        assertEquals("order 30000 x1 " + orderId, ShadowLog.getLogsForTag("mm").get(1).msg);
        Purchase.setNextStatus(Purchase.PAID);
        MM.mmPay(1, 2, "30000", 1, "");
        Purchase.setNextStatus(Purchase.CANCELLED);
        MM.mmPay(1, 2, "30000", 1, "");
        // All three payments carry the same order id, with results -1, 1 and 0 following the
        // status set before each call.
        assertEquals(Arrays.asList("mmPayCallback 21001 2 " + orderId + " -1", "mmPayCallback 21001 2 " + orderId + " 1",
                "mmPayCallback 21001 2 " + orderId + " 0"), ShadowNativeGame.calls);
    }
}
