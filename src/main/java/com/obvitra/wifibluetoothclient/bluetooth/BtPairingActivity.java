/*
 * Shows the devices available for pairing, received as JSON text in the "data" intent extra.
 * onCreate sets up the RecyclerView with a PairingAdapter over the devices list. It then parses
 * the text and fills that list with one PairingDevice per entry of its "list" array. Taps on rows
 * are handled in PairingAdapter, which sends the pairing request and closes this activity.
 */
package com.obvitra.wifibluetoothclient.bluetooth;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.obvitra.wifibluetoothclient.R;
import com.obvitra.wifibluetoothclient.utill.DividerItemDecoration;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class BtPairingActivity extends AppCompatActivity {
    private String data;

    private JSONObject json = null;
    private JSONArray list;
    private JSONParser parser = new JSONParser();
    private Object parsed = null;
    private ArrayList<PairingDevice> devices = new ArrayList<>();

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private PairingAdapter adapter;

    /**
     * The adapter receives the devices list while it is still empty. The rows still appear because
     * the list is shared by reference and the first layout comes after onCreate.
     */
    void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.btpairing_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.simple_divider)));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PairingAdapter(devices, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_btpairing);
        setupRecyclerView();
        // Expected shape is {"list":[{"name":..,"mac":..}, ...]}, and only name and mac are read.
        data = getIntent().getStringExtra("data");
        try {
            parsed = parser.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        json = (JSONObject) parsed;
        list = (JSONArray) json.get("list");
        // An empty list shows a short toast saying no devices can be paired and closes the screen
        // instead of showing an empty list.
        if (list.size() == 0) {
            Toast.makeText(this, "페어링 가능한 기기가 없습니다.", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonDevice = (JSONObject) list.get(i);
                PairingDevice newPairingDevice = new PairingDevice();
                newPairingDevice.setName((String) jsonDevice.get("name"));
                newPairingDevice.setMac((String) jsonDevice.get("mac"));
                devices.add(newPairingDevice);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
