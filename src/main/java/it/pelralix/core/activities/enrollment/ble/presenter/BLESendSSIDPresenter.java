/*
 * Sends Wi-Fi credentials to an appliance over Bluetooth LE: sendEnrollmentCommand packs SSID,
 * password, security and key into an EnrollApplianceBLECommand and hands its bytes to BLEManager
 * for deviceAddress. The delegate, which must also be a Context, receives the manager's success
 * and error callbacks, and shouldRetry asks the manager to retry.
 */
package it.pelralix.core.activities.enrollment.ble.presenter;

import android.content.Context;

import it.pelralix.core.activities.enrollment.ble.BLEManager;
import it.pelralix.core.activities.enrollment.ble.EnrollApplianceBLECommand;

public class BLESendSSIDPresenter implements BLEManager.BLEManagerInterface {
    private BLEManager bleManager;
    private BLESendSSIDPresenterDelegate view;
    /**
     * Must be set before sendEnrollmentCommand, which passes it unchanged to sendCommand.
     */
    public String deviceAddress;

    public interface BLESendSSIDPresenterDelegate {
        void onSuccess(String m);
        void onError(Throwable e);
    }


    public BLESendSSIDPresenter(BLESendSSIDPresenterDelegate view) {
        this.view = view;
        this.bleManager = new BLEManager(getContext(), this);
    }

    private Context getContext() {
        return (Context)view;
    }

    public void onDestroy() {
        view = null;
        if (bleManager!=null) {
            bleManager.onDestroy();
        }
    }

    @Override
    public void onError(Throwable e) {
            view.onError(e);
    }

    @Override
    public void onCommandSent(String m) {
        view.onSuccess(m);
    }

    @Override
    public void shouldRetry() {
        bleManager.retry(getContext());
    }

    public void sendEnrollmentCommand(String ssid, String pass, int security, String key) {

        EnrollApplianceBLECommand command = new EnrollApplianceBLECommand();
        command.ssid = ssid;
        command.pass = pass;
        command.security = security;
        command.key = key;
        byte[] commad = command.getCommad();

        bleManager.sendCommand(this.deviceAddress, commad);
    }

}
