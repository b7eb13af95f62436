/*
 * Drives in-app purchases through the mm purchase SDK. initPay sets the app credentials and
 * initialises a Purchase on the UI thread, and only when initialisation finishes does that
 * instance become available to mmPay. mmPay builds a 16-character order id, places an order on the
 * UI thread, and reports the billing outcome to native code through mmPayCallback.
 * PurchaseListenerAdapter supplies empty defaults, so each call site overrides only the callback
 * it needs.
 */
package lorlalin.exts;

import android.util.Log;
import android.widget.Toast;

import lorlalin.LorlalinActivity;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MM {
    /**
     * Stays null until onInitFinish runs. While it is null, mmPay shows a toast and never calls
     * back into native code.
     */
    static Purchase purchaseInstance;

	public static void initPay(final String MMAppId, final String MMAppKey) {
        LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
			        Log.d("lorlalin","MM.initPay, appId = "+MMAppId);
                	Purchase instance = Purchase.getInstance();
                	instance.setAppInfo(MMAppId, MMAppKey);
			        instance.init(LorlalinActivity.ddActivity, new PurchaseListenerAdapter() {
				        @Override
				        public void onInitFinish(int statusCode) {
					        Log.d("lorlalin","MM.onInitFinish, status code = "+statusCode);
					        // Stored whatever the status code is, so a finished but failed init
					        // still enables ordering.
					        MM.purchaseInstance = instance;
				        }
			        });	                	
                } catch(Exception ex) {
                	// On an exception the instance stays null, so every later mmPay only shows the
                	// failure toast.
                	ex.printStackTrace();
                }
            }
        });
    }
    
    public static int mmPay(long txNo,final int purchaseIndex,final String purchaseCode,int payMethod,String customInfo) {
		// Concatenates 5+2+2+7 base-36 characters, 16 in total. The time part counts tenths of a
		// second. For example, purchaseIndex 35 becomes "0z".
		final String orderId = toBase36Padded(txNo,5)+toBase36Padded(purchaseIndex,2)+toBase36Padded(payMethod,2)+toBase36Padded(System.currentTimeMillis()/100,7);
        LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
            public void run() {
            	if (purchaseInstance==null) {
					Toast.makeText(LorlalinActivity.ddActivity, "支付失败，请稍后再试。", Toast.LENGTH_SHORT).show();        		
            	} else{
            		purchaseInstance.order(LorlalinActivity.ddActivity, purchaseCode, 1, orderId, false, new PurchaseListenerAdapter() {
            			@Override
    					public void onBillingFinish(int status, HashMap dataMap) {
            				int npayResult = -1;
    					
    				        String result = "订购结果：" + Purchase.getReason(status);
    					
    				        // Status 102 or 104 maps to 1, status 401 maps to 0, and every other
    				        // status keeps -1.
    				        if ((status == 102) || (status == 104)) {
    				        	npayResult = 1;
    				        	// The map entries only enrich the log text. None of them reach
    				        	// native code.
    				        	if (dataMap!=null) {
    				        		String leftday = (String)dataMap.get("LeftDay");
    				        		if (leftday!=null&&leftday.trim().length()!=0) {
    				        			result += ",剩余时间 ： "+leftday;
    				        		}
    				        		
    				        		String orderID = (String)dataMap.get("OrderId");
    				        		if ((orderID != null) && (orderID.trim().length() != 0)) {
    				        			result += ",OrderID ： "+orderID;
    				        		}
    				        		
    				        		String paycode = (String)dataMap.get("Paycode");
    				        		if ((paycode != null) && (paycode.trim().length() != 0)) {
    				        			result += ",Paycode:"+paycode;
    				        		}
    				        		
    				        		String tradeID = (String)dataMap.get("TradeID");
    				        		if ((tradeID != null) && (tradeID.trim().length() != 0)) {
    				        			result += ",tradeID:" + tradeID;
						        
    				        			String orderType = (String)dataMap.get("OrderType");
    				        			if ((tradeID != null) && (tradeID.trim().length() != 0))
    				        				result += ",ORDERTYPE:" + orderType;
    				        		}
    				        	}
    				        } else if (status == 401) {
    				        	npayResult = 0;
    				        }
    				        Log.d("lorlalin","MM.onBillingFinish, status code =  result = " + result);
    				        // Pay type is payCodeFor(2, ACTION_SMS) = 21001. purchaseIndex goes in
    				        // the responseCode slot, along with the locally built orderId rather
    				        // than the SDK's.
    				        mmPayCallback(payCodeFor(2, ACTION_SMS), purchaseIndex, orderId, npayResult);
            			}
            		});
				}
            }
        });
        return 0;
    }
    /**
     * Same packing as EGame.buildPayCode: method times 10000 plus the action.
     */
    static int payCodeFor(int payMethod, int actionType) {
        return 10000*payMethod+actionType;
    }
	public static native void mmPayCallback(int payType, int responseCode,
			String orderNo, int result);

    /**
     * Too-long values keep their leading characters, and short ones are left-padded with zeros.
     * For example, 46656 becomes "1000" in base 36, and a width of 2 cuts it to "10"; 35 becomes
     * "z", and a width of 2 pads it to "0z".
     */
    private static String toBase36Padded(long v,int padNum)
    {
    	String src = Long.toString(v,36);
    	if (src.length()>padNum) return src.substring(0,padNum);
    	if (src.length()<padNum) {
    		int pad = padNum - src.length();
    		while (--pad>=0) {
    			src = "0"+src;
    		}
    	}
    	return src;
    }
    public static final int ACTION_SMS = 1001;

    
    /**
     * All callbacks are no-ops except the query and unsubscribe ones, which only log.
     */
    static class PurchaseListenerAdapter implements OnPurchaseListener {
   	    public void onAfterApply() {
   	    }

   	    public void onAfterDownload() {
   	    }

   	    public void onBeforeApply() {
   	    }

   	    public void onBeforeDownload() {
   	    }

    	@Override
   	    public void onInitFinish(int statusCode) {
   	    }
   	    
   	    @Override
   	    public void onBillingFinish(int statusCode, HashMap dataMap) {
   	    }

   	    // 消費码查询
		@Override
        public void onQueryFinish(int statusCode, HashMap dataMap)
        {
            Log.d("lorlalin","MM.onQueryFinish, status code = "+statusCode); 
        }
       
        // 消费码退定
        @Override
        public void onUnsubscribeFinish(int statusCode)
        {
            // Looks up the SDK's reason text for the status and only logs it.
            String result = "退订结果：" + Purchase.getReason(statusCode);
            Log.d("lorlalin","MM.onQueryFinish, result = "+result);
        }
   	};
}
