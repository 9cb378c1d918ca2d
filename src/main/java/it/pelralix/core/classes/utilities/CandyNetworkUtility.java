package it.pelralix.core.classes.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.loopj.android.http.RequestParams;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.outofthebox.OOTB_01_RegisterLoginActivity;
import it.pelralix.core.activities.outofthebox.OOTB_01_RegisterLoginActivityPhone;
import it.pelralix.core.connectionmanager.AuthLoginInterface;
import it.pelralix.core.connectionmanager.CandyReachability;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyDataManager;

import org.json.JSONObject;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Network helpers: connectivity and location checks, the token check before a cloud call, the
 * handling of a refused token, Wi-Fi names and the plain parameter string of the appliance calls.
 */
public class CandyNetworkUtility {

    /**
     * True when the phone has an active, connected network. Without one, and with showPopup, the
     * user is told so.
     */
    public static boolean isInternetAvailable(Context ctx, boolean showPopup) {
        if (CandyApplication.DONT_CHECK_NETWORK) {
            return true;
        }
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            connected = info != null && info.isConnected();
        } catch (SecurityException e) {
            connected = false;
        }
        if (!connected && showPopup) {
            CandyUIUtility.showNaivePopup(R.string.GEN_WARNING, R.string.GEN_NO_INTERNET, R.string.GEN_OK, ctx);
        }
        return connected;
    }

    /**
     * True when the appliances can be reached on the local network (the phone is on the home
     * Wi-Fi), false when they must be reached through the cloud. The force flags and the custom
     * location of CandyApplication win over what the phone reports.
     */
    public static boolean isLocalNetwork(Context ctx) {
        if (CandyApplication.forceLocal) {
            return true;
        }
        if (CandyApplication.forceRemote) {
            return false;
        }
        if (CandyApplication.USE_CUSTOM_LOCATION && CandyApplication.customLocation != null) {
            return CandyReachability.AT_HOME.equals(CandyApplication.customLocation);
        }
        CandyReachability reachability = CandyApplication.reachability;
        if (reachability != null && reachability.isStarted()) {
            return reachability.isAtHome();
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            return info != null && info.isConnected()
                    && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Runs whenValid with a valid token: at once when the stored token has not expired (or in
     * demo), else after logging in again with the stored credentials; whenInvalid runs when that
     * login fails.
     */
    public static void checkToken(final Context ctx, final Runnable whenValid, final Runnable whenInvalid) {
        if (CandyApplication.isDemo(ctx) || !CandyDataManager.isTokenExpired(ctx)) {
            if (whenValid != null) {
                whenValid.run();
            }
            return;
        }
        ConnectionManager.requestToken(CandyDataManager.getUsername(ctx), CandyDataManager.getUserpassword(ctx), ctx, new AuthLoginInterface() {
            @Override
            public void onLoginSuccessfull(String token, String type, Date expiration, JSONObject response) {
                CandyDataManager.storeTokenData(token, type, expiration, ctx);
                if (whenValid != null) {
                    whenValid.run();
                }
            }

            @Override
            public void onLoginFailure(Throwable error, JSONObject response) {
                Utility.logMessage("[network]", "token refresh failed", ctx);
                if (whenInvalid != null) {
                    whenInvalid.run();
                }
            }
        });
    }

    /**
     * The server refused the user's credentials: the user is logged out and the login screen
     * opens, where a popup tells why (CandyApplication.getUnauth). Further refusals arriving before
     * the login screen has shown (several appliances and timers ask at once) are ignored.
     */
    public static void handleUnauthorized(Context ctx) {
        if (CandyApplication.getUnauth()) {
            return;
        }
        if (ctx == null) {
            ctx = CandyApplication.getAppContext();
        }
        CandyApplication.setUnauth(true);
        CandySecurityUtility.theLogout(ctx);

        Intent intent = new Intent(ctx, Utility.detectPhone(OOTB_01_RegisterLoginActivity.class, OOTB_01_RegisterLoginActivityPhone.class, ctx));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
            ((Activity) ctx).overridePendingTransition(0, 0);
        }
    }

    public static CandyReachability getCandyReachability(Context ctx) {
        CandyApplication app = Utility.getApplication(ctx);
        if (app != null) {
            return app.getCandyReachability(ctx);
        }
        return CandyReachability.getInstance(ctx);
    }

    /**
     * The name of the Wi-Fi the phone is on, as Android gives it (usually in double quotes);
     * "" when there is none.
     */
    public static String getSSID(Context ctx) {
        try {
            WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
            String ssid = info != null ? info.getSSID() : null;
            return ssid == null ? "" : ssid;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * "k1=v1&k2=v2" in insertion order, values as they are: the appliance reads them back
     * literally (spaces are already replaced by the SSID/password cleaning).
     */
    public static String urlWithParams(LinkedHashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    public static void addToRequestParamIfNotNull(Object value, String key, RequestParams params) {
        if (value != null && params != null) {
            params.put(key, value.toString());
        }
    }

    /**
     * The first part of the name of the access point an appliance of that type opens during
     * enrollment (its serial follows), per brand.
     */
    public static String getRootNetworkName(String applianceType, boolean isCandy) {
        String type = applianceType == null ? "" : applianceType;
        int cut = type.indexOf('-');
        if (cut < 0) cut = type.indexOf('_');
        if (cut > 0) type = type.substring(0, cut);
        return (isCandy ? "Candy" : "Wizard") + "_" + CandyStringUtility.firstLetterUppercase(type);
    }

    /**
     * The access point's name as the user is shown it: the root and a placeholder for the serial.
     */
    public static String getPseudoNetworkName(String applianceType, boolean isCandy) {
        return getRootNetworkName(applianceType, isCandy) + "-XXXX";
    }
}
