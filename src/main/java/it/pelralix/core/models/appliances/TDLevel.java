/*
 * Holds a title and an integer level, both set by the constructor.
 */
package it.pelralix.core.models.appliances;

class TDLevel {
    int level;
    String title;
    public TDLevel (String t, int l) {
        level = l;
        title = t;
    }
}
