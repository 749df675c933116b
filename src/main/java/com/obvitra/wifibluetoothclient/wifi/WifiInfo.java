package com.obvitra.wifibluetoothclient.wifi;

/**
 * Each getter returns what its own setter stored, even though the field names and their comments
 * don't match the accessors.
 */
public class WifiInfo {
    private String name;// address
    private String status;// name
    private String address;// state: conn, save or disconn
    public String getStatus() {
        return name;
    }
    public void setStatus(String status) {
        this.name = status;
    }
    public String getName() {
        return status;
    }
    public void setName(String status) {
        this.status = status;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String comd) {
        this.address = comd;
    }

}
