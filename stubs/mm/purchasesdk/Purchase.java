// Stand-in for the MM purchase SDK (not rebuilt): it takes no payment and answers every order
// unpaid through the listener, unless a test's own call sets the next status.
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

public class Purchase {
    public static final int INIT_OK = 100;
    public static final int PAID = 102;
    public static final int PAID_BEFORE = 104;
    public static final int CANCELLED = 401;
    public static final int NOT_PAID = 400;

    private static Purchase instance;
    private static int nextStatus = NOT_PAID;

    /** For tests only: the status that the next order answers; later ones answer unpaid again. */
    public static void setNextStatus(int status) {
        nextStatus = status;
    }

    public static Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    public static String getReason(int status) {
        switch (status) {
        case INIT_OK:
            return "ready";
        case PAID:
        case PAID_BEFORE:
            return "paid";
        case CANCELLED:
            return "cancelled";
        default:
            return "not paid";
        }
    }

    public void setAppInfo(String appId, String appKey) {
        Log.d("mm", "app " + appId);
    }

    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish(INIT_OK);
    }

    public void order(Context context, String paycode, int quantity, String orderId, boolean nextCycle,
            OnPurchaseListener listener) {
        Log.d("mm", "order " + paycode + " x" + quantity + " " + orderId);
        int status = nextStatus;
        nextStatus = NOT_PAID;
        listener.onBillingFinish(status, null);
    }
}
