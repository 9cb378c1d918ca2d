package standin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.Timeout;
import com.polidea.rxandroidble.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble.exceptions.BleGattException;
import com.polidea.rxandroidble.exceptions.BleGattOperationType;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Stand-in for an RxAndroidBle device (RxBleDevice) seen by StandInRxBleClient. A connection to
 * an appliance in range emits one StandInRxBleConnection and stays up until unsubscribed; an
 * address with no appliance fails as a real connection does, with GATT status 133.
 */
class StandInRxBleDevice implements RxBleDevice {

    private static final int GATT_ERROR = 133;

    private final String macAddress;
    private final StandInBleAppliance appliance;
    private final BehaviorSubject<RxBleConnection.RxBleConnectionState> state =
            BehaviorSubject.create(RxBleConnection.RxBleConnectionState.DISCONNECTED);

    StandInRxBleDevice(String macAddress, StandInBleAppliance appliance) {
        this.macAddress = macAddress;
        this.appliance = appliance;
    }

    @Override
    public Observable<RxBleConnection.RxBleConnectionState> observeConnectionStateChanges() {
        return state.asObservable();
    }

    @Override
    public RxBleConnection.RxBleConnectionState getConnectionState() {
        return state.getValue();
    }

    @Override
    public Observable<RxBleConnection> establishConnection(Context context, boolean autoConnect) {
        return establishConnection(autoConnect);
    }

    @Override
    public Observable<RxBleConnection> establishConnection(boolean autoConnect) {
        return Observable.defer(() -> {
            if (appliance == null || !StandInRxBleClient.appliances().contains(appliance))
                return Observable.<RxBleConnection>error(new BleGattException(GATT_ERROR, BleGattOperationType.CONNECTION_STATE));
            if (state.getValue() == RxBleConnection.RxBleConnectionState.CONNECTED)
                return Observable.<RxBleConnection>error(new BleDisconnectedException(macAddress));

            state.onNext(RxBleConnection.RxBleConnectionState.CONNECTED);
            RxBleConnection connection = new StandInRxBleConnection(appliance);
            return Observable.just(connection)
                    .concatWith(Observable.<RxBleConnection>never())
                    .doOnUnsubscribe(() -> state.onNext(RxBleConnection.RxBleConnectionState.DISCONNECTED));
        });
    }

    @Override
    public Observable<RxBleConnection> establishConnection(boolean autoConnect, Timeout operationTimeout) {
        return establishConnection(autoConnect);
    }

    @Override
    public String getName() {
        return appliance != null ? appliance.getName() : null;
    }

    @Override
    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null ? adapter.getRemoteDevice(macAddress) : null;
    }
}
