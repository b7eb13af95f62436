// Stand-in for the eGame pay SDK's listener (not rebuilt).
package cn.egame.terminal.paysdk;

public interface EgamePayListener {
    void payFailed(String payInfo, int errorInt);

    void payCancel(String payInfo);

    void paySuccess(String payInfo);
}
