/*
 * Holds single-letter-keyed flash values in an in-memory map mirrored from Persistence, and can
 * AES-encrypt them with a key derived from the user's UID and mail. getInstance builds the one
 * instance. Its constructor derives the key and then fills the map from stored user info, token
 * fields and the first appliance's Wi-Fi data. setValue writes to Persistence and then to the map,
 * so both hold the same text: hex ciphertext when encryption was requested, otherwise plain text.
 * getValue reads only the map and decrypts on request, while static helpers turn a seed into a
 * 128-bit key and convert between bytes and uppercase hex.
 */
package it.pelralix.core.datamanager;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.persistence.Persistence;

import java.security.MessageDigest;
import java.security.Provider;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CandyCacheDataManager {


    /**
     * Digits indexed by nibble value 0 to 15, used by appendHex to produce uppercase hex.
     */
    private static final String HEX = "0123456789ABCDEF";
    /**
     * Seed for every instance-level encrypt and decrypt. It is set by lockin in loadFlashValues
     * and replaced by initKey, so text encrypted earlier is later decrypted under whichever seed
     * is current.
     */
    private String key="";
    private static String LOG_TAG="[cache]";

    /**
     * Valori di default del wifi
     */
    public static String FLASH_DEFAULT_SSID = "b";
    public static String FLASH_DEFAULT_PASSWORD = "e";
    public static String FLASH_DEFAULT_SECURITY = "h";

    /**
     * Map and Persistence keys for the stored credentials, UID and token. Every key here and above
     * is a distinct single letter, which getClearKey relies on to tell them apart.
     */
    public static final String FLASH_INFO_USERNAME = "a";
    public static final String FLASH_INFO_PASSWORD = "d";
    public static final String FLASH_INFO_ID = "g";
    public static final String FLASH_TOKEN = "c";
    public static final String FLASH_TOKEN_TYPE = "f";
    public static final String FLASH_TOKEN_EXPIRATION = "i";
    /**
     * Turns a single-letter key into its constant's name for log lines. A key matching none yields
     * "UNKNOWN KEY " followed by the key, so "z" gives "UNKNOWN KEY z".
     */
    private String getClearKey(String key) {
        if (key.equals(FLASH_DEFAULT_SSID))
            return "FLASH_DEFAULT_SSID";
        if (key.equals(FLASH_DEFAULT_PASSWORD))
            return "FLASH_DEFAULT_PASSWORD";
        if (key.equals(FLASH_DEFAULT_SECURITY))
            return "FLASH_DEFAULT_SECURITY";

        if (key.equals(FLASH_TOKEN))
            return "FLASH_TOKEN";
        if (key.equals(FLASH_TOKEN_TYPE))
            return "FLASH_TOKEN_TYPE";
        if (key.equals(FLASH_TOKEN_EXPIRATION))
            return "FLASH_TOKEN_EXPIRATION";

        if (key.equals(FLASH_INFO_USERNAME))
            return "FLASH_INFO_USERNAME";
        if (key.equals(FLASH_INFO_PASSWORD))
            return "FLASH_INFO_PASSWORD";

        if (key.equals(FLASH_INFO_ID))
            return "FLASH_INFO_ID";

        return "UNKNOWN KEY "+key;
    }
    /**
     * Returns the shared instance, creating it on the first call. The context matters only at that
     * first call, and contexts passed later are ignored.
     */
    public static  CandyCacheDataManager getInstance(Context context) {
        // An Activity is swapped for its application context so the long-lived instance does not
        // keep the Activity referenced.
        if (context instanceof Activity)
            context = context.getApplicationContext();
        if (instance==null)
            instance = new CandyCacheDataManager(context);


        return instance;
    }
    public static CandyCacheDataManager instance;
    /**
     * Besides logging, it is passed to every Persistence call.
     */
    private Context ctx;//used to access logger
    private CandyCacheDataManager(Context context) {
        ctx = context;
        // The key has to exist before anything is read, and the map is filled here so that
        // getValue works as soon as getInstance returns.
        loadFlashValues();
    }

    /**
     * Maps a single-letter key to its text as persisted: hex ciphertext for values set with
     * encryption, plain text otherwise.
     */
    HashMap<String,String > cache = new HashMap<>();

    /**
     * clear the memory cache.
     */
    public void clearFlash() {
        // Empties only the in-memory map. Values already written through Persistence stay, and the
        // sizes before and after are logged.
        Utility.logMessage(LOG_TAG, "clearFlash() "+cache.size(), ctx);
        cache.clear();
        Utility.logMessage(LOG_TAG,"clearFlash()@completed "+cache.size(), ctx);

    }

    /**
     * Load values from user UID and mail
     */
    private void loadFlashValues() {

        // The key is derived from the stored UID and mail before the map is filled.
        String uid = Persistence.getExtraInfo(CandyDataManager.USER_DATA_UID,ctx);
        String mail = Persistence.getFlashInfo(FLASH_INFO_USERNAME, ctx);
        key = lockin(uid,mail);

        // Values are copied as stored, without decryption, and getValue decrypts them later when
        // asked.
        ifNotEmptyAddToCache(FLASH_INFO_ID,uid, cache);
        ifNotEmptyAddToCache(FLASH_INFO_USERNAME,mail,cache);
        ifNotEmptyAddToCache(FLASH_INFO_PASSWORD,Persistence.getFlashInfo(FLASH_INFO_PASSWORD, ctx) ,cache);

        initDefaultInfo();

        ifNotEmptyAddToCache(FLASH_TOKEN,Persistence.getFlashInfo(FLASH_TOKEN, ctx) ,cache);
        ifNotEmptyAddToCache(FLASH_TOKEN_TYPE,Persistence.getFlashInfo(FLASH_TOKEN_TYPE, ctx) ,cache);
        ifNotEmptyAddToCache(FLASH_TOKEN_EXPIRATION,Persistence.getFlashInfo(FLASH_TOKEN_EXPIRATION, ctx) ,cache);

    }

    public void initDefaultInfo() {
        // Old defaults are dropped first, so when no appliance info is available the map holds no
        // stale Wi-Fi entries.
        cache.remove(FLASH_DEFAULT_SSID);
        cache.remove(FLASH_DEFAULT_PASSWORD);
        cache.remove(FLASH_DEFAULT_SECURITY);

        String[] info = Persistence.loadSecurityInfoFirstAppliance(ctx);//retrieve SSID,password and security

        // Null or too-short appliance info leaves the three default keys absent.
        if (info==null)
            return;

        if (info.length<3)
            return;

        String ssid = info[0];
        String password = info[1];
        String security = info[3];
        ifNotEmptyAddToCache(FLASH_DEFAULT_SSID,ssid, cache);
        ifNotEmptyAddToCache(FLASH_DEFAULT_PASSWORD,password,cache);
        ifNotEmptyAddToCache(FLASH_DEFAULT_SECURITY,security,cache);
    }


    /**
     * Calculate the key used to cypher flash values.
     * Returns a 16 character long string
     * @param uid
     * @param mail
     */
    private String lockin(String uid, String mail) {
        // A null UID or mail gives an empty string instead of an exception.
        if (uid==null)
            return "";
        if (mail==null)
            return "";

        Utility.logMessage(LOG_TAG,"lockin()", ctx );
        // The seed is the UID followed by the mail. initKey passes the password in the UID
        // position.
        String t = uid+mail;
        // Flag 0 is Base64.DEFAULT. The key is the first 16 characters of that text, so the
        // encoding must be at least 16 characters long for substring to succeed.
        String encoded = Base64.encodeToString(t.getBytes(), 0);

        return encoded.substring(0, 16);
    }

    /**
     * Puts the pair only when both key and text are non-null. An empty string is still stored and
     * overwrites any previous value.
     */
    private void ifNotEmptyAddToCache(String key, String txt, HashMap<String,String > cache) {
        if (key==null)
            return;
        if (txt==null)
            return;
        cache.put(key,txt);


    }

    /**
     *  Get a flash value given its key.
     * @param key
     * @param mustBeDecrypted if true then the value must be decrypted with current key
     */
    public String getValue(String key, boolean mustBeDecrypted) {

        // Decrypts the map's copy with the current key. Persistence is not consulted, so a key
        // absent from the map returns null.
        if (mustBeDecrypted) {
            String value = cache.get(key);
            if (value==null)
                return null;
            String decyphered = null;
            try {
                decyphered = decrypt(this.key, value);

            } catch (Exception e) {
                // If decryption throws, the stored text is returned as is, so a caller may receive
                // the hex ciphertext.
                e.printStackTrace();
                return value;
            }
            return decyphered;
        }
        return cache.get(key);

    }

    /**
     * Store a value into the flash (or memory) cache
     * @param key The Key
     * @param value The value as string
     * @param encryptFirst If true the value is cyphered using the current key
     */
    public void setValue(String key, String value,boolean encryptFirst) {
        // Only key names reach the log, not values.
        String ck = getClearKey(key);
        Utility.logMessage(LOG_TAG,"setting "+ck, ctx);
        if (encryptFirst) {
            try {
                // The ciphertext is persisted first and then cached, so map and storage hold the
                // same hex. If encryption throws, neither is written and the error is only
                // printed.
                String t = encrypt(this.key,value);

                Persistence.setFlashInfo(key, t, ctx);
                Utility.logMessage(LOG_TAG, "cache.put("+key+")", ctx );
                cache.put(key,t);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Persistence.setFlashInfo(key, value, ctx);
            Utility.logMessage(LOG_TAG, "cache.put("+key+")", ctx );
            cache.put(key,value);
        }
    }

    /**
     * Decrypt the given string
     * @param txt
     */
    public String decrypt(String txt) throws Exception {
        // Delegates to the static variant with the current instance key as seed. The encrypt
        // counterpart below does the same.
        return decrypt(key,txt);
    }

    /**
     * Encrypt the given string
     * @param txt
     */
    public String encrypt(String txt) throws Exception {
        return encrypt(key,txt);
    }


    /************************************************************************************************/

    /**
     * @param seed
     * @param cleartext
     * @return the hex encoded cyphered text
     * @throws Exception
     */
    public static String encrypt(String seed, String cleartext)
            throws Exception {
        // Seed and cleartext become bytes in the default charset. The hex output has two
        // characters per ciphertext byte.
        final byte[] rawKey = getRawKey(seed.getBytes());
        final byte[] result = encrypt(rawKey, cleartext.getBytes());
        return toHex(result);
    }

    /**
     * @param seed
     * @param encrypted hex encoded cyphered text
     * @return the clear text
     * @throws Exception
     */
    public static String decrypt(String seed, String encrypted)
            throws Exception {
        final byte[] rawKey = getRawKey(seed.getBytes());
        // The hex is parsed back to bytes before AES, and the decrypted bytes are decoded with the
        // default charset.
        final byte[] enc = toByte(encrypted);
        final byte[] result = decrypt(rawKey, enc);
        return new String(result);
    }

    private static byte[] getRawKey(byte[] seed) throws Exception {
        // The seeded SHA1PRNG of the "Crypto" provider (CryptoProvider) that turned the seed into
        // a repeatable key is no longer in the platform, so getInstance failed and no encrypted
        // value was ever stored. The 128-bit key is now the first 16 bytes of the seed's SHA-256.
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // Deterministic: the same seed always yields the same key, which is what lets decrypt
        // reverse encrypt across runs.
        return Arrays.copyOf(digest.digest(seed), 16);
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // Plain "AES" leaves mode and padding to the provider default. decrypt requests the same
        // transformation, so it can read this output.
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        final byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted)
            throws Exception {
        final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        final byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }



    /************************************************************************************************/
    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    /**
     * Inverse of toHex(String) when both sides use the same charset.
     */
    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    /**
     * Reads pairs of hex digits: "4A1F" gives {0x4A, 0x1F}, and "FF" parses to 255, whose
     * byteValue is -1. With an odd length the last digit is ignored, and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] toByte(String hexString) {
        final int len = hexString.length() / 2;
        final byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        // Sized for two characters per byte. A null buffer gives an empty string.
        final StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // Masking after the shift removes sign extension. Byte -85 (0xAB) shifts to 0xFFFFFFFA,
        // masks to 10 and gives 'A', and its low nibble 11 gives 'B', so the result is "AB".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    public static final class CryptoProvider extends Provider {

        /**
         * Creates a Provider and puts parameters
         */
        public CryptoProvider() {
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");

            put("SecureRandom.SHA1PRNG",
                    "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }

    /**
     *init the key using user data
     * @param mail
     * @param password
     */
    public void initKey(final String mail, final String password) {
        // Replaces the key with one derived from password and mail, with the password taking the
        // UID's place in lockin. Values already cached are not re-encrypted.
        key = lockin(password,mail);
    }

}
