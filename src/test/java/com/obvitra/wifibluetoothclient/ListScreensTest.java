/*
 * Drives the three list screens that MainActivity opens when the phone sends wifiList, btList or
 * btPairingList lines, and checks what tapping their rows writes back. Each test starts from a
 * connected PairedPhone and feeds a list line through it. It then rebuilds the started screen from
 * the captured intent and taps rows through the AlertDialogs they open. Writes are read back with
 * assertWrote, which consumes them, so each check covers only the writes since the previous one.
 * The last test swaps the list's divider drawable to record where dividers are drawn.
 */
package com.obvitra.wifibluetoothclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvitra.wifibluetoothclient.bluetooth.BtListActivity;
import com.obvitra.wifibluetoothclient.bluetooth.BtPairingActivity;
import com.obvitra.wifibluetoothclient.wifi.WifiListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * Three rows whose statuses conn, save and disconn each lead to a different dialog below; the
     * divider test reuses it for its three rows.
     */
    private static final String WIFI_LIST = "{\"type\":\"wifiList\",\"list\":["
            + "{\"name\":\"Home\",\"address\":\"aa:aa\",\"status\":\"conn\"},"
            + "{\"name\":\"Cafe\",\"address\":\"bb:bb\",\"status\":\"save\"},"
            + "{\"name\":\"Guest\",\"address\":\"cc:cc\",\"status\":\"disconn\"}]}";

    private PairedPhone phone;

    @Before
    public void setUp() throws Exception {
        // Every test here needs the reader running and connComplete handled before a list line can
        // reach MainActivity.
        phone = new PairedPhone().connect();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    /** Sends a list line and builds the screen from the intent that MainActivity started. */
    private RecyclerView open(Class<? extends Activity> screen, String line, int listId) throws Exception {
        phone.receive(line);
        // The test does not start the list screen itself: MainActivity starts it on receiving the
        // line, and its intent is captured here so the screen is built with the same extras.
        Intent intent = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        RecyclerView list = Robolectric.buildActivity(screen, intent).setup().get().findViewById(listId);
        // Idling lets the RecyclerView lay out, so getChildAt returns rows; before that it has
        // none.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String row(RecyclerView list, int index, int... textIds) {
        List<String> texts = new ArrayList<>();
        for (int id : textIds) {
            // Texts are joined with spaces, so the name and status of the Cafe row give "Cafe
            // save".
            texts.add(((TextView) list.getChildAt(index).findViewById(id)).getText().toString());
        }
        return String.join(" ", texts);
    }

    /** Taps a row and returns the dialog that it opens. */
    private static AlertDialog tap(RecyclerView list, int index) {
        list.getChildAt(index).performClick();
        // The cast holds only for dialogs built with the support AlertDialog; getLatestDialog
        // returns whichever dialog was shown last.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click posts, so any write or finish has happened before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiListRowsSendTheirRequests() throws Exception {
        RecyclerView list = open(WifiListActivity.class, WIFI_LIST, R.id.wifilist_recycler);
        assertEquals(3, list.getChildCount());
        assertEquals("Cafe save", row(list, 1, R.id.wifilist_name, R.id.wifilist_status));

        // Row 0 is connected, so its positive button disconnects by address; row 1 is saved, so
        // its positive button reconnects by address and its negative button deletes by name.
        press(tap(list, 0), DialogInterface.BUTTON_POSITIVE);
        press(tap(list, 1), DialogInterface.BUTTON_POSITIVE);
        press(tap(list, 1), DialogInterface.BUTTON_NEGATIVE);
        phone.assertWrote("{\"type\":\"reqWifiDisconn\",\"address\":\"aa:aa\"}",
                "{\"type\":\"reqWifiReconn\",\"address\":\"bb:bb\"}",
                "{\"type\":\"reqWifiDel\",\"name\":\"Cafe\"}");

        AlertDialog dialog = tap(list, 2);
        // The password field is the dialog's custom view, reached through the support
        // AlertDialog's private mAlert controller and its mView field.
        EditText password = (EditText) ReflectionHelpers.getField(ReflectionHelpers.getField(dialog, "mAlert"), "mView");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        password.setText("secret");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Connecting to the disconnected row sends its name and the typed password, not its
        // address.
        phone.assertWrote("{\"type\":\"reqWifiConn\",\"name\":\"Guest\",\"pw\":\"secret\"}");
    }

    @Test
    public void btListRowsSendTheirRequests() throws Exception {
        RecyclerView list = open(BtListActivity.class, "{\"type\":\"btList\",\"list\":["
                + "{\"name\":\"Car\",\"mac\":\"11:11\",\"status\":\"conn\"},"
                + "{\"name\":\"Buds\",\"mac\":\"22:22\",\"status\":\"disconn\"}]}", R.id.btlist_recycler);
        assertEquals(2, list.getChildCount());
        assertEquals("Buds disconn", row(list, 1, R.id.btlist_name, R.id.btlist_status));

        // Row 0 (conn) disconnects on the positive button; row 1 (disconn) connects on positive
        // and deletes on negative; all three requests carry both name and mac.
        press(tap(list, 0), DialogInterface.BUTTON_POSITIVE);
        press(tap(list, 1), DialogInterface.BUTTON_POSITIVE);
        press(tap(list, 1), DialogInterface.BUTTON_NEGATIVE);
        phone.assertWrote("{\"type\":\"reqBtDisconn\",\"name\":\"Car\",\"mac\":\"11:11\"}",
                "{\"type\":\"reqBtConn\",\"name\":\"Buds\",\"mac\":\"22:22\"}",
                "{\"type\":\"reqBtDelete\",\"name\":\"Buds\",\"mac\":\"22:22\"}");
    }

    @Test
    public void pairingSendsRequestAndClosesScreen() throws Exception {
        // The pairing request is sent from the main screen before any list exists.
        phone.activity.findViewById(R.id.btnBtPairing).performClick();
        phone.assertWrote("{\"type\":\"reqBtPairingList\"}");

        RecyclerView list = open(BtPairingActivity.class, "{\"type\":\"btPairingList\",\"list\":["
                + "{\"name\":\"Watch\",\"mac\":\"33:33\"},{\"name\":\"Pad\",\"mac\":\"44:44\"}]}",
                R.id.btpairing_recycler);
        assertEquals("Pad", row(list, 1, R.id.btpairing_name));
        press(tap(list, 1), DialogInterface.BUTTON_POSITIVE);
        phone.assertWrote("{\"type\":\"reqBtPairing\",\"name\":\"Pad\",\"mac\":\"44:44\"}");
        // Confirming one device both writes the request and finishes the pairing screen.
        assertTrue(((Activity) list.getContext()).isFinishing());

        // An empty list shows a toast and finishes the screen instead of showing rows.
        list = open(BtPairingActivity.class, "{\"type\":\"btPairingList\",\"list\":[]}", R.id.btpairing_recycler);
        assertEquals("페어링 가능한 기기가 없습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(((Activity) list.getContext()).isFinishing());
    }

    @Test
    public void dividerIsDrawnAboveEachRowButTheFirst() throws Exception {
        RecyclerView list = open(WifiListActivity.class, WIFI_LIST, R.id.wifilist_recycler);
        // Horizontal padding of 16 should inset every divider by 16 on both sides; the relayout
        // and idle put the new padding in place before drawing.
        list.setPadding(16, 0, 16, 0);
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        List<Rect> drawn = new ArrayList<>();
        // Replaces the decoration's divider with a drawable 2 pixels high that records its bounds
        // instead of painting, so the drawn rectangles can be compared.
        ReflectionHelpers.setField(list.getItemDecorationAt(0), "divider", new ColorDrawable(Color.GRAY) {
            @Override
            public int getIntrinsicHeight() {
                return 2;
            }

            @Override
            public void draw(Canvas canvas) {
                drawn.add(new Rect(getBounds()));
            }
        });
        // Drawing the list runs the item decoration over the laid-out rows.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));

        int right = list.getWidth() - 16;
        View second = list.getChildAt(1);
        View third = list.getChildAt(2);
        // Guards that the second row sits below the first, so its divider top is a real offset and
        // not a default 0.
        assertTrue(second.getTop() > 0);
        // With three rows, exactly two dividers are expected, above rows 1 and 2. Each runs from x
        // 16 to the width minus 16, and from the row's top to that top plus 2. Row 0 gets none.
        assertEquals(Arrays.asList(new Rect(16, second.getTop(), right, second.getTop() + 2),
                new Rect(16, third.getTop(), right, third.getTop() + 2)), drawn);
    }
}
