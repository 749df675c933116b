/*
 * Shows, as a list, the devices passed in as JSON text in the "data" intent extra. onCreate parses
 * that text and reads its "list" array. It builds one BtDevice per entry into the devices list and
 * hands that same list to a BtListAdapter, which draws the rows and handles taps.
 */
package com.obvitra.wifibluetoothclient.bluetooth;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obvitra.wifibluetoothclient.R;
import com.obvitra.wifibluetoothclient.utill.DividerItemDecoration;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class BtListActivity extends AppCompatActivity {
    private String data;

    private JSONObject json = null;
    private JSONArray list;
    private JSONParser parser = new JSONParser();
    private Object parsed = null;
    private ArrayList<BtDevice> devices = new ArrayList<>();

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private BtListAdapter adapter;

    /**
     * The adapter shares the devices list by reference. Entries added later in onCreate therefore
     * appear without a separate notify, because the first layout pass runs after onCreate returns.
     */
    void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.btlist_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.simple_divider)));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BtListAdapter(devices, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_btlist);
        // Expected shape is {"list":[{"name":..,"mac":..,"status":..}, ...]}, and each device
        // field is cast to String.
        data = getIntent().getStringExtra("data");
        try {
            parsed = parser.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        json = (JSONObject) parsed;
        list = (JSONArray) json.get("list");

        setupRecyclerView();

        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonDevice = (JSONObject) list.get(i);

            BtDevice newBtDevice = new BtDevice();
            newBtDevice.setName((String) jsonDevice.get("name"));
            newBtDevice.setMac((String) jsonDevice.get("mac"));
            newBtDevice.setStatus((String) jsonDevice.get("status"));
            devices.add(newBtDevice);
        }
        // Reports RESULT_OK to the caller and passes back the activity's own launching intent as
        // the result data.
        setResult(RESULT_OK, getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
