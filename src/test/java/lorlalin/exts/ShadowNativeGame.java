// Stands in for the native game library (libgame, not here): Robolectric shadows of the `native`
// callbacks that the Java layer calls, each call recorded as one line.
package lorlalin.exts;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class ShadowNativeGame {
    public static final List<String> calls = new ArrayList<String>();

    @Implements(EGame.class)
    public static class ShadowEGame {
        @Implementation
        protected static void egamePayCallback(int payType, int responseCode, String orderNo, int result) {
            calls.add("egamePayCallback " + payType + " " + responseCode + " " + orderNo + " " + result);
        }
    }

    @Implements(MM.class)
    public static class ShadowMM {
        @Implementation
        protected static void mmPayCallback(int payType, int responseCode, String orderNo, int result) {
            calls.add("mmPayCallback " + payType + " " + responseCode + " " + orderNo + " " + result);
        }
    }

    @Implements(ExtraSupport.class)
    public static class ShadowExtraSupport {
        @Implementation
        protected static void smsSendCallback(int innerSmsId, String smsId, int success) {
            calls.add("smsSendCallback " + innerSmsId + " " + smsId + " " + success);
        }
    }
}
