/*
 * Connects to a user-chosen bonded Bluetooth device over an RFCOMM socket, then exchanges
 * newline-terminated JSON lines with it. onCreate binds the views and calls checkBluetooth, which
 * either asks the system to enable Bluetooth (the answer comes back in onActivityResult) or goes
 * straight to the device chooser. A click in the chooser starts ConnectThread, which opens the
 * streams and calls startReading. The read thread splits incoming bytes into lines and posts each
 * one to handleMessage on the main thread. Outgoing requests go through
 * RequestBuilder.sendMessage, which writes to the static btOutputStream. onDestroy tears the link
 * down.
 */
package com.obvitra.wifibluetoothclient;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitra.wifibluetoothclient.bluetooth.BtListActivity;
import com.obvitra.wifibluetoothclient.bluetooth.BtPairingActivity;
import com.obvitra.wifibluetoothclient.wifi.WifiListActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView receiveView;
    private TextView sendView;
    private EditText testInput;
    private Button clearButton;
    private Button sendButton;
    private Button wifiEnableButton;
    private Button wifiDisableButton;
    private Button btEnableButton;
    private Button btDisableButton;
    private Button wifiRequestButton;
    private Button btRequestButton;
    private Button btPairingButton;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Snapshot of the adapter's bonded devices, taken in showDeviceChooser; findDeviceByName
     * searches it, so it must be filled before a chooser item is clicked.
     */
    private Set<BluetoothDevice> bondedDevices;
    private BluetoothDevice selectedDevice;

    private ConnectThread connectThread;

    private BluetoothSocket socket = null;
    /**
     * Public and static so RequestBuilder.sendMessage can write to it. It stays null until
     * ConnectThread connects, so a send before then fails inside sendMessage's catch, shows a
     * toast and returns null.
     */
    public static OutputStream btOutputStream = null;
    private InputStream inputStream = null;
    private Thread readThread = null;

    /**
     * Holds the bytes of the line being received, with receiveLength as its fill count;
     * startReading resets both, and after that only the read thread updates them.
     */
    private byte[] receiveBuffer;
    private int receiveLength;

    /**
     * Count of bonded devices from the last showDeviceChooser call; zero ends the activity there.
     */
    private int deviceCount = 0;
    private UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * onActivityResult acts only on REQUEST_ENABLE_BT, so results from the Wi-Fi and Bluetooth
     * list screens are passed to super without further handling here.
     */
    private static final int REQUEST_ENABLE_BT = 0x01;
    private static final int REQUEST_WIFI_DEVICE = 0x02;
    private static final int REQUEST_BT_DEVICE = 0x03;

    private AlertDialog deviceDialog = null;
    private AdView adView;

    private String keyString = "abcdefghijkl";
    /**
     * onConnected fetches this again; getInstance hands back the one stored instance, so the
     * reference does not change.
     */
    private RequestBuilder requestBuilder = RequestBuilder.getInstance();

    /**
     * Returns the first bonded device whose name equals the argument, or null if none does. A
     * device with a null name never matches, because equals is called on the argument. If two
     * bonded devices share a name, only the first one found can be reached from the chooser.
     */
    private BluetoothDevice findDeviceByName(String name) {
        for (BluetoothDevice device : bondedDevices) {
            if (name.equals(device.getName()))
                return device;
        }
        return null;
    }

    /**
     * Shows the raw line and then dispatches on its "type" field. "value" is read only when a
     * "len" key is present. A line that is not JSON is skipped.
     */
    private void handleMessage(String string) {
        // parse json
        JSONParser parser = new JSONParser();
        JSONObject json = null;
        try {
            json = (JSONObject) parser.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // get objects
        String type = null;
        String value = null;

        // Example: {"type":"IncorrectPw","value":"x"} with no "len" key leaves value null, so the
        // toast shows "(null)".
        if (json.get("type") != null)
            type = (String) json.get("type");
        if (json.get("len") != null)
            value = (String) json.get("value");

        // The raw line is shown before dispatch, so types the switch does not list still appear in
        // receiveView.
        receiveView.setText(string);

        switch (type) {
            case "connComplete":
                // Until this message arrives the request buttons are disabled.
                onConnected();
                break;
            case "reqkey":
                // Answers a key request at once with a "key" message and echoes what was sent into
                // sendView.
                showResponse(requestBuilder.sendMessage(this, "key", null, null));
                break;
            case "wifiList":
                // The whole raw JSON line goes along as the "data" extra, and the receiving screen
                // parses the list. CLEAR_TOP clears any activities above an existing instance of
                // that screen instead of stacking another copy.
                Intent wifiListIntent = new Intent(this, WifiListActivity.class);
                wifiListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                wifiListIntent.putExtra("data", string);
                startActivityForResult(wifiListIntent, REQUEST_WIFI_DEVICE);
                break;
            case "IncorrectPw":
                Toast.makeText(this, "잘못된 비밀번호 (" + value + ")", Toast.LENGTH_LONG).show();
                break;
            case "btList":
                Intent btIntent = new Intent(this, BtListActivity.class);
                btIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                btIntent.putExtra("data", string);
                startActivityForResult(btIntent, REQUEST_BT_DEVICE);
                break;
            case "btConnFail":
                Toast.makeText(this, "블루투스 연결 실패", Toast.LENGTH_SHORT).show();
                break;
            case "btPairingList":
                Intent btPairingListIntent = new Intent(this, BtPairingActivity.class);
                btPairingListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                btPairingListIntent.putExtra("data", string);
                // Unlike the two list screens, this one is started without a request code, so no
                // result comes back.
                startActivity(btPairingListIntent);
                break;
            case "pairingSuccess":
                Toast.makeText(this, "페어링 성공", Toast.LENGTH_SHORT).show();
                break;
            case "pairingFail":
                Toast.makeText(this, "페어링 실패", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void showResponse(JSONObject json) {
        // show sent message
        if (json != null) {
            sendView.setText(json.toString());
        }
    }

    /**
     * Bluetooth Created methods
     *
     */

    private class ConnectThread extends Thread {
        /**
         * Created in the constructor, but copied to the activity's socket field only after connect
         * succeeds.
         */
        private final BluetoothSocket socket;
        private final BluetoothDevice device;

        public ConnectThread(BluetoothDevice device) {
            this.device = device;

            BluetoothSocket tmpSocket = null;
            try {
                tmpSocket = device.createRfcommSocketToServiceRecord(sppUuid);
            } catch (IOException e) {
            }

            socket = tmpSocket;
        }

        @Override
        public void run() {
            // An ongoing discovery slows an RFCOMM connection, so it is cancelled before connect.
            bluetoothAdapter.cancelDiscovery();

            try {
                // connect blocks until the link is up or fails, which is why it runs on this
                // thread and not the UI thread.
                socket.connect();
                // The streams are taken from the connected socket before startReading, because the
                // read thread uses inputStream as soon as it starts.
                MainActivity.this.socket = socket;
                btOutputStream = MainActivity.this.socket.getOutputStream();
                inputStream = MainActivity.this.socket.getInputStream();
                startReading();
            } catch (IOException connectException) {
                connectException.printStackTrace();
                try {
                    // On failure the socket is closed. The toast and finish are pushed to the UI
                    // thread because this code runs on a worker thread.
                    socket.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "블루투스 연결을 실패 하였습니다", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
    }

    /**
     * Three outcomes. With no adapter, a toast shows and no connection is tried. With the adapter
     * off, the system enable request is sent and its answer arrives in onActivityResult. With the
     * adapter on, the chooser opens directly.
     */
    void checkBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "블루투스를 지원하지 않는 디바이스 입니다", Toast.LENGTH_LONG).show();
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            } else {
                showDeviceChooser();
            }
        }
    }

    void showDeviceChooser() {
        // Read again on each call, so devices bonded while the enable prompt was up are included.
        bondedDevices = bluetoothAdapter.getBondedDevices();
        deviceCount = bondedDevices.size();
        // With no bonded device there is nothing to connect to, so the activity ends.
        if (deviceCount == 0) {
            Toast.makeText(this, "페어링 된 디바이스가 없습니다", Toast.LENGTH_LONG).show();
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("블루투스 장치 선택");
            List<String> listItems = new ArrayList<String>();
            for (BluetoothDevice device : bondedDevices) {
                // only offer devices of these two device classes
                if (device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA
                        || device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.PHONE_SMART) {
                    listItems.add(device.getName());
                }
            }

            final CharSequence[] items = listItems.toArray(new CharSequence[listItems.size()]);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    // The dialog items hold only names, so the click maps the name back to a
                    // device before the connection starts on ConnectThread.
                    selectedDevice = findDeviceByName(items[position].toString());
                    connectThread = new ConnectThread(selectedDevice);
                    connectThread.start();
                }
            });

            // Back and outside touches do not dismiss the dialog; the user has to choose a device.
            builder.setCancelable(false);
            // Kept in a field so onDestroy can dismiss it if it is still showing.
            deviceDialog = builder.create();
            deviceDialog.show();
        }
    }

    void startReading() {
        // A handler on the main looper lets the read thread hand each complete line to
        // handleMessage on the UI thread, where views may be changed.
        final Handler handler = new Handler(Looper.getMainLooper());
        // 2048 bytes is the longest line kept; any byte past that marks the current line as too
        // long.
        receiveBuffer = new byte[2048];
        receiveLength = 0;

        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean lineTooLong = false;
                // Polls available() instead of blocking in read(), so the interrupt from onDestroy
                // is seen on the next pass. An IOException, such as a broken link, ends the loop.
                while (!Thread.currentThread().isInterrupted()) {
                    int available;
                    try {
                        available = inputStream.available();
                        if (available > 0) {
                            byte[] btBuffer = new byte[available];
                            // read may return fewer bytes than available reported, so the loop
                            // below uses the count that read returns.
                            available = inputStream.read(btBuffer);
                            for (int i = 0; i < available; i++) {
                                byte b = btBuffer[i];
                                // Lines end at '\n', the same terminator RequestBuilder appends to
                                // each request.
                                if (b == '\n') {
                                    if (lineTooLong) {
                                        // drop a line that did not fit into the buffer
                                        lineTooLong = false;
                                        receiveLength = 0;
                                        continue;
                                    }
                                    // Only receiveLength bytes are copied, and the whole line is
                                    // decoded at once, so a multibyte UTF-8 character split across
                                    // two reads still decodes correctly.
                                    byte[] encodedBytes = new byte[receiveLength];
                                    System.arraycopy(receiveBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                    final String recvMessage = new String(encodedBytes, "utf-8");
                                    receiveLength = 0; // clear buffer

                                    // recvMessage is a separate final copy, so reusing
                                    // receiveBuffer for the next line does not change the posted
                                    // message.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            handleMessage(recvMessage);
                                        }
                                    });
                                } else if (receiveLength < receiveBuffer.length) {
                                    receiveBuffer[receiveLength++] = b;
                                } else {
                                    // Example: a 2050-byte line fills all 2048 slots, the next two
                                    // bytes set this flag, and the '\n' then drops the whole line
                                    // instead of passing on a truncated one.
                                    lineTooLong = true;
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });

        readThread.start();
    }

    public void onConnected() {
        // handleMessage already runs on the main thread, so this block runs there at once;
        // runOnUiThread also lets a worker thread call this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendButton.setEnabled(true);
                wifiRequestButton.setEnabled(true);
                btRequestButton.setEnabled(true);
                btPairingButton.setEnabled(true);

                requestBuilder = RequestBuilder.getInstance();
            }
        });
    }


    /**
     * onCreate methods
     *
     */

    void bindViews() {
        receiveView = (TextView) findViewById(R.id.tvMsgReceive);
        sendView = (TextView) findViewById(R.id.tvMsgSend);
        testInput = (EditText) findViewById(R.id.etMsgTest);
        clearButton = (Button) findViewById(R.id.btnClear);
        sendButton = (Button) findViewById(R.id.btnSend);
        wifiEnableButton = (Button) findViewById(R.id.btnWifiEnable);
        wifiDisableButton = (Button) findViewById(R.id.btnWifiDisable);
        btEnableButton = (Button) findViewById(R.id.btnBtEnable);
        btDisableButton = (Button) findViewById(R.id.btnBtDisable);
        wifiRequestButton = (Button) findViewById(R.id.btnWifiRequest);
        btRequestButton = (Button) findViewById(R.id.btnBtRequest);
        btPairingButton = (Button) findViewById(R.id.btnBtPairing);

        // All nine buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        clearButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        wifiEnableButton.setOnClickListener(this);
        wifiDisableButton.setOnClickListener(this);
        btEnableButton.setOnClickListener(this);
        btDisableButton.setOnClickListener(this);
        wifiRequestButton.setOnClickListener(this);
        btRequestButton.setOnClickListener(this);
        btPairingButton.setOnClickListener(this);

        // Loads the banner ad with a default request.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * onCreate methods Ends
     */



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // OK opens the chooser and cancel ends the activity; any other result code leaves
                // the activity as it is.
                if (resultCode == RESULT_OK) {
                    showDeviceChooser();
                } else if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // clear text input and view TextView
            case R.id.btnClear:
                receiveView.setText("");
                sendView.setText("");
                testInput.setText("");
                break;

            // send test message
            case R.id.btnSend:
                // create json string obj
                showResponse(requestBuilder.sendMessage(this, "test", testInput.getText().toString(), null));
                break;

            // enable wifi adapter
            case R.id.btnWifiEnable:
                // Each button sends one request type. showResponse echoes the JSON that was sent,
                // or does nothing when sendMessage returned null after a failed write.
                showResponse(requestBuilder.sendMessage(this, "reqWifiEnable", null, null));
                break;

            // disable wifi adapter
            case R.id.btnWifiDisable:
                showResponse(requestBuilder.sendMessage(this, "reqWifiDisable", null, null));
                break;

            // enable bluetooth adapter
            case R.id.btnBtEnable:
                showResponse(requestBuilder.sendMessage(this, "reqBtEnable", null, null));
                break;

            // disable bluetooth adapter
            case R.id.btnBtDisable:
                showResponse(requestBuilder.sendMessage(this, "reqBtDisable", null, null));
                break;

            // fetch wifi device list
            case R.id.btnWifiRequest:
                showResponse(requestBuilder.sendMessage(this, "reqWifiList", null, null));
                break;

            // fetch bluetooth device list
            case R.id.btnBtRequest:
                showResponse(requestBuilder.sendMessage(this, "reqBtList", null, null));
                break;

            // fetch bluetooth pairing device list
            case R.id.btnBtPairing:
                // The list arrives later as a "btPairingList" message, and handleMessage then
                // opens BtPairingActivity.
                showResponse(requestBuilder.sendMessage(this, "reqBtPairingList", null, null));
                Toast.makeText(this, "페어링 가능한 기기 목록을 요청 중 입니다. 잠시만 기다려주세요.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // bindViews must run first, because checkBluetooth can lead to a connection whose messages
        // update these views.
        bindViews();
        checkBluetooth();
    }

    @Override
    protected void onDestroy() {
        try {
            // Order of teardown: dialog, read thread interrupt, streams, then socket. The
            // interrupt ends the polling loop on its next pass. All closes share one try, so an
            // exception from one skips the closes after it.
            if (deviceDialog != null && deviceDialog.isShowing())
                deviceDialog.dismiss();
            if (readThread != null)
                readThread.interrupt();
            if (inputStream != null)
                inputStream.close();
            if (btOutputStream != null)
                btOutputStream.close();
            if (socket != null)
                socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
