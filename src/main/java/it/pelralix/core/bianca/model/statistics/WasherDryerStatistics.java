/*
 * Holds fourteen dryer counters, seven for cotton and seven for synthetic loads. They are filled
 * either from named JSON status-counter keys or by position through the Param enum.
 * BiancaStatistics writes them with setParameter while walking counter-string indices 25 to 38,
 * and BiancaStatisticsRemoteWrapper reads them back with getParameter in Param order. The enum
 * order is therefore the contract between the two, and any counter never set stays at zero.
 */
package it.pelralix.core.bianca.model.statistics;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WasherDryerStatistics implements Serializable {

    /**
     * Cotton counters; their suffixes match the JSON keys DryCotton30, DryCotton60, DryCotton90,
     * DryCotton120, DryCottonExtra, DryCottonPA and DryCottonPS.
     */
    private int mDryCotton30;
    private int mDryCotton60;
    private int mDryCotton90;
    private int mDryCotton120;
    private int mDryCottonExtra;
    private int mDryCottonPA;
    private int mDryCottonPS;

    /**
     * Synthetic counters; their JSON keys use the shorter prefix "DrySynt", e.g. mDrySynthetic30
     * comes from "DrySynt30".
     */
    private int mDrySynthetic30;
    private int mDrySynthetic60;
    private int mDrySynthetic90;
    private int mDrySynthetic120;
    private int mDrySyntheticExtra;
    private int mDrySyntheticPA;
    private int mDrySyntheticPS;

    public WasherDryerStatistics() {}

    /**
     * Keys are read in declaration order. If one is missing, the JSONException stops the run
     * there; earlier fields keep their parsed values and later ones stay zero.
     */
    public WasherDryerStatistics(JSONObject jStatusCounters) {
        try {
            mDryCotton30 = Integer.parseInt(jStatusCounters.getString("DryCotton30"));
            mDryCotton60 = Integer.parseInt(jStatusCounters.getString("DryCotton60"));
            mDryCotton90 = Integer.parseInt(jStatusCounters.getString("DryCotton90"));
            mDryCotton120 = Integer.parseInt(jStatusCounters.getString("DryCotton120"));
            mDryCottonExtra = Integer.parseInt(jStatusCounters.getString("DryCottonExtra"));
            mDryCottonPA = Integer.parseInt(jStatusCounters.getString("DryCottonPA"));
            mDryCottonPS = Integer.parseInt(jStatusCounters.getString("DryCottonPS"));

            mDrySynthetic30 = Integer.parseInt(jStatusCounters.getString("DrySynt30"));
            mDrySynthetic60 = Integer.parseInt(jStatusCounters.getString("DrySynt60"));
            mDrySynthetic90 = Integer.parseInt(jStatusCounters.getString("DrySynt90"));
            mDrySynthetic120 = Integer.parseInt(jStatusCounters.getString("DrySynt120"));
            mDrySyntheticExtra = Integer.parseInt(jStatusCounters.getString("DrySyntExtra"));
            mDrySyntheticPA = Integer.parseInt(jStatusCounters.getString("DrySyntPA"));
            mDrySyntheticPS = Integer.parseInt(jStatusCounters.getString("DrySyntPS"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a boxed Integer, which BiancaStatisticsRemoteWrapper turns into text with
     * String.valueOf. Every current Param constant has a case, so the -1 branch is reached only by
     * a constant added without a matching case.
     */
    public Integer getParameter(WasherDryerStatistics.Param param) {
        switch (param) {
            case DRY_COTTON_30:
                return mDryCotton30;

            case DRY_COTTON_60:
                return mDryCotton60;

            case DRY_COTTON_90:
                return mDryCotton90;

            case DRY_COTTON_120:
                return mDryCotton120;

            case DRY_COTTON_EXTRA:
                return mDryCottonExtra;

            case DRY_COTTON_PA:
                return mDryCottonPA;

            case DRY_COTTON_PS:
                return mDryCottonPS;

            case DRY_SYNTHETIC_30:
                return mDrySynthetic30;

            case DRY_SYNTHETIC_60:
                return mDrySynthetic60;

            case DRY_SYNTHETIC_90:
                return mDrySynthetic90;

            case DRY_SYNTHETIC_120:
                return mDrySynthetic120;

            case DRY_SYNTHETIC_EXTRA:
                return mDrySyntheticExtra;

            case DRY_SYNTHETIC_PA:
                return mDrySyntheticPA;

            case DRY_SYNTHETIC_PS:
                return mDrySyntheticPS;

            default:
                return -1;
        }
    }

    /**
     * Each constant writes exactly one field; a constant with no case changes nothing.
     */
    public void setParameter(Param param, int value) {
        switch (param) {
            case DRY_COTTON_30:
                mDryCotton30 = value;
                break;

            case DRY_COTTON_60:
                mDryCotton60 = value;
                break;

            case DRY_COTTON_90:
                mDryCotton90 = value;
                break;

            case DRY_COTTON_120:
                mDryCotton120 = value;
                break;

            case DRY_COTTON_EXTRA:
                mDryCottonExtra = value;
                break;

            case DRY_COTTON_PA:
                mDryCottonPA = value;
                break;

            case DRY_COTTON_PS:
                mDryCottonPS = value;
                break;

            case DRY_SYNTHETIC_30:
                mDrySynthetic30 = value;
                break;

            case DRY_SYNTHETIC_60:
                mDrySynthetic60 = value;
                break;

            case DRY_SYNTHETIC_90:
                mDrySynthetic90 = value;
                break;

            case DRY_SYNTHETIC_120:
                mDrySynthetic120 = value;
                break;

            case DRY_SYNTHETIC_EXTRA:
                mDrySyntheticExtra = value;
                break;

            case DRY_SYNTHETIC_PA:
                mDrySyntheticPA = value;
                break;

            case DRY_SYNTHETIC_PS:
                mDrySyntheticPS = value;

                break;
        }
    }

    /**
     * Prints the fields in a different order from Param, so this text does not reflect
     * counter-string positions.
     */
    @Override
    public String toString() {
        return "WasherDryerStatistics{" +
                "mDryCottonExtra=" + mDryCottonExtra +
                ", mDryCottonPA=" + mDryCottonPA +
                ", mDryCottonPS=" + mDryCottonPS +
                ", mDryCotton120=" + mDryCotton120 +
                ", mDryCotton90=" + mDryCotton90 +
                ", mDryCotton60=" + mDryCotton60 +
                ", mDryCotton30=" + mDryCotton30 +
                ", mDrySyntheticExtra=" + mDrySyntheticExtra +
                ", mDrySyntheticPA=" + mDrySyntheticPA +
                ", mDrySyntheticPS=" + mDrySyntheticPS +
                ", mDrySynthetic120=" + mDrySynthetic120 +
                ", mDrySynthetic90=" + mDrySynthetic90 +
                ", mDrySynthetic60=" + mDrySynthetic60 +
                ", mDrySynthetic30=" + mDrySynthetic30 +
                '}';
    }

    /**
     * Ordinal plus 25 gives the counter-string index, e.g. DRY_COTTON_PA (ordinal 5) sits at index
     * 30 and DRY_SYNTHETIC_30 (ordinal 7) at index 32. An appended constant would lengthen the
     * string BiancaStatisticsRemoteWrapper writes, but BiancaStatistics reads only indices 25 to
     * 38, so it would get no value.
     */
    public enum Param {
        DRY_COTTON_30,
        DRY_COTTON_60,
        DRY_COTTON_90,
        DRY_COTTON_120,
        DRY_COTTON_EXTRA,
        DRY_COTTON_PA,
        DRY_COTTON_PS,

        DRY_SYNTHETIC_30,
        DRY_SYNTHETIC_60,
        DRY_SYNTHETIC_90,
        DRY_SYNTHETIC_120,
        DRY_SYNTHETIC_EXTRA,
        DRY_SYNTHETIC_PA,
        DRY_SYNTHETIC_PS,
    }
}
