/*
 * Phone variant of the BLE check screen, with everything inherited unchanged.
 */
package it.pelralix.core.activities.enrollment;

public class NRLM_02_01_MakeSureBLEOnActivityPhone extends NRLM_02_01_MakeSureBLEOnActivity {
}
