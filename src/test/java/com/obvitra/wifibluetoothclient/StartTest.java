/*
 * Checks MainActivity's start-up paths: which bonded devices the chooser offers, what happens with
 * none bonded or with the adapter off, and that the manifest declares the shutdown receiver.
 */
package com.obvitra.wifibluetoothclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.obvitra.wifibluetoothclient.utill.ShutDonwReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void chooserListsOnlyPhonesAndHandhelds() {
        // Class 524 is kept and 1028 is filtered out, so only "Phone" is listed.
        PairedPhone.launch(PairedPhone.device("00:11:22:33:44:55", "Phone", 524),
                PairedPhone.device("00:11:22:33:44:66", "Headset", 1028));
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertArrayEquals(new CharSequence[] {"Phone"}, items);
    }

    @Test
    public void noBondedDeviceShowsToastAndFinishes() {
        // With no bonded devices, a toast is shown and the activity finishes without a chooser.
        Activity activity = PairedPhone.launch().get();
        assertEquals("페어링 된 디바이스가 없습니다", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adapterOffAsksToEnableItAndFinishesWhenCancelled() {
        // This test does not enable the adapter, so the app asks for it with
        // ACTION_REQUEST_ENABLE, and cancelling that request must finish the activity.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shutdownReceiverIsDeclared() {
        // Queries the manifest for receivers of ACTION_SHUTDOWN; if none is declared, get(0)
        // throws and the test fails.
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent(Intent.ACTION_SHUTDOWN), 0);
        assertEquals(ShutDonwReceiver.class.getName(), receivers.get(0).activityInfo.name);
    }
}
