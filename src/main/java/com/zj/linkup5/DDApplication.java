package com.zj.linkup5;

import lorlalin.LorlalinApplication;

public class DDApplication extends LorlalinApplication {

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so the base class sees this receiver.
        ddBroadcastReceiver = new DDBroadcastReceiver();
        super.onCreate();
    }
}
