package standin.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.polidea.rxandroidble.NotificationSetupMode;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleCustomOperation;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.polidea.rxandroidble.exceptions.BleGattException;
import com.polidea.rxandroidble.exceptions.BleGattOperationType;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.Observable;

/**
 * Stand-in for an RxAndroidBle connection (RxBleConnection) to a StandInBleAppliance. It serves
 * the appliance's GATT service A002: notifications on C301, reads of C300 and writes to C302, each
 * answered at once on the subscribing thread. Characteristics the appliance does not have fail
 * with GATT status 10 (attribute not found); operations it does not offer (descriptors, long
 * writes, custom operations, indications) fail with UnsupportedOperationException.
 */
class StandInRxBleConnection implements RxBleConnection {

    private static final int GATT_ATTRIBUTE_NOT_FOUND = 10;
    private static final int MTU = GATT_MTU_MINIMUM;

    private final StandInBleAppliance appliance;

    StandInRxBleConnection(StandInBleAppliance appliance) {
        this.appliance = appliance;
    }

    private RxBleDeviceServices services() {
        BluetoothGattService service = new BluetoothGattService(StandInBleAppliance.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(StandInBleAppliance.READ_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        service.addCharacteristic(new BluetoothGattCharacteristic(StandInBleAppliance.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        service.addCharacteristic(new BluetoothGattCharacteristic(StandInBleAppliance.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return new RxBleDeviceServices(Collections.singletonList(service));
    }

    private static <T> Observable<T> notFound(BleGattOperationType type) {
        return Observable.error(new BleGattException(GATT_ATTRIBUTE_NOT_FOUND, type));
    }

    private static <T> Observable<T> unsupported(String operation) {
        return Observable.error(new UnsupportedOperationException(operation + " is not offered by the stand-in appliance"));
    }

    @Override
    public Observable<RxBleDeviceServices> discoverServices() {
        return Observable.fromCallable(this::services);
    }

    @Override
    public Observable<RxBleDeviceServices> discoverServices(long timeout, TimeUnit timeUnit) {
        return discoverServices();
    }

    @Override
    public Observable<Observable<byte[]>> setupNotification(UUID characteristicUuid) {
        return setupNotification(characteristicUuid, NotificationSetupMode.DEFAULT);
    }

    @Override
    public Observable<Observable<byte[]>> setupNotification(BluetoothGattCharacteristic characteristic) {
        return setupNotification(characteristic.getUuid(), NotificationSetupMode.DEFAULT);
    }

    /**
     * Emits the stream of C301 notifications and stays open while notifications are wanted.
     */
    @Override
    public Observable<Observable<byte[]>> setupNotification(UUID characteristicUuid, NotificationSetupMode setupMode) {
        if (!StandInBleAppliance.NOTIFY_UUID.equals(characteristicUuid))
            return notFound(BleGattOperationType.DESCRIPTOR_WRITE);
        return Observable.just(appliance.notifications()).concatWith(Observable.<Observable<byte[]>>never());
    }

    @Override
    public Observable<Observable<byte[]>> setupNotification(BluetoothGattCharacteristic characteristic, NotificationSetupMode setupMode) {
        return setupNotification(characteristic.getUuid(), setupMode);
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(UUID characteristicUuid) {
        return unsupported("indication");
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(BluetoothGattCharacteristic characteristic) {
        return unsupported("indication");
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(UUID characteristicUuid, NotificationSetupMode setupMode) {
        return unsupported("indication");
    }

    @Override
    public Observable<Observable<byte[]>> setupIndication(BluetoothGattCharacteristic characteristic, NotificationSetupMode setupMode) {
        return unsupported("indication");
    }

    @Override
    public Observable<BluetoothGattCharacteristic> getCharacteristic(UUID characteristicUuid) {
        return discoverServices().flatMap(services -> services.getCharacteristic(characteristicUuid));
    }

    @Override
    public Observable<byte[]> readCharacteristic(UUID characteristicUuid) {
        return Observable.defer(() -> {
            byte[] value = appliance.read(characteristicUuid);
            if (value == null)
                return notFound(BleGattOperationType.CHARACTERISTIC_READ);
            return Observable.just(value);
        });
    }

    @Override
    public Observable<byte[]> readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return readCharacteristic(characteristic.getUuid());
    }

    /**
     * The write completes first; an accepted credentials frame is then answered on C301.
     */
    @Override
    public Observable<byte[]> writeCharacteristic(UUID characteristicUuid, byte[] data) {
        return Observable.defer(() -> {
            if (!appliance.offers(characteristicUuid) || StandInBleAppliance.READ_UUID.equals(characteristicUuid))
                return notFound(BleGattOperationType.CHARACTERISTIC_WRITE);
            final boolean accepted = appliance.write(characteristicUuid, data);
            return Observable.just(data.clone()).doAfterTerminate(() -> {
                if (accepted)
                    appliance.answer();
            });
        });
    }

    @Override
    public Observable<BluetoothGattCharacteristic> writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        return writeCharacteristic(characteristic.getUuid(), characteristic.getValue()).map(bytes -> characteristic);
    }

    @Override
    public Observable<byte[]> writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        return writeCharacteristic(characteristic.getUuid(), data);
    }

    @Override
    public LongWriteOperationBuilder createNewLongWriteBuilder() {
        throw new UnsupportedOperationException("long write is not offered by the stand-in appliance");
    }

    @Override
    public Observable<byte[]> readDescriptor(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid) {
        return unsupported("descriptor read");
    }

    @Override
    public Observable<byte[]> readDescriptor(BluetoothGattDescriptor descriptor) {
        return unsupported("descriptor read");
    }

    @Override
    public Observable<byte[]> writeDescriptor(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid, byte[] data) {
        return unsupported("descriptor write");
    }

    @Override
    public Observable<byte[]> writeDescriptor(BluetoothGattDescriptor descriptor, byte[] data) {
        return unsupported("descriptor write");
    }

    @Override
    public Completable requestConnectionPriority(int connectionPriority, long delay, TimeUnit timeUnit) {
        return Completable.complete();
    }

    @Override
    public Observable<Integer> readRssi() {
        return Observable.just(appliance.getRssi());
    }

    @Override
    public Observable<Integer> requestMtu(int mtu) {
        return Observable.just(MTU);
    }

    @Override
    public int getMtu() {
        return MTU;
    }

    @Override
    public <T> Observable<T> queue(RxBleCustomOperation<T> operation) {
        return unsupported("custom operation");
    }
}
