/*
 * Declares five device class constants whose ordinal() follows declaration order, from
 * NDEF_RTD_CLASS_PRINTER at 0 to NDEF_RTD_CLASS_UNDEF at 4.
 */
package it.candy.nfclibrary.st.NDEF;

enum NDEFDeviceClassCode {
	
	NDEF_RTD_CLASS_PRINTER,
	NDEF_RTD_CLASS_CAMERA,
	NDEF_RTD_CLASS_SMARTPHONE,
	NDEF_RTD_CLASS_HEADSET,
	NDEF_RTD_CLASS_UNDEF

}
