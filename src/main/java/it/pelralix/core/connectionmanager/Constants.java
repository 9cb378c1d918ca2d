package it.pelralix.core.connectionmanager;

/**
 * Addresses of the cloud server. Every address is built from the one setting "candy.server" (the
 * base URL, read once when this class is loaded; default "https://cloud.example"), so pointing the
 * app at another server needs that property only. It names scheme, host and port with no path
 * (e.g. "http://127.0.0.1:8080"), since the Retrofit services use it as their base URL.
 *
 * Conventions the callers rely on: CANDY_SERVER_BASE_URL has no trailing slash (it is concatenated
 * with CANDY_SERVER_API_VERSION and other paths, used as Retrofit base URL and stripped of
 * "https://" for pinning); CANDY_SERVER_API_VERSION and the *_ENDPOINT paths start with "/",
 * except CANDY_SERVER_FORWARD_STATUS_ENDPOINT, which callers join with BASE + "/" + endpoint; the
 * OAUTH_* and APPLIANCES_* values are full URLs; APPLIANCES_ENROLLED_APPLIANCE_WITH_ID holds one
 * "%@" filled by CandyStringUtility.iosString.
 */
public final class Constants {

    public static final String CANDY_SERVER_DEFAULT_URL = "https://cloud.example";

    public static final String CANDY_SERVER_BASE_URL = withoutTrailingSlash(System.getProperty("candy.server", CANDY_SERVER_DEFAULT_URL));

    public static final String CANDY_SERVER_API_VERSION = "/api/v1";

    /* appliance status relay (GET ?encrypted=&data=&macAddress=), the same path the Retrofit status services call */
    public static final String CANDY_SERVER_FORWARD_STATUS_ENDPOINT = "api/av1/listen.json";

    /* POST {"command_group":{appliance_id, first_execution, last_execution, commands_attributes[]}} */
    public static final String CANDY_SERVER_FORWARD_COMMAND_GROUP_ENDPOINT = CANDY_SERVER_API_VERSION + "/command_groups.json";

    /* GET / POST {"message_preferences":{...}}, answered with {"user":{"message_preferences":{...}}} */
    public static final String CANDY_SERVER_BLOCK_NOTIFICATIONS_ENDPOINT = CANDY_SERVER_API_VERSION + "/users/message_preferences.json";

    /* GET, the callers append "?with_suggestions=1&language=XX" */
    public static final String CANDY_SERVER_ERROR_CODES_ENDPOINT = CANDY_SERVER_API_VERSION + "/error_codes.json";

    /* POST form grant_type=password, client_id, client_secret, username, password */
    public static final String OAUTH_TOKEN_URL = CANDY_SERVER_BASE_URL + "/oauth/token";

    /* GET with the bearer token: the logged user */
    public static final String OAUTH_USER_DATA_URL = CANDY_SERVER_BASE_URL + CANDY_SERVER_API_VERSION + "/users/me.json";

    /* POST {"user":{...}} */
    public static final String OAUTH_REGISTER_URL = CANDY_SERVER_BASE_URL + CANDY_SERVER_API_VERSION + "/users.json";

    public static final String APPLIANCES_ENROLLED_USER_URL = CANDY_SERVER_BASE_URL + CANDY_SERVER_API_VERSION + "/appliances.json?with_programs=1";

    public static final String APPLIANCES_SYNCH_CHECK = CANDY_SERVER_BASE_URL + CANDY_SERVER_API_VERSION + "/appliances.json?with_programs=0";

    public static final String APPLIANCES_SYNCH_CHECK_WITH_PROGRAM = CANDY_SERVER_BASE_URL + CANDY_SERVER_API_VERSION + "/appliances.json?with_programs=1";

    public static final String APPLIANCES_ENROLLED_APPLIANCE_WITH_ID = CANDY_SERVER_BASE_URL + CANDY_SERVER_API_VERSION + "/appliances/%@.json?with_programs=1";

    private Constants() {}

    private static String withoutTrailingSlash(String url) {
        String result = url == null ? CANDY_SERVER_DEFAULT_URL : url.trim();
        while (result.endsWith("/"))
            result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * Which server the build talks to. A build on the default cloud server is RELEASE; one pointed
     * elsewhere by "candy.server" is DEVELOPMENT, and the settings screen shows that name after the
     * version.
     */
    public enum BuildType {
        DEVELOPMENT,
        RELEASE;

        public static BuildType current() {
            return CANDY_SERVER_DEFAULT_URL.equals(CANDY_SERVER_BASE_URL) ? RELEASE : DEVELOPMENT;
        }
    }
}
