/*
 * Its applyParameters ignores every parameter, so only inherited program fields carry data.
 */
package it.pelralix.core.models.programs;

import it.pelralix.core.models.parameters.CandyParameter;

import java.util.ArrayList;

public class CandyCookProgram extends CandyProgram {

    @Override
    public void applyParameters(ArrayList<CandyParameter> parameters) {
    }
}
