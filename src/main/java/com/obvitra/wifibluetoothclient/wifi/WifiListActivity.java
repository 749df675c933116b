package com.obvitra.wifibluetoothclient.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.c;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obvitra.wifibluetoothclient.R;
import com.obvitra.wifibluetoothclient.utill.DividerItemDecoration;

import java.util.ArrayList;

import org.json.a.a_2;

/**
 * Shows the list passed as a JSON string in the "data" extra. That string is an object whose
 * "list" array holds objects with string name, address and status.
 */
public class WifiListActivity extends c {
    private Object parsedData = null;
    private org.json.a.c jsonObject = null;
    private org.json.a.a.b parser = new org.json.a.a.b();
    private String jsonData;
    private a_2 jsonList;

    private ArrayList<WifiInfo> wifiItems = new ArrayList<WifiInfo>();

          // UI 처리용

    private RecyclerView recyclerView;
    private RecyclerView.h layoutManager;
    private WifiListAdapter adapter;

    void initRecyclerView(){
        recyclerView = (RecyclerView) findViewById(R.id.wifilist_recycler);
        recyclerView.setHasFixedSize(true);

        // 구분선
        recyclerView.a(new DividerItemDecoration(android.support.v4.b.a_2.a(this, R.drawable.simple_divider)));

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new WifiListAdapter(wifiItems,this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wifilist);
        Intent intent = getIntent();
        jsonData = intent.getStringExtra("data");
        try {
            parsedData = parser.a(jsonData);
        } catch (org.json.a.a.c e) {
            e.printStackTrace();
        }
        jsonObject = (org.json.a.c) parsedData;
        jsonList = (a_2) jsonObject.get("list");

        // The adapter is given wifiItems itself, not a copy, so the rows added below are the ones
        // it counts and binds.
        initRecyclerView();

        for(int i =0; i<jsonList.size();i++){
            org.json.a.c wifi = (org.json.a.c)jsonList.get(i);
            WifiInfo  info = new WifiInfo();
            info.setName((String)wifi.get("name"));
            // The JSON address goes to setStatus and the JSON status to setAddress. The adapter
            // reads the state back through getAddress and sends getStatus for some requests.
            info.setStatus((String)wifi.get("address"));
            info.setAddress((String)wifi.get("status"));

            wifiItems.add(info);
        }
        // Hands back the launching intent unchanged as the result, with RESULT_OK.
        setResult(RESULT_OK, getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
