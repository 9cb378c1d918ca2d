/*
 * Stores fourteen drying-program counters, seven for cotton and seven for synthetics, each with
 * the same variants (30, 60, 90, 120, Extra, PA, PS). Values come either from a JSON object with
 * one key per counter or from setParameter, which Statistics calls with Param constants chosen by
 * their position in the counter string. StatisticsRemoteWrapper reads them back through
 * getParameter in Param order, so the enum's declaration order is the order of the last fourteen
 * counters in that string. Each counter has exactly one field, and getParameter and setParameter
 * each have one case per constant.
 */
package it.pelralix.core.axibianca.model.statistics;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WasherDryerStatistics implements Serializable {
    /**
     * The field order here differs from both the Param order and the JSON read order; only the
     * Param order affects the counter string.
     */
    private int mDryCottonExtra;
    private int mDryCottonPA;
    private int mDryCottonPS;

    private int mDryCotton120;
    private int mDryCotton90;
    private int mDryCotton60;
    private int mDryCotton30;

    private int mDrySyntheticExtra;
    private int mDrySyntheticPA;
    private int mDrySyntheticPS;

    private int mDrySynthetic120;
    private int mDrySynthetic90;
    private int mDrySynthetic60;
    private int mDrySynthetic30;


    public WasherDryerStatistics() {}

    /**
     * The synthetic keys use a DrySynt prefix. Only JSONException is caught, so a missing key
     * leaves that field and every later one at 0, while a non-numeric value throws
     * NumberFormatException out of the constructor.
     */
    public WasherDryerStatistics(JSONObject json) {
        try {
            mDryCotton30 = Integer.parseInt(json.getString("DryCotton30"));
            mDryCotton60 = Integer.parseInt(json.getString("DryCotton60"));
            mDryCotton90 = Integer.parseInt(json.getString("DryCotton90"));
            mDryCotton120 = Integer.parseInt(json.getString("DryCotton120"));
            mDryCottonExtra = Integer.parseInt(json.getString("DryCottonExtra"));
            mDryCottonPA = Integer.parseInt(json.getString("DryCottonPA"));
            mDryCottonPS = Integer.parseInt(json.getString("DryCottonPS"));
            mDrySynthetic30 = Integer.parseInt(json.getString("DrySynt30"));
            mDrySynthetic60 = Integer.parseInt(json.getString("DrySynt60"));
            mDrySynthetic90 = Integer.parseInt(json.getString("DrySynt90"));
            mDrySynthetic120 = Integer.parseInt(json.getString("DrySynt120"));
            mDrySyntheticExtra = Integer.parseInt(json.getString("DrySyntExtra"));
            mDrySyntheticPA = Integer.parseInt(json.getString("DrySyntPA"));
            mDrySyntheticPS = Integer.parseInt(json.getString("DrySyntPS"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Statistics maps counter index 24 to DRY_COTTON_30 and index 37 to DRY_SYNTHETIC_PS, and
     * prepareRemoteStatisticsParams writes the values in this same order. Inserting or reordering
     * constants therefore shifts every later value in both parsing and writing.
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
        DRY_SYNTHETIC_PS
    }

    /**
     * The value comes back boxed, and StatisticsRemoteWrapper turns it into text with
     * String.valueOf; -1 is returned only for a constant without a case.
     */
    public Integer getParameter(Param param) {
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
     * A constant without a case leaves every field unchanged. A new constant needs a case here and
     * in getParameter, or its value is dropped on parse and written out as -1.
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

    @Override
    public String toString() {
        // Fields are listed in declaration order, not Param order.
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
}
