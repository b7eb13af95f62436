// Stand-in for the eGame online-game billing SDK (not rebuilt): it takes no payment and answers
// unpaid through the listener, unless a test's own call sets the next answer.
package cn.egame.terminal.egameforonlinegame;

import android.app.Activity;

public class EgameFee {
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

    public static void payBySms(Activity activity, int tradeType, String orderNo, boolean failLimited,
            EgameFeeResultListener listener) {
        int answer = nextAnswer;
        nextAnswer = FAILED;
        if (answer == PAID) {
            listener.egameFeeSucceed(orderNo, tradeType, "");
        } else if (answer == CANCELLED) {
            listener.egameFeeCancel();
        } else {
            listener.egameFeeFailed(ERROR_NOT_PAID);
        }
    }
}
