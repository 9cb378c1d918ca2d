/*
 * Plain holder for a hob's combined flag, power, timer hours and minutes, and status code.
 */
package it.pelralix.core.models.appliances;

public class CandyHobModel {

    public boolean isCombined;
    public int power;
    public int hours;
    public int minutes;
    public int currentStatus;

}
