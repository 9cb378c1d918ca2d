package it.pelralix.core.models.appliances;

import it.pelralix.core.models.CandyErrorCodeEntry;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Represents a warning raised by an appliance.
 */
public class CandyWarning implements Serializable {
    public static int CANDY_BLANK_ALERT = 999; // Used to create a 'blank' against an appliance that is NOT in warning.
    public static int CANDY_DISHWASHER_OPEN_DOOR_ALERT = 3001;
    public static int CANDY_FRIDGE_OPEN_DOOR_ALERT = 4001;
    public static int CANDY_FRIDGE_HIGH_TEMPERATURE_ALERT = 4002;
    public static int CANDY_HOOD_SMOKE_SENSOR_ALERT = 5001;
    public static int CANDY_HOOD_GREASE_FILTER_ALERT = 5002;
    public static int CANDY_HOOD_CARBON_FILTER_ALERT = 5003;

    public CandyErrorCodeEntry errorCodeEntry;

    /**
     * The generation date of the warning.
     */
    private Date mEventDate = new Date();

    /**
     * Error code associated to the warning.
     */
    public Integer code;

    /**
     * Claim (description) of the warning
     */
    public String claim;

    /**
     * An additional information for error. Some errors can be hidden to user.
     */
    public boolean dismissed;

    /**
     * Concatenation of code and claim. E.g.: E03 - Remove Filter.
     */
    private String codeAndClaim;

    public CandyWarning(){

    }

    /**
     * An empty claim is replaced by fullClaim. If fullClaim already contains "E" plus the code, it
     * is used as codeAndClaim unchanged. If fullClaim is null, codeAndClaim stays null.
     */
    public CandyWarning(CandyErrorCodeEntry errorCodeEntry) {
        this.errorCodeEntry = errorCodeEntry;
        this.code = errorCodeEntry.code;
        this.claim = errorCodeEntry.claim;

        if (claim != null && claim.isEmpty()) {
            String errorCodePrefix = "E" + errorCodeEntry.code;
            if (errorCodeEntry.fullClaim != null) {
                String paddedErrorCodePrefix = "E" + (code < 10 ? "0" + code : code);
                if (errorCodeEntry.fullClaim.indexOf(errorCodePrefix) > -1
                        || errorCodeEntry.fullClaim.indexOf(paddedErrorCodePrefix) > -1) {
                    this.codeAndClaim = errorCodeEntry.fullClaim;
                } else {
                    this.claim = errorCodeEntry.fullClaim;
                    // Codes below 10 are padded, e.g. 3 becomes "E03 - Remove Filter".
                    this.codeAndClaim = "E" + (code < 10 ? "0" + code : code) + " - " + claim;
                }
            }
        } else {
            this.codeAndClaim = "E" + (code < 10 ? "0" + code : code) + " - " + claim;
        }
    }

    /**
     * Two warnings are equal when event date, {@link #code} and appliance type match.
     */
    @Override
    public boolean equals(Object o) {
        // code must be non-null on both sides. Warnings without an errorCodeEntry carrying an
        // appliance type are never equal to anything.
        if (o instanceof CandyWarning) {
            CandyWarning anotherWarning = (CandyWarning) o;
            if (mEventDate != null && mEventDate.equals(anotherWarning.mEventDate) && code.intValue() == anotherWarning.code.intValue()) {
                if (errorCodeEntry != null && errorCodeEntry.applianceType != null &&
                        anotherWarning.errorCodeEntry != null &&
                        errorCodeEntry.applianceType.equals(anotherWarning.errorCodeEntry.applianceType)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = mEventDate != null ? mEventDate.hashCode() : 0;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (errorCodeEntry != null && errorCodeEntry.applianceType != null
                ? errorCodeEntry.applianceType.hashCode() : 0);
        return result;
    }

    /**
     * Retrieves the concatenation of {@link #code} and {@link #claim}. E.g.: E03 - Remove Filter.
     * @return The concatenation of code and claim.
     */
    public String getCodeAndClaim() {
        return this.codeAndClaim;
    }


    /**
     * Gets event datetime. Datetime has the following format:
     * dd-MM-yyyy - HH:mm
     */
    public String getEventDateTime() {
        // Formatted in the device default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy - HH:mm");
        String dateFormatted = sdf.format(mEventDate);
        return dateFormatted;
    }

    /**
     * Gets event datetime as a {@link Date} .
     */
    public Date getEventDate() {
        return this.mEventDate;
    }
}
