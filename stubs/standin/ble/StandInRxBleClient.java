package standin.ble;

import android.content.Context;

import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleScanResult;
import com.polidea.rxandroidble.scan.ScanCallbackType;
import com.polidea.rxandroidble.scan.ScanFilter;
import com.polidea.rxandroidble.scan.ScanResult;
import com.polidea.rxandroidble.scan.ScanSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;

/**
 * Stand-in for the RxAndroidBle client (com.polidea.rxandroidble.RxBleClient, normally made by
 * RxBleClient.create): instead of the phone's Bluetooth it sees the StandInBleAppliance objects
 * that are started. BLEManager creates it when the system property candy.ble.client names this
 * class. A scan reports every appliance in range once and then stays open, as a real scan does
 * until it is unsubscribed; the filter is not applied (the app passes an empty one).
 */
public class StandInRxBleClient extends RxBleClient {

    private static final List<StandInBleAppliance> APPLIANCES = new CopyOnWriteArrayList<>();

    public StandInRxBleClient(Context context) {
    }

    static void addAppliance(StandInBleAppliance appliance) {
        if (!APPLIANCES.contains(appliance))
            APPLIANCES.add(appliance);
    }

    static void removeAppliance(StandInBleAppliance appliance) {
        APPLIANCES.remove(appliance);
    }

    static List<StandInBleAppliance> appliances() {
        return Collections.unmodifiableList(APPLIANCES);
    }

    private static StandInBleAppliance find(String macAddress) {
        for (StandInBleAppliance appliance : APPLIANCES) {
            if (appliance.getBluetoothAddress().equalsIgnoreCase(macAddress))
                return appliance;
        }
        return null;
    }

    @Override
    public RxBleDevice getBleDevice(String macAddress) {
        return new StandInRxBleDevice(macAddress, find(macAddress));
    }

    @Override
    public Set<RxBleDevice> getBondedDevices() {
        return Collections.emptySet();
    }

    @Override
    public Observable<RxBleScanResult> scanBleDevices(UUID... filterServiceUUIDs) {
        List<RxBleScanResult> results = new ArrayList<>();
        for (StandInBleAppliance appliance : APPLIANCES) {
            StandInScanRecord record = new StandInScanRecord(appliance);
            results.add(new RxBleScanResult(getBleDevice(appliance.getBluetoothAddress()), appliance.getRssi(), record.getBytes()));
        }
        return Observable.from(results).concatWith(Observable.<RxBleScanResult>never());
    }

    @Override
    public Observable<ScanResult> scanBleDevices(ScanSettings scanSettings, ScanFilter... scanFilters) {
        List<ScanResult> results = new ArrayList<>();
        for (StandInBleAppliance appliance : APPLIANCES) {
            results.add(new ScanResult(getBleDevice(appliance.getBluetoothAddress()), appliance.getRssi(),
                    System.nanoTime(), ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, new StandInScanRecord(appliance)));
        }
        return Observable.from(results).concatWith(Observable.<ScanResult>never());
    }

    @Override
    public Observable<State> observeStateChanges() {
        return Observable.never();
    }

    @Override
    public State getState() {
        return State.READY;
    }
}
