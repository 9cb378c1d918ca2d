/*
 * Adds no members, so it holds only inherited program fields.
 */
package it.pelralix.core.models.programs;

public class CandyFridgeProgram extends CandyProgram {
}
