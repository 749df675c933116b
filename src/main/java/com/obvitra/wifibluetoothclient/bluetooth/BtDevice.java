/*
 * Holds one Bluetooth device's name, MAC and status as strings. BtListActivity fills it from JSON,
 * and BtListAdapter shows it and branches on the status value.
 */
package com.obvitra.wifibluetoothclient.bluetooth;

public class BtDevice {

    private String name;
    private String mac;
    private String status;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
