package it.pelralix.chestfreezer.manager;

import it.pelralix.chestfreezer.model.Grocery;

import java.util.Comparator;

/**
 * Class comparator for Grocery , meant to use with {@link java.util.Collections#sort(java.util.List, Comparator)}
 *
 */
public class NameComparator implements Comparator<Grocery> {
    @Override
    public int compare(Grocery lhs, Grocery rhs) {
        // Case is ignored by lowercasing both names. A null name throws NullPointerException.
        return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
    }
}
