package it.pelralix.core.classes.utilities;

/**
 * A point of the energy graph (pixels), also a knot of CandyEnergySpline.
 */
public class CandyEnergyPoint {

    public float x;
    public float y;

    public CandyEnergyPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
