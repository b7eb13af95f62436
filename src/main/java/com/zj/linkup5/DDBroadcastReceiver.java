package com.zj.linkup5;

import lorlalin.LorlalinBroadcastReceiver;

public class DDBroadcastReceiver extends LorlalinBroadcastReceiver {

    @Override
    protected Class<?> serviceClass() {
        // Names this app's DDService as the service class for the base receiver.
        return DDService.class;
    }
}
