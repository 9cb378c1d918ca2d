/*
 * Holds one most-used entry: immutable cycle count, name and two temperature values, plus a
 * mutable type set to WASH_CYCLE unless changed.
 */
package it.pelralix.core.nfc.models;

public class MostUsedInfo {
	public static final int WASH_CYCLE 	= 0;
	public static final int DRY_CYCLE	= 5;
	
	public final int cycles;
	public final String name;
	public final int rangeTemp;
	public final int defTemp;
	
	public int type					 	= WASH_CYCLE;
	
	public MostUsedInfo(int cycles, String name, int rangeTemp, int defTemp) {
		this.cycles 	= cycles;
		this.name		= name;
		this.rangeTemp	= rangeTemp;
		this.defTemp	= defTemp;
	}
}
