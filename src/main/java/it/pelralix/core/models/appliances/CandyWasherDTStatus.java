/*
 * Key names for check-up state and recipe id in washer status.
 */
package it.pelralix.core.models.appliances;

public class CandyWasherDTStatus extends CandyWasherStatus {
	
	public static final String CHECKUPSTATE = "CheckUpState";
	public static final String RECIPEID = "RecipeId";

}
