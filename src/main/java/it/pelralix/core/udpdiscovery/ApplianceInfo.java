/*
 * Holds the device id, IP address and MAC of one appliance found on the network. Being
 * Serializable lets it travel inside an Android Bundle, which is how CandyUDPListener sends it.
 */
package it.pelralix.core.udpdiscovery;

import java.io.Serializable;

public class ApplianceInfo implements Serializable {


    private static final long serialVersionUID = 1L;
    
	public String deviceid;
	public String ip;
    public String mac;

    public ApplianceInfo(String deviceid, String ip, String mac) {
        this.deviceid = deviceid;
        this.ip = ip;
        this.mac = mac;
    }

    @Override
    public String toString() {
        return "[ device id:" + deviceid + "| ip:" + ip + "| mac :" + mac +"]";
    }
}
