/*
 * A label paired either with a value object or with an int extra, depending on the constructor
 * used.
 */
package it.pelralix.core.models;

public class RFInventoryStepItem {
	
	
	public static final int MIC = 1;
	public static final int DATE = 2;
	private String label;
	private Object value;
	private int extra;
	
	public RFInventoryStepItem(String label, Object value) {
		this.label = label;
		this.value = value;
	}
	
	public RFInventoryStepItem(int extra, String label) {
		this.extra = extra;
		this.label = label;
	}


	/**
	 * Valid only when value holds an Integer; with the (extra, label) constructor value is null
	 * and unboxing throws NullPointerException.
	 */
	public int getValueAsInt() {
		return (Integer)value;
	}


	public String getValueAsString() {
		return (String)value;
	}
	
	public String getLabel() {
		return this.label;
	}


	public int getExtra() {
		return extra;
	}

}
