/*
 * Supplies the enrollment step texts and step image names for fridge setup, keyed by brand. Both
 * functions check for the Rosieres brand, and each branch returns two entries, step one and then
 * step two.
 */
package it.pelralix.core.managers

import android.content.Context

import it.pelralix.core.CandyApplication
import it.pelralix.core.R
import it.pelralix.core.classes.utilities.CandyStringUtility

class CandyFridgeInterfaceTypeManager {

    companion object {

        /**
         * Each step text is localized through CandyStringUtility.internationalize with an empty
         * third argument.
         */
        fun getStepsText(brand:String, interfacetype:String, connectivity:  String, context: Context):Array<String>{

            if(CandyApplication.isRosieres(brand)) {
                return arrayOf(CandyStringUtility.internationalize(context, R.string.ESY_ENR_WASHER_3D_DUAL_STEP_1, ""),
                        CandyStringUtility.internationalize(context, R.string.ESY_ENR_WASHER_3D_DUAL_STEP_2, "")
                )
            }
            else{
                return arrayOf(CandyStringUtility.internationalize(context, R.string.ESY_ENR_WASHER_3D_DUAL_STEP_1, ""),
                        CandyStringUtility.internationalize(context, R.string.ESY_ENR_WASHER_3D_DUAL_STEP_2, "")
                )

            }

        }

        /**
         * Returns image names as strings, listed in the same order as the texts from getStepsText.
         */
        fun getStepsImages(brand:String, interfacetype:String, connectivity:  String, context: Context):Array<String>{

            if(CandyApplication.isRosieres(brand)) {
                return arrayOf("enrollment_fridge_dual_1", "enrollment_fridge_dual_2")
            }
            else{
                return arrayOf("enrollment_fridge_dual_1", "enrollment_fridge_dual_2")
            }

        }



    }

}
