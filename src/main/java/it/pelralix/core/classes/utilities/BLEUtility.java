/*
 * Reports whether the device declares the Bluetooth LE feature and whether its Bluetooth adapter
 * is enabled; a null context gives false for both.
 */
package it.pelralix.core.classes.utilities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the phone can talk Bluetooth Low Energy, and whether Bluetooth is on.
 */
public class BLEUtility {

    public static boolean mobileHasBLE(Context ctx) {
        return ctx != null && ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBLEOn(Context ctx) {
        if (ctx == null) {
            return false;
        }
        BluetoothManager bm = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a BluetoothManager service the default adapter is tried; no adapter at all
        // counts as off.
        BluetoothAdapter adapter = bm != null ? bm.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        // A SecurityException from isEnabled, such as when the Bluetooth permission is missing, is
        // reported as off.
        try {
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }
}
