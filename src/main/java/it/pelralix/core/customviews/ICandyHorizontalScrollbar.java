/*
 * Contract for a horizontal scrollbar that takes its position as a float.
 */
package it.pelralix.core.customviews;

public interface ICandyHorizontalScrollbar {
    void setValue(float d);
}
