// Stand-in for the MM purchase SDK's listener (not rebuilt).
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onInitFinish(int statusCode);

    void onBillingFinish(int statusCode, HashMap dataMap);

    void onQueryFinish(int statusCode, HashMap dataMap);

    void onUnsubscribeFinish(int statusCode);
}
