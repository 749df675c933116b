/*
 * Launches the app the way the device launcher would, with the radio on and one phone bonded, and
 * prints the chooser's entries and each main button's label and enabled state, asserting nothing.
 */
package com.obvitra.wifibluetoothclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app under Robolectric, which plays Android's part: the radio is on and one phone is
 * paired. Prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(
                Collections.singleton(PairedPhone.device("00:11:22:33:44:55", "My phone", 524)));

        // The activity class is taken from the manifest's launch intent, so the run starts
        // whichever activity is declared as the launcher.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The chooser is the latest alert dialog, and it lists the names of the bonded devices it
        // accepts.
        System.out.println("Chooser: " + String.join(", ",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        int[] buttons = {R.id.btnClear, R.id.btnSend, R.id.btnWifiEnable, R.id.btnWifiDisable,
                R.id.btnBtEnable, R.id.btnBtDisable, R.id.btnWifiRequest, R.id.btnBtRequest,
                R.id.btnBtPairing};
        for (int id : buttons) {
            Button button = activity.findViewById(id);
            // Prints one line per button, such as its label in brackets followed by enabled or
            // disabled.
            System.out.println("[" + button.getText() + "] " + (button.isEnabled() ? "enabled" : "disabled"));
        }
    }
}
