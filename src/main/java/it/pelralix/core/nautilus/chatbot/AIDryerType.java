/*
 * Maps dryer type words to constants and to the integer codes returned by getValue. toString gives
 * back each constant's word.
 */
package it.pelralix.core.nautilus.chatbot;

public enum AIDryerType {
	extra("extra"),
	wardrobe("wardrobe"),
	iron("iron"),
	steam("steam"),
	none("");
	  
	private final String text;
	
	private AIDryerType(final String text) {
		this.text = text;
	}
	
	public static AIDryerType get(String dryerType) {
		// The comparison ignores case, so "Steam" gives steam. Any other text gives none, while a
		// null argument throws NullPointerException.
		if ( dryerType.equalsIgnoreCase("extra"))
			return AIDryerType.extra;
		else if ( dryerType.equalsIgnoreCase("wardrobe"))
			return AIDryerType.wardrobe;
		else if ( dryerType.equalsIgnoreCase("iron"))
			return AIDryerType.iron;
		else if ( dryerType.equalsIgnoreCase("steam"))
			return AIDryerType.steam;
		else
			return AIDryerType.none;
	}
	
	@Override
	public String toString() {
		return text;
	}
	
	/**
	 * The codes are not ordinal positions: steam is 22 and none is 0.
	 */
	public int getValue() {
		if ( this == AIDryerType.extra)
			return 1;
		else if ( this == AIDryerType.wardrobe)
			return 2;
		else if ( this == AIDryerType.iron)
			return 3;
		else if ( this == AIDryerType.steam)
			return 22;
		else
			return 0;
	}
}
