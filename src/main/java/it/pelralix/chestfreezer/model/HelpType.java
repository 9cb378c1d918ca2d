package it.pelralix.chestfreezer.model;

/**
 * Enum of the help item types
 *
 */

public enum HelpType {

	/**
	 * Only the constant is used to pick icons and actions, not the numeric value.
	 */
	MANUAL(0), ONLINE(1), TIPS(1);

	private int value;

	HelpType(int val) {

		// Narrowed through byte, so values above 127 would wrap.
		this. value = (byte) val;
	}

	public int getValue(){
		return this.value;
	}

}
