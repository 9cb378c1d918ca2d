package standin.ble;

import android.os.ParcelUuid;
import android.util.SparseArray;

import com.polidea.rxandroidble.scan.ScanRecord;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the advertising record of a StandInBleAppliance (RxAndroidBle ScanRecord): flags,
 * the manufacturer-specific data under the appliance's code, the A002 service and the name.
 */
class StandInScanRecord implements ScanRecord {

    private static final int FLAGS = 0x06; // LE general discoverable, BR/EDR not supported

    private final StandInBleAppliance appliance;

    StandInScanRecord(StandInBleAppliance appliance) {
        this.appliance = appliance;
    }

    @Override
    public int getAdvertiseFlags() {
        return FLAGS;
    }

    @Override
    public List<ParcelUuid> getServiceUuids() {
        return Collections.singletonList(new ParcelUuid(StandInBleAppliance.SERVICE_UUID));
    }

    @Override
    public SparseArray<byte[]> getManufacturerSpecificData() {
        SparseArray<byte[]> data = new SparseArray<>();
        data.put(StandInBleAppliance.MANUFACTURER_CODE, appliance.manufacturerData());
        return data;
    }

    @Override
    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return manufacturerId == StandInBleAppliance.MANUFACTURER_CODE ? appliance.manufacturerData() : null;
    }

    @Override
    public Map<ParcelUuid, byte[]> getServiceData() {
        return Collections.emptyMap();
    }

    @Override
    public byte[] getServiceData(ParcelUuid serviceDataUuid) {
        return null;
    }

    @Override
    public int getTxPowerLevel() {
        return Integer.MIN_VALUE;
    }

    @Override
    public String getDeviceName() {
        return appliance.getName();
    }

    /** The raw advertisement: length, type, data for each field. */
    @Override
    public byte[] getBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        field(out, 0x01, new byte[]{(byte) FLAGS});

        byte[] data = appliance.manufacturerData();
        byte[] manufacturer = new byte[data.length + 2];
        manufacturer[0] = (byte) (StandInBleAppliance.MANUFACTURER_CODE & 0xFF);
        manufacturer[1] = (byte) ((StandInBleAppliance.MANUFACTURER_CODE >> 8) & 0xFF);
        System.arraycopy(data, 0, manufacturer, 2, data.length);
        field(out, 0xFF, manufacturer);

        if (appliance.getName() != null)
            field(out, 0x09, appliance.getName().getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static void field(ByteArrayOutputStream out, int type, byte[] value) {
        out.write(value.length + 1);
        out.write(type);
        out.write(value, 0, value.length);
    }
}
