/*
 * Receives broadcasts but does nothing with them. It only holds the object returned by
 * RequestBuilder.getInstance().
 */
package com.obvitra.wifibluetoothclient.utill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvitra.wifibluetoothclient.RequestBuilder;

public class ShutDonwReceiver extends BroadcastReceiver {
    private RequestBuilder sender = RequestBuilder.getInstance();
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
