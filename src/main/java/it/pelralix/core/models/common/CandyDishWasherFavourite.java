/*
 * Dishwasher favourite that tags CandyFavourite with appliance type code "2".
 */
package it.pelralix.core.models.common;

public class CandyDishWasherFavourite extends CandyFavourite {
	public static final String APPLIANCE_TYPE ="2";
	
	public CandyDishWasherFavourite() {
        super();
    }

}
