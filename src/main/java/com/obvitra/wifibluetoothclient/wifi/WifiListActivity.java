/*
 * Shows a list of Wi-Fi networks sent as a JSON string in the launching intent's "data" extra.
 * onCreate parses that string, reads its "list" array and builds the RecyclerView with a divider
 * and a WifiListAdapter over wifiItems. After that it appends one WifiInfo for each array entry.
 * The adapter holds wifiItems by reference, so entries filled in after initRecyclerView reach the
 * rows through that shared list.
 */
package com.obvitra.wifibluetoothclient.wifi;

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

public class WifiListActivity extends AppCompatActivity {
    private Object parsedData = null;
    private JSONObject jsonObject = null;
    private JSONParser parser = new JSONParser();
    private String jsonData;
    private JSONArray jsonList;

    private ArrayList<WifiInfo> wifiItems = new ArrayList<WifiInfo>();

          // UI 처리용

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private WifiListAdapter adapter;

    void initRecyclerView(){
        recyclerView = (RecyclerView) findViewById(R.id.wifilist_recycler);
        // Tells RecyclerView that its own size does not change with the adapter's contents.
        recyclerView.setHasFixedSize(true);

        // 구분선
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.simple_divider)));

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new WifiListAdapter(wifiItems,this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wifilist);
        jsonData = getIntent().getStringExtra("data");
        try {
            // On a ParseException the trace is printed and parsedData stays null, so the cast
            // below yields null and jsonObject.get throws a NullPointerException.
            parsedData = parser.parse(jsonData);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        jsonObject = (JSONObject) parsedData;
        // The input must be an object whose "list" key holds an array of objects with the string
        // keys name, address and status. A missing "list" key makes jsonList null, and the loop
        // then throws.
        jsonList = (JSONArray) jsonObject.get("list");

        initRecyclerView();

        for(int i =0; i<jsonList.size();i++){
            JSONObject wifi = (JSONObject)jsonList.get(i);
            WifiInfo  info = new WifiInfo();
            // A missing key sets null, and a value that is not a string throws ClassCastException.
            info.setName((String)wifi.get("name"));
            info.setAddress((String)wifi.get("address"));
            info.setStatus((String)wifi.get("status"));

            wifiItems.add(info);
        }
        // RESULT_OK is set as soon as the list is built, and it carries the launching intent back
        // unchanged.
        setResult(RESULT_OK, getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
