/*
 * Sorts programs in ascending order of their position field, so lower positions come first.
 */
package it.pelralix.core.classes;

import it.pelralix.core.models.programs.CandyProgram;

import java.util.Comparator;

public class PositionComparator implements Comparator<CandyProgram>
{

	public int compare(CandyProgram r1, CandyProgram r2) {
		return r1.position - r2.position;
	}

}
