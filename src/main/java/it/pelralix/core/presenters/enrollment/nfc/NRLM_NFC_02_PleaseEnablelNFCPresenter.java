/*
 * Reports whether the phone has NFC and whether it is on, for the screen asking the user to enable
 * it. checkNFC queries both every time and returns true only if both hold; onDestroy drops the
 * activity reference.
 */
package it.pelralix.core.presenters.enrollment.nfc;

import it.pelralix.core.activities.enrollment.nfc.NRLM_NFC_02_PleaseEnableNFCPhoneActivity;
import it.pelralix.core.classes.nfc.NFCUtility;

public class NRLM_NFC_02_PleaseEnablelNFCPresenter {

	private NRLM_NFC_02_PleaseEnableNFCPhoneActivity view;

	public static NRLM_NFC_02_PleaseEnablelNFCPresenter getInstance(NRLM_NFC_02_PleaseEnableNFCPhoneActivity nrlm_NFC_02_PleaseEnableNFCPhoneActivity) {
		NRLM_NFC_02_PleaseEnablelNFCPresenter tchai = new NRLM_NFC_02_PleaseEnablelNFCPresenter();
		tchai.view = nrlm_NFC_02_PleaseEnableNFCPhoneActivity;
		return tchai;

	}

	public boolean checkNFC() {

		boolean isNfcPresent = NFCUtility.isNFCPresent(this.view);
		boolean isNfcEnabled = NFCUtility.isNFCEnable(view);
		return isNfcEnabled && isNfcPresent;

	}

	public void onDestroy() {

		view = null;

	}

}
