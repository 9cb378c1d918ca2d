/*
 * Opens the same help screen as APP_HelpOnLineActivity, with no overrides.
 */
package it.pelralix.core.appliances

class APP_HelpOnLinePhoneActivity : APP_HelpOnLineActivity(){

}
