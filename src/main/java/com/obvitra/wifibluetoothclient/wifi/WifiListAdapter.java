/*
 * Binds WifiInfo entries to item_wifilist rows and turns a tap on a row into a request sent
 * through RequestBuilder.sendMessage. onBindViewHolder fills in the name and status texts and
 * attaches a click listener that picks a dialog by status. For "conn" it offers to disconnect, for
 * "save" it offers to reconnect or delete, and for "disconn" it asks for a password before
 * connecting. Each action sends a request name with the network's address or name, plus the typed
 * password when connecting. Every dialog uses the Context passed to the constructor, and none is
 * shown when that Context is null.
 */
package com.obvitra.wifibluetoothclient.wifi;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvitra.wifibluetoothclient.R;
import com.obvitra.wifibluetoothclient.RequestBuilder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Rows come from the list passed in, held by reference, so whatever that list holds is what getItemCount()
 * counts and the rows show.
 */
public class WifiListAdapter extends RecyclerView.Adapter implements Serializable {
    private ArrayList<WifiInfo> items;
    /**
     * Every dialog button sends its request through this one object.
     */
    private RequestBuilder sender = RequestBuilder.getInstance();
    private Context context = null;
    public class WifiViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, statusView;
        public LinearLayout layout;
        public WifiViewHolder(View view) {
            super(view);

            layout = (LinearLayout) view.findViewById(R.id.wifilist_lay);
            nameView = (TextView) view.findViewById(R.id.wifilist_name);
            statusView = (TextView) view.findViewById(R.id.wifilist_status);
            // Non-recyclable holders are kept out of the recycled view pool. Rows that leave the
            // screen are dropped and new ones are made through onCreateViewHolder.
            setIsRecyclable(false);
        }
    }
    public WifiListAdapter(ArrayList<WifiInfo> items,Context ctx) {
        this.items = items;
        context=ctx;
    }
    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, or this throws.
        return items.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifilist, parent, false);
        return new WifiViewHolder(view);
    }
    /**
     * Builds a dialog titled "WIFI 설정" with one positive and one negative button, and does nothing
     * if ctx is null. A button given a null listener only closes the dialog, as AlertDialog
     * dismisses on any button press.
     */
    public void  showConfirmDialog(Context ctx,
                                     String message,
                                     String positiveButton,
                                     String negativeButton,
                                     DialogInterface.OnClickListener positive,
                                     DialogInterface.OnClickListener negative){
        if(ctx != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setPositiveButton(positiveButton, positive);
            builder.setTitle("WIFI 설정");
            builder.setMessage(message);
            builder.setNegativeButton(negativeButton, negative);
            builder.show();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        WifiViewHolder holder = (WifiViewHolder) viewHolder;
        holder.nameView.setText(items.get(position).getName());
        holder.statusView.setText(items.get(position).getStatus());
        // A row whose status is null throws a NullPointerException on tap, because equals is
        // called on the status.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The status is conn, save or disconn, and any other value makes the tap do
                // nothing.
                if(items.get(position).getStatus().equals("conn")){
                    // The cancel button has no listener, so it only closes the dialog.
                    showConfirmDialog(context,
                            "WIFI 연결을 해제 하시겠습니까?",
                            "확인",
                            "취소",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Disconnect and reconnect send the address. Delete and
                                    // connect send the name instead.
                                    sender.sendMessage(context,"reqWifiDisconn",items.get(position).getAddress(),null);
                                }
                            },null);
                }else if(items.get(position).getStatus().equals("save")){
                    // The positive button reconnects and the negative button, labelled delete,
                    // removes the saved network. There is no third choice, so leaving the dialog
                    // another way sends nothing.
                    showConfirmDialog(context,
                            "WIFI 연결 및 삭제를 선택 해주세요",
                            "연결",
                            "삭제",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sender.sendMessage(context,"reqWifiReconn",items.get(position).getAddress(),null);
                                }
                            },new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sender.sendMessage(context,"reqWifiDel",items.get(position).getName(),null);
                                }
                            });
                }else if(items.get(position).getStatus().equals("disconn")){
                    if(context != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // A new masked field is created on every tap, so no password carries over
                        // between dialogs.
                        final EditText text = new EditText(context);
                        text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        text.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        builder.setView(text);
                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The text is read only when confirm is tapped, so an empty field
                                // sends an empty string. There is no cancel button, and closing
                                // the dialog any other way sends nothing.
                                sender.sendMessage(context,"reqWifiConn",items.get(position).getName(),text.getText().toString());
                            }
                        });
                        builder.setTitle("WIFI 설정");
                        builder.setMessage("WIFI 패스워드를 입력 해주세요");
                        builder.show();
                    }
                }
            }
        });
    }
}
