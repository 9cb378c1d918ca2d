/*
 * Holds the app-wide appliance configuration set by initConfiguration. The brand picks fonts,
 * themes and drawables; the appliance id decides demo mode and is read by the database adapter to
 * scope grocery rows; a host callback receives deletion events. The appliance id, callback, fonts
 * and phone flag are static, while brand, serial and country live on the single instance, so
 * initConfiguration should run before the getters or checkAppliance are used.
 */
package it.pelralix.chestfreezer.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import it.pelralix.chestfreezer.R;
import it.pelralix.chestfreezer.config.SharedContextHolder;
import it.pelralix.chestfreezer.database.DatabaseAdapter;
import it.pelralix.chestfreezer.model.Brand;

import java.sql.SQLException;

public class ChestFreezerManager {

    public interface ApplianceRemoveCallback {
        public void onApplianceRemoved(boolean removed, String applianceName);

    }

    public interface ChestFreezerManagerCallback {

        void onDelete(String applianceName);

        void onDeleteRequested(String applianceName, ApplianceRemoveCallback callback);

    }

    private static ChestFreezerManager instance;

    /**
     * System fonts until initConfiguration replaces them.
     */
    public static Typeface customTF = Typeface.DEFAULT;
    public static Typeface customTFBold = Typeface.DEFAULT_BOLD;

    private static boolean phone = false;


    /**
     * Candy until initConfiguration sets another brand, so the brand-based getters return Candy
     * resources before configuration.
     */
    private Brand brand = Brand.CANDY;

    private static String applianceId;
    private String serial;
    private String userCountry;
    private static ChestFreezerManagerCallback callback;

    private ChestFreezerManager(){}

    public static Typeface getCustomTF(boolean isBold){
        return isBold ? customTFBold : customTF;
    }

    /**
     * Built on the first call; later calls return the same object.
     */
    public static ChestFreezerManager getInstance() {
        if (instance == null){
            instance = new ChestFreezerManager();
        }
        return instance;
    }

    public static boolean isPhone() {
        return phone;
    }

    /**
     * Forwards the current appliance id, together with the caller's callback, to the registered
     * host callback; does nothing when no host callback is set.
     */
    public static void requestDeletion(ApplianceRemoveCallback callback){
        if(ChestFreezerManager.callback != null) {
            ChestFreezerManager.callback.onDeleteRequested(applianceId, callback);
        }
    }

    public static void setIsPhone(boolean phone) {
        ChestFreezerManager.phone = phone;
    }

    public void applianceDeleted(String applianceId){

        if(callback != null)
            callback.onDelete(applianceId);

    }

    public void checkAppliance(){

        try {
            // The adapter counts opens and closes, so this pairing leaves other open users
            // unaffected. checkApplianceId deletes every row of the current brand from both tables
            // when no grocery row matches this appliance id.
            DatabaseAdapter adapter = DatabaseAdapter.getInstance(SharedContextHolder.getInstance().getContext());
            adapter.open();
            adapter.checkApplianceId(brand, applianceId);
            adapter.close();
        } catch (SQLException e) {

            Log.d(ChestFreezerManager.class.getSimpleName(),e.getMessage());

        }

    }

    public String getApplianceId() {
        return applianceId;
    }

    public Brand getBrand() {
        return brand;
    }

    /**
     * Returns -1 for brands other than Candy and Hoover, as do getSelectedBtn and getTheme;
     * getToolbarTheme instead falls back to a Candy style.
     */
    public int getDateTheme(){
        switch (brand){
            case CANDY:
                return R.style.CandyDate_Dialog;
            case HOOVER:
                return R.style.HooverDate_Dialog;
            default:
                return -1;
        }
    }

    public int getSelectedBtn() {
        switch (brand){
            case CANDY:
                return R.drawable.box_with_rounded_corners;
            case HOOVER:
                return R.drawable.box_with_rounded_corners_hoover;
            default:
                return -1;
        }
    }

    public String getSerial() {
        return serial;
    }

    public int getTheme(){
        switch (brand){
            case CANDY:
                return R.style.Candy_NoActionBar;
            case HOOVER:
                return R.style.Hoover_NoActionBar;
            default:
                return -1;
        }
    }

    public int getToolbarTheme(){
        switch (brand){
            case CANDY:
                return R.style.Candy_Toolbar;
            case HOOVER:
                return R.style.Hoover_Toolbar;
            default:
                return R.style.Candy_NoActionBar;
        }
    }

    public String getUserCountry() {
        return userCountry;
    }

    public void initConfiguration(Context context,ChestFreezerManagerCallback callback,
                                  Brand brand,String serial,String userCountry, String
                                          applianceId) throws IllegalArgumentException{

        this.brand = brand;
        this.serial = serial;
        ChestFreezerManager.applianceId = applianceId;
        ChestFreezerManager.callback = callback;
        this.userCountry = userCountry;

        // Candy loads two fonts from the app assets; every other brand gets system fonts, so a
        // later call with another brand also resets the typefaces.
        if (brand == Brand.CANDY) {

            customTF = Typeface.createFromAsset(context.getAssets(), "fonts/" +
                    "customfont.ttf");
            customTFBold = Typeface.createFromAsset(context.getAssets(), "fonts/" +
                    "customfontb.ttf");
        }else{
            customTF = Typeface.SANS_SERIF;
            customTFBold = Typeface.DEFAULT_BOLD;
        }

    }

    public boolean isCandy(){
        return getBrand().equals(Brand.CANDY);
    }
    public boolean isDemo(){
        // Null or whitespace-only ids count as demo, and then the adapter's grocery insert, update
        // and delete methods and its chest freezer update skip the write.
        return applianceId == null || applianceId.trim().equalsIgnoreCase("");
    }

}
