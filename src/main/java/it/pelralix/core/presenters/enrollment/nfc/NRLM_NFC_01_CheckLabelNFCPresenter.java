/*
 * Gates the NFC enrollment step: it checks for NFC hardware first, then whether NFC is switched
 * on, and sends the responder one result telling it to stop or continue. The responder is cast to
 * Activity for these checks.
 */
package it.pelralix.core.presenters.enrollment.nfc;

import android.app.Activity;

import it.pelralix.core.classes.nfc.NFCUtility;

public class NRLM_NFC_01_CheckLabelNFCPresenter {

	public interface CheckLabelNFCPPresenterResponder {

		public void NoNFCFound();

		public void NFCNotEnabled();

		public void moveToNextStep();

		public void willQuit();
	}

	private CheckLabelNFCPPresenterResponder      	view;

	/**
	 * Factory that attaches the responder.
	 */
	public static NRLM_NFC_01_CheckLabelNFCPresenter getInstance(CheckLabelNFCPPresenterResponder togetherActivity) {
		NRLM_NFC_01_CheckLabelNFCPresenter tchai = new NRLM_NFC_01_CheckLabelNFCPresenter();
		tchai.view = togetherActivity;
		return tchai;
	}
	
	/**
	 * Without NFC hardware, only NoNFCFound is sent; with NFC switched off, only NFCNotEnabled;
	 * otherwise moveToNextStep.
	 */
	public void proceedNRLMNFC() {
		boolean result = NFCUtility.isNFCPresent((Activity) this.view);
		if (result == false) {
			view.NoNFCFound();
			return;
		} else {
			result = NFCUtility.isNFCEnable((Activity) this.view);
			if (result == false) {
				view.NFCNotEnabled();
				return;
			}

		}
		view.moveToNextStep();

	}

	/**
	 * Forwards the quit request to the responder unchanged.
	 */
	public void willQuitNRLMNFC() {

		this.view.willQuit();

	}
	
	public void onDestroy() {

		this.view = null;
		
	}

	
}
