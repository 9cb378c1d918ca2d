package it.pelralix.core.classes.utilities;

import android.content.Context;

import it.pelralix.core.classes.CandyAnalyticsManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.datamanager.CandyUpdateManager;
import it.pelralix.core.datamanager.CandyUserSynchManager;
import it.pelralix.core.persistence.Persistence;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * The appliance protocol's XOR cipher and the logout.
 *
 * Cipher: every byte of the UTF-8 text is XOR-ed with the key byte at the same position modulo the
 * key length, and the result is written as two upper-case hex digits per byte (so "ab" with key
 * "k" gives "0A09"). Decryption reads the hex (either case) back and XORs with the same key.
 *
 * Keys: the appliance configuration (http-config.json, sent while the phone is on the appliance's
 * own access point) is encrypted with the name of that access point, which both sides know; it
 * carries in ENCRYPT_KEY the random key (calculateEncriptionKey) that encrypts everything after it
 * (answers, commands, statuses).
 */
public class CandySecurityUtility {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** Length of an enrollment key: the NFC enrollment message keeps 16 bytes for it. */
    public static final int ENCRYPTION_KEY_LENGTH = 16;

    private static final SecureRandom random = new SecureRandom();

    public static String xorEncrypt(String plain, String key) {
        if (plain == null) {
            return null;
        }
        byte[] data = plain.getBytes(UTF8);
        byte[] k = key == null ? new byte[0] : key.getBytes(UTF8);
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            int b = (k.length == 0 ? data[i] : (data[i] ^ k[i % k.length])) & 0xff;
            sb.append(HEX[b >> 4]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * A text that is not hex (odd length or other characters, e.g. an answer sent in clear) is
     * returned unchanged.
     */
    public static String xorDecrypt(String hex, String key) {
        if (hex == null) {
            return null;
        }
        String s = hex.trim();
        if (s.length() % 2 != 0 || !s.matches("[0-9A-Fa-f]*")) {
            return hex;
        }
        byte[] k = key == null ? new byte[0] : key.getBytes(UTF8);
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int b = Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
            out[i] = (byte) (k.length == 0 ? b : (b ^ k[i % k.length]));
        }
        return new String(out, UTF8);
    }

    /**
     * A new random key for an enrollment: 16 letters and digits.
     */
    public static String calculateEncriptionKey() {
        StringBuilder sb = new StringBuilder(ENCRYPTION_KEY_LENGTH);
        for (int i = 0; i < ENCRYPTION_KEY_LENGTH; i++) {
            sb.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * The key of the configuration request: the appliance access point's name as the phone sees
     * it, without the quotes Android puts around it.
     */
    public static String calculateEncriptionKeyForConf(String ssid, Context ctx) {
        String key = CandyStringUtility.cleanSSID(ssid, false).trim();
        Utility.logMessage("[security]", "conf key from ssid " + key.toLowerCase(Locale.US), ctx);
        return key;
    }

    /**
     * Forgets the user: sync stops, appliances stop and are dropped, the cached credentials and
     * token (flash), the user data and the app status are erased, the avatar file is deleted.
     * Demo data is left alone by Persistence.clearForLogout.
     */
    public static void theLogout(Context ctx) {
        CandyUpdateManager.stopWatching();
        CandyUserSynchManager.stopWatching();
        CandyAnalyticsManager.getInstance().stopTracking(ctx);

        CandyUIUtility.removeAvatar();

        Utility.getSharedDataManager(ctx).removeConfiguredAppliance();
        CandyDataManager.appliances.clear();
        CandyDataManager.clearFlashValues(ctx);
        Persistence.clearForLogout(ctx);
    }
}
