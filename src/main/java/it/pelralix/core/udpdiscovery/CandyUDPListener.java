/*
 * Listens for UDP broadcasts on port 55555 on a worker thread and reports, through a Handler, the
 * first appliance whose packet carries the wanted MAC, or any appliance when the wanted MAC is
 * empty. search stores the target, starts the worker and arms a one-minute timeout. The worker
 * parses each packet with convert and stops on a match, a receive timeout or a socket error, then
 * sends FOUND or ERROR. The timer task or terminate() stops everything by clearing the delegate
 * and the flags, interrupting the thread and closing the shared socket.
 */
package it.pelralix.core.udpdiscovery;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.classes.utilities.Utility;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * ascolta i pacchetti UDP alla ricerca di uno specifico mac
 * </p>
 *
 */
public class CandyUDPListener {
    /**
     * Target for result messages. terminate() sets it to null first, so once stopped, the worker
     * dispatches no further FOUND or ERROR message.
     */
    private Handler delegate = null;

    /**
     * Passed to Utility.logMessage for packet and timeout logging.
     */
    public Context ctx;
    private Timer monitoringTimer;

    public Socket socket = null;

    Thread t;

    /**
     * Volatile so that terminate(), called from another thread, sees the socket the worker last
     * opened and can close it to unblock receive().
     */
    private volatile DatagramSocket listenerSocket;

    /**
     * Field selectors for getStringFromBytes. FIELD_IP and FIELD_MAC cut the text at the first
     * character outside their set, while any other value, such as DEVICE_ID, keeps the whole
     * trimmed text.
     */
    int FIELD_IP = 0;
    int FIELD_MAC = 1;
    int DEVICE_ID = 2;
    int port = 55555;


    /**
     * keepRetrying guards the outer loop that opens a socket, and keepRunning guards the loops
     * that receive on it. Every stop path in this class clears both.
     */
    boolean keepRetrying = true;
    boolean keepRunning=true;

    public CandyUDPListener(Handler delegate) {
        this.delegate = delegate;
    }

    private String targetMac;

    /**
     * targetMac must not be null, since the worker calls equals on it, and an empty string accepts
     * the first valid packet. Each call starts a new thread running the same runnable instance.
     */
    public void search(String mac){
        targetMac=mac;
        t = new Thread(runnable);
        t.start();
        startTimeoutTimer();
    }

    private void startTimeoutTimer() {
        if (monitoringTimer == null){
            monitoringTimer = new Timer("monitor-upd", false);
        }
        // 1 * 60 * 1000 is 60000 ms. The timer thread is not a daemon, and the timer is reused
        // unless stopTimeoutTimer has cancelled and cleared it.
        monitoringTimer.schedule(new TimeoutTimerTask(), 1 * 60 * 1000);
    }

    private void stopTimeoutTimer() {
        if (monitoringTimer != null) {
            monitoringTimer.cancel();
            monitoringTimer = null;
        }
    }

    /**
     * Order matters here. Clearing the delegate first means the worker, woken by the socket close
     * below, finds no handler and sends nothing, so the timeout's ERROR is the only message.
     * Closing the socket is what unblocks a pending receive(), which the interrupt alone does not.
     */
    public void terminate() {
        delegate = null;
        stopTimeoutTimer();
        keepRetrying = false;
        keepRunning = false;
        if (t != null) {t.interrupt();}
        DatagramSocket s = listenerSocket;
        if (s != null) {s.close();}
    }

    /**
     * Reads the device text from bytes 60 to 91 of the packet buffer. Characters 1 to 12 become
     * the MAC, and the device id runs from character 15 up to the first "E": text
     * "#AABBCCDDEEFF##XY12E9" gives MAC "AABBCCDDEEFF" and id "XY12". Without an "E", the scan
     * stops at the last index, so the final character is left out. Text shorter than 13 characters
     * throws, which the caller turns into a null result.
     */
    private ApplianceInfo convert(DatagramPacket packet) {
        //leggo 32 byte a partire dall'offset 60
        String rawMessage = getStringFromBytes(packet.getData(), 60, 32, DEVICE_ID);
        Utility.logMessage("udp", ">" + rawMessage + "<", ctx);

        //consideralo dal secondo carattere al tredicesimo
        String mac = rawMessage.substring(1, 13);

        //consideralo dal sedicesimo carattere sino alla E
        int i=15;
        for (; i < rawMessage.length() - 1; i++) {
            String c = rawMessage.substring(i, i + 1);
            if (c.equals("E")) {
                break;
            }
        }
        String deviceId = rawMessage.substring(15, i);

        ApplianceInfo result = new ApplianceInfo(deviceId, null, mac);
        // The IP comes from the packet's sender address, not from its payload.
        result.ip = packet.getAddress().getHostAddress();
        return result;
    }

    /**
     * A packet counts as valid when its buffer has a non-zero byte past index 8. Any exception
     * while measuring counts as invalid.
     */
    private boolean isValid(DatagramPacket packet) {
        try {
            return packet != null && packet.getData() != null &&
                    realLength(packet.getData()) > 8;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns the index of the last non-zero byte, not a length: for {1, 2, 0, 0} it steps back
     * from index 3 and returns 1, so callers add 1 to get the used length.
     */
    private int realLength(byte[] tmp) {
        int uguale0 = tmp.length - 1;
        byte b = tmp[uguale0];
        while (b == 0) {
            uguale0--;
            b = tmp[uguale0];
        }
        return uguale0;
    }

    /**
     * Returns empty text when numero is not positive or when offset to offset+numero does not fit
     * in data. Otherwise it copies that range, drops trailing zero bytes and decodes UTF-8; a
     * 32-byte range whose last non-zero byte is at index 19 decodes 20 bytes.
     */
    public String getStringFromBytes(byte[] data, int offset, int numero, int field) {
        int len = data.length;
        if (numero <= 0) {
            return "";
        }
        if (offset >= len) {
            return "";
        }
        if ((offset + numero) > len) {
            return "";
        }

        byte[] temp = new byte[numero];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = data[offset + i];
        }

        byte[] temp2 = Arrays.copyOf(temp, realLength(temp) + 1);
        String text = new String(temp, Charset.forName("UTF-8"));
        text = new String(temp2, Charset.forName("UTF-8"));
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            if (field == FIELD_IP) {
                if (!isIpChar(c)) {
                    text = text.substring(0, i);
                }
            } else if (field == FIELD_MAC) {
                if (!isMACChar(c)) {
                    text = text.substring(0, i);
                }
            }
        }
        return text;
    }

    private boolean isIpChar(String c) {
        String[] digits = { "0", "1", "2","3","4","5","6","7","8","9",".",":"};
        for (String digit : digits) {
            if (digit.equals(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts hex digits and colons regardless of case.
     */
    private boolean isMACChar(String c) {
        String[] digits = { "0", "1", "2","3","4","5","6","7","8","9",":","A","B","C","D","E","F"};
        for(String digit : digits) {
            if (digit.toUpperCase().equals(c.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * One runnable instance, shared by every thread that search() starts.
     */
    UDPListenerLogic runnable = new UDPListenerLogic();


    private class UDPListenerLogic implements Runnable {

        /**
         * Looper.prepare throws if the thread already has a looper; since each search runs on a
         * new thread, it is called once per thread.
         */
        @Override
        public void run() {
            // call before any access to a Handler
            Looper.prepare();

            // The multicast lock lets Wi-Fi deliver multicast packets to the app while listening,
            // and it is released in the finally block below only if still held. A failure getting
            // it is logged, and listening goes on without it.
            WifiManager.MulticastLock lock = null;
            try {
                WifiManager wifi = (WifiManager)CandyApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifi != null){
                    lock = wifi.createMulticastLock("Log_Tag");
                    lock.acquire();
                }
            }
            catch (Exception e){
                Log.d("Wifi Exception",""+e.getMessage().toString());
            }

            // Reset here so that a search started after an earlier stop begins with both flags
            // set.
            keepRetrying=true;
            keepRunning = true;

            ApplianceInfo info = null;

            DatagramSocket openSocket = null;
            try {
                // Ricomincia la procedura solo se si attiva keepRetrying a true;
                while (keepRetrying && !Thread.interrupted() ) {

                    DatagramSocket iosocket;
                    Log.e("", "1 - UDPing...");
                    // Created unbound so SO_REUSEADDR can be set before binding to the port.
                    // Broadcast is enabled, and receive() gives up after 60000 ms, which ends the
                    // search with SocketTimeoutException.
                    iosocket = new DatagramSocket(null);
                    openSocket = iosocket;
                    listenerSocket = iosocket;
                    iosocket.setReuseAddress(true);
                    iosocket.setBroadcast(true);
                    iosocket.setSoTimeout(1 * 60 * 1000);
                    iosocket.bind(new InetSocketAddress(port));


                    // Attiva keepRunning a true per restare nel ciclo
                    keepRunning = true;


                    while (keepRetrying && keepRunning && !Thread.interrupted()) {

                        while (keepRetrying && keepRunning && !Thread.interrupted()) {
                            try {
                                Log.e("", "2 - UDPing...");
                                // A fresh 110-byte buffer for each packet leaves zeros after the
                                // received bytes, which realLength and the trim in
                                // getStringFromBytes rely on. Longer packets are truncated to 110
                                // bytes.
                                byte[] buf = new byte[110];
                                DatagramPacket dgram = new DatagramPacket(buf, buf.length);

                                iosocket.receive(dgram);
                                // Se ricevo un pacchetto valido eseguo
                                if (isValid(dgram)) {

                                    try {
                                        info = convert(dgram);
                                    } catch (Exception ex1) {
                                        info = null;
                                    }

                                    // Match logging only; the stop decision is made just below.
                                    if (info != null
                                            && !targetMac.equals("")
                                            ) {

                                        if (info.mac != null && info.mac.equals(targetMac)){
                                            Log.e("debug-info"," mac match ");
                                            Utility.logMessage("",  "appliance ip " + info.ip, ctx);
                                        }
                                        else {
                                            Log.e("debug-info","mac "+ info.mac + " doesnt match " + targetMac);
                                        }

                                    }

                                    // se il mac che mi hai passato è vuoto
                                    // esci e basta!
                                    // oppure, se trovi un mac uguale esce lo stesso
                                    if (targetMac.equals("")
                                            ||
                                            (info != null && info.mac != null) && (info.mac.equalsIgnoreCase(targetMac))) {
                                        keepRunning = false;
                                        // forzo il ritrovamento per terminare il listener
                                        keepRetrying = false;
                                    }
                                } // if isValid
                            }  catch (SocketTimeoutException es) {
                                // A receive timeout ends both loops. Any packet that could have
                                // matched would already have stopped them, so the check below
                                // sends ERROR.
                                keepRunning = false;
                                // forzo il ritrovamento per terminare il listener
                                keepRetrying = false;
                                es.printStackTrace();
                            } finally {
                                Log.d(CandyUDPListener.class.getSimpleName(), "FINISHED INNER UDP");
                            }
                        } // ciclo interno mentre keepRunning attivo
                    }

                }
            } catch (SocketException e) {
                // Socket errors, including the one raised when terminate() closes the socket
                // during receive(), also end both loops.
                keepRunning = false;
                // forzo il ritrovamento per terminare il listener
                keepRetrying = false;
                e.printStackTrace();
            } catch (IOException e) {
                keepRunning = false;
                // forzo il ritrovamento per terminare il listener
                keepRetrying = false;
                e.printStackTrace();
            } finally {
                Log.d(CandyUDPListener.class.getSimpleName(), "FINISHED OUTER UDP");
                // Closes the last socket opened and releases the multicast lock, however the loops
                // ended.
                if (openSocket != null) {
                    openSocket.close();
                }
                if (lock != null && lock.isHeld()) {
                    lock.release();
                }
            }

            // gestisco il risultato della ricerca

            if (info != null
                    && info.mac != null &&
                    (targetMac.equalsIgnoreCase("")
                            ||
                    info.mac.equalsIgnoreCase(targetMac)  )) {
                // info holds the last parsed packet even when the loops ended by timeout or error,
                // so the MAC test is repeated here, ignoring case: target "aabbccddeeff" accepts
                // MAC "AABBCCDDEEFF", and an empty target accepts any non-null MAC.
                handleResult(info);
            } else {
                handleResult(null);
            }

            // The public socket field is closed here only if it was assigned from outside this
            // class. Each step has its own try, so one failure does not skip the rest.
            if (socket != null) {
                try {
                    socket.close();
                    socket.setReuseAddress(false);
                    socket.setSoTimeout(0);
                    socket.bind(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    socket.shutdownInput();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    socket.shutdownOutput();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }



        /**
         * dispatchMessage runs the handler's handleMessage at once on the calling thread, here the
         * worker, instead of queuing it on the handler's looper. Reading delegate once into d
         * stops a concurrent terminate() from nulling it between the check and the use.
         */
        private void handleResult(ApplianceInfo info) {
            Handler d = delegate;
            if (d != null) {
                Message msg = d.obtainMessage();
                Bundle result = new Bundle();
                if (info != null) {
                    result.putSerializable(EXTRA_APPLIANCE, info);
                    result.putString(CandyUDPHandler.HANDLER_MESS_TYPE, CandyUDPHandler.HANDLER_MESS_FOUND);
                } else {
                    result.putString(CandyUDPHandler.HANDLER_MESS_TYPE, CandyUDPHandler.HANDLER_MESS_ERROR);
                }
                msg.setData(result);
                d.dispatchMessage(msg);
            }
        }
    }

    /**
     * Runs on the timer thread after 60000 ms. It sends ERROR if a delegate is still set, then
     * terminate() clears the delegate, so the worker, stopped by the closed socket, does not
     * report a second result.
     */
    class TimeoutTimerTask extends TimerTask {

        @Override
        public void run(){
            Utility.logMessage("[upd]","upd TIMEOUT",ctx );
            Handler d = delegate;
            if (d == null) return;
            Message msg = d.obtainMessage();
            Bundle result = new Bundle();
            result.putString(CandyUDPHandler.HANDLER_MESS_TYPE, CandyUDPHandler.HANDLER_MESS_ERROR);
            msg.setData(result);

            d.dispatchMessage(msg);
            terminate();

        }
    }


    /*
     *
     * STATIC VARS
     *
     */
    protected static final String EXTRA_APPLIANCE = "appliance.info";

}
