/*
 * Phone variant; adds nothing to the inherited Bluetooth prompt.
 */
package it.pelralix.core.activities.enrollment;

public class NRLM_BLE_TurnOnBLEPhone extends NRLM_BLE_TurnOnBLE {
}
