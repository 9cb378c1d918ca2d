/*
 * Handles every HTTP exchange of the app: login, registration and user data with the backend over
 * TLS, appliance enrollment and Wi-Fi configuration on the appliance's local address, local or
 * remote commands and status polling, program and media downloads, and scheduling. Static methods
 * share two static AsyncHttpClient objects: one plain, and one that gets a keystore-based socket
 * factory before each use. Instance methods use a per-instance client and the
 * CandyApplianceConnectionInterface delegate given at construction. Headers and timeouts set on a
 * shared client stay on it after the request, so each call sets again what it needs. Results come
 * back only through delegates or Runnables called from the library's callbacks, and demo mode
 * returns a canned result for many calls without sending a request.
 */
package it.pelralix.core.connectionmanager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.StringEntity;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.axibianca.interfaces.CandyStatisticsListener;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.services.ServiceListener;
import it.pelralix.core.axibianca.services.enrollment.EnrollmentService;
import it.pelralix.core.classes.CandyJSONUtility;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandySecurityUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.dualtech.programs.CandyDTStorableProgram;
import it.pelralix.core.interfaces.AuthFavSynchInterface;
import it.pelralix.core.interfaces.AuthUserAppliancesInterface;
import it.pelralix.core.interfaces.CandyApplianceCheckPresenceInterface;
import it.pelralix.core.interfaces.CandyConfigurationInterface;
import it.pelralix.core.interfaces.CandyDTProgramsDownloadInterface;
import it.pelralix.core.interfaces.CandyEnergyDataFetchInterface;
import it.pelralix.core.interfaces.CandyErrorDownloadInterface;
import it.pelralix.core.interfaces.CandyNFCDWProgramsDownloadInterface;
import it.pelralix.core.interfaces.CandyNFCProgramsDownloadInterface;
import it.pelralix.core.interfaces.CandyUpdaterInterface;
import it.pelralix.core.interfaces.MWDownloadDataConnectionInterface;
import it.pelralix.core.interfaces.RegisterPromoInterface;
import it.pelralix.core.interfaces.UserUpdateInterface;
import it.pelralix.core.managers.CandyPreferencesManager;
import it.pelralix.core.models.CandyEnergyItem;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.models.appliances.CandyApplianceStatus;
import it.pelralix.core.models.appliances.CandyOven;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyOvenCommand;
import it.pelralix.core.models.commands.CandyWasherCommand;
import it.pelralix.core.models.common.CandyOvenFavourite;
import it.pelralix.core.models.common.CandyOvenStep;
import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyOvenProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.customviews.CandyWasherFatNFCStorableProgram;
import it.pelralix.core.nfc.programs.CandyNFCStorableProgram;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionManager {

    /**
     * Plain shared client used for the appliance's local configuration requests, log upload and
     * __ping. Because it is static, its timeout and headers carry over between calls from any
     * instance.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Shared client for backend calls. Each method that uses it sets its timeout, headers and
     * socket factory again, because the values left by the previous call stay on this object.
     */
    private static AsyncHttpClient sslClient = new AsyncHttpClient();
    /**
     * Receives the outcome of schedule and scheduleSequence. Both check it for null, so leaving it
     * unset just drops the result.
     */
    public CandyServerScheduleInterface scheduleDelegate;
    private static String deviceToken;

    /**
     * Read once at class load from the candy.appliance.ap system property, falling back to the
     * default given.
     */
    public static final String APPLIANCE_CONFIGURATION_IP = System.getProperty("candy.appliance.ap", "192.168.0.1");
    private static final String TAG = "connection";
    private static final String PWD_KEY_WPA = "PASSWORD_Router";
    private static final String PWD_KEY_WEP = "";

    public static final int SECURITY_TYPE_NONE = 0;
    public static final int SECURITY_TYPE_WEP = 2;
    public static final int SECURITY_TYPE_WPA = 3;

    /**
     * Each construction re-applies the http.proxyHost and http.proxyPort system properties to both
     * static clients, so their proxy follows those properties as they were when the latest
     * instance was created. A missing port skips the step, and a non-numeric one is swallowed by
     * the empty catch. It then builds a fresh instanceClient with a 10 s timeout and no retries.
     * With this constructor the instance delegate stays null, so instance methods that call
     * delegate without a null check, such as requestStatus, need the other constructor.
     */
    public ConnectionManager() {

        try {
            String proxyPort = java.lang.System.getProperty("http.proxyPort");
            if(proxyPort != null)
                client.setProxy(System.getProperty("http.proxyHost"), Integer.parseInt(proxyPort));
        } catch(Exception e) {}

        try {
            String proxyPort = java.lang.System.getProperty("http.proxyPort");
            if(proxyPort != null)
                sslClient.setProxy(System.getProperty("http.proxyHost"), Integer.parseInt(proxyPort));
        } catch(Exception e) {}

        // setMaxRetriesAndTimeout(0, …) turns off automatic retries; sendCommandEncrypted later
        // raises the count to 3 on this same client.
        instanceClient = new AsyncHttpClient();
        instanceClient.setTimeout(10000);
        instanceClient.setMaxRetriesAndTimeout(0, 10 * 1000);

        try {
            String proxyPort = java.lang.System.getProperty("http.proxyPort");
            if(proxyPort != null) {
                instanceClient.setProxy(System.getProperty("http.proxyHost"), Integer.parseInt(proxyPort));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same setup as the no-argument constructor, plus the delegate used by sendCommand,
     * requestStatus and the other instance methods. sendCommand casts it to CandyAppliance, so for
     * command sending it must be of that type.
     */
    public ConnectionManager(CandyApplianceConnectionInterface delegate) {

        try {
            String proxyPort = java.lang.System.getProperty("http.proxyPort");
            if(proxyPort != null)
                client.setProxy(System.getProperty("http.proxyHost"), Integer.parseInt(proxyPort));
        } catch(Exception e) {}

        try {
            String proxyPort = java.lang.System.getProperty("http.proxyPort");
            if(proxyPort != null)
                sslClient.setProxy(System.getProperty("http.proxyHost"), Integer.parseInt(proxyPort));
        } catch(Exception e) {}

        instanceClient = new AsyncHttpClient();
        instanceClient.setTimeout(10000);
        instanceClient.setMaxRetriesAndTimeout(0, 10 * 1000);

        try {
            String proxyPort = java.lang.System.getProperty("http.proxyPort");
            if(proxyPort != null) {
                instanceClient.setProxy(System.getProperty("http.proxyHost"), Integer.parseInt(proxyPort));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        this.delegate = delegate;
    }

    /**
     * Builds a JSON body of the form {"user": {...}} with the profile fields, the consent flags
     * and the numeric brand code from getBrand, then posts it to the registration URL on sslClient
     * with a 30 s timeout. If building the body throws, onRegistrationFailed gets the exception
     * with a null error object and nothing is sent. A JSON object reply goes to
     * onRegistrationSuccessful, and a failure with a JSON error body goes to onRegistrationFailed
     * with that body.
     */
    public static void register(String firstName, String lastName, String address, String city, String country, String phone, String email, String password, String acceptedPrivacyVer, boolean acceptedFlurry, boolean acceptedMarketing, boolean locationNotNeeded, Context ctx, final AuthRegisterInterface delegate) {

        final JSONObject data;
        JSONObject dataMain = new JSONObject();
        StringEntity entity;
        try {

            data = new JSONObject();
            data.put("first_name", firstName);
            data.put("last_name", lastName);
            data.put("address", address);
            data.put("city", city);
            data.put("country", country);
            data.put("phone", phone);
            data.put("email", email);
            data.put("password", password);
            data.put("accepted_privacy_version", acceptedPrivacyVer);
            data.put("accepted_flurry", acceptedFlurry);
            data.put("accepted_marketing", acceptedMarketing);
            data.put("brand", getBrand(ctx));
            dataMain.put("user", data);

            entity = new StringEntity(dataMain.toString(), "UTF-8");
            entity.setContentType("application/json;charset=UTF-8");
        } catch(Exception e) {
            delegate.onRegistrationFailed(e, null);
            return;
        }

        // removeHeaders here acts on the plain static client, not on sslClient; sslClient gets its
        // headers from addHeadersWithToken two lines below.
        removeHeaders(client);
        sslClient.setTimeout(30 * 1000);
        addHeadersWithToken(sslClient, ctx);
        setSSLSocket(sslClient, ctx);

        sslClient.post(ctx, Constants.OAUTH_REGISTER_URL, entity, "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                delegate.onRegistrationSuccessful(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                delegate.onRegistrationFailed(throwable, error);
            }

        });

    }

    /**
     * Sends a multipart PUT to /users/<uid>.json with form fields named user[...]. In demo mode
     * runIfDemo runs the Runnable that reports success, and the method returns before any request
     * is made. user[brand] and user[accepted_flurry] are always sent, and the other profile fields
     * go through CandyNetworkUtility.addToRequestParamIfNotNull. The file at
     * CandyUIUtility.getAvatarPath() is attached as image/jpeg; if it is missing, the exception is
     * only printed and the update goes out without it. Any 2xx reply reaches onUserUpdateSuccess
     * without the body being read.
     */
    public static void updateUserData(CandyUserData updatingUser, String newToken, boolean clearAvatar, Context ctx, final UserUpdateInterface delegate) {

        if(CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                delegate.onUserUpdateSuccess();
            }
        }, ctx)) return;

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/users/" + updatingUser.getUid() + ".json";
        RequestParams params = new RequestParams();

        CandyNetworkUtility.addToRequestParamIfNotNull(updatingUser.getFirstName(), "user[first_name]", params);
        CandyNetworkUtility.addToRequestParamIfNotNull(updatingUser.getLastName(), "user[last_name]", params);
        CandyNetworkUtility.addToRequestParamIfNotNull(updatingUser.getAddress(), "user[address]", params);
        CandyNetworkUtility.addToRequestParamIfNotNull(updatingUser.getCity(), "user[city]", params);
        CandyNetworkUtility.addToRequestParamIfNotNull(updatingUser.getCountry(), "user[country]", params);
        CandyNetworkUtility.addToRequestParamIfNotNull(updatingUser.getPassword(), "user[password]", params);
        CandyNetworkUtility.addToRequestParamIfNotNull(updatingUser.getEmail(), "user[email]", params);
        CandyNetworkUtility.addToRequestParamIfNotNull(updatingUser.getPhone(), "user[phone]", params);
        CandyNetworkUtility.addToRequestParamIfNotNull(updatingUser.homeLatitude, "user[home_latitude]", params);
        CandyNetworkUtility.addToRequestParamIfNotNull(updatingUser.homeLongitude, "user[home_longitude]", params);

        params.put("user[brand]", getBrand(ctx));
        CandyNetworkUtility.addToRequestParamIfNotNull(updatingUser.acceptedPrivacyVer, "user[accepted_privacy_version]", params);
        params.put("user[accepted_flurry]", Boolean.valueOf(updatingUser.acceptedFlurry));
        try {
            params.put("user[avatar]", new File(CandyUIUtility.getAvatarPath()), "image/jpeg");
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        }

        sslClient.setTimeout(30 * 1000);

        // When the caller passes a new token, it goes into the Authorization header instead of the
        // token stored through CandyDataManager.
        if(newToken == null)
            addHeadersWithToken(sslClient, ctx);
        else
            addHeadersWithToken(sslClient, newToken, ctx);

        setSSLSocket(sslClient, ctx);

        sslClient.put(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                delegate.onUserUpdateSuccess();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                delegate.onUserUpdateFail((Exception)e);
            }
        });

    }

    /**
     * Posts the email, the language ISO code from resources and the brand code as a flat JSON
     * object to send_reset_password.json, with a 30 s timeout on sslClient. Demo mode reports
     * success with a null response. Both failure overloads treat an empty failure body as success
     * and pass on a new empty JSONObject. Only a failure that carries body text is reported
     * through onRequestResetPasswordFail, together with that text.
     */
    public static void requestResetPassword(String email, final Context context, final AuthPasswordResetInterface delegate) {

        if(CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                delegate.onRequestResetPasswordSuccessful(null);
            }
        }, context)) return;

        JSONObject dataMain = new JSONObject();
        StringEntity entity;

        try {
            String language = context.getString(R.string.CURRENT_LANGUAGE_ISO_CODE);
            if(language == null)
                language = "";
            dataMain.put("email", email);
            dataMain.put("resetpwd_lang", language);
            dataMain.put("resetpwd_brand", getBrand(context));
            entity = new StringEntity(dataMain.toString(), "UTF-8");
            entity.setContentType("application/json;charset=UTF-8");
        } catch(Exception e) {
            delegate.onRequestResetPasswordFail(e, null);
            return;
        }

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/users/send_reset_password.json";
        sslClient.setTimeout(30 * 1000);
        addHeadersWithToken(sslClient, context);
        setSSLSocket(sslClient, context);

        sslClient.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                delegate.onRequestResetPasswordSuccessful(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                if(error != null && error.toString().trim().equals("")) {
                    delegate.onRequestResetPasswordSuccessful(new JSONObject());
                } else
                    delegate.onRequestResetPasswordFail((Exception)throwable, error != null ? error.toString() : "");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String rawResponse, Throwable error) {
                if(rawResponse.equals(""))
                    delegate.onRequestResetPasswordSuccessful(new JSONObject());
                else
                    delegate.onRequestResetPasswordFail((Exception)error, rawResponse);
            }
        });
    }

    /**
     * Sets the common headers on the given client and uses the explicit token tok for
     * Authorization instead of the stored one. Device-Token and Player-Id are added only when
     * their preferences hold a non-empty value. This method only adds headers, so when a
     * preference is empty, a value set on the client by an earlier call stays in place.
     */
    private static void addHeadersWithToken(AsyncHttpClient client, String tok, Context ctx) {

        String internalToken = getTokenKey(ctx);
        if(internalToken != null && !internalToken.isEmpty())
            client.addHeader("Device-Token", internalToken);
        String playerId = getPlayerId(ctx);
        if(playerId != null && !playerId.isEmpty())
            client.addHeader("Player-Id", playerId);
        client.addHeader("Brand", getBrand(ctx));
        client.addHeader("Device-Family", "android");
        client.addHeader("Device-Model", Build.BRAND + " " + Build.MODEL);
        client.addHeader("Device-Os", "Android " + Build.VERSION.RELEASE);
        client.addHeader("Device-Language", Locale.getDefault().getLanguage());
        client.addHeader("Authorization", "Bearer " + tok);

    }

    /**
     * Variant that first drops Device-Token and never sets Player-Id, then adds the device
     * description, the brand and the stored bearer token. A Player-Id header set on the same
     * client by an earlier call stays in place, since neither this method nor removeHeaders clears
     * it. Used by downloadEnrolledAppliances, downloadEnrolledApplianceWithId and
     * __forwardStatusToCandyServer.
     */
    private static void addHeaders(AsyncHttpClient client, Context ctx) {

        client.removeHeader("Device-Token");
        client.addHeader("Device-Family", "android");
        client.addHeader("Device-Model", Build.BRAND + " " + Build.MODEL);
        client.addHeader("Device-Os", "Android " + Build.VERSION.RELEASE);
        client.addHeader("Device-Language", Locale.getDefault().getLanguage());
        client.addHeader("Brand", getBrand(ctx));
        client.addHeader("Authorization", "Bearer " + CandyDataManager.loadToken(ctx));

    }

    /**
     * Same headers as the three-argument overload, but the Authorization value comes from
     * CandyDataManager.loadToken, so it carries whatever token was stored last. Java string
     * concatenation turns a null return into "Bearer null".
     */
    private static void addHeadersWithToken(AsyncHttpClient client, Context ctx) {

        String internalToken = getTokenKey(ctx);
        if(internalToken != null && !internalToken.isEmpty())
            client.addHeader("Device-Token", internalToken);
        String playerId = getPlayerId(ctx);
        if(playerId != null && !playerId.isEmpty())
            client.addHeader("Player-Id", playerId);
        client.addHeader("Device-Family", "android");
        client.addHeader("Device-Model", Build.BRAND + " " + Build.MODEL);
        client.addHeader("Device-Os", "Android " + Build.VERSION.RELEASE);
        client.addHeader("Device-Language", Locale.getDefault().getLanguage());
        client.addHeader("Brand", getBrand(ctx));
        client.addHeader("Authorization", "Bearer " + CandyDataManager.loadToken(ctx));

    }

    /**
     * Reads the Device-Token value from its CandyPreferencesManager key and maps a missing value
     * to "". The header helpers then leave that header out.
     */
    private static String getTokenKey(Context ctx) {

        String oneSignalKey = CandyPreferencesManager.getString("one.signal");
        if(oneSignalKey == null)
            return "";
        return oneSignalKey;

    }

    /**
     * Same null-to-empty mapping for the stored player id preference, which feeds the Player-Id
     * header.
     */
    private static String getPlayerId(Context ctx) {

        String oneSignalKey = CandyPreferencesManager.getString("one.signal.playerid");
        if(oneSignalKey == null)
            return "";
        return oneSignalKey;

    }

    /**
     * Turns the app brand into the numeric code sent in request bodies and in the Brand header.
     * The three CandyApplication checks are tried in order and give "0", "1" or "3", and a brand
     * matching none of them gives "2".
     */
    public static String getBrand(Context context) {
        String brand = CandyApplication.getBrand(context);
        return CandyApplication.isCandy(brand) ? "0" :
                CandyApplication.isHoover(brand) ? "1" :
                        CandyApplication.isJinling(brand) ? "3" : "2";
    }

    /**
     * Removes six of the headers the helpers add. Brand and Player-Id are not in the list, so if
     * an earlier call set them they still go out on this client.
     */
    private static void removeHeaders(AsyncHttpClient client) {

        client.removeHeader("Device-Token");
        client.removeHeader("Device-Family");
        client.removeHeader("Device-Model");
        client.removeHeader("Device-Os");
        client.removeHeader("Device-Language");
        client.removeHeader("Authorization");

    }

    /**
     * Performs the OAuth password grant by posting grant_type, client_id, client_secret, username
     * and password as form fields to OAUTH_TOKEN_URL on sslClient. From a JSON object reply it
     * reads access_token, token_type and expires_in, then passes them to onLoginSuccessfull with
     * an expiry counted from now. A missing field or a null reply becomes onLoginFailure with a
     * new Exception. The token is not stored here; refreshToken is the variant that stores it.
     * Demo mode reports success with empty strings and nulls.
     */
    public static void requestToken(String username, String password, final Context context, final AuthLoginInterface delegate) {

        if(CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                delegate.onLoginSuccessfull("", "", null, null);
            }
        }, context)) return;

        Utility.logMessage("[connmng]", "requestToken", context);
        RequestParams params = new RequestParams();
        params.put("grant_type", "password");
        params.put("client_id", "");
        params.put("client_secret", "");
        params.put("username", username);
        params.put("password", password);

        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);

        addHeadersWithToken(sslClient, context);
        sslClient.post(Constants.OAUTH_TOKEN_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Utility.logMessage("[connmng]", "requestToken @ SUCCESS", context);

                if(response != null) {
                    String accessToken = null, tokenType = null;
                    Date tokenExpiration;
                    try {
                        accessToken = response.getString("access_token");
                        tokenType = response.getString("token_type");
                        // expires_in goes through integer division, so the expiry is cut down to
                        // whole hours. For example, 7200 s gives 2 hours, 7199 s gives 1 hour, and
                        // anything below 3600 s gives 0 hours, which is an expiry equal to the
                        // current time.
                        int seconds = response.getInt("expires_in");
                        int hours = seconds / 3600;
                        tokenExpiration = DateTimeUtility.addHoursTo(new Date(), hours);
                        delegate.onLoginSuccessfull(accessToken, tokenType, tokenExpiration, response);
                    } catch(JSONException e) {
                        e.printStackTrace();
                        delegate.onLoginFailure(new Exception(), null);
                    }

                } else
                    delegate.onLoginFailure(new Exception(), null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                Utility.logMessage("[connmng]", "requestToken @ FAIL" + throwable.getMessage(), context);
                delegate.onLoginFailure(throwable, error);
            }

            // Handles failures whose body is not JSON; the delegate then gets a null error object.
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utility.logMessage("[connmng]", "requestToken @ FAIL" + throwable.getMessage(), context);
                delegate.onLoginFailure(throwable, null);
            }

        });
    }

    /* failures are ignored silently, the delegate is not notified */
    private static void setSSLSocket(AsyncHttpClient client, Context context) {
        try {
            // The factory is rebuilt from the keystore resource on every call, so each request
            // loads the keystore again. A null from getSSLFactory is passed on to the client
            // unchanged.
            client.setSSLSocketFactory(getSSLFactory(context));
        }
        catch(Exception ignored) {}
    }

    /**
     * Fetches the profile at OAUTH_USER_DATA_URL using the supplied accessToken instead of the
     * stored one. A JSON object reply becomes CandyUserData.withJson and is passed on together
     * with the raw JSON; a null reply becomes onDataUserFailure. This method has no demo
     * short-circuit.
     */
    public static void requestUserData(String accessToken, boolean silent, final Context context, final AuthUserDataInterface delegate) {

        sslClient.setTimeout(30 * 1000);
        addHeadersWithToken(sslClient, accessToken, context);
        setSSLSocket(sslClient, context);

        sslClient.get(Constants.OAUTH_USER_DATA_URL, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(response != null) {
                    CandyUserData user = CandyUserData.withJson(response);
                    delegate.onDataUserSuccess(user, response);
                } else
                    delegate.onDataUserFailure(new Exception(), null);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                delegate.onDataUserFailure(throwable, error);
            }

        });
    }

    /**
     * Asks the backend whether a sixteen-digit code belongs to a known appliance, via GET
     * appliances/validate.json?sixteen_digits_code=<code>. The reply must hold an "appliance"
     * object with appliance_model, appliance_type and brand, otherwise onValidationFailure runs.
     * connectivity falls back to "" on any error, and interface_type falls back to "" when null.
     * On success the type reported is the server's appliance_type, which shadows the parameter,
     * while the demo path reports the caller's applianceType with empty strings in the other
     * fields.
     */
    public static void validateApplianceCode(String code, final String applianceType, final Activity activity, final ApplianceValidationInterface delegate) {

        if(CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                delegate.onValidationSuccess("", applianceType, null, "", "", "");
            }
        }, activity)) return;

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliances/validate.json";
        RequestParams params = new RequestParams("sixteen_digits_code", code);
        CandyDataManager.loadToken(activity);
        CandyDataManager.loadTokenType(activity);
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, activity);
        addHeadersWithToken(sslClient, activity);

        sslClient.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                JSONObject applianceJSON;
                String applianceModel = "";
                String applianceType = "";
                String brand = "";
                String connectivity = "";
                String interfaceType = "";

                if(response != null && !response.isNull("appliance")) {

                    try {
                        applianceJSON = response.getJSONObject("appliance");
                        applianceModel = applianceJSON.getString("appliance_model");
                        applianceType = applianceJSON.getString("appliance_type");
                        brand = applianceJSON.getString("brand");

                        try {
                            connectivity = applianceJSON.getString("connectivity");
                        } catch(Exception ignore) {}

                        interfaceType = applianceJSON.isNull("interface_type") ? "" : applianceJSON.getString("interface_type");

                        delegate.onValidationSuccess(applianceModel, applianceType, response, interfaceType, brand, connectivity);

                    } catch(JSONException e) {
                        delegate.onValidationFailure(new Exception(), null);
                        e.printStackTrace();
                    }
                } else
                    delegate.onValidationFailure(new Exception(), null);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                delegate.onValidationFailure(throwable, error);
            }

        });
    }

    /**
     * Lists all enrolled appliances with their programs, then picks the one matching macAddress on
     * the client side through CandyJSONUtility.getEnrolledApplianceWithMacFromJSON. Whatever that
     * helper returns is handed to onApplianceExistanceSuccess. Only a JSON array body reaches the
     * success handler, and a failure with a JSON object body goes to onApplianceExistanceFail.
     */
    public static void checkExistingApplianceWithMac(final String macAddress, final Context context, final ApplianceCreationInterface delegate) {

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliances.json?with_programs=1";

        Log.i("ConnectionManager", "Macaddress: " + macAddress);
        addHeadersWithToken(sslClient, context);
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);

        sslClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                CandyAppliance appliance = CandyJSONUtility.getEnrolledApplianceWithMacFromJSON(response, macAddress, context);

                if(delegate != null)
                    delegate.onApplianceExistanceSuccess(appliance);

            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                delegate.onApplianceExistanceFail(throwable, error);
            }

        });

    }

    /**
     * Same listing request as checkExistingApplianceWithMac, but the local match uses model and
     * connection type instead of the MAC address.
     */
    public static void checkExistingApplianceWithModelConn(final String model, final String connType, final Context context, final ApplianceCreationInterface delegate) {

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliances.json?with_programs=1";
        addHeadersWithToken(sslClient, context);
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);

        sslClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                CandyAppliance appliance = CandyJSONUtility.getEnrolledApplianceWithModelAndConnFromJSON(response, model, connType, context);
                if(delegate != null)
                    delegate.onApplianceExistanceSuccess(appliance);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                delegate.onApplianceExistanceFail(throwable, error);
            }

        });

    }

    /**
     * Writes the new Wi-Fi name, password, key and security onto the passed appliance before the
     * request, so the local object holds them even if the PUT fails. The JSON body sent to
     * /appliances/<uid>.json carries only ssid_name, encryption_key and ssid_security; the Wi-Fi
     * password stays on the object. On a JSON object reply, the same already-updated appliance is
     * passed to onApplianceUpdateSuccess.
     */
    public static void updateApplianceWithSerial(final CandyAppliance appliance, String napteaKey, String ssid, String ssid_pwd, String ssidSecurity, final Context context, final ApplianceCreationInterface delegate) {

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliances/" + appliance.uid + ".json?";
        appliance.ssid = ssid;
        appliance.ssid_password = ssid_pwd;
        appliance.setEncryptionKey(napteaKey);
        appliance.security = ssidSecurity;

        StringEntity entity = null;
        JSONObject data = new JSONObject();
        try {

            data.put("ssid_name", ssid);
            data.put("encryption_key", napteaKey);
            data.put("ssid_security", ssidSecurity);

            entity = new StringEntity(data.toString(), "UTF-8");
            entity.setContentType("application/json;charset=UTF-8");

        } catch(Exception e) {}

        addHeadersWithToken(sslClient, context);
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);

        sslClient.put(context, url, entity, "application/json", new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(delegate != null) {
                    delegate.onApplianceUpdateSuccess(appliance);
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                if(delegate != null) {
                    delegate.onApplianceUpdateFail(throwable, error);
                }
            }

        });
    }

    /**
     * Sets purchase_date on /appliances/<uid>.json as the form field appliance[purchase_date].
     * Demo mode runs ok at once without a request. Any 2xx reply runs ok without reading the body,
     * and the empty onProgress override keeps upload progress callbacks from doing anything.
     */
    public static void updateApplianceWithDateReceipt(String uid, String purchase_date, final Runnable ok, final Runnable ko, Context context) {

        if(CandyApplication.isDemo(context)) {
            ok.run();
            return;
        }
        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliances/" + uid + ".json?";
        RequestParams params = new RequestParams();
        params.put("appliance[purchase_date]", purchase_date);

        addHeadersWithToken(sslClient, context);

        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);

        sslClient.put(url, params, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ok.run();
            }

            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                ko.run();
            }

            @Override
            public void onProgress(long total, long current) {}

        });

    }

    /**
     * Same PUT as updateApplianceWithDateReceipt, but multipart, with the image at
     * CandyUIUtility.getReceiptPath() as appliance[receipt]. If that file is missing, the
     * exception is only printed and the date is sent on its own.
     */
    public static void updateApplianceWithDateReceiptAndImage(String uid, String purchase_date, final Runnable ok, final Runnable ko, Context context) {

        if(CandyApplication.isDemo(context)) {
            ok.run();
            return;
        }
        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliances/" + uid + ".json?";
        RequestParams params = new RequestParams();
        params.put("appliance[purchase_date]", purchase_date);
        try {
            params.put("appliance[receipt]", new File(CandyUIUtility.getReceiptPath()), "image/jpeg");
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        }

        addHeadersWithToken(sslClient, context);

        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);

        sslClient.put(url, params, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ok.run();
            }

            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                ko.run();
            }

            @Override
            public void onProgress(long total, long current) {}

        });

    }

    /**
     * Enrolls a new appliance by posting {"appliance": {...}} with the code, key, Wi-Fi name, MAC
     * and security; purchase_date is added only when the caller passes one. The reply must contain
     * an "appliance" entry. CandyJSONUtility.jsonApplianceToCandyAppliance then converts the whole
     * reply object. A missing entry, or any exception during conversion, is reported as a failure
     * with a new Exception and a null error.
     */
    public static void createNewApplianceWithSerial(String code, String macAddress, String napteaKey, String ssid, String ssid_pwd, String ssidSecurity, String brand, @Nullable String purchaseDate, final Context context, final ApplianceCreationInterface delegate) {
        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliances.json";
        StringEntity entity;
        JSONObject data;
        JSONObject dataMain = new JSONObject();
        try {

            data = new JSONObject();
            data.put("sixteen_digits_code", code);
            data.put("encryption_key", napteaKey);
            data.put("ssid_name", ssid);

            data.put("mac_address", macAddress);
            data.put("ssid_security", ssidSecurity);
            if(purchaseDate != null)
                data.put("purchase_date", purchaseDate);

            dataMain.put("appliance", data);
            entity = new StringEntity(dataMain.toString(), "UTF-8");
            entity.setContentType("application/json;charset=UTF-8");
        } catch(Exception e) {
            delegate.onApplianceCreationFailure(e, null);
            return;
        }

        addHeadersWithToken(sslClient, context);
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);

        sslClient.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                if(response != null && !response.isNull("appliance")) {
                    try {
                        CandyAppliance appliance = CandyJSONUtility.jsonApplianceToCandyAppliance(response, context);
                        delegate.onApplianceCreationSuccess(appliance);
                    } catch(Exception e) {
                        delegate.onApplianceCreationFailure(new Exception(), null);
                    }

                } else
                    delegate.onApplianceCreationFailure(new Exception(), null);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                delegate.onApplianceCreationFailure(throwable, error);
            }

        });

    }

    public static void configureAppliance(String ssid, String password, int security, String ipAddress, String __enrollKey, Context context, CandyConfigurationInterface delegate) {

        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();

        dataMap.put("", "" + security);
        dataMap.put("SSID", "" + ssid);
        dataMap.put("PASSWORD", "" + password);
        dataMap.put("ENCRYPT_KEY", __enrollKey);

        // AXI/Bianca and Red Devil washers are configured through EnrollmentService
        String ifType = CandyDataManager.getEnrollmentTempInterface(context);
        String ifConnType = CandyDataManager.getEnrollmentTempConnectionType(context);
        // Washer.getType is called once per comparison with the same two inputs. The branch runs
        // only when the type is none of BIANCA, RED_DEVIL_AXI, RED_DEVIL_AXI_AD, RED_DEVIL_TFT and
        // RED_DEVIL_TFT_AD.
        if(!Washer.getType(ifType, ifConnType).equals(Washer.WasherType.BIANCA) && !Washer.getType(ifType, ifConnType).equals(Washer.WasherType.RED_DEVIL_AXI) && !Washer.getType(ifType, ifConnType).equals(Washer.WasherType.RED_DEVIL_AXI_AD)
                && !Washer.getType(ifType, ifConnType).equals(Washer.WasherType.RED_DEVIL_TFT) && !Washer.getType(ifType, ifConnType).equals(Washer.WasherType.RED_DEVIL_TFT_AD)){
            // The request key comes from CandySecurityUtility.calculateEncriptionKeyForConf
            // applied to the SSID that CandyNetworkUtility.getSSID reports at this moment. It
            // therefore depends on which network the phone is on when the call runs.
            String encryption = CandySecurityUtility.calculateEncriptionKeyForConf(CandyNetworkUtility.getSSID(context), context);
            String parameters = "";

            if(CandyApplication.ENCRYPTED_CONFIGURATION) {
                parameters = parameters
                        + "http://"
                                + ipAddress
                                + "/http-config.json"
                                + "?encrypted=" + "1"
                                + "&data=" + CandySecurityUtility.xorEncrypt(CandyNetworkUtility.urlWithParams(dataMap), encryption);
            } else {
                parameters = parameters
                        + "http://"
                                + ipAddress
                                + "/http-config.json"
                                + "?encrypted=" + "0"
                                + "&"
                                + CandyNetworkUtility.urlWithParams(dataMap);
            }
            String url = parameters;

            // Only the part of the URL before '?' is logged, which keeps the query with the
            // credentials out of this log line. The URL built above always contains '?', so
            // indexOf cannot return -1 here.
            Utility.logMessage("[connmng]", "configureAppliance: " + url.substring(0, url.indexOf('?')), context);
            Utility.logMessage("[connmng]", "__ssid: " + ssid, context);

            // The 60 s timeout and the cleared headers apply to the shared plain client; the
            // encrypted branch changes the timeout to 30 s inside configureApplianceEncrypted.
            client.setTimeout(60 * 1000);
            client.removeAllHeaders();

            if(CandyApplication.ENCRYPTED_CONFIGURATION) {
                configureApplianceEncrypted(url, ssid, password, security, ipAddress, encryption, __enrollKey, context, delegate);
            } else {
                removeHeaders(client);
                // Success requires a JSON object whose "response" field equals "success", ignoring
                // case. Anything else, including an exception while reading it, becomes
                // onConfigurationFailure with a new Exception.
                client.get(url, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Utility.logMessage("[connmng]", "" + response.toString(), context);
                        try {
                            if(response != null && !response.isNull("response")
                                    && response.getString("response").equalsIgnoreCase("success")) {
                                delegate.onConfigurationSuccessful("success");
                            } else {
                                delegate.onConfigurationFailure(new Exception());
                            }
                        } catch(Exception e) {
                            delegate.onConfigurationFailure(new Exception());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                        Log.e("configuration", "configuration failed");
                        delegate.onConfigurationFailure(error);
                    }

                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e("configuration", "configuration failed");
                        delegate.onConfigurationFailure(throwable);
                    }

                });

            }

        } else {
            configureWithRetrofit(ipAddress, __enrollKey, context, delegate, dataMap);
        }
    }

    /**
     * Hands the configuration to an EnrollmentService built with the appliance address and the
     * enrollment key, passing the same ordered map. The reply is judged by the same rule as the
     * HTTP path ("response" equal to "success"), and onError wraps the error state string in a
     * Throwable.
     */
    private static void configureWithRetrofit(String ipAddress, final String __enrollKey, final Context context, final CandyConfigurationInterface delegate, LinkedHashMap<String, String> dataMap) {
        EnrollmentService candyService = new EnrollmentService(context, ipAddress, __enrollKey);
        candyService.configureAppliance(dataMap, new ServiceListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject responseObject, boolean fromCache) {
                Utility.logMessage("[connmng]", "" + responseObject.toString(), context);
                try {
                    if(responseObject != null && !responseObject.isNull("response")
                            && responseObject.getString("response").equalsIgnoreCase("success")) {
                        delegate.onConfigurationSuccessful("success");
                    } else {
                        delegate.onConfigurationFailure(new Exception());
                    }
                } catch(Exception e) {
                    delegate.onConfigurationFailure(new Exception());
                }
            }

            @Override
            public void onError(String errorState, Integer errCode, boolean fromCache) {
                Log.e("configuration", "configuration failed");
                delegate.onConfigurationFailure(new Throwable(errorState));
            }
        });
    }

    /**
     * Sends an already encrypted configuration URL and decodes the reply. The request data was
     * encrypted by the caller with the SSID-derived key, but the reply is decoded with
     * __encriptionKey, which configureAppliance fills with the enrollment key. The body is
     * upper-cased before xorDecrypt, so the decoder always gets upper-case input. Decoded JSON
     * with "response" equal to "success" calls onConfigurationSuccessful. Other JSON is reported
     * with a message holding the key and the decoded reply, and text that does not parse is
     * reported with its JSONException. url must contain '?', or the substring used for logging
     * throws.
     */
    public static void configureApplianceEncrypted(String url, String ssid, String password, int security, String ipAddress, String encryption, final String __encriptionKey, final Context context, final CandyConfigurationInterface delegate) {

        Utility.logMessage("[connmng]", "configureApplianceEncrypted: " + url.substring(0, url.indexOf('?')), context);
        Utility.logMessage("[connmng]", "__ssid: " + ssid, context);
        Utility.logMessage("[connmng]", "__security: " + security, context);
        removeHeaders(client);
        client.setTimeout(30 * 1000);
        client.setConnectTimeout(30 * 1000);
        client.setResponseTimeout(30 * 1000);

        client.get(url, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Utility.logMessage("[connmng]", "", context);
                String stringResponse = new String(response).toUpperCase();
                Utility.logMessage("[connmng]", ">" + stringResponse + "<", context);

                if(stringResponse != null) {

                    String decrypted = CandySecurityUtility.xorDecrypt(stringResponse, __encriptionKey);

                    JSONObject jsonResponse = null;
                    try {
                        jsonResponse = new JSONObject(decrypted);
                        if(jsonResponse != null && !jsonResponse.isNull("response")
                                && jsonResponse.getString("response").equalsIgnoreCase("success")) {
                            delegate.onConfigurationSuccessful("success");
                        } else {
                            delegate.onConfigurationFailure(new Exception("Response is not correct\nEncription Key = [" + __encriptionKey + "]\n" + "Response: " + jsonResponse.toString()));
                        }
                    } catch(JSONException e) {
                        e.printStackTrace();
                        delegate.onConfigurationFailure(e);
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                delegate.onConfigurationFailure(e);
            }

            @Override
            public void onProgress(long total, long current) {}

        });

    }

    /**
     * Completes a password reset by posting {"password": tokenPwd, "reset_password_token":
     * passwordToChange}, so the second argument travels as password and the first as
     * reset_password_token. When the reply has a "user" object, its email and password go to
     * onRequestSendNewPasswordSuccessful. A missing field there gives onRequestSendNewPasswordFail
     * with the reply, and a reply without "user" triggers no callback at all.
     */
    public static void requestSendNewPassword(String passwordToChange, String tokenPwd, final Context context, final AuthSendNewPasswordInterface delegate) {

        JSONObject dataMain = new JSONObject();
        StringEntity entity;

        try {
            dataMain.put("password", tokenPwd);
            dataMain.put("reset_password_token", passwordToChange);

            entity = new StringEntity(dataMain.toString(), "UTF-8");
            entity.setContentType("application/json;charset=UTF-8");
        } catch(Exception e) {
            delegate.onRequestSendNewPasswordFail(e, null);
            return;
        }

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/users/reset_password.json";

        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);
        addHeadersWithToken(sslClient, context);

        sslClient.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                JSONObject dataUser;
                String sendMail = "";
                String sendTextPass = "";

                if(response != null && !response.isNull("user")) {

                    try {
                        dataUser = response.getJSONObject("user");
                        sendMail = dataUser.getString("email");
                        sendTextPass = dataUser.getString("password");
                        delegate.onRequestSendNewPasswordSuccessful(sendMail, sendTextPass, response);

                    } catch(JSONException e) {
                        e.printStackTrace();
                        delegate.onRequestSendNewPasswordFail(e, response);
                    }

                }

            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                delegate.onRequestSendNewPasswordFail(throwable, error);
            }

        });
    }

    /**
     * Downloads the user's enrolled appliances with addHeaders, so no Device-Token is sent. The
     * library calls one of two success overloads depending on how the body parsed. A JSON array
     * goes through CandyJSONUtility.getEnrolledAppliancesFromJSON; a body that reaches the string
     * overload is parsed here as an array, item by item.
     */
    public static void downloadEnrolledAppliances(final Context context, final AuthUserAppliancesInterface delegate) {

        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);
        addHeaders(sslClient, context);

        sslClient.get(Constants.APPLIANCES_ENROLLED_USER_URL, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                ArrayList<CandyAppliance> appliances = CandyJSONUtility.getEnrolledAppliancesFromJSON(response, context);
                if(delegate != null) {
                    delegate.onEnrolledAppliancesDownloaded(appliances);
                }

            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                delegate.onEnrolledAppliancesNotDownloaded();
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                delegate.onEnrolledAppliancesNotDownloaded();
            }

            // Parses the string body here and strips colons from each MAC, so "AA:BB:CC:DD:EE:FF"
            // becomes "AABBCCDDEEFF". A JSONException on any item is only printed and no callback
            // runs. A null string gives onEnrolledAppliancesNotDownloaded.
            public void onSuccess(int statusCode, Header[] headers, String responseStr) {

                JSONArray jArray = null;
                ArrayList<CandyAppliance> arr = new ArrayList<>();

                if(responseStr != null) {

                    try {
                        jArray = new JSONArray(responseStr);

                        for(int i = 0; i < jArray.length(); i++) {

                            JSONObject json_data = jArray.getJSONObject(i);
                            CandyAppliance appliance = CandyJSONUtility.jsonApplianceToCandyAppliance(json_data, context);
                            appliance.macAddress = appliance.macAddress.replace(":", "");
                            arr.add(appliance);

                        }

                        delegate.onEnrolledAppliancesDownloaded(arr);

                    } catch(JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    delegate.onEnrolledAppliancesNotDownloaded();
                }

            }

        });
    }

    /**
     * Runs the password grant again with the username and password that CandyDataManager keeps. On
     * success it stores the new token data through CandyDataManager.storeTokenData before running
     * success, so code inside success already gets the new token from loadToken. The expiry uses
     * the same whole-hour cut as requestToken. A missing field, a null reply or either failure
     * overload runs fail.
     */
    public static void refreshToken(final Context context, final Runnable success, final Runnable fail) {

        String username = CandyDataManager.getUsername(context);
        String userpassword = CandyDataManager.getUserpassword(context);
        RequestParams params = new RequestParams();
        params.put("grant_type", "password");
        params.put("client_id", "");
        params.put("client_secret", "");
        params.put("username", username);
        params.put("password", userpassword);

        sslClient.setTimeout(30 * 1000);
        addHeadersWithToken(sslClient, context);
        setSSLSocket(sslClient, context);

        sslClient.post(Constants.OAUTH_TOKEN_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Utility.logMessage("[connmng]", "refreshToken success", context);

                if(response != null) {

                    String accessToken = null, tokenType = null;
                    Date tokenExpiration;
                    try {
                        accessToken = response.getString("access_token");
                        tokenType = response.getString("token_type");
                        int seconds = response.getInt("expires_in");
                        int hours = seconds / 3600;
                        tokenExpiration = DateTimeUtility.addHoursTo(new Date(), hours);
                        CandyDataManager.storeTokenData(accessToken, tokenType, tokenExpiration, context);

                        success.run();
                    } catch(JSONException e) {
                        e.printStackTrace();
                        fail.run();
                    }

                } else
                    fail.run();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                Utility.logMessage("[connmng]", "refreshToken failed", context);
                fail.run();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utility.logMessage("[connmng]", "refreshToken failed", context);
                fail.run();
            }
        });
    }

    /**
     * Downloads the avatar into the file at CandyUIUtility.getAvatarPath(). finished runs on both
     * success and failure, so the caller has to check the file to learn the outcome. removeHeaders
     * first strips the auth and device headers, leaving Brand and Player-Id if an earlier call set
     * them.
     */
    public static void downloadAvatar(String avatarUrl, final Runnable finished, Context context) {

        sslClient.setTimeout(30 * 1000);
        removeHeaders(sslClient);
        setSSLSocket(sslClient, context);

        sslClient.get(avatarUrl, new FileAsyncHttpResponseHandler(new File(CandyUIUtility.getAvatarPath())) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                finished.run();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                finished.run();
            }

            @Override
            public void onProgress(long total, long current) {}

        });
    }

    /**
     * Posts the zip as the multipart field log, on the plain client, to the URL in the
     * candy.logs.url system property or to the default given. If the file is missing, the
     * exception is only printed and the request goes out without it. Headers already set on the
     * shared plain client are not cleared first.
     */
    public static void uploadLog(Context context, File zipLog, final Runnable success, final Runnable fail) {

        RequestParams params = new RequestParams();
        try {
            params.put("log", zipLog, "application/zip");
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        }

        client.setTimeout(30 * 1000);

        client.post(System.getProperty("candy.logs.url", "http://logs.example/upload.php"), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                success.run();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                fail.run();
            }

            @Override
            public void onProgress(long total, long current) {}

        });
    }

    /**
     * Deletes /appliances/<uid>.json. success runs on any 2xx reply whatever the body; on failure,
     * the throwable's text is logged before fail runs.
     */
    public static void removeApplianceFromServer(String uid, final Context ctx, final Runnable success, final Runnable fail) {
        Utility.logMessage("[connmng]", " removeApplianceFromServer (" + uid + ")", ctx);
        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliances/" + uid + ".json?";
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, ctx);
        addHeadersWithToken(sslClient, ctx);

        sslClient.delete(url, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Utility.logMessage("[connmng]", "", ctx);
                success.run();
            }

            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                String message = "" + throwable.toString();
                Utility.logMessage("[connmng]", message, ctx);
                fail.run();
            }

            @Override
            public void onProgress(long total, long current) {}

        });
    }

    /**
     * Fetches one month of energy levels for an appliance, with month and year as query
     * parameters, and turns the JSON array into 31 daily values via fillData(response, true). Demo
     * mode passes the values from Utility.getCustomDataM instead. All three failure overloads give
     * onDataNotFetched with an Exception that carries only the throwable's message.
     */
    public static void getEnergyStatsForMonth(final CandyAppliance selectedAppliane, final int month, int year, final CandyEnergyDataFetchInterface delegate, Context context) {

        if(CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                int[] stats = Utility.getCustomDataM(selectedAppliane);
                if(delegate != null)
                    delegate.onDataFetched(stats);
            }
        }, context)) return;

        RequestParams params = new RequestParams("month", Integer.valueOf(month));
        params.put("year", year);
        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliances/" + selectedAppliane.uid + "/energy/";
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);
        addHeadersWithToken(sslClient, context);

        sslClient.get(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                int[] stats = fillData(response, true);
                if(delegate != null)
                    delegate.onDataFetched(stats);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, final JSONArray errorResponse) {
                if(delegate != null)
                    delegate.onDataNotFetched(new Exception(throwable.getMessage()));
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(delegate != null)
                    delegate.onDataNotFetched(new Exception(throwable.getMessage()));
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(delegate != null)
                    delegate.onDataNotFetched(new Exception(throwable.getMessage()));
            }
        });
    }

    /**
     * Weekly counterpart of getEnergyStatsForMonth: it sends week and year, builds seven values
     * with fillData(response, false), and takes demo data from Utility.getCustomDataW.
     */
    public static void getEnergyStatsForWeek(final CandyAppliance selectedAppliane, final int week, int year, final CandyEnergyDataFetchInterface delegate, Context context) {

        if(CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                int[] stats = Utility.getCustomDataW(selectedAppliane);
                if(delegate != null)
                    delegate.onDataFetched(stats);
            }
        }, context)) return;

        RequestParams params = new RequestParams("week", Integer.valueOf(week));
        params.put("year", year);
        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliances/" + selectedAppliane.uid + "/energy/";
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);
        addHeadersWithToken(sslClient, context);

        sslClient.get(url, params, new JsonHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                int[] stats = fillData(response, false);
                if(delegate != null)
                    delegate.onDataFetched(stats);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, final JSONArray errorResponse) {
                if(delegate != null)
                    delegate.onDataNotFetched(new Exception(throwable.getMessage()));
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(delegate != null)
                    delegate.onDataNotFetched(new Exception(throwable.getMessage()));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(delegate != null)
                    delegate.onDataNotFetched(new Exception(throwable.getMessage()));
            }
        });
    }

    /**
     * Builds a fixed-size array in which slot i holds the level of the first item whose day field
     * equals i, or 0 when no item has that day. A month has 31 slots matched on dayOfMonth; a week
     * has 7 matched on dayofWeek. For example, items (dayOfMonth 3, level 5) and (dayOfMonth 3,
     * level 9) give data[3] = 5 and zeros elsewhere. An item whose day lies outside the slot range
     * is ignored.
     */
    private static int[] fillData(JSONArray response, boolean isM) {

        ArrayList<CandyEnergyItem> items = convert(response);
        int[] data;

        if(isM) {
            data = new int[31];
            for(int i = 0 ; i < data.length ; i++) {
                CandyEnergyItem item = extractItemWithDayOMonth(i, items);
                if(item == null)
                    data[i] = 0;
                else
                    data[i] = item.level;
            }
        } else {
            data = new int[7];
            for(int i = 0 ; i < 7 ; i++) {
                CandyEnergyItem item = extractItemWithDayOfWeek(i, items);
                if(item == null)
                    data[i] = 0;
                else
                    data[i] = item.level;
            }

        }

        return data;

    }

    private static CandyEnergyItem extractItemWithDayOMonth(int day, ArrayList<CandyEnergyItem> items) {
        for(CandyEnergyItem item : items) {
            if(item.dayOfMonth == day)
                return item;
        }
        return null;
    }

    private static CandyEnergyItem extractItemWithDayOfWeek(int day, ArrayList<CandyEnergyItem> items) {
        for(CandyEnergyItem item : items) {
            if(item.dayofWeek == day)
                return item;
        }
        return null;
    }

    /**
     * Each entry needs "day" and "level". An entry missing either is skipped after its exception
     * is printed, and the rest are kept in order. CandyEnergyItem.instanceWith receives the day
     * string and the level.
     */
    private static ArrayList<CandyEnergyItem> convert(JSONArray response) {

        ArrayList<CandyEnergyItem> items = new ArrayList<>();

        for(int i = 0; i < response.length(); i++) {
            JSONObject jItem;
            try {
                jItem = (JSONObject)response.get(i);
                String sDate = jItem.getString("day");
                int level = jItem.getInt("level");
                CandyEnergyItem item = CandyEnergyItem.instanceWith(sDate, level);
                items.add(item);
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }

        return items;

    }

    /**
     * Loads the keystore bundled as the raw resource candyserver, opens it with the password from
     * the store_pass string resource, and builds the httpclient SSLSocketFactory from it.
     * Connections on sslClient are then checked against that keystore. Any exception is logged and
     * the method returns null.
     */
    private static SSLSocketFactory getSSLFactory(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream keyIn = context.getResources().openRawResource(R.raw.candyserver);
            keyStore.load(keyIn, context.getString(R.string.store_pass).toCharArray());
            keyIn.close();
            return new SSLSocketFactory(keyStore);
        }
        catch(UnrecoverableKeyException e) {
            Log.d("ssl factory", e.getMessage());
        }
        catch(KeyStoreException e) {
            Log.d("ssl factory", e.getMessage());
        }
        catch(KeyManagementException e) {
            Log.d("ssl factory", e.getMessage());
        }
        catch(NoSuchAlgorithmException e) {
            Log.d("ssl factory", e.getMessage());
        }
        catch(IOException e) {
            Log.d("ssl factory", e.getMessage());
        }
        catch(Exception e) {
            Log.d("ssl factory", e.getMessage());
        }

        return null;
    }

    /**
     * Downloads NFC programs for an appliance type from nfc_programs.json. The brand parameter is
     * 1 when brand matches the first name tested, ignoring case, and 0 otherwise. For tumble
     * dryers whose interface type contains "digit", the interface type is set to an empty string.
     * For the other brand name tested, only appliance_type is sent. On success, washer_fat goes to
     * onDownloadNFCProgramsSuccessFat, and tumble_dryer builds CandyNFCStorableProgram items for
     * onStorableProgramsDownloaded. Every other type builds CandyWasherNFCStorableProgram items
     * for onProgramsDownloaded, and entries that fail to parse are skipped.
     */
    public static void downloadNFCPrograms(String brand, String interfaceType, final String applianceType, Context context,
            final CandyNFCProgramsDownloadInterface responder) {

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION
                +  "/" + "nfc_programs.json";
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);
        addHeadersWithToken(sslClient, context);

        int ablt_brand = (brand != null && brand.equalsIgnoreCase("hoover")) ? 1 : 0;
        if(applianceType != null && applianceType.equalsIgnoreCase("tumble_dryer") && (interfaceType != null && interfaceType.toLowerCase().contains("digit"))){
            interfaceType = "";
        }

        RequestParams params = new RequestParams();
        params.add("appliance_type", applianceType);
        if(!"jinling".equalsIgnoreCase(brand)) {
            params.add("brand", ablt_brand + "");
            params.add("interface_type", interfaceType);
        }

        final String type = applianceType;
        sslClient.get(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONArray response) {

                if(applianceType.equalsIgnoreCase("washer_fat")){
                    onDownloadNFCProgramsSuccessFat(statusCode, headers, response, responder);
                    return;
                }

                if(type != null && type.equalsIgnoreCase("tumble_dryer")){
                    List<CandyNFCStorableProgram> programs = new ArrayList<>();
                    if(response != null)
                        for(int i = 0; i < response.length(); i ++) {
                            try {
                                programs.add(CandyNFCStorableProgram.initWith(response.getJSONObject(i)));
                            } catch(JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    if(responder != null)
                        responder.onStorableProgramsDownloaded(programs);

                }else{
                    List<CandyWasherNFCStorableProgram> programs = new ArrayList<>();
                    if(response != null)
                        for(int i = 0; i < response.length(); i ++) {
                            try {
                                programs.add(CandyWasherNFCStorableProgram.initWithRaw(response.getJSONObject(i)));
                            } catch(JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    if(responder != null)
                        responder.onProgramsDownloaded(programs);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(responder != null)
                    responder.onProgramsDownloadFail(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(responder != null)
                    responder.onProgramsDownloadFail(throwable);
            }
        });
    }

    /**
     * Fat-washer branch of downloadNFCPrograms: it parses each entry with
     * CandyWasherFatNFCStorableProgram.initWithRaw, skips entries that throw, and reports the list
     * through onFatStorableProgramsDownloaded.
     */
    private static void onDownloadNFCProgramsSuccessFat(int statusCode, Header[] headers, JSONArray response, CandyNFCProgramsDownloadInterface responder){
        List<CandyWasherNFCStorableProgram> programs = new ArrayList<>();
        if(response != null)
            for(int i = 0; i < response.length(); i ++) {
                try {
                    programs.add(CandyWasherFatNFCStorableProgram.initWithRaw(response.getJSONObject(i)));
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }

        if(responder != null)
            responder.onFatStorableProgramsDownloaded(programs);
    }

    /**
     * Downloads dishwasher NFC programs, sending only the brand parameter (1 or 0, by the same
     * test as downloadNFCPrograms). finisRunnable is not run here; it is passed along with the
     * result or the failure, so the responder decides when it runs.
     */
    public static void downloadDishwasherNFCPrograms(String brand, String interfaceType, final String applianceType, Context context, final CandyNFCDWProgramsDownloadInterface responder, final Runnable finisRunnable) {

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/" + "dw_nfc_download_programs.json";
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);
        addHeadersWithToken(sslClient, context);

        int ablt_brand = (brand != null && brand.equalsIgnoreCase("hoover")) ? 1 : 0;
        RequestParams params = new RequestParams();
        params.add("brand", ablt_brand + "");

        sslClient.get(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONArray response) {
                List<CandyDishWasherNFCStorableProgram> programs = new ArrayList<>();
                if(response != null)
                    for(int i = 0; i < response.length(); i ++) {
                        try {
                            programs.add(CandyDishWasherNFCStorableProgram.initWithRaw(response.getJSONObject(i)));
                        } catch(JSONException e) {
                            e.printStackTrace();
                        }
                    }

                if(responder != null)
                    responder.onProgramsDWDownloaded(programs, finisRunnable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(responder != null)
                    responder.onProgramsDWDownloadFail(throwable, finisRunnable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(responder != null)
                    responder.onProgramsDWDownloadFail(throwable, finisRunnable);
            }

        });
    }

    /**
     * Downloads washer-dryer programs from wm_wd_programs.json. interface_type is added only when
     * it is non-empty and Washer.isAxiBiancaAppliance accepts it. applianceType and
     * finishedRunnable go back to the responder with either result.
     */
    public static void downloadDTDownloadablePrograms(String brand, String interfaceType, final String applianceType, Context context, final CandyDTProgramsDownloadInterface responder, final Runnable finishedRunnable) {

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/" + "wm_wd_programs.json";
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);
        addHeadersWithToken(sslClient, context);

        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(interfaceType) && Washer.isAxiBiancaAppliance(interfaceType)){
            params.add("interface_type", interfaceType);
        }

        sslClient.get(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONArray response) {
                List<WasherDTDownloadableProgram> programs = new ArrayList<>();
                if(response != null)
                    for(int i = 0; i < response.length(); i ++) {
                        try {
                            WasherDTDownloadableProgram program = WasherDTDownloadableProgram.initWithJson(response.getJSONObject(i));
                            // && binds tighter than ||, so a program is kept when its name is
                            // non-null and does not contain "_dry" in lower case, or whenever
                            // applianceType is not "washer". For a washer, "COTTON_DRY" is dropped
                            // and "cotton" is kept; for any other type both are kept, and so is a
                            // program with a null name. applianceType is dereferenced here, so it
                            // must be non-null.
                            if(program.name != null && !program.name.toLowerCase().contains("_dry")
                                    || !applianceType.equalsIgnoreCase("washer"))
                                programs.add(program);
                        } catch(JSONException e) {
                            e.printStackTrace();
                        }
                    }

                if(responder != null)
                    responder.onProgramsDownloaded(programs, applianceType, finishedRunnable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(responder != null)
                    responder.onProgramsDownloadFail(throwable, applianceType, finishedRunnable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(responder != null)
                    responder.onProgramsDownloadFail(throwable, applianceType, finishedRunnable);
            }

        });
    }

    /**
     * Registers a promotion on an appliance by posting form fields to
     * /appliances/<uid>/plus_one.json. The stored token goes both in the access_token field and in
     * the Authorization header. The duration is sent as plus_one_promo_duration, and both flags
     * are sent as the string "true". On success the uid is read back by converting the reply into
     * an appliance; if that conversion throws, the responder gets null.
     */
    public static void registerPromo(String uid, int duration, final Context ctx, final RegisterPromoInterface responder) {

        String tok = CandyDataManager.loadToken(ctx);
        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliances/";
        url += uid;
        url += "/plus_one.json?";

        RequestParams params = new RequestParams();
        params.put("access_token", tok);
        params.put("plus_one_promo", "true");
        params.put("plus_one_promo_duration", duration);
        params.put("plus_one_promo_privacy", "true");

        addHeadersWithToken(sslClient, ctx);
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, ctx);

        sslClient.post(ctx, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(responder != null)
                    responder.onPromoFailed(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if(responder != null)
                    responder.onPromoFailed(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(responder != null)
                    responder.onPromoFailed(throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                String uid = null;
                try {
                    CandyAppliance appliance = CandyJSONUtility.jsonApplianceToCandyAppliance(response, ctx);
                    uid = appliance.uid;
                } catch(Exception ignore) {}

                if(responder != null)
                    responder.onPromoRegistered(uid);
            }

        });

    }

    /**
     * GETs <base><version>/<step>/static, adding brand=1 when the CandyApplication brand check on
     * ctx is true, and logs the URL at error level under TAG. A JSON object reply goes to
     * onStepStaticSuccess, and both failure overloads go to onStepDownloadFail.
     */
    public static void downloadStaticMWStep(String step, Context ctx, final MWDownloadDataConnectionInterface responder) {

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/" + step + "/static";
        if(CandyApplication.isHoover(ctx))
            url += "?brand=1";

        Log.e(TAG, "downloading static " + url);

        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, ctx);
        addHeadersWithToken(sslClient, ctx);

        RequestParams params = new RequestParams();

        sslClient.get(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(responder != null)
                    responder.onStepStaticSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(responder != null)
                    responder.onStepDownloadFail(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(responder != null)
                    responder.onStepDownloadFail(throwable);
            }
        });
    }

    /**
     * Downloads a step archive on a fresh AsyncHttpClient, so this request with its 5-minute
     * timeout neither uses nor changes the shared clients' headers and timeouts. The raw body
     * bytes go to onStepDownloadSuccess. A temp file named with filePrefix is created in the cache
     * directory first; if that fails, the responder gets the IOException and no request is made.
     */
    public static void downloadMWStep(String url, String filePrefix, final Context ctx, final MWDownloadDataConnectionInterface responder) {

        AsyncHttpClient localClient = new AsyncHttpClient();

        // When http.proxyPort is not set, Integer.parseInt gets null and throws, so without a
        // proxy this catch is taken and the stack trace is printed on every call.
        try {
            localClient.setProxy(System.getProperty("http.proxyHost"),
                    Integer.parseInt(System.getProperty("http.proxyPort")));
        } catch(Exception e) {
            e.printStackTrace();
        }

        removeHeaders(localClient);
        localClient.setTimeout(5 * 60 * 1000);

        File tempFile = null;
        try {
            tempFile = File.createTempFile(filePrefix, null, ctx.getCacheDir());
        } catch(IOException e) {
            e.printStackTrace();
            responder.onStepDownloadFail(e);
            return;
        }

        Log.e(TAG, "downloading zip " + url + "" + tempFile.getAbsolutePath());

        localClient.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String stringResponse = new String(response);
                responder.onStepDownloadSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                responder.onStepDownloadFail(throwable);
            }

            @Override
            public void onProgress(long total, long current) {}

        });

    }

    /**
     * Requests the image bundle descriptor at mw_images on sslClient with a 300 s timeout, adding
     * brand=1 under the same brand check as downloadStaticMWStep. A JSON object reply goes to
     * onStepStaticSuccess, the same callback the static step uses.
     */
    public static void downloadMWImagesZip(Context ctx, final MWDownloadDataConnectionInterface responder) {
        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/mw_images";
        if(CandyApplication.isHoover(ctx))
            url += "?brand=1";
        addHeadersWithToken(sslClient, ctx);
        sslClient.setTimeout(300 * 1000);
        setSSLSocket(sslClient, ctx);
        Log.d("downloadMWImagesZip", url);
        sslClient.get(url, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(responder != null)
                    responder.onStepStaticSuccess(response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(responder != null)
                    responder.onStepDownloadFail(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(responder != null)
                    responder.onStepDownloadFail(throwable);
            }
        });
    }

    /**
     * Fetches raw bytes from url on a fresh client with 5-minute overall, connect and response
     * timeouts and without the headers removeHeaders strips, then passes them to
     * onImageJsonloadSuccess. On failure, url goes back to the responder with the throwable.
     */
    public static void downloadMWImagesJSON(String url, final Context ctx, final MWDownloadDataConnectionInterface responder) {

        AsyncHttpClient localClient = new AsyncHttpClient();

        try {
            localClient.setProxy(System.getProperty("http.proxyHost"),
                    Integer.parseInt(System.getProperty("http.proxyPort")));
        } catch(Exception e) {
            e.printStackTrace();
        }

        removeHeaders(localClient);
        localClient.setTimeout(5 * 60 * 1000);
        localClient.setConnectTimeout(5 * 60 * 1000);
        localClient.setResponseTimeout(5 * 60 * 1000);

        localClient.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                responder.onImageJsonloadSuccess(response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                responder.onImageJsonloadFail(throwable, url);
            }

            @Override
            public void onProgress(long total, long current) {

            }

        });

    }

    /**
     * Downloads a large file on a fresh client with one-hour timeouts.
     * FileAsyncHttpResponseHandler(ctx) writes the body to a temporary file in the app's cache,
     * and that File is what onImageDownloadSuccess receives. Progress is forwarded as bytes
     * written and total size.
     */
    public static void downloadMWImagesZIP(String url, final Context ctx, final MWDownloadDataConnectionInterface responder) {

        AsyncHttpClient localClient = new AsyncHttpClient();

        try {
            localClient.setProxy(System.getProperty("http.proxyHost"),
                    Integer.parseInt(System.getProperty("http.proxyPort")));
        } catch(Exception e) {
            e.printStackTrace();
        }

        removeHeaders(localClient);
        localClient.setTimeout(60 * 60 * 1000);
        localClient.setConnectTimeout(60 * 60 * 1000);
        localClient.setResponseTimeout(60 * 60 * 1000);

        localClient.get(url, new FileAsyncHttpResponseHandler(ctx) {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                responder.onImageDownloadFail(throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                responder.onImageDownloadSuccess(file);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                responder.onImageDownloadProgress(bytesWritten, totalSize);
            }

        });

    }

    /**
     * Same download as downloadMWImagesZIP, but on a client the caller supplies, so the proxy,
     * headers and timeouts are whatever the caller set on it.
     */
    public static void downloadMWImagesZIPMW(AsyncHttpClient localClient, String url, final Context ctx, final MWDownloadDataConnectionInterface responder) {

        localClient.get(url, new FileAsyncHttpResponseHandler(ctx) {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                responder.onImageDownloadFail(throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                responder.onImageDownloadSuccess(file);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                responder.onImageDownloadProgress(bytesWritten, totalSize);
            }
        });

    }


    /* Fetches the user's message_preferences object and passes it to the listener. */
    public static void getBlockNotificationsFromServer(Context context, final WeakReference<CandyBlockNotificationsInterface> listener) {
        // A null context sends nothing and calls no listener. The listener is held weakly and
        // checked before each call, so a listener that has been garbage-collected gets no result.
        // org.json's getJSONObject throws instead of returning null, so a reply without user or
        // message_preferences ends in onBlockNotificationRequestFailed.
        if(context != null) {
            String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_BLOCK_NOTIFICATIONS_ENDPOINT;
            addHeadersWithToken(sslClient, context);
            sslClient.setTimeout(30 * 1000);
            setSSLSocket(sslClient, context);
            sslClient.get(url, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if(response != null){
                        JSONObject messagePreferences = null;
                        try {
                            JSONObject user = response.getJSONObject("user");
                            if(user != null && user.getJSONObject("message_preferences") != null) {
                                messagePreferences = user.getJSONObject("message_preferences");
                                if(listener != null && listener.get() != null)
                                    listener.get().onBlockNotificationRequestSuccess(messagePreferences);
                            }
                        } catch(JSONException e) {
                            e.printStackTrace();
                            if(listener != null && listener.get() != null)
                                listener.get().onBlockNotificationRequestFailed(e, null);
                        }
                    } else {
                        if(listener != null && listener.get() != null)
                            listener.get().onBlockNotificationRequestFailed(new Exception(), null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.d("CONNECTION_MANAGER", "FAILURE");
                    if(listener != null && listener.get() != null)
                        listener.get().onBlockNotificationRequestFailed(throwable, errorResponse);
                }
            });
        }
    }

    /* Sends the given message_preferences flags and passes the stored ones to the listener. */
    public static void setBlockNotificationsToServer(Context context, HashMap<String, Boolean> params, final WeakReference<CandyBlockNotificationsInterface> listener) {
        // Nothing is sent and no listener runs when context is null, or params is null or empty.
        // The map is wrapped as {"message_preferences": {...}} through the JSONObject map
        // constructor and posted. The reply is read the same way as in
        // getBlockNotificationsFromServer.
        if(context != null && params != null && params.keySet().size() > 0) {
            String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_BLOCK_NOTIFICATIONS_ENDPOINT;
            JSONObject payload = new JSONObject();
            StringEntity postBody;
            try {
                payload.put("message_preferences", new JSONObject(params));
                postBody = new StringEntity(payload.toString(), "UTF-8");
                postBody.setContentType("application/json;charset=UTF-8");
            } catch(JSONException e) {
                e.printStackTrace();
                if(listener != null && listener.get() != null)
                    listener.get().onBlockNotificationRequestFailed(e, null);
                return;
            }
            addHeadersWithToken(sslClient, context);
            sslClient.setTimeout(30 * 1000);
            setSSLSocket(sslClient, context);
            sslClient.post(context, url, postBody, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if(response != null){
                        JSONObject messagePreferences = null;
                        try {
                            JSONObject user = response.getJSONObject("user");
                            if(user != null && user.getJSONObject("message_preferences") != null) {
                                messagePreferences = user.getJSONObject("message_preferences");
                                if(listener != null && listener.get() != null)
                                    listener.get().onBlockNotificationRequestSuccess(messagePreferences);
                            }
                        } catch(JSONException e) {
                            e.printStackTrace();
                            if(listener != null && listener.get() != null)
                                listener.get().onBlockNotificationRequestFailed(e, null);
                        }
                    } else {
                        if(listener != null && listener.get() != null)
                            listener.get().onBlockNotificationRequestFailed(new Exception(), null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.d("CONNECTION_MANAGER", "FAILURE");
                    if(listener != null && listener.get() != null)
                        listener.get().onBlockNotificationRequestFailed(throwable, errorResponse);
                }
            });
        }
    }

    /**
     * Generic single-field update: the field name is wrapped into the form key, so field
     * "nickname" with value "Kitchen" is sent as appliance[nickname]=Kitchen in a PUT to
     * /appliances/<uid>.json. Demo mode runs ok without a request.
     */
    public static void updateApplianceWithField(String uid, String field, String fieldValue, Context context, final Runnable ok, final Runnable ko) {

        if(CandyApplication.isDemo(context)) {

            ok.run();
            return;

        }

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliances/" + uid + ".json";
        RequestParams params = new RequestParams();
        params.put("appliance[" + field + "]", fieldValue);

        addHeadersWithToken(sslClient, context);

        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);

        sslClient.put(url, params, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ok.run();

            }

            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                ko.run();
            }

            @Override
            public void onProgress(long total, long current) {}

        });
    }

    /**
     * Sends available_tabs and tabs_box_size inside {"appliance": {...}} as JSON with a PUT.
     * Unlike the other appliance updates, demo mode runs ko rather than ok. org.json's put removes
     * the key for a null value, so a null Integer leaves its field out of the body.
     */
    public static void updateAdditionalInfo(String uid, Integer availableTabs, Integer tabsBoxSize, Context context, final Runnable ok, final Runnable ko) {

        if(CandyApplication.isDemo(context)) {

            ko.run();
            return;

        }

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliances/" + uid + ".json";

        JSONObject dataMain = new JSONObject();
        JSONObject dataApp = new JSONObject();
        StringEntity entity = null;

        try {

            dataApp.put("available_tabs", availableTabs);
            dataApp.put("tabs_box_size", tabsBoxSize);
            dataMain.put("appliance", dataApp);

            entity = new StringEntity(dataMain.toString(), "UTF-8");
            entity.setContentType("application/json;charset=UTF-8");

        } catch(Exception e) {
            ko.run();
        }

        addHeadersWithToken(sslClient, context);
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);

        sslClient.put(context, url, entity, "application/json", new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ok.run();
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                ko.run();
            }

        });

    }

    /**
     * Fetches one appliance by uid and passes the JSON that
     * CandyJSONUtility.getEnrolledApplianceJSONResponse extracts to onApplianceFound. A null from
     * that helper becomes onApplianceNotFound with a "null appliance" exception.
     */
    public static void getApplianceWithUID(String uid, final Context ctx, final RemoteApplianceInterface delegate) {

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliances/" + uid + ".json";
        addHeadersWithToken(sslClient, ctx);
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, ctx);

        sslClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONObject appliance = CandyJSONUtility.getEnrolledApplianceJSONResponse(response, ctx);
                if(appliance != null) {
                    delegate.onApplianceFound(appliance);
                } else {
                    delegate.onApplianceNotFound(new Exception("null appliance"));
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                delegate.onApplianceNotFound(throwable);
            }

        });
    }

    /**
     * Reachability probe on the shared plain client with a 5 s timeout. responderKO runs on every
     * retry as well as on final failure, so it can run several times for one call, and responderOK
     * can still follow a KO if a retry succeeds. The 5 s timeout stays on the plain client for
     * later calls.
     */
    public static void __ping(String url, Context context, final Runnable responderOK, final Runnable responderKO) {
        client.setTimeout(5 * 1000);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                responderOK.run();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                responderKO.run();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                responderKO.run();
            }

        });
    }

    /**
     * Downloads tumble-dryer programs with no query parameters. Each parsed program gets its index
     * in the server array as its position, so if entry 1 fails to parse, the list holds positions
     * 0, 2, 3 and the gap remains. uid goes back with the result to onProgramsDownloadedDT.
     */
    public static void downloadTumbleDryerDTDownloadablePrograms(String brand, String interfaceType, final String applianceType, final String uid, Context context, final CandyDTProgramsDownloadInterface responder, final Runnable finishedRunnable) {

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/td_wifi_download_programs.json";
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, context);
        addHeadersWithToken(sslClient, context);

        RequestParams params = new RequestParams();

        sslClient.get(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONArray response) {
                List<CandyDTStorableProgram> programs = new ArrayList<>();
                if(response != null)
                    for(int i = 0; i < response.length(); i ++) {
                        try {
                            CandyDTStorableProgram program = CandyDTStorableProgram.initWithJson(response.getJSONObject(i));
                            program.setPosition(i);
                            programs.add(program);
                        } catch(JSONException e) {
                            e.printStackTrace();
                        }
                    }

                if(responder != null)
                    responder.onProgramsDownloadedDT(programs, applianceType, uid, finishedRunnable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(responder != null)
                    responder.onProgramsDownloadFail(throwable, applianceType, finishedRunnable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(responder != null)
                    responder.onProgramsDownloadFail(throwable, applianceType, finishedRunnable);
            }

        });
    }

    /**
     * Posts {"appliance_statistic": {"appliance_id", "lastupload_timestamp", "payload":
     * {"counters"}}}, where counters is sent as a single string value. Any JSON object reply runs
     * ok. An error while building the body runs ko and returns before anything is sent.
     */
    public static void uploadStatistics(String counters, String uid, String last, final Context ctx, final Runnable ok, final Runnable ko) {

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/appliance_statistics.json";

        JSONObject dataMain = new JSONObject();
        JSONObject dataApp = new JSONObject();
        JSONObject dataPayload = new JSONObject();
        StringEntity entity;

        try {

            dataPayload.put("counters", counters);
            dataApp.put("appliance_id", uid);
            dataApp.put("lastupload_timestamp", last);
            dataApp.put("payload", dataPayload);
            dataMain.put("appliance_statistic", dataApp);

            entity = new StringEntity(dataMain.toString(), "UTF-8");
            entity.setContentType("application/json;charset=UTF-8");

        } catch(JSONException e) {
            e.printStackTrace();
            ko.run();
            return;
        }

        addHeadersWithToken(sslClient, ctx);
        sslClient.setTimeout(30 * 1000);
        setSSLSocket(sslClient, ctx);

        sslClient.post(ctx, url, entity, "application/json", new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ok.run();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ko.run();
            }

        });

    }

    /**
     * Created per instance in both constructors. A setting changed by one instance method, such as
     * the retry count in sendCommandEncrypted, carries over to later requests of the same instance
     * only.
     */
    private AsyncHttpClient instanceClient;
    /**
     * Appliance-side callback target given to the second constructor; sendCommand casts it to
     * CandyAppliance and stores it in command.appliance.
     */
    private CandyApplianceConnectionInterface delegate;

    /**
     * Fetches the profile on this instance's client with a 20 s timeout. A null reply triggers no
     * callback. On failure the delegate gets a new Exception and a null error instead of the
     * library's throwable. The delegate parameter shadows the instance field.
     */
    public void requestUserDataForSynch(Context ctx, final AuthUserDataInterface delegate) {

        instanceClient.setTimeout(20 * 1000);
        addHeadersWithToken(instanceClient, ctx);

        instanceClient.get(Constants.OAUTH_USER_DATA_URL, null, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(response != null) {
                    CandyUserData user = CandyUserData.withJson(response);
                    delegate.onDataUserSuccess(user, response);
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                delegate.onDataUserFailure(new Exception(), null);
            }

        });
    }

    /**
     * Sends a command to the appliance on the local network. In demo mode, onCommandSendSuccessful
     * is called with a null response. Otherwise the instance delegate is cast to CandyAppliance
     * and set as the command's appliance, so the encryption key and the command URL are built from
     * that appliance. With USE_ENCRYPTION the work moves to sendCommandEncrypted. The plain path
     * GETs the URL from command.asGETString() with a 10 s timeout and without the stripped
     * headers.
     */
    public void sendCommand(final CandyCommand command, Context context) {

        if(CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                delegate.onCommandSendSuccessful(null, command);
            }
        }, context)) return;

        command.appliance = (CandyAppliance)delegate;

        if(CandyApplication.USE_ENCRYPTION) {
            String encriptionKey = command.appliance.getEncryptionKey();
            this.sendCommandEncrypted(command, encriptionKey, context);
            return;
        }

        String parameters = command.asGETString();
        String url = parameters;

        Utility.logMessage("[connmng]", "sendCommand " + url, context);

        removeHeaders(instanceClient);
        instanceClient.setTimeout(10 * 1000);

        instanceClient.get(url, null, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Utility.logMessage("[connmng]", "sendCommand @ SUCCESS ", context);

                // Success needs a "response" field equal to "success" (ignoring case) and a
                // non-null delegate. Every other case, including a JSON error while reading the
                // field, falls through to onCommandSendFailure with the response.
                if(response != null && !response.isNull("response")) {
                    String res = null;
                    try {
                        res = response.getString("response");
                        Utility.logMessage("[connmng]", "sendCommand @ SUCCESS " + res, context);
                        if(res != null && res.equalsIgnoreCase("success") && delegate != null) {
                            delegate.onCommandSendSuccessful(response, command);
                            return;
                        }
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(delegate != null)
                    delegate.onCommandSendFailure(new Exception(), response, command);

            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                Utility.logMessage("[connmng]", "sendCommand @ FAIL " + throwable.getMessage(), context);
                if(delegate != null)
                    delegate.onCommandSendFailure((Exception)throwable, error, command);
            }

        });
    }

    private void retrieve() {

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                download();
            }
        };
        handler.postDelayed(runnable, 15000);
        handler.removeCallbacks(runnable);

    }

    private void download() {

        Handler h2 = new Handler();
        h2.postDelayed(new Runnable() {
            public void run() {
                retrieve();
            }
        }, 60000);

    }

    /**
     * Sends the URL built by command.asGETString() and decodes the reply with xorDecrypt and the
     * appliance key. For washer commands the unencrypted parameters are logged as well. The reply
     * counts as success only when the decoded JSON has "response" equal to "success". A decoded
     * string that is not JSON gives onCommandSendFailure with the JSONException.
     */
    public void sendCommandEncrypted(final CandyCommand command, final String encriptionKey, Context ctx) {

        String encrypted = "";

        String parameters = command.asGETString();
        String plainParams = "";
        if(command instanceof CandyWasherCommand)
            plainParams = command.asUnencriptedParams();
        String url = encrypted + parameters;

        Utility.logMessage("[connmng]", "sendCommandEncrypted()", ctx);
        Utility.logMessage("[connmng]", "               url = " + url, ctx);
        Utility.logMessage("[connmng]", "               clear params = " + plainParams, ctx);

        instanceClient.setTimeout(15 * 1000);
        instanceClient.setConnectTimeout(15 * 1000);
        // These settings stay on instanceClient. Only the constructors and this method set the
        // retry count, so after one encrypted command, later requests from this instance also
        // retry up to 3 times.
        instanceClient.setMaxRetriesAndTimeout(3, 15 * 1000);
        removeHeaders(instanceClient);
        instanceClient.get(url, null, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Utility.logMessage("[connmng]", "", ctx);

                String stringResponse = new String(response);
                Utility.logMessage("[connmng]", "", ctx);
                Utility.logMessage("[connmng]", "                      response = " + stringResponse, ctx);
                String decrypted = CandySecurityUtility.xorDecrypt(stringResponse, encriptionKey);
                Utility.logMessage("[connmng]", "                               = " + decrypted, ctx);

                JSONObject jsonResponse = null;
                try {
                    if(decrypted != null)
                        jsonResponse = new JSONObject(decrypted);
                    if(jsonResponse != null && !jsonResponse.isNull("response")) {
                        String res = null;
                        try {
                            res = jsonResponse.getString("response");
                            if(res != null && res.equalsIgnoreCase("success") && delegate != null) {
                                delegate.onCommandSendSuccessful(jsonResponse, command);
                                return;
                            }
                        } catch(JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    if(delegate != null)
                        delegate.onCommandSendFailure(new Exception(), jsonResponse, command);

                } catch(JSONException e) {
                    e.printStackTrace();
                    if(delegate != null)
                        delegate.onCommandSendFailure(e, null, command);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                if(delegate != null)
                    delegate.onCommandSendFailure(throwable, null, command);
            }

            @Override
            public void onProgress(long total, long current) {

            }

        });

    }

    /**
     * Sends a command through the backend instead of the local network: the body {"appliance_id",
     * "body": command.getParameterString()} is posted to command.asPostRemoteString() on
     * sslClient. Results go to the delegate passed in, not to the instance field.
     */
    public void sendCommandRemote(final CandyCommand command, final Context ctx, final CandyApplianceConnectionInterface delegate) {

        JSONObject data = new JSONObject();
        StringEntity entity = null;

        try {
            data.put("appliance_id", command.appliance.uid);
            data.put("body", command.getParameterString());

            entity = new StringEntity(data.toString());
            entity.setContentType("application/json;charset=UTF-8");

        } catch(Exception e) {}

        sslClient.setTimeout(30 * 1000);
        addHeadersWithToken(sslClient, ctx);

        String url = command.asPostRemoteString();
        setSSLSocket(sslClient, ctx);

        sslClient.post(ctx, url, entity, "application/json", new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Utility.logMessage("[connmng]", "sendCommandRemote @ SUCCESS", ctx);
                if(delegate != null)
                    delegate.onRemoteCommandSendSuccessful(response, command);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                Utility.logMessage("[connmng]", "sendCommandRemote @ FAIL" + throwable.getMessage(), ctx);
                if(delegate != null)
                    delegate.onRemoteCommandSendFailure(throwable, error, command);
            }

        });

    }

    /**
     * Polls the appliance's status at url. A URL that parses but has an empty host fails at once
     * through onStatusRequestFailed, while a MalformedURLException is only printed and the request
     * is still attempted. With USE_ENCRYPTION the encrypted variant runs instead. Otherwise all
     * headers are removed from instanceClient, a JSON object reply goes to onStatusRequestSuccess,
     * and a null reply goes to onStatusRequestFailed.
     */
    public void requestStatus(String url, String encriptionKey, Context ctx) {

        try {
            URL aURL = new URL(url);
            if(aURL.getHost() == null || aURL.getHost().isEmpty()) {
                Utility.logMessage("[status]", "request status NO HOST", ctx);
                delegate.onStatusRequestFailed(new Exception());
                return;
            }
        } catch(MalformedURLException e) {
            e.printStackTrace();
        }

        if(CandyApplication.USE_ENCRYPTION) {
            Utility.logMessage("[connmng]", "encripted requestStatus(" + url + ")", ctx);
            this.requestStatusEncrypted(url, encriptionKey, ctx);
            return;
        }

        instanceClient.setTimeout(10 * 1000);
        instanceClient.removeAllHeaders();

        instanceClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Utility.logMessage("[status]", "request status not enc @ failed", ctx);
                delegate.onStatusRequestFailed(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utility.logMessage("[status]", "request status not enc @ failed", ctx);
                delegate.onStatusRequestFailed(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Utility.logMessage("[status]", "request status not enc @ failed", ctx);
                delegate.onStatusRequestFailed(throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Utility.logMessage("[status]", "request status @ success", ctx);

                if(response != null) {
                    Utility.logMessage("[status]", "response: " + response.toString(), ctx);
                    delegate.onStatusRequestSuccess(response);
                } else {
                    Utility.logMessage("[status]", "request status @ success BUT NULL RESPONSE ", ctx);
                    delegate.onStatusRequestFailed(new Exception());
                }
            }
        });

    }

    /**
     * Encrypted status poll with all headers cleared and 10 s timeouts. Newline characters are
     * removed from the body before xorDecrypt. Any exception from decoding or JSON parsing is
     * reported through onStatusRequestFailed.
     */
    private void requestStatusEncrypted(String url, final String encriptionKey, final Context ctx) {

        Utility.logMessage("[connmng]", "request status encripted", ctx);
        instanceClient.setTimeout(10 * 1000);
        instanceClient.setConnectTimeout(10 * 1000);
        instanceClient.removeAllHeaders();
        instanceClient.get(url, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Utility.logMessage("[status]", "request status encripted @ SUCCESS", ctx);

                String stringResponse = new String(response);
                Utility.logMessage("[status]", "response = [" + stringResponse + "]", ctx);
                // String.replace removes every newline in one pass, so the loop body runs at most
                // once; "AB\nCD\n" becomes "ABCD".
                while(stringResponse.lastIndexOf('\n') != -1)
                    stringResponse = stringResponse.replace("\n", "");

                if(stringResponse != null) {
                    try {
                        String decrypted = CandySecurityUtility.xorDecrypt(stringResponse, encriptionKey);
                        JSONObject jsonResponse = new JSONObject(decrypted);
                        Utility.logMessage("[status]", "response message: " + jsonResponse.toString(), ctx);
                        delegate.onStatusRequestSuccess(jsonResponse);
                    } catch(Exception e) {
                        e.printStackTrace();
                        Utility.logMessage("[status]", "request status encripted @ FAIL" + e.getMessage(), ctx);
                        delegate.onStatusRequestFailed(e);
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Utility.logMessage("[status]", "request status encripted @ FAIL" + throwable.getMessage(), ctx);
                delegate.onStatusRequestFailed(throwable);
            }

            @Override
            public void onProgress(long total, long current) {

            }

        });

    }

    /**
     * Fetches statistics from the appliance URL; demo mode reports success with null. In plain
     * mode it adds the auth headers and passes a JSON object reply straight through. The encrypted
     * variant neither adds nor removes headers, so it sends whatever earlier requests left on
     * instanceClient.
     */
    public void prepareStatistics(String url, Context ctx, final String encriptionKey, final CandyStatisticsListener delegate) {

        if(CandyApplication.isDemo(ctx)) {
            delegate.onSuccess(null);
            return;
        }

        Utility.logMessage("[statistics]", "retrieveApplianceStatistics ", ctx);

        if(CandyApplication.USE_ENCRYPTION) {
            this.prepareStatisticsEncrypted(url, ctx, delegate, encriptionKey);
            return;
        }

        instanceClient.setTimeout(10 * 1000);
        addHeadersWithToken(instanceClient, ctx);

        instanceClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                delegate.onFailure(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                delegate.onFailure(throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                delegate.onSuccess(response);
            }
        });

    }

    /**
     * Same flow as prepareStatistics, with the same demo, encryption and header handling, and its
     * encrypted helper decodes the reply the same way.
     */
    public void getStatistics(String url, Context ctx, final String encriptionKey, final CandyStatisticsListener delegate) {

        if(CandyApplication.isDemo(ctx)) {
            delegate.onSuccess(null);
            return;
        }
        Utility.logMessage("[statistics]", "retrieveApplianceStatistics ", ctx);

        if(CandyApplication.USE_ENCRYPTION) {
            this.getStatisticsEncrypted(url, ctx, delegate, encriptionKey);
            return;
        }

        instanceClient.setTimeout(10 * 1000);
        addHeadersWithToken(instanceClient, ctx);

        instanceClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                delegate.onFailure(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                delegate.onFailure(throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                delegate.onSuccess(response);
            }
        });

    }

    /**
     * Decodes the body with xorDecrypt and parses it as JSON. Any exception is printed and
     * reported through delegate.onFailure(null), so the listener must accept a null throwable.
     */
    private void prepareStatisticsEncrypted(String url, final Context ctx, final CandyStatisticsListener delegate, final String encriptionKey) {

        if(CandyApplication.isDemo(ctx)) {
            delegate.onSuccess(null);
            return;
        }

        Utility.logMessage("[statistics]", "retrieve appliance statistics", ctx);
        instanceClient.setTimeout(10 * 1000);

        instanceClient.get(url, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    Utility.logMessage("[statistics]", "request status encripted @ SUCCESS", ctx);
                    String stringResponse = new String(response);
                    Utility.logMessage("[statistics]", "response = [" + stringResponse + "]", ctx);
                    String decrypted = CandySecurityUtility.xorDecrypt(stringResponse, encriptionKey);

                    JSONObject jsonResponse = new JSONObject(decrypted);
                    Utility.logMessage("[statistics]", "response message: " + jsonResponse.toString(), ctx);
                    delegate.onSuccess(jsonResponse);

                } catch(Exception e) {
                    e.printStackTrace();
                    Utility.logMessage("[statistics]", "request status encripted @ FAIL" + e.getMessage(), ctx);
                    delegate.onFailure(null);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Utility.logMessage("[statistics]", "retrieve appliance statistics encripted @ FAIL", ctx);
                delegate.onFailure(throwable);
            }

            @Override
            public void onProgress(long total, long current) {

            }
        });

    }

    /**
     * Same decoding as prepareStatisticsEncrypted; a decoding or parse failure also reaches
     * onFailure with null.
     */
    private void getStatisticsEncrypted(String url, final Context ctx, final CandyStatisticsListener delegate, final String encriptionKey) {

        if(CandyApplication.isDemo(ctx)) {
            delegate.onSuccess(null);
            return;
        }

        Utility.logMessage("[statistics]", "retrieve appliance statistics", ctx);
        instanceClient.setTimeout(10 * 1000);

        instanceClient.get(url, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    Utility.logMessage("[statistics]", "request status encripted @ SUCCESS", ctx);
                    String stringResponse = new String(response);
                    Utility.logMessage("[statistics]", "response = [" + stringResponse + "]", ctx);
                    String decrypted = CandySecurityUtility.xorDecrypt(stringResponse, encriptionKey);

                    JSONObject jsonResponse = new JSONObject(decrypted);
                    Utility.logMessage("[statistics]", "response message: " + jsonResponse.toString(), ctx);
                    delegate.onSuccess(jsonResponse);

                } catch(Exception e) {
                    e.printStackTrace();
                    Utility.logMessage("[statistics]", "request status encripted @ FAIL" + e.getMessage(), ctx);
                    delegate.onFailure(null);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Utility.logMessage("[statistics]", "retrieve appliance statistics encripted @ FAIL", ctx);
                delegate.onFailure(throwable);
            }

            @Override
            public void onProgress(long total, long current) {

            }
        });

    }

    /**
     * Presence check. Demo mode calls the no-argument onApplianceIsPresent, and a JSON object
     * reply calls the overload that takes the response. Both failure overloads map to
     * onApplianceIsNotPresent. With USE_ENCRYPTION the encrypted variant runs instead.
     */
    public void checkAppliancePresence(String url, Context ctx, final CandyApplianceCheckPresenceInterface delegate, final String encriptionKey) {

        if(CandyApplication.isDemo(ctx)) {
            delegate.onApplianceIsPresent();
            return;
        }

        Utility.logMessage("[connmng]", "checkAppliancePresence ", ctx);

        if(CandyApplication.USE_ENCRYPTION) {
            this.checkAppliancePresenceEncrypted(url, ctx, delegate, encriptionKey);
            return;
        }

        instanceClient.setTimeout(10 * 1000);
        addHeadersWithToken(instanceClient, ctx);

        instanceClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                delegate.onApplianceIsNotPresent();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                delegate.onApplianceIsNotPresent();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                delegate.onApplianceIsPresent(response);
            }
        });

    }

    /**
     * Encrypted presence check with all headers cleared. A reply that decodes to JSON counts as
     * present and is passed on. A reply that cannot be decoded or parsed counts as not present,
     * the same as a transport failure.
     */
    private void checkAppliancePresenceEncrypted(String url, final Context ctx, final CandyApplianceCheckPresenceInterface delegate, final String encriptionKey) {

        Utility.logMessage("[connmng]", "check presence encripted", ctx);
        instanceClient.setTimeout(10 * 1000);
        instanceClient.removeAllHeaders();

        instanceClient.get(url, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    Utility.logMessage("[status]", "request status encripted @ SUCCESS", ctx);
                    String stringResponse = new String(response);
                    Utility.logMessage("[status]", "response = [" + stringResponse + "]", ctx);
                    String decrypted = CandySecurityUtility.xorDecrypt(stringResponse, encriptionKey);

                    JSONObject jsonResponse = new JSONObject(decrypted);
                    Utility.logMessage("[status]", "response message: " + jsonResponse.toString(), ctx);
                    delegate.onApplianceIsPresent(jsonResponse);

                } catch(Exception e) {
                    e.printStackTrace();
                    Utility.logMessage("[status]", "request status encripted @ FAIL" + e.getMessage(), ctx);
                    delegate.onApplianceIsNotPresent();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Utility.logMessage("[connmng]", "check presence encripted @ FAIL", ctx);
                delegate.onApplianceIsNotPresent();
            }

            @Override
            public void onProgress(long total, long current) {

            }
        });

    }

    /**
     * Remote presence check through the backend on this instance's client, with auth headers and a
     * 30 s timeout. The delegate passed in gets the result, not the instance field.
     */
    public void checkPresenceRemote(String url, Context ctx, final CandyApplianceConnectionInterface delegate) {

        Utility.logMessage("[connmng]", "check presence remote", ctx);
        instanceClient.setTimeout(30 * 1000);
        addHeadersWithToken(instanceClient, ctx);
        Utility.logMessage("[connmng]", "checkpresenceRemote getInstance", ctx);

        instanceClient.get(url, null, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(delegate != null)
                    delegate.onRemotePresenceCheckSuccess(response);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                if(delegate != null)
                    delegate.onRemotePresenceCheckFailed(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(delegate != null)
                    delegate.onRemotePresenceCheckFailed(throwable);
            }

        });

    }

    /**
     * Remote status request through the backend, with the same headers, timeout and delegate rule
     * as checkPresenceRemote. The JSON object reply is passed to onStatusRequestRemoteSuccess as
     * received, without a null check.
     */
    public void requestStatusRemote(String url, Context ctx, final CandyApplianceConnectionInterface delegate) {

        Utility.logMessage("[connmng]", "requestStatusRemote " + url, ctx);

        instanceClient.setTimeout(30 * 1000);
        addHeadersWithToken(instanceClient, ctx);

        instanceClient.get(url, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Utility.logMessage("[connmng]", "requestStatusRemote @ SUCCESS" + (response != null ? response.toString() : ""), ctx);
                if(delegate != null)
                    delegate.onStatusRequestRemoteSuccess(response);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                Utility.logMessage("[connmng]", "requestStatusRemote @ FAIL" + throwable.getMessage(), ctx);
                if(delegate != null)
                    delegate.onStatusRequestRemoteFailed(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utility.logMessage("[connmng]", "requestStatusRemote @ FAIL" + throwable.getMessage(), ctx);
                if(delegate != null)
                    delegate.onStatusRequestRemoteFailed(throwable);
            }

        });
    }

    /**
     * Instance-client counterpart of __ping with the same retry behavior: responderKO runs on each
     * retry and on final failure. The 5 s timeout stays on instanceClient.
     */
    public void ping(String url, Context context, final Runnable responderOK, final Runnable responderKO) {
        instanceClient.setTimeout(5 * 1000);
        instanceClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                responderOK.run();
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
                responderKO.run();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                String message = "" + e.getMessage() + "\"(" + statusCode + ")";
                try {
                    new String(errorResponse);
                } catch(Exception ignored) {}
                responderKO.run();
            }

            @Override
            public void onProgress(long total, long current) {}

        });

    }

    /**
     * Forwards a locally read status to the backend. appliance.applianceStatusWithJSON extracts
     * the status; if it has no statusData, nothing is sent and no callback runs. macAddress and
     * forwarded=android are added to that status object itself, which
     * CandyJSONUtility.urlWithJsonObject then turns into a query string. With USE_ENCRYPTION the
     * query is XOR-encrypted with the appliance key and the MAC is appended in clear, giving
     * prefixUrl?encrypted=1&data=…&macAddress=…; otherwise the URL is
     * prefixUrl?encrypted=0&<query>.
     */
    public void forwardStatusToCandyServer(String prefixUrl, JSONObject json, CandyAppliance appliance, Context ctx, final CandyApplianceConnectionInterface delegate) {

        String parameters;
        CandyApplianceStatus aplianceStatus = appliance.applianceStatusWithJSON(json);
        if(aplianceStatus.statusData == null)
            return;

        JSONObject aplianceJSON = aplianceStatus.statusData;

        try {
            aplianceJSON.put("macAddress", appliance.macAddress);
            aplianceJSON.put("forwarded", "android");
        } catch(JSONException e) {
            e.printStackTrace();
        }

        String statusUrl = CandyJSONUtility.urlWithJsonObject(aplianceJSON);

        if(CandyApplication.USE_ENCRYPTION) {

            parameters = prefixUrl + "?encrypted=" + "1" + "&data=" + CandySecurityUtility.xorEncrypt(statusUrl, appliance.getEncryptionKey());
            parameters += ("&macAddress=" + appliance.macAddress);

        } else
            parameters = prefixUrl + "?encrypted=" + "0" + "&" + statusUrl;

        String url = parameters;

        if(CandyApplication.USE_ENCRYPTION) {
            String encriptionKey = appliance.getEncryptionKey();
            this.__forwardStatusToCandyServer(url, encriptionKey, ctx, delegate);
            return;
        }

        // Plain path: a GET with auth headers and a 30 s timeout; a JSON object reply goes to
        // onStatusForwardToCandySuccess.
        instanceClient.setTimeout(30 * 1000);
        addHeadersWithToken(instanceClient, ctx);
        instanceClient.get(ctx, url, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(delegate != null)
                    delegate.onStatusForwardToCandySuccess(response);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                if(delegate != null)
                    delegate.onStatusForwardToCandyFailed(throwable);
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(delegate != null)
                    delegate.onStatusForwardToCandyFailed(throwable);
            }

        });
    }

    /**
     * Encrypted forward using addHeaders, so no Device-Token is sent. The body is upper-cased
     * before decoding, as in configureApplianceEncrypted. A decoded "response" of "success"
     * (ignoring case), or an empty one, counts as success. Any other value, a missing field or an
     * error while reading it gives onStatusForwardToCandyFailed with a new Exception. Text that is
     * not JSON gives it with the JSONException.
     */
    private void __forwardStatusToCandyServer(String url, final String encriptionKey, final Context ctx, final CandyApplianceConnectionInterface caci) {

        instanceClient.setTimeout(30 * 1000);
        addHeaders(instanceClient, ctx);

        instanceClient.get(url, null, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String stringResponse = new String(response).toUpperCase();
                String decrypted = CandySecurityUtility.xorDecrypt(stringResponse, encriptionKey);

                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(decrypted);
                    if(jsonResponse != null && !jsonResponse.isNull("response")) {
                        String res = null;
                        try {
                            res = jsonResponse.getString("response");
                            if(res != null && (res.equalsIgnoreCase("success") || res.equalsIgnoreCase("")) && caci != null) {
                                caci.onStatusForwardToCandySuccess(jsonResponse);
                                return;
                            }
                        } catch(JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    if(caci != null)
                        caci.onStatusForwardToCandyFailed(new Exception());

                } catch(JSONException e) {
                    e.printStackTrace();
                    if(caci != null)
                        caci.onStatusForwardToCandyFailed(e);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                if(caci != null)
                    caci.onStatusForwardToCandyFailed(throwable);
            }

            @Override
            public void onProgress(long total, long current) {

            }

        });

    }

    /**
     * Posts a command group built from the given command maps, each of which becomes an element of
     * commands_attributes via CandyJSONUtility.convertHashmapTOJSONArray. first_execution and
     * last_execution are the start_at values of the first and last maps, so data must be non-empty
     * and in start order for them to bound the group. The result goes to scheduleDelegate when it
     * is set.
     */
    public void schedule(ArrayList<HashMap<String, String>> data, CandyAppliance appliance, Context ctx) {

        addHeadersWithToken(instanceClient, ctx);
        String tempUrl = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_FORWARD_COMMAND_GROUP_ENDPOINT;

        String firstExecution = data.get(0).get("start_at");
        String lastExecution = data.get(data.size() - 1).get("start_at");

        JSONObject commandData = new JSONObject();
        JSONObject payload = new JSONObject();
        StringEntity postBody = null;

        try {

            JSONArray programs = CandyJSONUtility.convertHashmapTOJSONArray(data);

            commandData.put("appliance_id", appliance.uid);
            commandData.put("first_execution", firstExecution);
            commandData.put("last_execution", lastExecution);
            commandData.put("commands_attributes", programs);

            payload.put("command_group", commandData);

            postBody = new StringEntity(payload.toString(), "UTF-8");
            postBody.setContentType("application/json;charset=UTF-8");

        } catch(Exception ignored) {}

        instanceClient.setTimeout(30 * 1000);

        instanceClient.post(ctx, tempUrl, postBody, "application/json", new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(scheduleDelegate != null)
                    scheduleDelegate.onScheduleSuccessfull();
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                if(scheduleDelegate != null)
                    scheduleDelegate.onScheduleFail((Exception)throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(scheduleDelegate != null)
                    scheduleDelegate.onScheduleFail((Exception)throwable);
            }

        });
    }

    /**
     * Downloads error codes with suggestions, in the language
     * CandyStringUtility.firstLanguageAvailable picks for the current ISO code, upper-cased; a
     * resolved "it" is sent as language=IT. The raw body is decoded with the platform default
     * charset and passed as one string to errorDownloaded. This method refreshes the sslClient
     * headers but not its socket factory, so the factory stays as the previous call set it.
     */
    public void downloadErrors(final CandyErrorDownloadInterface delegate, Context context) {

        addHeadersWithToken(sslClient, context);
        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_ERROR_CODES_ENDPOINT + "?with_suggestions=1";
        url += "&language=" + CandyStringUtility
                .firstLanguageAvailable(context.getString(R.string.CURRENT_LANGUAGE_ISO_CODE),
                        context).toUpperCase();

        sslClient.setTimeout(30 * 1000);

        sslClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                delegate.errorNotDownloaded();
                Log.d(ConnectionManager.class.getSimpleName(), "downloadErrors --> onFailure");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                delegate.errorDownloaded(new String(response));
                Log.d(ConnectionManager.class.getSimpleName(), "downloadErrors --> onSuccess");
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                Log.d(ConnectionManager.class.getSimpleName(), "downloadErrors --> onProgress: " + bytesWritten + "/" + totalSize);
            }
        });

    }

    /**
     * Saves the file at imageURL to localPath on this instance's client, without the headers
     * removeHeaders strips. onSuccess and onFailure receive no details; a failure logs the URL.
     */
    public void downloadImage(String imageURL, String localPath, final Runnable onSuccess, final Runnable onFailure, Context ctx) {

        instanceClient.setTimeout(30 * 1000);
        removeHeaders(instanceClient);
        instanceClient.get(imageURL, new FileAsyncHttpResponseHandler(new File(localPath)) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                onSuccess.run();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Log.d("downloadImage", "url = " + imageURL);
                onFailure.run();
            }

            @Override
            public void onProgress(long total, long current) {}

        });
    }

    /**
     * Requests the enrolled appliances from the backend; fullSynch selects the URL constant that
     * includes programs. A JSON array reply is converted by
     * CandyJSONUtility.getEnrolledAppliancesFromJSON and passed to onApplianceSynchCheck. Both
     * failure overloads give onCannotCheckApplianceSynch.
     */
    public void checkApplianceSynch(boolean fullSynch, Context context, final CandyUpdaterInterface delegate) {

        String url;
        instanceClient.setTimeout(30 * 1000);
        addHeadersWithToken(instanceClient, context);
        url = fullSynch ? Constants.APPLIANCES_SYNCH_CHECK_WITH_PROGRAM
                : Constants.APPLIANCES_SYNCH_CHECK;

        instanceClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                try {
                    if(response != null)
                        response.toString(2);
                } catch(JSONException e) {
                    e.printStackTrace();
                }

                ArrayList<CandyAppliance> appliances = CandyJSONUtility.getEnrolledAppliancesFromJSON(response, context);
                if(delegate != null)
                    delegate.onApplianceSynchCheck(appliances);

            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                delegate.onCannotCheckApplianceSynch(throwable);
            }

            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                delegate.onCannotCheckApplianceSynch(throwable);
            }

        });
    }

    /**
     * Downloads one enrolled appliance, building the URL from the
     * APPLIANCES_ENROLLED_APPLIANCE_WITH_ID template and id through CandyStringUtility.iosString,
     * and strips colons from its MAC before passing it on. Only the string failure overload is
     * overridden, so a failure with a JSON body calls no delegate method.
     */
    public void downloadEnrolledApplianceWithId(String id, final Context context, final AuthUserAppliancesInterface delegate) {

        String url = CandyStringUtility.iosString(Constants.APPLIANCES_ENROLLED_APPLIANCE_WITH_ID, id);

        instanceClient.setTimeout(30 * 1000);
        addHeaders(instanceClient, context);

        instanceClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                if(response != null) {
                    CandyAppliance appliance = CandyJSONUtility.jsonApplianceToCandyAppliance(response, context);
                    appliance.macAddress = appliance.macAddress.replace(":", "");
                    delegate.onEnrolledApplianceDownloaded(appliance);
                } else {
                    delegate.onEnrolledAppliancesNotDownloaded();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                delegate.onEnrolledAppliancesNotDownloaded();
            }

        });
    }

    /**
     * Uploads the oven favourites as the form field user[oven_programs_cache] in a PUT to
     * /users/<uid>.json. On success, last and key go back to onLocalDataUloaded; on failure, only
     * key goes to onLocalDataUloadedFailed.
     */
    public void updateOvenFav(JSONObject json, String last, final String uid, String key, Context ctx, final AuthFavSynchInterface delegate) {

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/users/" + uid + ".json";

        RequestParams params = new RequestParams();
        params.put("user[oven_programs_cache]", json);

        instanceClient.setTimeout(30 * 1000);
        addHeadersWithToken(instanceClient, ctx);

        instanceClient.put(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if(delegate != null)
                    delegate.onLocalDataUloaded(last, key);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                if(delegate != null)
                    delegate.onLocalDataUloadedFailed(key);
            }

            @Override
            public void onProgress(long total, long current) {}

        });

    }

    /**
     * Same upload for washer or dishwasher favourites. Key "washer" selects
     * user[washer_programs_cache] and key "dishwasher" selects user[dishwasher_programs_cache];
     * any other key sends the PUT with no cache field. last and key return to the delegate as in
     * updateOvenFav.
     */
    public void updateWasherDishwasherFavs(JSONObject json, String last, final String uid, final String key, Context ctx, final AuthFavSynchInterface delegate) {

        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_API_VERSION + "/users/" + uid + ".json";

        RequestParams params = new RequestParams();
        if(key.equals("washer"))
            params.put("user[washer_programs_cache]", json);
        else if(key.equals("dishwasher"))
            params.put("user[dishwasher_programs_cache]", json);

        instanceClient.setTimeout(30 * 1000);
        addHeadersWithToken(instanceClient, ctx);

        instanceClient.put(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if(delegate != null)
                    delegate.onLocalDataUloaded(last, key);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                if(delegate != null)
                    delegate.onLocalDataUloadedFailed(key);
            }

            @Override
            public void onProgress(long total, long current) {}

        });
    }

    /**
     * Reachability test on this instance's client. success runs only for a JSON object reply.
     * Array, string and object error replies all run fail, and a 2xx reply whose body is a JSON
     * array or plain text runs neither.
     */
    public void contact(String url, Context context, final Runnable success, final Runnable fail) {

        instanceClient.setTimeout(10 * 1000);
        removeHeaders(instanceClient);
        instanceClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                success.run();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                fail.run();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                fail.run();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                fail.run();
            }

        });
    }

    /**
     * Schedules the remaining steps of an oven favourite as one command group. If the favourite
     * has a single step and justStart is false, scheduleDelegate is told of success at once and
     * nothing is sent. Otherwise steps are taken from index 0 when justStart is true, or from
     * index 1 when it is false. Each step becomes a command map with appliance_id, a GMT start_at
     * and the command body. The favourite must yield at least one command, because the first and
     * last maps are read afterwards.
     */
    public void scheduleSequence(final CandyOvenFavourite favourite, int minutesOfDelay, boolean justStart, Context ctx, CandyOven appliance) {

        if((favourite.size() == 1) && !justStart) {
            if(scheduleDelegate != null)
                scheduleDelegate.onScheduleSuccessfull();
            return;
        }
        ArrayList<HashMap<String, String>> commands = new ArrayList<>();
        Date current = new Date();

        boolean newStart = justStart;
        int i = newStart ? 0 : 1;

        for(; i < favourite.size(); i++) {

            CandyOvenStep previusStep = null;
            if(i != 0)
                previusStep = favourite.get(i - 1);
            CandyOvenStep currentStep = favourite.get(i);

            // The step's program is looked up on the oven through getProgramWithNameOrEquivalent;
            // recipeStep is 1-based, so index 0 is step 1.
            CandyOvenProgram p = appliance.getProgramWithNameOrEquivalent(currentStep.getProgram());
            CandyOvenCommand command = new CandyOvenCommand(p);
            command.recipeId = favourite.getRecipeId();
            command.recipeStep = i + 1;
            command.temperature = currentStep.getTemp();
            command.duration = currentStep.getDuration();
            command.isPreheat = false;
            command.appliance = appliance;
            command.start = true;
            // Every step except the last runs 180 s longer than its stored duration; with
            // durations 600, 900 and 300, the commands get 780, 1080 and 300.
            if(!(i == (favourite.size() - 1))) {
                command.duration = command.duration + 180;
            }

            // Start times accumulate: for each step after the first, current moves forward by the
            // previous step's stored duration plus minutesOfDelay minutes. With durations 600,
            // 900, 300, minutesOfDelay 2 and justStart false, step 2 starts at now + 720 s and
            // step 3 at now + 720 + 1020 = now + 1740 s. The extra 180 s is not counted here.
            if(previusStep != null)
                current = DateTimeUtility.addSecondsTo(current, previusStep.getDuration() + minutesOfDelay * 60);
            String startAt = DateTimeUtility.serverTimestampFromDate(DateTimeUtility.toGMTDate(current));

            HashMap<String, String> schedule = new HashMap<>();
            schedule.put("appliance_id", command.appliance.uid);
            schedule.put("start_at", startAt);
            schedule.put("body", command.getParameterString());

            commands.add(schedule);

        }

        // The group is posted the same way as in schedule. A failure message holds the status
        // code, the reply text and the throwable's message.
        addHeadersWithToken(instanceClient, ctx);
        String url = Constants.CANDY_SERVER_BASE_URL + Constants.CANDY_SERVER_FORWARD_COMMAND_GROUP_ENDPOINT;

        String firstExecution = commands.get(0).get("start_at");
        String lastExecution = commands.get(commands.size() - 1).get("start_at");

        JSONObject commandData = new JSONObject();
        JSONObject payload = new JSONObject();
        StringEntity postBody = null;

        try {

            JSONArray programs = CandyJSONUtility.convertHashmapTOJSONArray(commands);

            commandData.put("appliance_id", appliance.uid);
            commandData.put("first_execution", firstExecution);
            commandData.put("last_execution", lastExecution);
            commandData.put("commands_attributes", programs);

            payload.put("command_group", commandData);

            postBody = new StringEntity(payload.toString(), "UTF-8");
            postBody.setContentType("application/json;charset=UTF-8");

        } catch(Exception ignored) {}

        instanceClient.setTimeout(30 * 1000);

        instanceClient.post(ctx, url, postBody, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String message = "" + statusCode + "\n";
                message += "response = " + responseString + "\n";
                message += "err = " + throwable.getMessage() + "\n";
                if(scheduleDelegate != null)
                    scheduleDelegate.onScheduleFail(new Exception(message));
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
                String message = "" + statusCode + "\n";
                message += "response = " + (error != null ? error.toString() : "") + "\n";
                message += "err = " + throwable.getMessage() + "\n";
                if(scheduleDelegate != null)
                    scheduleDelegate.onScheduleFail(new Exception(message));
            }

            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(scheduleDelegate != null)
                    scheduleDelegate.onScheduleSuccessfull();
            }

        });
    }

    public static void updateUserCoords(String latitude, String longitude, String uid, Context context) {}
}
