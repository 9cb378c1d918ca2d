/*
 * Phone variant of the serial-entry screen, which loads the help image only when the "where"
 * button is tapped and drops it when the help is closed. All other clicks go to the parent's
 * onClick.
 */
package it.pelralix.core.activities.enrollment;

import android.text.TextWatcher;
import android.view.View;

import it.pelralix.core.classes.utilities.CandyMemoryTool;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.connectionmanager.ApplianceValidationInterface;

public class NRLM_01_03_RegisterApplianceCodeActivityPhone extends
		NRLM_01_03_RegisterApplianceCodeActivity implements View.OnClickListener, TextWatcher, ApplianceValidationInterface {

	@Override
	public void setImageCodeLocation(String applianceType) {
		// su phone l'immagine viene caricata al click su buttonWhere
	}

	@Override
	public void onClick(View v) {
		if(v == buttonWhere) {
			// type may already have been replaced by the validated type; microwave and
			// chest_freezer show the help without loading any image.
			if(type.equalsIgnoreCase("microwave") || type.equalsIgnoreCase("chest_freezer")) {
				helpContainer.setVisibility(View.VISIBLE);
			} else {
				int id  = CandyUIUtility.getResourceIdWithString("serial_" + type, this, "");
				CandyMemoryTool.postLoadImage(imageCodeLocation, getResources(), id, "NRLM_01_03_RegisterApplianceCodeActivityPhone where image", NRLM_01_03_RegisterApplianceCodeActivityPhone.this, false);
				helpContainer.setVisibility(View.VISIBLE);
			}
		}
		else if(v == buttonCloseHelp) {
			helpContainer.setVisibility(View.GONE);
			// Clearing the bitmap releases the image, so the next tap on the "where" button loads
			// it again.
			imageCodeLocation.setImageBitmap(null);
		} else {
			super.onClick(v);
		}
	}
}
