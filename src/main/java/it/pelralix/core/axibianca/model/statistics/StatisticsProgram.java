/*
 * Holds one program's display data (name, use count, temperature, duration and position), all set
 * through the constructor; the count is the only field that can change afterwards.
 */
package it.pelralix.core.axibianca.model.statistics;

import java.io.Serializable;

public class StatisticsProgram implements Serializable {

    private String mName;
    private int mCount;
    private int mTemperature;
    private int mDuration;
    private int mProgramPosition;

    public enum Temperature {
        LOW, MEDIUM, HIGH
    }

    public StatisticsProgram(String name, int count, int temperature, int duration, int programPosition) {
        mName = name;
        mCount = count;
        mTemperature = temperature;
        mDuration = duration;
        mProgramPosition = programPosition;
    }

    public String getName() {
        return mName;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public int getTemperature() {
        return mTemperature;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getProgramPosition() {
        return mProgramPosition;
    }
}
