/*
 * Turns result messages from CandyUDPListener into CandyUDPInterface callbacks. A FOUND type
 * delivers the ApplianceInfo stored under EXTRA_APPLIANCE, an ERROR type reports not found, and
 * any other type is ignored.
 */
package it.pelralix.core.udpdiscovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class CandyUDPHandler extends Handler {

    public static final String HANDLER_MESS_TYPE = "HANDLER_MESS_TYPE";
    public static final String HANDLER_MESS_FOUND = "HANDLER_MESS_CONNECTED";
    public static final String HANDLER_MESS_ERROR = "HANDLER_MESS_ERROR";

    public CandyUDPInterface delegate = null;

    @Override
    public void handleMessage(Message msg) {
        Bundle result = msg.getData();
        // Every message must carry a HANDLER_MESS_TYPE string, or the equals call throws. With no
        // delegate set, messages are dropped. Because the listener uses dispatchMessage, this runs
        // on the listener's worker or timer thread.
        String type = result.getString(HANDLER_MESS_TYPE);
        if (type.equals(HANDLER_MESS_FOUND))  {
            ApplianceInfo info = (ApplianceInfo) result.getSerializable(CandyUDPListener.EXTRA_APPLIANCE);
            if (delegate != null) {
                delegate.applianceFound(info);
            }
        } else if (type.equals(HANDLER_MESS_ERROR)) {
            if (delegate != null) {
                delegate.applianceNotFound();
            }
        }
    }

}
