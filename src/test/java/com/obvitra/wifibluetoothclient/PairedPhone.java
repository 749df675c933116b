/*
 * Sets up the Bluetooth side that MainActivity sees under Robolectric and acts as the remote phone
 * during a test. A test creates it, then calls pick or connect, which launch the activity with
 * this device bonded and choose it. feed, receive and assertWrote then move bytes through the
 * single shadow socket, and close destroys the activity at the end. until is the shared wait that
 * lets the reader thread and the main looper catch up.
 */
package com.obvitra.wifibluetoothclient;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.io.PipedInputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.simple.parser.JSONParser;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Plays the paired phone in tests: it is bonded and picked in MainActivity's chooser, and it
 * talks to the app through the socket that the app connects.
 */
class PairedPhone {
    /**
     * Device class 524 is one that the chooser lists, as StartTest shows.
     */
    final BluetoothDevice device = device("00:11:22:33:44:55", "Phone", 524);
    final BluetoothSocket socket;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    PairedPhone() throws IOException {
        // Robolectric hands every device the same socket, so this is the one the app connects.
        socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    static BluetoothDevice device(String mac, String name, int deviceClass) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        // BluetoothClass is built through its non-public int constructor by reflection.
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, deviceClass)));
        return device;
    }

    static ActivityController<MainActivity> launch(BluetoothDevice... bonded) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // LinkedHashSet keeps the arguments' order, so the adapter reports the devices in the
        // order given.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(bonded)));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Launches MainActivity and picks this phone in its chooser. */
    PairedPhone pick() {
        controller = launch(device);
        activity = controller.get();
        // Item 0 is this phone, the only device that pick bonds.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return this;
    }

    /** Picks the phone, waits for the reader and sends connComplete. */
    PairedPhone connect() throws Exception {
        pick();
        // readThread is set only some time after the pick, so waiting for it ensures the reader is
        // running before connComplete is sent.
        until(() -> ReflectionHelpers.getField(activity, "readThread") != null);
        receive("{\"type\":\"connComplete\"}");
        return this;
    }

    void feed(byte[] bytes) throws IOException {
        // Bytes written to the feeder are what the app reads from the socket's input stream.
        shadowOf(socket).getInputStreamFeeder().write(bytes);
        shadowOf(socket).getInputStreamFeeder().flush();
    }

    /** Sends a line and waits until the app shows it. */
    void receive(String line) throws Exception {
        feed((line + "\n").getBytes(UTF_8));
        // If the same line is sent twice in a row, this wait passes at once, since the view
        // already shows that text.
        until(() -> line.equals(text(R.id.tvMsgReceive)));
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Checks the JSON lines that the app has written to the socket since the last call. */
    void assertWrote(String... lines) throws Exception {
        PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
        // Reading everything available consumes it, so the next call sees only newer writes.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        String written = new String(bytes, UTF_8);
        // With nothing written, the empty string fails this check, so the method cannot assert
        // that nothing was written.
        assertTrue(written, written.endsWith("\n"));
        String[] got = written.split("\n");
        assertEquals(written, lines.length, got.length);
        JSONParser parser = new JSONParser();
        for (int i = 0; i < lines.length; i++) {
            assertEquals(parser.parse(lines[i]), parser.parse(got[i]));
        }
    }

    void close() {
        // Skipped when pick was never called or the test already destroyed the activity; a
        // finishing activity is still destroyed here.
        if (controller != null && !activity.isDestroyed()) {
            controller.destroy();
        }
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 tries 10 ms apart, about five seconds, idling the main looper each time so
        // posted UI updates run; a timeout fails the assert below.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
