/*
 * Holds 24 counters named s1 to s24, filled from a JSON object whose keys of the same names carry
 * numeric strings. The Param enum lets callers read or set any counter by constant.
 * StatisticsRemoteWrapper walks Param.values() to append all 24 to the uploaded counters string,
 * so enum order decides their positions.
 */
package it.pelralix.core.nautilus.model.statistics;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WasherDryerStatistics implements Serializable {

    /**
     * Constant order fixes each counter's position when serialized; each constant maps to the
     * field with the same lower-case name in getParameter and setParameter.
     */
    public enum Param {
        S1, S2, S3, S4, S5, S6, S7, S8, S9, S10, S11, S12, S13, S14, S15, S16, S17, S18, S19, S20, S21, S22, S23, S24
    }

    /**
     * Default to 0, which is what the no-argument constructor leaves, and what any key not reached
     * during JSON parsing leaves.
     */
    private int s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11, s12, s13, s14, s15, s16, s17, s18, s19, s20, s21, s22, s23, s24;


    /**
     * Leaves all counters at 0; Statistics creates its default instance this way before any JSON
     * is read.
     */
    public WasherDryerStatistics() {

    }

    /**
     * Keys are read in sequence; a missing key throws a JSONException, caught below, so counters
     * read before it keep their values and the rest stay 0. A value that is not a decimal integer
     * throws NumberFormatException, which is not caught and leaves the constructor. A null
     * jsonObject fails on the first getString with NullPointerException.
     */
    public WasherDryerStatistics(JSONObject jsonObject) {
        try {
            s1 = Integer.parseInt(jsonObject.getString("s1"));
            s2 = Integer.parseInt(jsonObject.getString("s2"));
            s3 = Integer.parseInt(jsonObject.getString("s3"));
            s4 = Integer.parseInt(jsonObject.getString("s4"));
            s5 = Integer.parseInt(jsonObject.getString("s5"));
            s6 = Integer.parseInt(jsonObject.getString("s6"));
            s7 = Integer.parseInt(jsonObject.getString("s7"));
            s8 = Integer.parseInt(jsonObject.getString("s8"));
            s9 = Integer.parseInt(jsonObject.getString("s9"));
            s10 = Integer.parseInt(jsonObject.getString("s10"));
            s11 = Integer.parseInt(jsonObject.getString("s11"));
            s12 = Integer.parseInt(jsonObject.getString("s12"));
            s13 = Integer.parseInt(jsonObject.getString("s13"));
            s14 = Integer.parseInt(jsonObject.getString("s14"));
            s11 = Integer.parseInt(jsonObject.getString("s11"));
            s12 = Integer.parseInt(jsonObject.getString("s12"));
            s13 = Integer.parseInt(jsonObject.getString("s13"));
            s14 = Integer.parseInt(jsonObject.getString("s14"));
            s15 = Integer.parseInt(jsonObject.getString("s15"));
            s16 = Integer.parseInt(jsonObject.getString("s16"));
            s17 = Integer.parseInt(jsonObject.getString("s17"));
            s18 = Integer.parseInt(jsonObject.getString("s18"));
            s19 = Integer.parseInt(jsonObject.getString("s19"));
            s20 = Integer.parseInt(jsonObject.getString("s20"));
            s21 = Integer.parseInt(jsonObject.getString("s21"));
            s22 = Integer.parseInt(jsonObject.getString("s22"));
            s23 = Integer.parseInt(jsonObject.getString("s23"));
            s24 = Integer.parseInt(jsonObject.getString("s24"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a boxed Integer; the int field is autoboxed, so the result is never null for a
     * covered constant.
     */
    public Integer getParameter(Param param) {
        switch (param) {
            case S1:
                return s1;
            case S2:
                return s2;
            case S3:
                return s3;
            case S4:
                return s4;
            case S5:
                return s5;
            case S6:
                return s6;
            case S7:
                return s7;
            case S8:
                return s8;
            case S9:
                return s9;
            case S10:
                return s10;
            case S11:
                return s11;
            case S12:
                return s12;
            case S13:
                return s13;
            case S14:
                return s14;
            case S15:
                return s15;
            case S16:
                return s16;
            case S17:
                return s17;
            case S18:
                return s18;
            case S19:
                return s19;
            case S20:
                return s20;
            case S21:
                return s21;
            case S22:
                return s22;
            case S23:
                return s23;
            case S24:
                return s24;
        }

        // Only reached for a constant without a case; all 24 are covered, so -1 marks an unknown
        // parameter rather than a stored value.
        return -1;
    }

    /**
     * Overwrites the one matching field; a constant without a case would leave every field
     * unchanged.
     */
    public void setParameter(Param param, int value) {
        switch (param) {
            case S1:
                s1 = value;
                break;
            case S2:
                s2 = value;
                break;
            case S3:
                s3 = value;
                break;
            case S4:
                s4 = value;
                break;
            case S5:
                s5 = value;
                break;
            case S6:
                s6 = value;
                break;
            case S7:
                s7 = value;
                break;
            case S8:
                s8 = value;
                break;
            case S9:
                s9 = value;
                break;
            case S10:
                s10 = value;
                break;
            case S11:
                s11 = value;
                break;
            case S12:
                s12 = value;
                break;
            case S13:
                s13 = value;
                break;
            case S14:
                s14 = value;
                break;
            case S15:
                s15 = value;
                break;
            case S16:
                s16 = value;
                break;
            case S17:
                s17 = value;
                break;
            case S18:
                s18 = value;
                break;
            case S19:
                s19 = value;
                break;
            case S20:
                s20 = value;
                break;
            case S21:
                s21 = value;
                break;
            case S22:
                s22 = value;
                break;
            case S23:
                s23 = value;
                break;
            case S24:
                s24 = value;
                break;
        }
    }

    @Override
    public String toString() {
        // Lists all 24 counters in field order.
        return "WasherDryerStatistics{" +
                "s1=" + s1 +
                ", s2=" + s2 +
                ", s3=" + s3 +
                ", s4=" + s4 +
                ", s5=" + s5 +
                ", s6=" + s6 +
                ", s7=" + s7 +
                ", s8=" + s8 +
                ", s9=" + s9 +
                ", s10=" + s10 +
                ", s11=" + s11 +
                ", s12=" + s12 +
                ", s13=" + s13 +
                ", s14=" + s14 +
                ", s15=" + s15 +
                ", s16=" + s16 +
                ", s17=" + s17 +
                ", s18=" + s18 +
                ", s19=" + s19 +
                ", s20=" + s20 +
                ", s21=" + s21 +
                ", s22=" + s22 +
                ", s23=" + s23 +
                ", s24=" + s24 +
                '}';
    }
}
