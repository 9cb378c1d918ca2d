/*
 * Finds an enrollment appliance by BLE scan and delivers one configuration command to it over
 * GATT, reporting outcomes to a BLEManagerInterface responder. Scanning stands apart:
 * checkForBianca emits the device from the first sampled advertisement that carries a known
 * manufacturer code. sendCommand stores the address and command and connects; on connection,
 * notifications are enabled, then the read characteristic fills wifiMac, then the command is
 * written, and each notification reports onCommandSent. Connection failures ask the responder to
 * retry, and retry reconnects to the stored address once per sendCommand before reporting an
 * error.
 */
package it.pelralix.core.activities.enrollment.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.polidea.rxandroidble.NotificationSetupMode;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.polidea.rxandroidble.exceptions.BleGattException;
import com.polidea.rxandroidble.scan.ScanFilter;
import com.polidea.rxandroidble.scan.ScanRecord;
import com.polidea.rxandroidble.scan.ScanResult;
import com.polidea.rxandroidble.scan.ScanSettings;

import it.candy.nfclibrary.classes.Utility;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BLEManager {

    private final static String TAG = BLEManager.class.getSimpleName();

    private RxBleClient rxBleClient;
    private String deviceAddress;
    private RxBleConnection connection;


    /**
     * Set by sendCommand and written only after the read characteristic completes, so a reconnect
     * through retry sends the same bytes again.
     */
    private byte[] pendingCommand = null;

    /**
     * Counts reconnects since the last sendCommand; retry allows exactly one.
     */
    private int connectionRetry;

    /**
     * Kept so clearSubscription and onDestroy can cancel it; each sendCommand or retry replaces it
     * with a new connection.
     */
    private Subscription connectionSubscription;
    private Subscription checkSubscription;
    private Subscription notificationSubscription;
    /**
     * False from the start of each connection until notification setup first emits.
     */
    private boolean notificationReady;

    private BluetoothGatt mBluetoothGatt;
    private BLEManagerInterface mResponder;

    /**
     * Null until the read characteristic emits, and not cleared between connections.
     */
    String wifiMac = null;

    /**
     * deviceAddress stays null until sendCommand stores one, and retry depends on that address.
     */
    public BLEManager(Context context, BLEManagerInterface responder) {

        rxBleClient = createClient(context);
        mResponder = responder;

        deviceAddress = null;

    }

    /**
     * The phone's Bluetooth client, or, when the system property candy.ble.client names one, that
     * RxBleClient subclass (built with a Context), e.g. the stand-in appliance's client.
     */
    private static RxBleClient createClient(Context context) {
        String clientClass = System.getProperty("candy.ble.client");
        if (clientClass != null) {
            try {
                // A failure to load, cast or construct the named class is only logged, and the
                // platform client below is returned instead.
                return (RxBleClient) Class.forName(clientClass).getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                Log.e(TAG, "cannot create BLE client " + clientClass, e);
            }
        }
        return RxBleClient.create(context);
    }

    /**
     * Once this runs, rxBleClient is null, so checkForBianca, sendCommand and retry must not be
     * called; callbacks that check mResponder for null drop late results.
     */
    public void onDestroy() {
        rxBleClient = null;
        mResponder = null;
        if (checkSubscription != null && !checkSubscription.isUnsubscribed()) {
            checkSubscription.unsubscribe();
        }
        if (notificationSubscription != null && !notificationSubscription.isUnsubscribed()) {
            notificationSubscription.unsubscribe();
        }
        clearSubscription();
    }

    /**
     * Scans with an empty filter, so every advertisement reaches the stream. sample passes on at
     * most the latest result each second, takeFirst ends the scan at the first one isBianca
     * accepts, and onNext gets that result's device. The returned subscription lets the caller
     * stop scanning early.
     */
    public Subscription checkForBianca(Action1<RxBleDevice> onNext, Action1<Throwable> onError) {
        deviceAddress = null;

        checkSubscription = rxBleClient.scanBleDevices(getScanSettings(), getScanFilter())
                .observeOn(AndroidSchedulers.mainThread())
                .sample(1000, TimeUnit.MILLISECONDS)
                .takeFirst(scanResult -> isBianca(scanResult))
                .map(scanResult -> scanResult.getBleDevice())
                .subscribe(onNext, onError);

        return checkSubscription;
    }


    /**
     * Resetting connectionRetry gives every new command one reconnect. establishConnection(false)
     * connects directly instead of waiting for the device to appear, and on completion only the
     * subscription is cancelled.
     */
    public void sendCommand(String biancaMac, byte[] command) {

        pendingCommand = command;

        deviceAddress = biancaMac;

        connectionRetry = 0;

        connectionSubscription = rxBleClient.getBleDevice(biancaMac).
                establishConnection(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxBleConnection -> onConnectionReceived(rxBleConnection),
                        throwable -> onConnectionFailure(throwable),
                        () -> clearSubscription());

    }

    /**
     * The first call after sendCommand reconnects; the second reports TOO MAX CONNECTION to the
     * responder and stops. The old connection is cancelled before a new one opens on the same
     * address.
     */
    public void retry(Context context) {
        if (connectionRetry < 1) {
            connectionRetry++;
        } else {
            mResponder.onError(new Throwable("TOO MAX CONNECTION"));
            return;
        }

        clearSubscription();

        connectionSubscription = rxBleClient.getBleDevice(deviceAddress).
                establishConnection(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxBleConnection -> onConnectionReceived(rxBleConnection),
                        throwable -> onConnectionFailure(throwable),
                        () -> clearSubscription());
    }

    final void clearSubscription() {
        if (connectionSubscription != null && !connectionSubscription.isUnsubscribed()) {
            connectionSubscription.unsubscribe();
        }
    }

    /**
     * GATT status 133 gets its own log line, but both branches end the same way by asking the
     * responder to retry; whether retry is called is left to the responder.
     */
    final void onConnectionFailure(Throwable e) {
        if (e instanceof BleGattException && (((BleGattException) e).getStatus() == 133)) {
            Log.e("BLEManager", "error 133. retry");
            if (mResponder != null)
                mResponder.shouldRetry();


            return;
        } else {
            if (mResponder != null)
                mResponder.shouldRetry();
        }

    }

    /**
     * Keeps the connection for the later read and write. The outer Observable from
     * setupNotification emits once notifications are set up, and its inner Observable carries the
     * notified values.
     */
    final void onConnectionReceived(RxBleConnection connection) {

        Log.e(TAG, "connection received");

        this.connection = connection;
        notificationReady = false;
        connection.setupNotification(BLEConstants.NOTIFY_UUID, NotificationSetupMode.COMPAT)
                .subscribe(bytes -> notificationConfigurationSuccess(bytes),
                        throwable -> notificationConfigurationFail(throwable));

    }

    /**
     * Subscribing to notifications before the read and write means a reply to the command cannot
     * arrive unobserved.
     */
    final void notificationConfigurationSuccess(Observable<byte[]> bytes) {

        notificationReady = true;

        notificationSubscription = bytes.subscribe(new Subscriber<byte[]>() {

            @Override
            public void onCompleted() {
                Log.e(TAG, "notification onCompleted ");
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "notification error " + e.getMessage());
                if (e instanceof BleGattException) {
                    BleGattException gatte = (BleGattException) e;
                }
            }

            @Override
            public void onNext(byte[] bytes) {
                Log.e(TAG, "notification onNext " + Utility.debugArray(bytes));

                // Any notification, whatever its bytes, counts as the appliance's answer and
                // passes along the wifiMac read earlier.
                if (mResponder != null)
                    mResponder.onCommandSent(wifiMac);
            }
        });
        // the read characteristic carries the appliance wifi MAC; the command is written once it has been read
        connection.readCharacteristic(BLEConstants.READ_UUID).subscribe(new Subscriber<byte[]>() {
            @Override
            public void onCompleted() {
                // Runs after onNext, so the write begins only after a successful read; a failed
                // read goes to onError and nothing is written.
                writeCommand();
            }

            @Override
            public void onError(Throwable e) {
                if (mResponder != null)
                    mResponder.onError(e);
            }

            @Override
            public void onNext(byte[] bytes) {
                // Kept as Utility.debugArray text, which is the form onCommandSent receives.
                wifiMac = Utility.debugArray(bytes);
            }
        });


    }

    /**
     * Success is signalled by the notification stream, so this subscriber only passes write errors
     * on.
     */
    private void writeCommand() {
        connection.writeCharacteristic(BLEConstants.WRITE_UUID, pendingCommand).subscribe(new Subscriber<byte[]>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mResponder != null)
                    mResponder.onError(e);
            }

            @Override
            public void onNext(byte[] bytes) {

            }
        });
    }

    final void notificationConfigurationFail(Throwable e) {
        Log.e("BLEManager", "notificationConfigurationFail " + e.getMessage());
        // Only a setup that never succeeded is reported; a lost link after setup is handled by
        // onConnectionFailure.
        if (!notificationReady && mResponder != null)
            mResponder.onError(e);
    }

    @NonNull
    private ScanSettings getScanSettings() {
        // Low-latency scanning and a callback for every matching advertisement give the one-second
        // sample in checkForBianca a fresh result in each interval.
        final int scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
        final int scanCallbackType = ScanSettings.CALLBACK_TYPE_ALL_MATCHES;

        return new ScanSettings.Builder()
                .setScanMode(scanMode)
                .setCallbackType(scanCallbackType)
                .build();
    }

    private RxBleDevice memorizeDeviceAddress(RxBleDevice rxBleDevice) {
        deviceAddress = rxBleDevice.getMacAddress();
        return rxBleDevice;
    }

    private Boolean isCandyUserService(RxBleDeviceServices rxBleDeviceServices) {
        for (BluetoothGattService service : rxBleDeviceServices.getBluetoothGattServices()) {
            if (service.getUuid().compareTo(BLEConstants.SERVICE_UUID) == 0) {
                Log.e(TAG, "found candy service");
                return true;
            }
        }

        return false;
    }

    private Observable<RxBleConnection> connect(RxBleDevice rxBleDevice) {
        return rxBleDevice.establishConnection(false);
    }


    /**
     * Gives the same verdict as isSearchedDevice and adds a log line on a match.
     */
    final Boolean isBianca(ScanResult scanResult) {
        Boolean isSearchedDevice = isSearchedDevice(scanResult);
        if (isSearchedDevice)
            Log.e(TAG, "bianca found");
        return isSearchedDevice;

    }

    @NonNull
    private ScanFilter getScanFilter() {
        // Built with no criteria, so it matches every device; selection happens in
        // isSearchedDevice.
        ScanFilter.Builder scanFiltersBuilder = new ScanFilter.Builder();
        return scanFiltersBuilder.build();
    }

    // a device matches when it advertises manufacturer data of Espressif or Candy
    private boolean isSearchedDevice(ScanResult scanResult) {
        ScanRecord scanRecord = null;
        byte[] expresifManufacturerData;
        byte[] candyManufacturerData;
        byte[] tmpCandyManufacturerData;

        // Only a null result is rejected here; a non-null result is expected to carry a scan
        // record.
        if (null == scanResult) {
            return false;
        } else {
            scanRecord = scanResult.getScanRecord();
            if (scanRecord.getDeviceName() != null) {
                Log.e("BLEManager", "[" + scanRecord.toString() + "]");
            }
            expresifManufacturerData = scanRecord.getManufacturerSpecificData(BLEConstants.EXPRESSIF_MANUFACTURER_CODE);
            candyManufacturerData = scanRecord.getManufacturerSpecificData(BLEConstants.CANDY_MANUFACUTER_CODE);
            tmpCandyManufacturerData = scanRecord.getManufacturerSpecificData(BLEConstants.CANDY_TEMP_MANUFACUTER_CODE);

        }

        // Any one of the three codes is enough; for example, a record with data only under ID 741
        // matches.
        return (expresifManufacturerData != null || candyManufacturerData != null || tmpCandyManufacturerData != null);

    }

    /**
     * shouldRetry is raised on every connection failure, onError ends an attempt, and
     * onCommandSent fires once for each notification received.
     */
    public interface BLEManagerInterface {

        void onError(Throwable throwable);

        void shouldRetry();

        void onCommandSent(String wifiMac);
    }

}
