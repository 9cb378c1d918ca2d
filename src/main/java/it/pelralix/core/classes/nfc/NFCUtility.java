/*
 * Helpers for the device's NFC state and for packing program details into CandyNFCCallInfo
 * objects. The NFC checks ask the system NfcManager for the default adapter and treat a null
 * adapter as no NFC hardware, and the settings launcher opens the screen where the user can turn
 * NFC on. Each tagWith overload fills the same four fields: icon, operation, program name and
 * message. They differ only in how the name and icon are derived from the program type, and Java
 * picks the overload from the argument's static type.
 */
package it.pelralix.core.classes.nfc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherNFCStorableProgram;
import it.pelralix.core.nfc.models.CandyNFCCallInfo;
import it.pelralix.core.nfc.models.NFCCustomProgram;
import it.pelralix.core.nfc.models.NFCCustomProgramExtended;
import it.pelralix.core.nfc.programs.CandyNFCStorableProgram;

public class NFCUtility {

    public static boolean isNFCPresent(Context context) {
        NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
        return (nfcAdapter != null);
    }

    public static boolean isNFCEnable(Context context){
        boolean enabled = false ;
        NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
        // With no adapter this returns false, so it cannot tell absent from switched off;
        // isNFCPresent makes that distinction.
        if (nfcAdapter != null) enabled = nfcAdapter.isEnabled();
        return enabled ;
    }

    public static void startNfcSettingsActivity(Activity context) throws ActivityNotFoundException {
        Intent intent;
        // ACTION_NFC_SETTINGS exists from API 16, so older devices get the general wireless
        // settings screen instead; if no activity handles the intent, ActivityNotFoundException
        // reaches the caller.
        if (Build.VERSION.SDK_INT >= 16) {
            intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }
        context.startActivity(intent);
    }

    /**
     * The name is localized from program.name, and the icon id comes from
     * CandyUIUtility.getResourceIdWithString on the lower-cased name, so a program named "Cotton"
     * is looked up as "cotton".
     */
    public static CandyNFCCallInfo tagWith(CandyProgram program, Context context, String mess, String operation) {

        String progName = CandyStringUtility.localizedPrograName(program.name, context);
        int resId = CandyUIUtility.getResourceIdWithString(program.name.toLowerCase(), context,"");
        CandyNFCCallInfo nfcData = new CandyNFCCallInfo();
        nfcData.icon =  resId;
        nfcData.operation = operation;
        nfcData.progName = progName;
        nfcData.message = mess;
        return nfcData;
    }

    /**
     * Custom programs keep their raw name without localization and get icon -1 instead of a
     * resource id.
     */
    public static CandyNFCCallInfo tagWith(NFCCustomProgram program, Context context, String mess, String operation) {

        String progName = program.name;
        int resId = -1;
        CandyNFCCallInfo nfcData = new CandyNFCCallInfo();
        nfcData.icon =  resId;
        nfcData.operation = operation;
        nfcData.progName = progName;
        nfcData.message = mess;
        return nfcData;
    }

    /**
     * Stored washer programs get the localized name and the fixed download icon, as do the
     * dishwasher, extended and generic storable variants below.
     */
    public static CandyNFCCallInfo tagWith(CandyWasherNFCStorableProgram program, Context context, String mess, String operation) {

        String progName = CandyStringUtility.localizedPrograName(program.name, context);
        int resId = R.drawable.program_icon_download;
        CandyNFCCallInfo nfcData = new CandyNFCCallInfo();
        nfcData.icon =  resId;
        nfcData.operation = operation;
        nfcData.progName = progName;
        nfcData.message = mess;
        return nfcData;
    }

    /**
     * Has a different name from the tagWith overloads; it reads the name through getName() and
     * uses the download icon.
     */
    public static CandyNFCCallInfo tagWithExtended(NFCCustomProgramExtended program, Context context, String mess, String operation) {

        String progName = CandyStringUtility.localizedPrograName(program.getName(), context);
        int resId = R.drawable.program_icon_download;
        CandyNFCCallInfo nfcData = new CandyNFCCallInfo();
        nfcData.icon =  resId;
        nfcData.operation = operation;
        nfcData.progName = progName;
        nfcData.message = mess;
        return nfcData;
    }

    public static CandyNFCCallInfo tagWith(CandyDishWasherNFCStorableProgram program, Context context, String mess, String operation) {

        String progName = CandyStringUtility.localizedPrograName(program.name, context);
        int resId = R.drawable.program_icon_download;
        CandyNFCCallInfo nfcData = new CandyNFCCallInfo();
        nfcData.icon =  resId;
        nfcData.operation = operation;
        nfcData.progName = progName;
        nfcData.message = mess;
        return nfcData;
    }

    /**
     * Copies the caller's values as given, with no localization or icon lookup.
     */
    public static CandyNFCCallInfo tagWith(int icon, String operation, String progName, String mess, FragmentActivity context) {
        CandyNFCCallInfo nfcData = new CandyNFCCallInfo();
        nfcData.icon =  icon;
        nfcData.operation = operation;
        nfcData.progName = progName;
        nfcData.message = mess;
        return nfcData;
    }

    public static CandyNFCCallInfo tagWith(CandyNFCStorableProgram program, Context context, String mess, String operation) {

        String progName = CandyStringUtility.localizedPrograName(program.getName(), context);
        int resId = R.drawable.program_icon_download;
        CandyNFCCallInfo nfcData = new CandyNFCCallInfo();
        nfcData.icon =  resId;
        nfcData.operation = operation;
        nfcData.progName = progName;
        nfcData.message = mess;
        return nfcData;
    }
}
