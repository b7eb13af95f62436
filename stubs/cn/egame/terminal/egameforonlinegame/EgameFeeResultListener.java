// Stand-in for the eGame online-game billing SDK's result listener (not rebuilt).
package cn.egame.terminal.egameforonlinegame;

public interface EgameFeeResultListener {
    void egameFeeCancel();

    void egameFeeFailed(int errorInt);

    void egameFeeSucceed(String arg0, int arg1, String arg2);
}
