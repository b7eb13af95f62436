package com.zj.linkup5;

import android.content.Intent;

import lorlalin.LorlalinConfig;
import lorlalin.LorlalinServiceWithNet;

public class DDService extends LorlalinServiceWithNet {

    @Override
    public void onStart(Intent intent, int startId) {
        ddServiceUrl = LorlalinConfig.getProperty("ddservice-url", "http://203.0.113.10:807/gs/ddservice.jsp?uid=");
        // The URL is assigned before delegating, so it is set on every start.
        onStart(intent,startId,DDActivity.class,R.drawable.icon);
    }
}
