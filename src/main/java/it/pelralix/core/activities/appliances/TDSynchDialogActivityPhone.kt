/*
 * Phone variant of the sync dialog, left open for subclassing and otherwise unchanged.
 */
package it.pelralix.core.activities.appliances

open class TDSynchDialogActivityPhone : TDSynchDialogActivity()
