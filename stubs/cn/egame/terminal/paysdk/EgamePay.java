// Stand-in for the eGame pay SDK (not rebuilt): it takes no payment and answers unpaid through
// the listener, unless a test's own call sets the next answer.
package cn.egame.terminal.paysdk;

import android.app.Activity;

public class EgamePay {
    public static final int FAILED = 0;
    public static final int PAID = 1;
    public static final int CANCELLED = 2;
    /** The error code that an unpaid answer carries. */
    public static final int ERROR_NOT_PAID = -1;

    private static int nextAnswer = FAILED;

    /** For tests only: the answer that the next payment gives; later ones answer unpaid again. */
    public static void setNextAnswer(int answer) {
        nextAnswer = answer;
    }

    public static void payBySms(Activity activity, String tradeType, String orderNo, EgamePayListener listener) {
        int answer = nextAnswer;
        nextAnswer = FAILED;
        if (answer == PAID) {
            listener.paySuccess(tradeType);
        } else if (answer == CANCELLED) {
            listener.payCancel(tradeType);
        } else {
            listener.payFailed(tradeType, ERROR_NOT_PAID);
        }
    }
}
