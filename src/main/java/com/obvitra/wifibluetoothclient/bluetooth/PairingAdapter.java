/*
 * Shows each PairingDevice as a row with its name. A tap asks for confirmation before sending a
 * "reqBtPairing" request with the device's name and MAC through the shared RequestBuilder
 * instance. After sending, it closes the hosting screen, so the context passed in must be a
 * BtPairingActivity.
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

public class PairingAdapter extends RecyclerView.Adapter implements Serializable {
    private RequestBuilder sender = RequestBuilder.getInstance();
    private ArrayList<PairingDevice> devices;
    private Context context;

    /**
     * Marked non-recyclable, so RecyclerView never returns these holders to its pool for reuse at
     * another position.
     */
    public class PairingViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView nameView;

        public PairingViewHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.btpairing_lay);
            nameView = (TextView) v.findViewById(R.id.btpairing_name);
            setIsRecyclable(false);
        }
    }

    public PairingAdapter(ArrayList<PairingDevice> devices, Context context) {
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
                .inflate(R.layout.item_btpairing, parent, false);

        return new PairingViewHolder(view);
    }

    /**
     * Returns silently when context is null. The cancel button, which the caller below gives a
     * null listener, only dismisses the dialog.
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
        final PairingViewHolder pairingViewHolder = (PairingViewHolder) holder;
        pairingViewHolder.nameView.setText(devices.get(position).getName());
        pairingViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(context, "페어링 연결 하시겠습니까?", "확인", "취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the request first and then finishes the activity. The cast on the
                        // next line throws ClassCastException if this adapter was built with any
                        // other context.
                        sender.sendMessage(context, "reqBtPairing", devices.get(position).getName(), devices.get(position).getMac());
                        ((BtPairingActivity)context).finish();
                    }
                }, null);

            }
        });
    }
}
