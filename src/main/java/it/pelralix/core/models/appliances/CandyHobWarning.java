/*
 * A CandyWarning that also records which hob zone raised it.
 */
package it.pelralix.core.models.appliances;

import it.pelralix.core.models.CandyErrorCodeEntry;

public class CandyHobWarning extends CandyWarning {

    public int zoneIndex;

    public CandyHobWarning(CandyErrorCodeEntry entry, CandyHobZone zone) {
        super(entry);
        // The zone must be non-null; only its index is kept.
        zoneIndex = zone.index;
    }

    @Override
    public String getCodeAndClaim() {
        return super.getCodeAndClaim();
    }
}
