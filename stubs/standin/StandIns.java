package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts and stops every stand-in (not a stand-in itself): the cloud server, the weather
 * forecast, the chatbot query service (all on 127.0.0.1, free ports) and one Wi-Fi appliance per
 * data/serials.json entry with a family (each on its own 127.0.0.N, N >= 2, port 80 so the app's
 * "http://" + ip URLs and the UDP discovery reach it). Sets the properties the app reads:
 * candy.server, candy.weather.url, candy.chatbot.url, candy.s3.url, candy.cognito.url, candy.logs.url,
 * candy.appliance.ap (the appliance whose access point the enrollment talks to), and
 * standin.appliance.ap.ssid (that access point's name, for a test to give the phone's Wi-Fi).
 * Each "wifible" appliance also gets its Bluetooth LE side (standin.ble, sets candy.ble.client).
 * phoneJoins(ssid) tells the stand-ins which Wi-Fi the phone is on (the appliances' UDP packets reach
 * it only from that network).
 * The app reads some of them once, when its classes load, so startAll() runs before the app
 * starts and keeps one set per JVM: a second call returns the running set, and a call from another
 * class loader stops the set started there first.
 */
public final class StandIns {

    public final CloudServer cloud = new CloudServer();
    public final WeatherStandIn weather = new WeatherStandIn();
    public final ChatbotStandIn chatbot = new ChatbotStandIn();
    public final List<ApplianceStandIn> appliances = new ArrayList<>();
    /** The appliance at candy.appliance.ap (open access point, not yet configured). */
    public ApplianceStandIn accessPoint;
    /** The Bluetooth LE side of each "wifible" appliance (in range, enrollment mode; joins the LAN as its Wi-Fi stand-in). */
    public final List<standin.ble.StandInBleAppliance> bleAppliances = new ArrayList<>();

    /** The Wi-Fi network the phone is on (no quotes), or null when untold: which appliances' UDP packets reach it. */
    private static volatile String phoneWifi;
    private static volatile Set<String> applianceNetworks = Collections.emptySet();

    private static StandIns running;
    /** Thread that stops this class loader's set when interrupted (by a startAll() of another class loader). */
    private static final String KEEPER = "standin-keeper";
    private static Thread keeper;

    private StandIns() {
    }

    public static synchronized StandIns startAll() throws IOException {
        if (running != null)
            return running;
        // a set started by another class loader of this JVM (e.g. another Robolectric sandbox) holds the addresses: stop it first
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals(KEEPER) && t != keeper) {
                t.interrupt();
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        StandIns s = new StandIns();
        s.cloud.start("127.0.0.1", 0);
        s.weather.start("127.0.0.1", 0);
        s.chatbot.start("127.0.0.1", 0);
        String apSerial = System.getProperty("standin.enroll.serial");
        int next = Integer.getInteger("standin.appliance.firstHost", 2);
        for (JsonElement e : StandInServer.readData("serials.json").getAsJsonObject().getAsJsonArray("appliances")) {
            JsonObject entry = e.getAsJsonObject();
            if (!entry.has("family"))
                continue;
            ApplianceStandIn device = new ApplianceStandIn(entry.get("serial").getAsString(), entry.get("mac").getAsString(),
                    entry.get("family").getAsString(), entry.get("ssid").getAsString());
            next = bind(device, next) + 1;
            boolean ap = apSerial != null ? apSerial.equals(device.serial) : entry.has("ap") && entry.get("ap").getAsBoolean();
            if (ap) {
                device.setApMode(true);
                s.accessPoint = device;
            }
            s.cloud.registerDevice(device);
            device.startDiscovery();
            s.appliances.add(device);
            if (entry.has("connectivity") && entry.get("connectivity").getAsString().equals("wifible")) {
                try {
                    s.bleAppliances.add(startBle(device));
                } catch (LinkageError noBleLibrary) {
                    System.err.println("standin: no BLE stand-in for " + device.serial + " (" + noBleLibrary + ")");
                }
            }
        }
        Set<String> networks = new HashSet<>();
        for (ApplianceStandIn a : s.appliances)
            networks.add(a.apSsid);
        applianceNetworks = networks;
        System.setProperty("candy.server", s.cloud.baseUrl());
        System.setProperty("candy.weather.url", s.weather.baseUrl() + "/data/2.5/");
        System.setProperty("candy.chatbot.url", s.chatbot.baseUrl() + "/v1/");
        System.setProperty("candy.s3.url", s.cloud.baseUrl() + "/s3");
        System.setProperty("candy.cognito.url", s.cloud.baseUrl() + "/cognito");
        System.setProperty("candy.logs.url", s.cloud.baseUrl() + "/upload.php");
        if (s.accessPoint != null) {
            System.setProperty("candy.appliance.ap", s.accessPoint.address());
            System.setProperty("standin.appliance.ap.ssid", s.accessPoint.apSsid);
        }
        running = s;
        keeper = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                stopAll();
            }
        }, KEEPER);
        keeper.setDaemon(true);
        keeper.start();
        Runtime.getRuntime().addShutdownHook(new Thread(StandIns::stopAll));
        return s;
    }

    /** The appliance's Bluetooth LE side, in range under its access-point name; accepted credentials bring the Wi-Fi side up. */
    private static standin.ble.StandInBleAppliance startBle(ApplianceStandIn lan) {
        String m = lan.mac;
        standin.ble.StandInBleAppliance ble = new standin.ble.StandInBleAppliance(
                "C0:" + m.substring(2, 4) + ":" + m.substring(4, 6) + ":" + m.substring(6, 8) + ":" + m.substring(8, 10) + ":" + m.substring(10, 12),
                lan.apSsid, m);
        ble.joinsLanAs(lan);
        ble.start();
        return ble;
    }

    /** Tells which Wi-Fi network the phone joined (as the user does in the phone's settings); null: untold. */
    public static void phoneJoins(String ssid) {
        phoneWifi = ssid == null ? null : ssid.replace("\"", "");
    }

    public static String phoneWifi() {
        return phoneWifi;
    }

    /** Whether the name is the access point of one of the appliances. */
    static boolean isApplianceNetwork(String ssid) {
        return applianceNetworks.contains(ssid);
    }

    /** Binds 127.0.0.N:80 from N = first on, skipping addresses in use; without port 80, a free port on 127.0.0.1. */
    private static int bind(ApplianceStandIn device, int first) throws IOException {
        for (int n = first; n < 255; n++) {
            try {
                device.start("127.0.0." + n, 80);
                return n;
            } catch (java.net.SocketException busy) {
                if (busy.getMessage() != null && busy.getMessage().contains("ermission"))
                    break;
            }
        }
        device.start("127.0.0.1", 0);
        return first;
    }

    public static synchronized void stopAll() {
        if (running == null)
            return;
        for (ApplianceStandIn a : running.appliances)
            a.stop();
        for (standin.ble.StandInBleAppliance b : running.bleAppliances)
            b.stop();
        phoneWifi = null;
        running.chatbot.stop();
        running.weather.stop();
        running.cloud.stop();
        running = null;
        if (keeper != null && keeper != Thread.currentThread())
            keeper.interrupt();
        keeper = null;
    }

    public static synchronized StandIns current() {
        return running;
    }

    /** The appliance stand-in of a serial, or null. */
    public ApplianceStandIn appliance(String serial) {
        for (ApplianceStandIn a : appliances)
            if (a.serial.equals(serial))
                return a;
        return null;
    }

    public List<ApplianceStandIn> appliances() {
        return Collections.unmodifiableList(appliances);
    }

    /** Runs the stand-ins alone until stopped (Ctrl-C). */
    public static void main(String[] args) throws Exception {
        StandIns s = startAll();
        System.out.println("candy.server=" + System.getProperty("candy.server"));
        System.out.println("candy.weather.url=" + System.getProperty("candy.weather.url"));
        System.out.println("candy.chatbot.url=" + System.getProperty("candy.chatbot.url"));
        System.out.println("candy.s3.url=" + System.getProperty("candy.s3.url"));
        System.out.println("candy.cognito.url=" + System.getProperty("candy.cognito.url"));
        System.out.println("candy.logs.url=" + System.getProperty("candy.logs.url"));
        System.out.println("candy.appliance.ap=" + System.getProperty("candy.appliance.ap")
                + " (access point " + System.getProperty("standin.appliance.ap.ssid") + ")");
        for (ApplianceStandIn a : s.appliances)
            System.out.println("appliance " + a.serial + " " + a.family + " mac " + a.mac + " at " + a.address());
        Thread.currentThread().join();
    }
}
