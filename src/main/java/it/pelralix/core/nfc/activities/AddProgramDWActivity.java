/*
 * Reuses AddProgramActivity unchanged, with its default adapter and result handling.
 */
package it.pelralix.core.nfc.activities;

public class AddProgramDWActivity extends AddProgramActivity{

   
}
