/*
 * Inherits every AlgorithmDataBuilder loader unchanged, and those inherited methods read the
 * parent's own fields.
 */
package it.pelralix.core.voicecontrol.builders;

public class AlgorithmTDDataBuilder extends AlgorithmDataBuilder {

    private static boolean DATA_HAS_HEADER = true;
    private static final String TAG = "AlgDataBuilder";
}
