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

	public static int egameNetSmsFee(long offset, final int orderIndex, int feeIndex,
			int tradeType, final String orderNo, boolean failLimited) {
        final int innerOrderIndex = orderIndex;
        final int innerFeeIndex = feeIndex;
        final boolean innerFailLimited = failLimited;

        LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
            public void run() {
                doEgameSmsFee(innerOrderIndex, innerFeeIndex, orderNo, innerFailLimited);
            }
        });
		
		return 0;
	}

	public static int egameNetCTGSmsFee(long offset, final int orderIndex, String tradeType,int mainBgId,int subBgId,String orderNo) {
        final int innerOrderIndex = orderIndex;
        final String innerTradeType = tradeType;
        final String innerOrderNo = orderNo;
        LorlalinActivity.ddActivity.runOnUiThread(new Runnable() {
            public void run() {
                doEgameCTGSmsFee(innerOrderIndex, innerTradeType,innerOrderNo);
            }
        });

        return 0;
    }
	private static void doEgameCTGSmsFee(int orderIndex, String tradeType,String orderNo) {
        final String egameOrderNo = orderNo;
        
        final int innerOrderIndex = orderIndex;

        EgamePay.payBySms(LorlalinActivity.ddActivity,tradeType,
                orderNo, new EgamePayListener() {
                        public void payFailed(String payInfo,
                                int errorInt) {
                            egamePayCallback(EGame.buildPayCode(3, ACTION_SMS), innerOrderIndex, egameOrderNo, -1);
                            Toast.makeText(
                                    LorlalinActivity.ddActivity,
                                    "支付失败，请确认手机能正常发送短信后重试。(失败代码:"
                                            + errorInt + ")", Toast.LENGTH_SHORT).show();
                        }

                        public void payCancel(String payInfo) {
                            egamePayCallback(EGame.buildPayCode(3, ACTION_SMS), innerOrderIndex, egameOrderNo, 0);
                        }

                        public void paySuccess(String payInfo) {
                            egamePayCallback(EGame.buildPayCode(3, ACTION_SMS), innerOrderIndex, egameOrderNo, 1);
                        }
                    });
    }
	
    private static void doEgameSmsFee(int orderIndex,int tradeType,String orderNo,boolean failLimited) {
        final int innerOrderIndex = orderIndex;
        final int innerTradeType = tradeType;
        final String innerOrderNo = orderNo;

        EgameFee.payBySms(LorlalinActivity.ddActivity,innerTradeType,
                innerOrderNo, failLimited, new EgameFeeResultListener() {
                    public void egameFeeCancel() {
                        egamePayCallback(EGame.buildPayCode(2, ACTION_SMS), innerOrderIndex, innerOrderNo, 0);
                    }

                    public void egameFeeFailed(int errorInt) {
                        egamePayCallback(EGame.buildPayCode(2, ACTION_SMS), innerOrderIndex, innerOrderNo, -1);
                        Toast.makeText(LorlalinActivity.ddActivity,
                                "支付失败，请确认是电信手机且能正常发送短信后重试。(失败代码:" + errorInt + ")", Toast.LENGTH_SHORT).show();
                    }

                    public void egameFeeSucceed(String arg0, int arg1, String arg2) {
                        egamePayCallback(EGame.buildPayCode(2, ACTION_SMS), innerOrderIndex, innerOrderNo, 1);
                    }

                });

	}
    // the action part is always the SMS action
    static int buildPayCode(int payMethod, int actionType) {
        return 10000*payMethod+ACTION_SMS;
    }
    public static void startMoreGameActivity(String testMode){
    	Intent intent = new Intent(LorlalinActivity.ddActivity,MoreGameActivity.class);
        intent.putExtras(MoreGameActivity.getBundle(testMode));
        LorlalinActivity.ddActivity.startActivity(intent);
    }
    public static final int ACTION_SMS = 1001;
}
