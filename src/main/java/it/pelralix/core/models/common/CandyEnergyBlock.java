/*
 * Holds one energy-use time slot: a serial, a day from 0 for Monday to 6 for Sunday, a level from
 * 0 for low to 2 for high, and start and end time strings. instance is a static factory that just
 * calls the constructor.
 */
package it.pelralix.core.models.common;

public class CandyEnergyBlock {

	public static final int CONSUMPTION_LOW = 0x00;
	public static final int CONSUMPTION_MED = 0x01;
	public static final int CONSUMPTION_HIGH = 0x02;

    public static final int MONDAY = 0x00;
    public static final int TUESDAY = 0x01;
    public static final int WEDNESDAY = 0x02;
    public static final int THURSDAY = 0x03;
    public static final int FRIDAY = 0x04;
    public static final int SATURDAY = 0x05;
    public static final int SUNDAY = 0x06;
	
	
	int energyLevel;
	int dayNumber;
	String startTime;
	String endTime;
	int serial;
	
	/**
	 * Values are stored as given; day and level are not checked against the constants, and the
	 * times are not parsed.
	 */
	public CandyEnergyBlock(int aSerial, int aDayNumber, int anEnergyLevel, String aStartTime, String anEndTime) {
		serial = aSerial;
		dayNumber = aDayNumber;
		energyLevel = anEnergyLevel;
		startTime = aStartTime;
		endTime = anEndTime;
	}
	public static CandyEnergyBlock instance(int aSerial, int aDayNumber, int anEnergyLevel, String aStartTime, String anEndTime)
	{
		return new CandyEnergyBlock(aSerial, aDayNumber, anEnergyLevel, aStartTime, anEndTime);
	}
}
