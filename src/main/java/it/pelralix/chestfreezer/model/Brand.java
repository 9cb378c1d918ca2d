/*
 * Two brands, each with a numeric code that also selects a lowercase name.
 */
package it.pelralix.chestfreezer.model;

/**
 * Enumeration for store the brand of the application.
 *
 */

public enum Brand {

    CANDY(0), HOOVER(1);
    private int value;

    Brand(int val) {

        this. value = (byte) val;
    }

    public String getStringVale() {
        // Every code except 0 maps to the second name.
        if (value == 0) {
            return "candy";
        } else {
            return "hoover";
        }
    }

    public int getValue(){

        return this.value;
    }
}
