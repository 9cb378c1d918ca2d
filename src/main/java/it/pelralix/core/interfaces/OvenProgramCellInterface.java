/*
 * Single callback receiving the oven program selected in a cell.
 */
package it.pelralix.core.interfaces;

import it.pelralix.core.models.programs.CandyOvenProgram;

public interface OvenProgramCellInterface {
    void setSelected(CandyOvenProgram program);
}
