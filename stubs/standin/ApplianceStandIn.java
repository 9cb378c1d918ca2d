package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for a Wi-Fi appliance (washer, tumble dryer, dishwasher, oven, fridge, hood, hob,
 * vacuum cleaner; also the axibianca/bianca washers and the nautilus dishwasher) as the app sees it
 * on the local network:
 * - GET http-read.json?encrypted=0|1 -> {"<statusKey>": {status}}
 * - GET http-write.json?encrypted=0&K=V... or ?encrypted=1&data=XOR(K=V...) -> applies the written
 *   parameters to the status ({"response":"success"}); a started program runs down its remaining time
 * - GET http-config.json?encrypted=1&data=XOR("=sec&SSID=..&PASSWORD=..&ENCRYPT_KEY=..", AP name)
 *   (or encrypted=0 with the fields in clear) -> joins the home network, keeps ENCRYPT_KEY as its key
 * - GET http-prepareStatistics.json, http-getStatistics.json -> {"statusCounters": {...}}
 * - UDP discovery packet broadcast to port 55555 (110 bytes, text at offset 60: '#', 12 MAC characters, "##",
 *   device id, 'E'), sent from its own address, so the app learns its IP; only while the phone is on
 *   the same network (its access point, or the home network once configured; see reachesPhone).
 * With encrypted=1 the answer is the XOR hex of the JSON with the appliance key (as
 * it.pelralix.core.classes.utilities.CandySecurityUtility does). The behaviour of each family comes
 * from data/families.json; the device itself from data/serials.json.
 */
public class ApplianceStandIn extends StandInServer {

    public static final int UDP_PORT = 55555;

    /** Told when a program run ends (the cloud keeps it as an appliance activity). */
    public interface CycleListener {
        void cycleEnded(ApplianceStandIn appliance, Map<String, String> statusAtStart, long startedAt, long endedAt);
    }

    public final String serial;
    public final String mac;
    public final String family;
    /** Name of the access point the appliance opens while not configured. */
    public final String apSsid;
    private final JsonObject profile;
    private final JsonObject run;

    private final Map<String, String> status = new LinkedHashMap<>();
    private final Map<String, Integer> counters = new LinkedHashMap<>();
    private Map<String, Integer> preparedCounters;
    /** Every parameter set written to it, oldest first (keys it has no status for are dropped from the status). */
    private final java.util.List<Map<String, String>> writes = new java.util.ArrayList<>();

    private String encryptionKey;
    private boolean configured;
    private boolean apMode;
    private String homeSsid;
    private String homePassword;
    private String homeSecurity;

    // program run
    private long runStart;
    private long delayUntil;
    private long pausedAt;
    private long pausedTotal;
    private double durationMin;
    private boolean running;
    private Map<String, String> statusAtStart;

    private CycleListener cycleListener;
    private Runnable pendingCycleEnd;
    private Thread udpThread;
    private volatile boolean udpRunning;

    public ApplianceStandIn(String serial, String mac, String family, String apSsid) {
        this.serial = serial;
        this.mac = mac.replace(":", "").toUpperCase();
        this.family = family;
        this.apSsid = apSsid;
        this.profile = profileOf(family);
        this.run = profile.has("run") ? profile.getAsJsonObject("run") : null;
        for (Map.Entry<String, JsonElement> e : profile.getAsJsonObject("status").entrySet())
            status.put(e.getKey(), e.getValue().getAsString());
        JsonObject stats = profile.getAsJsonObject("statistics");
        int programCounters = stats.get("programCounters").getAsInt();
        for (int i = 1; i <= programCounters; i++)
            counters.put(stats.get("programCounter").getAsString() + i, 0);
        for (String key : stats.getAsJsonObject("temperature").keySet())
            counters.put(key, 0);
        for (JsonElement key : stats.getAsJsonArray("extra"))
            counters.put(key.getAsString(), 0);
    }

    /** Family profile from families.json, with "extends" merged in (status and write maps add up). */
    static JsonObject profileOf(String family) {
        JsonObject all = readData("families.json").getAsJsonObject();
        JsonObject own = all.getAsJsonObject(family);
        if (own == null)
            throw new IllegalArgumentException("unknown appliance family " + family);
        if (!own.has("extends"))
            return own;
        JsonObject merged = profileOf(own.get("extends").getAsString()).deepCopy();
        for (Map.Entry<String, JsonElement> e : own.entrySet()) {
            if ((e.getKey().equals("status") || e.getKey().equals("write")) && merged.has(e.getKey())) {
                for (Map.Entry<String, JsonElement> inner : e.getValue().getAsJsonObject().entrySet())
                    merged.getAsJsonObject(e.getKey()).add(inner.getKey(), inner.getValue());
            } else if (!e.getKey().equals("extends"))
                merged.add(e.getKey(), e.getValue());
        }
        return merged;
    }

    public String statusKey() {
        return profile.get("statusKey").getAsString();
    }

    public void setCycleListener(CycleListener listener) {
        this.cycleListener = listener;
    }

    /** Already on the home network with this key (an appliance enrolled before the run). */
    public synchronized void setConfigured(String key, String ssid) {
        this.encryptionKey = key;
        this.homeSsid = ssid;
        this.configured = true;
    }

    /** Opens its access point: answers the enrollment and announces itself by UDP before being configured. */
    public synchronized void setApMode(boolean on) {
        this.apMode = on;
    }

    public synchronized boolean isConfigured() {
        return configured;
    }

    public synchronized String getEncryptionKey() {
        return encryptionKey;
    }

    public synchronized String getHomeSsid() {
        return homeSsid;
    }

    /** "host" when on port 80 (what the app's URLs and the UDP discovery give), else "host:port". */
    public String address() {
        return port == 80 ? host : host + ":" + port;
    }

    // ---------------------------------------------------------------- state

    /** The current status (the running program advanced to now). */
    public Map<String, String> status() {
        Map<String, String> copy;
        synchronized (this) {
            advance();
            copy = new LinkedHashMap<>(status);
        }
        fireCycleEnd();
        return copy;
    }

    /** Tells the listener of a run that ended, outside this appliance's lock (the cloud takes its own lock first). */
    private void fireCycleEnd() {
        Runnable event;
        synchronized (this) {
            event = pendingCycleEnd;
            pendingCycleEnd = null;
        }
        if (event != null)
            event.run();
    }

    /** The parameter sets written to it so far (local writes and commands relayed by the cloud), oldest first. */
    public synchronized java.util.List<Map<String, String>> writes() {
        return new java.util.ArrayList<>(writes);
    }

    public synchronized Map<String, Integer> counters() {
        return new LinkedHashMap<>(counters);
    }

    /** Applies a written parameter set, the same for local writes and commands relayed by the cloud. */
    public void write(Map<String, String> params) {
        synchronized (this) {
            writes.add(new LinkedHashMap<>(params));
            applyWrite(params);
        }
        fireCycleEnd();
    }

    private void applyWrite(Map<String, String> params) {
        advance();
        Set<String> control = new HashSet<>(Arrays.asList("Write", "encrypted", "data", "Sel"));
        if (run != null)
            for (String k : new String[]{"param", "delayParam", "pauseParam", "resetParam", "delayValueParam", "durationParam"})
                if (run.has(k))
                    control.add(run.get(k).getAsString());
        JsonObject rename = profile.getAsJsonObject("write");
        for (Map.Entry<String, String> e : params.entrySet()) {
            String key = e.getKey();
            if (rename.has(key))
                status.put(rename.get(key).getAsString(), e.getValue());
            if (!control.contains(key) && status.containsKey(key))
                status.put(key, e.getValue());
        }
        if (run == null)
            return;
        String resetParam = str(run, "resetParam");
        if (resetParam != null && "1".equals(params.get(resetParam))) {
            stopRun();
            return;
        }
        String pauseParam = str(run, "pauseParam");
        if (pauseParam != null && params.containsKey(pauseParam) && running) {
            if ("1".equals(params.get(pauseParam)) && pausedAt == 0) {
                pausedAt = System.currentTimeMillis();
                apply("paused");
            } else if ("0".equals(params.get(pauseParam)) && pausedAt != 0) {
                pausedTotal += System.currentTimeMillis() - pausedAt;
                pausedAt = 0;
                apply("running");
            }
        }
        String value = params.get(str(run, "param"));
        if (value == null)
            return;
        if (value.equals(str(run, "stop")))
            stopRun();
        else if (value.equals(str(run, "start")) && !running)
            startRun(params);
    }

    private void startRun(Map<String, String> params) {
        long now = System.currentTimeMillis();
        String program = status.get(str(run, "programKey"));
        JsonObject durations = profile.has("durations") ? profile.getAsJsonObject("durations") : new JsonObject();
        String durationParam = str(run, "durationParam");
        if (durationParam != null && params.containsKey(durationParam) && parse(params.get(durationParam)) > 0)
            durationMin = parse(params.get(durationParam)) / ("sec".equals(str(run, "durationUnit")) ? 60.0 : 1.0);
        else if (program != null && durations.has(program))
            durationMin = durations.get(program).getAsDouble();
        else
            durationMin = durations.has("default") ? durations.get("default").getAsDouble() : 60;
        String soilKey = str(run, "soilKey");   // started with no soil option, it runs at its default soil level
        if (soilKey != null && "0".equals(status.get(soilKey)))
            status.put(soilKey, str(run, "defaultSoil"));
        running = true;
        pausedAt = 0;
        pausedTotal = 0;
        statusAtStart = new LinkedHashMap<>(status);
        runStart = now;
        delayUntil = 0;
        String delayParam = str(run, "delayParam");
        String delayValueParam = str(run, "delayValueParam");
        boolean delayed = delayValueParam != null && parse(params.get(delayValueParam)) > 0
                && (delayParam == null || "1".equals(params.get(delayParam)));
        if (delayed) {
            long unit = "h".equals(str(run, "delayUnit")) ? 3_600_000L : "30min".equals(str(run, "delayUnit")) ? 1_800_000L : 60_000L;
            delayUntil = now + (long) (parse(params.get(delayValueParam)) * unit / speed());
            runStart = delayUntil;
            apply("delayed");
        } else
            apply("running");
        advance();
    }

    private void stopRun() {
        running = false;
        delayUntil = 0;
        pausedAt = 0;
        apply("idle");
    }

    /** Runs the program down to now: remaining time, phase, end of cycle. */
    private void advance() {
        if (!running)
            return;
        long now = System.currentTimeMillis();
        String remainingKey = str(run, "remainingKey");
        boolean seconds = "sec".equals(str(run, "remainingUnit"));
        if (delayUntil != 0 && now < delayUntil) {
            if (remainingKey != null)
                status.put(remainingKey, String.valueOf((long) Math.ceil(seconds ? durationMin * 60 : durationMin)));
            String delayRemainingKey = str(run, "delayRemainingKey");   // the delay left, in minutes
            if (delayRemainingKey != null)
                status.put(delayRemainingKey, String.valueOf((long) Math.ceil((delayUntil - now) * speed() / 60_000.0)));
            return;
        }
        if (delayUntil != 0) {
            delayUntil = 0;
            apply("running");
        }
        long pausedNow = pausedAt != 0 ? now - pausedAt : 0;
        double elapsedMin = (now - runStart - pausedTotal - pausedNow) * speed() / 60_000.0;
        double remaining = durationMin - elapsedMin;
        if (remaining <= 0) {
            running = false;
            apply("end");
            countCycle();
            if (cycleListener != null) {
                CycleListener listener = cycleListener;
                Map<String, String> start = statusAtStart;
                long started = runStart;
                pendingCycleEnd = () -> listener.cycleEnded(this, start, started, now);
            }
            return;
        }
        if (remainingKey != null)
            status.put(remainingKey, String.valueOf((long) Math.ceil(seconds ? remaining * 60 : remaining)));
        if (run.has("phases") && pausedAt == 0) {
            JsonObject phases = run.getAsJsonObject("phases");
            JsonArray values = phases.getAsJsonArray("values");
            int index = Math.min(values.size() - 1, (int) (elapsedMin / durationMin * values.size()));
            status.put(phases.get("key").getAsString(), values.get(Math.max(0, index)).getAsString());
        }
    }

    private void countCycle() {
        JsonObject stats = profile.getAsJsonObject("statistics");
        String program = statusAtStart.get(str(run, "programKey"));
        int number = (int) parse(program == null ? "" : program.replaceAll("[^0-9]", ""));
        String key = stats.get("programCounter").getAsString() + number;
        if (counters.containsKey(key))
            counters.put(key, counters.get(key) + 1);
        String temperatureKey = str(run, "temperatureKey");
        if (temperatureKey != null) {
            double temperature = parse(statusAtStart.get(temperatureKey));
            for (Map.Entry<String, JsonElement> e : stats.getAsJsonObject("temperature").entrySet()) {
                JsonArray range = e.getValue().getAsJsonArray();
                if (temperature >= range.get(0).getAsDouble() && temperature <= range.get(1).getAsDouble())
                    counters.put(e.getKey(), counters.get(e.getKey()) + 1);
            }
        }
    }

    private void apply(String state) {
        if (run != null && run.has(state))
            for (Map.Entry<String, JsonElement> e : run.getAsJsonObject(state).entrySet())
                status.put(e.getKey(), e.getValue().getAsString());
    }

    /** Time-scale of program runs: property standin.appliance.speed (1 = real time, 60 = one minute per second). */
    static double speed() {
        try {
            return Math.max(0.001, Double.parseDouble(System.getProperty("standin.appliance.speed", "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).getAsString() : null;
    }

    private static double parse(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    protected void handle(Request request) throws IOException {
        String path = request.path;
        boolean encrypted = "1".equals(request.query.get("encrypted"));
        if (path.endsWith("/http-read.json")) {
            JsonObject answer = new JsonObject();
            answer.add(statusKey(), GSON.toJsonTree(status()));
            answer(request, encrypted, answer, getEncryptionKey());
        } else if (path.endsWith("/http-write.json")) {
            write(written(request, encrypted, getEncryptionKey()));
            answer(request, encrypted, success(), getEncryptionKey());
        } else if (path.endsWith("/http-config.json")) {
            Map<String, String> fields = written(request, encrypted, apSsid);
            if (!fields.containsKey("SSID") || !fields.containsKey("ENCRYPT_KEY")) {
                JsonObject failure = new JsonObject();
                failure.addProperty("response", "failure");
                answer(request, false, failure, null);
                return;
            }
            synchronized (this) {
                homeSsid = fields.get("SSID");
                homePassword = fields.get("PASSWORD");
                homeSecurity = fields.get("");
                encryptionKey = fields.get("ENCRYPT_KEY");
                configured = true;
            }
            answer(request, encrypted, success(), getEncryptionKey());
        } else if (path.endsWith("/http-prepareStatistics.json")) {
            synchronized (this) {
                advance();
                preparedCounters = new LinkedHashMap<>(counters);
            }
            fireCycleEnd();
            answer(request, encrypted, success(), getEncryptionKey());
        } else if (path.endsWith("/http-getStatistics.json")) {
            JsonObject counts = new JsonObject();
            synchronized (this) {
                Map<String, Integer> source = preparedCounters != null ? preparedCounters : counters;
                for (Map.Entry<String, Integer> e : source.entrySet())
                    counts.addProperty(e.getKey(), String.valueOf(e.getValue()));
            }
            JsonObject answer = new JsonObject();
            answer.add("statusCounters", counts);
            answer(request, encrypted, answer, getEncryptionKey());
        }
    }

    /** The written fields: in clear from the query, or XOR-decrypted from "data". */
    private static Map<String, String> written(Request request, boolean encrypted, String key) {
        if (encrypted && request.query.containsKey("data")) {
            String data = request.query.get("data");
            String clear = data.matches("[0-9A-Fa-f]*") && data.length() % 2 == 0 ? xorDecrypt(data, key) : data;
            return parseParams(clear);
        }
        Map<String, String> fields = new LinkedHashMap<>(request.query);
        fields.remove("encrypted");
        return fields;
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("response", "success");
        return o;
    }

    private static void answer(Request request, boolean encrypted, JsonObject json, String key) throws IOException {
        String text = GSON.toJson(json);
        if (encrypted)
            request.sendText(200, xorEncrypt(text, key));
        else
            request.sendJson(200, text);
    }

    // ---------------------------------------------------------------- UDP discovery

    /** The 110-byte discovery packet: address text at 0, at 60 '#' + MAC + "##" + device id + 'E'. */
    public byte[] discoveryPacket() {
        byte[] packet = new byte[110];
        byte[] ip = host.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(ip, 0, packet, 0, Math.min(ip.length, 40));
        String id = serial.replaceAll("[^0-9]", "");
        String text = "#" + mac + "##" + id.substring(0, Math.min(16, id.length())) + "E";
        byte[] t = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(t, 0, packet, 60, Math.min(t.length, 32));
        return packet;
    }

    /**
     * Whether its UDP packets reach the phone: on the access point of an appliance (the phone's Wi-Fi,
     * StandIns.phoneWifi(), is the name of one) only that appliance is there; on the home network only the
     * configured appliances are; with the phone's network untold, every configured or AP-mode appliance.
     */
    synchronized boolean reachesPhone() {
        String phone = StandIns.phoneWifi();
        if (phone == null)
            return configured || apMode;
        if (StandIns.isApplianceNetwork(phone))
            return apMode && phone.equals(apSsid);
        return configured;
    }

    /**
     * Announces itself every standin.udp.interval ms (default 1000) while it reaches the phone (reachesPhone), to every
     * listener of the port: broadcast to standin.udp.target (default loopback's broadcast address, 127.255.255.255).
     */
    public void startDiscovery() {
        udpRunning = true;
        udpThread = new Thread(() -> {
            try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), 0))) {
                socket.setBroadcast(true);
                InetAddress target = InetAddress.getByName(System.getProperty("standin.udp.target", "127.255.255.255"));
                long interval = Long.getLong("standin.udp.interval", 1000L);
                while (udpRunning) {
                    boolean announce;
                    announce = reachesPhone();
                    if (announce) {
                        byte[] data = discoveryPacket();
                        socket.send(new DatagramPacket(data, data.length, target, UDP_PORT));
                    }
                    // a phone on its own access point hears it more often (the app takes the first packet it gets)
                    Thread.sleep(announce && apSsid.equals(StandIns.phoneWifi()) ? Math.min(interval, 20L) : interval);
                }
            } catch (InterruptedException ignored) {
            } catch (IOException e) {
                if (udpRunning)
                    e.printStackTrace();
            }
        }, "udp-" + mac);
        udpThread.setDaemon(true);
        udpThread.start();
    }

    @Override
    public void stop() {
        udpRunning = false;
        if (udpThread != null)
            udpThread.interrupt();
        super.stop();
    }
}
