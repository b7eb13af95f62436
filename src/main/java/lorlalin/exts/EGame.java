/*
 * Starts carrier SMS payments through two payment SDKs, EgameFee and EgamePay, and reports each
 * outcome to native code through egamePayCallback. It can also open the SDK's more-games screen.
 * Both payment entry points hop onto the UI thread of LorlalinActivity.ddActivity and return 0 at
 * once, and the real result arrives later through a listener. Each listener maps success, cancel
 * and failure to 1, 0 and -1. The pay type is built by buildPayCode with method 2 for the EgameFee
 * path and 3 for the EgamePay path.
 */
package lorlalin.exts;

import android.content.Intent;
import android.widget.Toast;

import cn.egame.terminal.egameforonlinegame.EgameFee;
import cn.egame.terminal.egameforonlinegame.EgameFeeResultListener;
import cn.egame.terminal.moregame.MoreGameActivity;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import lorlalin.LorlalinActivity;

public class EGame {
	
	public static int egameSmsFee(int orderIndex, String orderNo) {
		return 0;
	}
	public static native void egamePayCallback(int payType, int responseCode, String orderNo, int result);

	/**
	 * Returns 0 before any payment happens. feeIndex becomes the tradeType argument of
	 * EgameFee.payBySms, and failLimited is passed through to that SDK call unchanged.
	 */
	public static int egameNetSmsFee(long offset, final int orderIndex, final int feeIndex,
			int tradeType, final String orderNo, final boolean failLimited) {
        LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
            public void run() {
                doEgameSmsFee(orderIndex, feeIndex, orderNo, failLimited);
            }
        });
		
		return 0;
	}

	/**
	 * Returns 0 at once. The string tradeType is handed to EgamePay.payBySms, and the outcome
	 * reaches native code later through doEgameCTGSmsFee's listener.
	 */
	public static int egameNetCTGSmsFee(long offset, final int orderIndex, final String tradeType,int mainBgId,int subBgId,final String orderNo) {
        LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
            public void run() {
                doEgameCTGSmsFee(orderIndex, tradeType,orderNo);
            }
        });

        return 0;
    }
	private static void doEgameCTGSmsFee(final int orderIndex, String tradeType,final String orderNo) {
        EgamePay.payBySms(LorlalinActivity.ddActivity,tradeType,
                orderNo, new EgamePayListener() {
                        public void payFailed(String payInfo,
                                int errorInt) {
                            // The order index travels in the callback's responseCode slot. On
                            // failure, the SDK error code is also shown to the user in a toast.
                            egamePayCallback(buildPayCode(3, ACTION_SMS), orderIndex, orderNo, -1);
                            Toast.makeText(
                                    LorlalinActivity.ddActivity,
                                    "支付失败，请确认手机能正常发送短信后重试。(失败代码:"
                                            + errorInt + ")", Toast.LENGTH_SHORT).show();
                        }

                        public void payCancel(String payInfo) {
                            egamePayCallback(buildPayCode(3, ACTION_SMS), orderIndex, orderNo, 0);
                        }

                        public void paySuccess(String payInfo) {
                            egamePayCallback(buildPayCode(3, ACTION_SMS), orderIndex, orderNo, 1);
                        }
                    });
    }
	
    /**
     * Must run on the UI thread, which the posting in egameNetSmsFee guarantees.
     */
    private static void doEgameSmsFee(final int orderIndex,int tradeType,final String orderNo,boolean failLimited) {
        EgameFee.payBySms(LorlalinActivity.ddActivity,tradeType,
                orderNo, failLimited, new EgameFeeResultListener() {
                    public void egameFeeCancel() {
                        egamePayCallback(buildPayCode(2, ACTION_SMS), orderIndex, orderNo, 0);
                    }

                    public void egameFeeFailed(int errorInt) {
                        // Reports -1 first and then shows the SDK error code in a toast, just as
                        // the EgamePay path does.
                        egamePayCallback(buildPayCode(2, ACTION_SMS), orderIndex, orderNo, -1);
                        Toast.makeText(LorlalinActivity.ddActivity,
                                "支付失败，请确认是电信手机且能正常发送短信后重试。(失败代码:" + errorInt + ")", Toast.LENGTH_SHORT).show();
                    }

                    public void egameFeeSucceed(String arg0, int arg1, String arg2) {
                        egamePayCallback(buildPayCode(2, ACTION_SMS), orderIndex, orderNo, 1);
                    }

                });

	}
    /**
     * Packs the method into the ten-thousands place: buildPayCode(2, ACTION_SMS) gives 21001 and
     * buildPayCode(3, ACTION_SMS) gives 31001.
     */
    static int buildPayCode(int payMethod, int actionType) {
        return 10000*payMethod+actionType;
    }
    /**
     * The intent carries the SDK-built extras for testMode and is started from ddActivity, so that
     * activity must already be set.
     */
    public static void startMoreGameActivity(String testMode){
    	Intent intent = new Intent(LorlalinActivity.ddActivity,MoreGameActivity.class);
        intent.putExtras(MoreGameActivity.getBundle(testMode));
        LorlalinActivity.ddActivity.startActivity(intent);
    }
    public static final int ACTION_SMS = 1001;
}
