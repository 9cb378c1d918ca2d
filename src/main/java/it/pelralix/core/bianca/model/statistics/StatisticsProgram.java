/*
 * Describes one program for statistics display: its name, how often it ran, its temperature,
 * duration and position. All values are fixed at construction except the count, which can be
 * changed afterwards.
 */
package it.pelralix.core.bianca.model.statistics;

import java.io.Serializable;

public class StatisticsProgram implements Serializable {

    private String mName;
    private int mCount;
    private int mTemperature;
    private int mDuration;
    private int mProgramPosition;

    public StatisticsProgram(String name, int count, int temperature, int duration, int programPosition) {

        this.mName = name;
        this.mCount = count;
        this.mTemperature = temperature;
        this.mDuration = duration;
        this.mProgramPosition = programPosition;
    }

    public String getName() {
        return mName;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public int getTemperature(){
        return mTemperature;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getProgramPosition() {
        return mProgramPosition;
    }

    /**
     * Temperature bands declared from LOW to HIGH, so their ordinals rise with temperature.
     */
    public enum Temperature {
        LOW,
        MEDIUM,
        HIGH
    }
}
