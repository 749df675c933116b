/*
 * Tests MainActivity's own screen against a PairedPhone. It covers connection failure, enabling of
 * the request buttons on connComplete, line joining and size limits in the reader, outgoing writes
 * and their failure, and shutdown of the reader thread. Incoming lines go in as raw bytes on the
 * socket and are checked through tvMsgReceive and toasts; outgoing lines are read back from the
 * socket's sink. Setup only creates the phone, so each test chooses whether and when to pick or
 * connect.
 */
package com.obvitra.wifibluetoothclient;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.simple.parser.JSONParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private PairedPhone phone;

    @Before
    public void setUp() throws IOException {
        phone = new PairedPhone();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    @Test
    public void failedConnectShowsToastAndFinishes() throws Exception {
        // Closing the socket before the app picks the phone makes its connect fail; the finish is
        // polled with until rather than checked right after the pick.
        phone.socket.close();
        phone.pick();
        PairedPhone.until(() -> phone.activity.isFinishing());
        assertEquals("블루투스 연결을 실패 하였습니다", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connCompleteEnablesRequestsAndReqkeyIsAnswered() throws Exception {
        phone.connect();
        for (int id : new int[] {R.id.btnSend, R.id.btnWifiRequest, R.id.btnBtRequest, R.id.btnBtPairing}) {
            assertTrue(phone.activity.findViewById(id).isEnabled());
        }
        // The app answers a reqkey line by writing its key message, with len 12 and the 12-letter
        // value.
        phone.receive("{\"type\":\"reqkey\"}");
        phone.assertWrote("{\"type\":\"key\",\"len\":12,\"value\":\"abcdefghijkl\"}");
        // An IncorrectPw line shows its value inside the toast.
        phone.receive("{\"type\":\"IncorrectPw\",\"len\":4,\"value\":\"home\"}");
        assertEquals("잘못된 비밀번호 (home)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splitLineArrivesWholeAndTooLongLineIsDropped() throws Exception {
        phone.connect();
        // The first 24 bytes are ASCII and byte 25 is the first of the three UTF-8 bytes of 한, so
        // the cut falls inside that character. The reader must hold the partial bytes until the
        // rest arrives and show the line once, whole.
        byte[] split = "{\"type\":\"test\",\"value\":\"한\"}\n".getBytes(UTF_8);
        phone.feed(Arrays.copyOf(split, 25));
        Thread.sleep(100);
        phone.feed(Arrays.copyOfRange(split, 25, split.length));
        PairedPhone.until(() -> phone.text(R.id.tvMsgReceive).equals("{\"type\":\"test\",\"value\":\"한\"}"));

        char[] padding = new char[2100];
        Arrays.fill(padding, 'a');
        // A 2100-character pad makes this btConnFail line too long for the reader, so it must be
        // dropped without a toast; the non-JSON line that follows must not give one either.
        phone.feed(("{\"type\":\"btConnFail\",\"pad\":\"" + new String(padding) + "\"}\n").getBytes(UTF_8));
        phone.feed("not json\n".getBytes(UTF_8));
        phone.receive("{\"type\":\"pairingSuccess\"}");
        // Only the pairingSuccess toast is counted, which proves both lines above were dropped;
        // receiving it also shows that the reader kept working after them.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("페어링 성공", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendWritesTestMessageAndClearEmptiesFields() throws Exception {
        phone.connect();
        ((EditText) phone.activity.findViewById(R.id.etMsgTest)).setText("héllo");
        phone.activity.findViewById(R.id.btnSend).performClick();
        // len is 5, the character count of héllo, although its UTF-8 form has 6 bytes.
        String message = "{\"type\":\"test\",\"len\":5,\"value\":\"héllo\"}";
        phone.assertWrote(message);
        // The shown text is compared as parsed JSON, so its key order may differ from the written
        // line.
        assertEquals(new JSONParser().parse(message), new JSONParser().parse(phone.text(R.id.tvMsgSend)));

        phone.activity.findViewById(R.id.btnClear).performClick();
        assertEquals("", phone.text(R.id.tvMsgReceive) + phone.text(R.id.tvMsgSend) + phone.text(R.id.etMsgTest));
    }

    @Test
    public void radioSwitchesSendTheirRequests() throws Exception {
        phone.connect();
        for (int id : new int[] {R.id.btnWifiEnable, R.id.btnWifiDisable, R.id.btnBtEnable, R.id.btnBtDisable}) {
            phone.activity.findViewById(id).performClick();
        }
        phone.assertWrote("{\"type\":\"reqWifiEnable\"}", "{\"type\":\"reqWifiDisable\"}",
                "{\"type\":\"reqBtEnable\"}", "{\"type\":\"reqBtDisable\"}");
    }

    @Test
    public void failedWriteShowsToastAndKeepsSentView() throws Exception {
        // A second MainActivity whose chooser is left unanswered has no connection, so a write
        // from it fails with the error toast.
        PairedPhone.launch(phone.device).get().findViewById(R.id.btnWifiEnable).performClick();
        assertEquals("데이터 전송중 오류 발생", ShadowToast.getTextOfLatestToast());
        phone.connect();
        phone.activity.findViewById(R.id.btnWifiEnable).performClick();
        // Closing the sink makes the next write fail; tvMsgSend must still show the last line that
        // was written.
        shadowOf(phone.socket).getOutputStreamSink().close();
        phone.activity.findViewById(R.id.btnBtEnable).performClick();
        assertEquals("데이터 전송중 오류 발생", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"type\":\"reqWifiEnable\"}", phone.text(R.id.tvMsgSend));
    }

    @Test
    public void brokenLinkEndsReader() throws Exception {
        phone.connect();
        Thread reader = ReflectionHelpers.getField(phone.activity, "readThread");
        // Both methods throw, so the reader meets the broken link whether it polls available or
        // blocks in read.
        ReflectionHelpers.setField(phone.activity, "inputStream", new InputStream() {
            @Override
            public int available() throws IOException {
                throw new IOException("link broken");
            }

            @Override
            public int read() throws IOException {
                throw new IOException("link broken");
            }
        });
        // Waits at most a second for the reader to end by itself.
        reader.join(1000);
        assertFalse(reader.isAlive());
    }

    @Test
    public void destroyStopsReaderAndClosesSocket() throws Exception {
        phone.connect();
        Thread reader = ReflectionHelpers.getField(phone.activity, "readThread");
        // Destroying the activity must end the reader and disconnect the socket.
        phone.controller.destroy();
        reader.join(1000);
        assertFalse(reader.isAlive());
        assertFalse(phone.socket.isConnected());
    }
}
