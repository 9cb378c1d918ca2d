package it.pelralix.chestfreezer.model;

import java.util.ArrayList;

/**
 * It's the chest freezer object and it contains the brand, the serial number and the groceries.
 *
 */

public class ChestFreezer {

	private Brand brand;
	private String serialNumber;
	/**
	 * Null until setGroceries is called; the constructor leaves it unset.
	 */
	private ArrayList<Grocery> groceries;
	
	/**
	 * constructor of the object (it needs brand and serial number)
	 * @param brand
	 * @param serialNumber
	 */
	public ChestFreezer(Brand brand, String serialNumber){
		this.brand = brand;
		this.serialNumber = serialNumber;
	}
	
	/**
	 * getter method of the brand field
	 * @return
	 */
	public Brand getBrand(){
		return this.brand;
	}

	/**
	 * getter method of the groceries field
	 * @return
	 */
	public ArrayList<Grocery> getGroceries() {
		return groceries;
	}


	/**
	 * getter method of the serialNumber field
	 * @return
	 */
	public String getSerialNumber() {
		return serialNumber;
	}


	/**
	 * setter method of the groceries field
	 * @param groceries
	 */
	public void setGroceries(ArrayList<Grocery> groceries) {
		this.groceries = groceries;
	}
}
