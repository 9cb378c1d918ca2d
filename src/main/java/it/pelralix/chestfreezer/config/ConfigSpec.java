/*
 * Keeps the fixed call-center numbers and manual, online and tips addresses as compile-time string
 * constants, which Config hands out through its getters.
 */
package it.pelralix.chestfreezer.config;

public class ConfigSpec {

    public static final String callcenterNumber = "12345";

    public static final String hooverCallcenterNumber = "6789999";

    public static final String manualUrl = "http://www.manuals-one.example/it_IT/libretto-ricerca";

    public static final String onlineUrl = "http://www.manuals-one.example/it_IT/libretto-ricerca";

    /**
     * Config.getTipsUrl returns this for the CANDY brand and hooverTipsUrl for HOOVER; any other
     * brand gets an empty string.
     */
    public static final String candyTipsUrl = "http://go.appliance-group.example/smartfi/chest/tips/";

    public static final String hooverTipsUrl = "http://go.appliance-group.example/onefi/chest/tips/";

    public static final String hooverManualUrl = "http://www.manuals-two.example/it_IT/ricerca-libretto";

    public static final String hooverOnlineUrl = "http://www.manuals-two.example/it_IT/ricerca-libretto";

}
