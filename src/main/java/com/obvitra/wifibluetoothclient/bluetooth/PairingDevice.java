/*
 * Holds the name and MAC of one device offered for pairing. BtPairingActivity fills it from JSON,
 * and PairingAdapter shows it.
 */
package com.obvitra.wifibluetoothclient.bluetooth;

public class PairingDevice {
    private String name;
    private String mac;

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
}
