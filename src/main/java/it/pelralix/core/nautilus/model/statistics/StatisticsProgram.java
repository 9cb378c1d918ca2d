/*
 * Holds one program's name, count, duration and list position; only the count can change after
 * construction.
 */
package it.pelralix.core.nautilus.model.statistics;

import java.io.Serializable;

public class StatisticsProgram implements Serializable {

    public enum Temperature {LOW, MEDIUM, HIGH}

    private String mName;
    private int mCount;
    private int mDuration;
    private int mProgramPosition;

    public StatisticsProgram(String name, int count, int duration, int programPosition) {
        mName = name;
        mCount = count;
        mDuration = duration;
        mProgramPosition = programPosition;
    }

    public String getName() {
        return mName;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * The only setter, so a program's count can be updated in place while its other fields stay as
     * constructed.
     */
    public void setCount(int count) {
        mCount = count;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getProgramPosition() {
        return mProgramPosition;
    }

}
