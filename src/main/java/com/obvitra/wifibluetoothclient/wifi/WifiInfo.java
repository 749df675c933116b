package com.obvitra.wifibluetoothclient.wifi;

/**
 * One network of WifiListActivity, filled from the "address", "name" and "status" of a JSON item.
 */
public class WifiInfo {
    private String address;
    private String name;
    private String status;// conn, save or disconn
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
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
