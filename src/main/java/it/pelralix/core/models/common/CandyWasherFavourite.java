/*
 * Washer favourite, tagged with appliance type code "1".
 */
package it.pelralix.core.models.common;

public class CandyWasherFavourite extends CandyFavourite {

    public static final String APPLIANCE_TYPE = "1";

}
