/*
 * Shows each BtDevice as a row with its name and status, and turns a tap on a row into a
 * confirmation dialog. The chosen button sends a request through the shared RequestBuilder
 * instance. The request carries the device's name and MAC and a command string picked by the
 * device's current status. The adapter keeps a reference to the list owned by BtListActivity
 * rather than a copy, so later changes to that list show up here.
 */
package com.obvitra.wifibluetoothclient.bluetooth;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitra.wifibluetoothclient.R;
import com.obvitra.wifibluetoothclient.RequestBuilder;

import java.io.Serializable;
import java.util.ArrayList;

public class BtListAdapter extends RecyclerView.Adapter implements Serializable {
    private RequestBuilder sender = RequestBuilder.getInstance();
    private ArrayList<BtDevice> devices;
    private Context context;

    /**
     * Holds the row's clickable container and its two text views. It is marked non-recyclable, so
     * RecyclerView does not return these holders to its pool for reuse at another position.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView nameView;
        public TextView statusView;

        public ListViewHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.btlist_lay);
            nameView = (TextView) v.findViewById(R.id.btlist_name);
            statusView = (TextView) v.findViewById(R.id.btlist_status);
            setIsRecyclable(false);
        }
    }

    public BtListAdapter(ArrayList<BtDevice> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_btlist, parent, false);

        return new ListViewHolder(view);
    }

    /**
     * Returns without showing anything when context is null. A null listener makes that button
     * only dismiss the dialog.
     */
    public void showDialog(Context context, String message, String positiveButton, String negativeButton, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        if (context == null) {
            return;
        }
        // Dialog with a fixed title, the given message and two buttons
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(positiveButton, positive);
        builder.setTitle("블루투스 설정");
        builder.setMessage(message);
        builder.setNegativeButton(negativeButton, negative);
        builder.show();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ListViewHolder listViewHolder = (ListViewHolder) holder;
        listViewHolder.nameView.setText(devices.get(position).getName());
        listViewHolder.statusView.setText(devices.get(position).getStatus());
        listViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "conn" offers a disconnect through "reqBtDisconn", and cancel does
                // nothing. Status "disconn" sends "reqBtConn" from the positive button and
                // "reqBtDelete" from the negative one. Any other status shows no dialog.
                if (devices.get(position).getStatus().equals("conn")) {
                    showDialog(context, "블루투스를 해제 하시겠습니까?", "확인", "취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sender.sendMessage(context, "reqBtDisconn", devices.get(position).getName(), devices.get(position).getMac());
                        }
                    }, null);
                } else if (devices.get(position).getStatus().equals("disconn")) {
                    showDialog(context, "블루투스 연결 및 삭제를 선택 해주세요", "연결", "삭제", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sender.sendMessage(context, "reqBtConn", devices.get(position).getName(), devices.get(position).getMac());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sender.sendMessage(context, "reqBtDelete", devices.get(position).getName(), devices.get(position).getMac());

                        }
                    });
                }
            }
        });
    }
}
