package com.obvitra.wifibluetoothclient;

import android.content.Context;
import android.widget.Toast;

import org.json.simple.JSONObject;

/**
 * Builds single-line JSON requests and writes them to MainActivity.btOutputStream, each ending in
 * the '\n' the device reader splits on.
 */
public class RequestBuilder {
    private static RequestBuilder instance;

    public RequestBuilder() {
    }

    /**
     * Created lazily. Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized RequestBuilder getInstance() {
        if (instance == null) {
            instance = new RequestBuilder();
        }

        return instance;
    }

    /**
     * An unknown type yields an empty object, which is still sent as "{}". For reqWifiConn the
     * third argument carries the password ("pw"), not a MAC.
     */
    private JSONObject buildMessage(String type, String optData, String mac) {
        JSONObject json = new JSONObject();
        switch (type) {
            // create test msg
            case "test":
                json.put("type", "test");
                // Counts UTF-16 chars, not bytes. "héllo" gives 5 although UTF-8 needs 6 bytes. A
                // null optData throws, and sendMessage turns that into a null result.
                json.put("len", optData.length());
                json.put("value", optData);
                break;

            // create key msg
            case "key":
                json.put("type", "key");
                // Always 12.
                json.put("len", "abcdefghijkl".length());
                json.put("value", "abcdefghijkl");
                break;

            // create wifi list fetch msg
            case "reqWifiList":
                json.put("type", "reqWifiList");
                break;


            // create wifi disconnection msg
            case "reqWifiDisconn":
                json.put("type", "reqWifiDisconn");
                json.put("address", optData);
                break;

            // create wifi reconnection msg
            case "reqWifiReconn":
                json.put("type", "reqWifiReconn");
                json.put("address", optData);
                break;

            // create wifi delete msg
            case "reqWifiDel":
                json.put("type", "reqWifiDel");
                json.put("name", optData);
                break;

            // create wifi connection msg
            case "reqWifiConn":
                json.put("type", "reqWifiConn");
                json.put("name", optData);
                json.put("pw", mac);
                break;

            // create bluetooth list fetch msg
            case "reqBtList":
                json.put("type", "reqBtList");
                break;

            // create wifi enable msg
            case "reqWifiEnable":
                json.put("type", "reqWifiEnable");
                break;

            // create wifi disable msg
            case "reqWifiDisable":
                json.put("type", "reqWifiDisable");
                break;

            // create bluetooth enable msg
            case "reqBtEnable":
                json.put("type", "reqBtEnable");
                break;

            // create bluetooth disable msg
            case "reqBtDisable":
                json.put("type", "reqBtDisable");
                break;

            // create bluetooth connect msg
            case "reqBtConn":
                json.put("type", "reqBtConn");
                json.put("name", optData);
                json.put("mac", mac);
                break;

            // create bluetooth disconnect msg
            case "reqBtDisconn":
                json.put("type", "reqBtDisconn");
                json.put("name", optData);
                json.put("mac", mac);
                break;

            // create bluetooth delete msg
            case "reqBtDelete":
                json.put("type", "reqBtDelete");
                json.put("name", optData);
                json.put("mac", mac);
                break;

            // create bluetooth pairing list fetch msg
            case "reqBtPairingList":
                json.put("type", "reqBtPairingList");
                break;

            // create bluetooth pairing msg
            case "reqBtPairing":
                json.put("type", "reqBtPairing");
                json.put("name", optData);
                json.put("mac", mac);
                break;
        }

        return json;
    }

    public JSONObject sendMessage(Context context, String type, String optData, String mac) {
        JSONObject json = null;
        try {
            // create json request
            json = buildMessage(type, optData, mac);

            // send json string message over the bluetooth connection
            String message = json.toString() + "\n";
            // Fails before a connection exists, because the stream is still null. The catch below
            // then shows a Toast and returns null.
            MainActivity.btOutputStream.write(message.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            // Shown on the caller's thread. Callers here are on the UI thread.
            Toast.makeText(context, "데이터 전송중 오류 발생", Toast.LENGTH_LONG).show();
            json = null;
        }

        return json;
    }
}
