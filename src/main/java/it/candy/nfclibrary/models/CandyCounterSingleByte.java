package it.candy.nfclibrary.models;

/**
 * Value Object which represents a counter of type: byte
 * 
 */
public class CandyCounterSingleByte implements  Comparable<CandyCounterSingleByte>  {

	byte byteValue;
	private boolean isJinling;
	private String code;

	/**
	 * Generate an Object based on a single byte value
	 * @param value byte value of the counter
	 * @param isJinling2 whether the counter is read as a Jinling one
	 * @return a CandyCounterSingleByte object instance
	 */
	public static CandyCounterSingleByte instanceWith(byte value, boolean isJinling2) {
		CandyCounterSingleByte cc = new CandyCounterSingleByte();
		cc.byteValue = value;
		cc.isJinling = isJinling2;
		
		return cc;
	}
	
	/**
	 * Labelled counter. isJinling stays false, so getInt adds one.
	 */
	public static CandyCounterSingleByte instanceWith(byte value, String label) {
		CandyCounterSingleByte cc = new CandyCounterSingleByte();
		cc.label = label;
		cc.byteValue = value;
		return cc;
	}
	
	public static CandyCounterSingleByte instanceWith(byte value) {
		CandyCounterSingleByte cc = new CandyCounterSingleByte();
		cc.byteValue= value;
		return cc;
	}
    
	/**
	 * Dump the Object data
	 */
	@Override
	public String toString() {
		return "byteVal: " + byteValue + "; INT = " + getInt();
	}

	public int getInt() {
		int res = 0;
		// byteValue is read unsigned, so 0xFF reads 255 as Jinling and wraps to 0 otherwise. Byte 5 reads 5 as
		// Jinling and 6 otherwise.
		res =  byteValue & 0xFF;
        if(isJinling==false && ++res >255){
             return 0;
        }
		return res;
	}
	
	@Override
	public int compareTo(CandyCounterSingleByte another) {

		// Orders by descending getInt, so sorting puts the largest counter first.
		if (getInt() > another.getInt()){
			return -1;
		}else{

			if (another.getInt() > getInt()){
				return 1;
			}else{
				return 0;
			}
		}
	}


	private String label;
	
	public String getLabel() {
		return label;
	}


	public void setLabel(String label) {
		this.label = label;
	}


	public void setCode(String string) {
		this.code = string;
		
	}
	
	public String getCode(){
		return this.code;
	}




}
