/*
 * Phone variant of the dryer sync screen that inherits all of its behavior unchanged.
 */
package it.pelralix.core.activities.appliances

class SynchDryActivityPhone : SynchDryActivity()
