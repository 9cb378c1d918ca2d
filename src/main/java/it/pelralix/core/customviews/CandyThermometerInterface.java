package it.pelralix.core.customviews;

/**
 * Setter takes an index; how it maps to a temperature is up to each implementer.
 */
public interface CandyThermometerInterface {

	/**
	 * Set the temperature of the thermometer
	 */
	public void setTemperature(int index);

}
