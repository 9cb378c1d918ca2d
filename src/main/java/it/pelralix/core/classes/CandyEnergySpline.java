/*
 * Fits a natural cubic spline through energy points and evaluates it at any x. The constructor
 * adds zero-valued anchors at x = -2000 and 2000 past the last knot, solves the tridiagonal system
 * once, and stores per-segment linear, quadratic and cubic coefficients. interpolate only locates
 * the segment and evaluates its polynomial. Knots must have strictly increasing x above -2000, or
 * segment widths turn zero or negative.
 */
package it.pelralix.core.classes;

import it.pelralix.core.classes.utilities.CandyEnergyPoint;

public class CandyEnergySpline
{
    public CandyEnergySpline(CandyEnergyPoint[] knotses)
    {

        // Reading knotses[1] means fewer than two knots throws ArrayIndexOutOfBoundsException.
        float fistMissingX = knotses[1].x;
        float firstMissingY = knotses[0].x;
        CandyEnergyPoint last = knotses[knotses.length - 1];

        // Caller's knots fill indexes 1..n between the two anchors; e.g. (0,0),(10,5) become
        // (-2000,0),(0,0),(10,5),(2010,0).
        CandyEnergyPoint points[] = new CandyEnergyPoint[knotses.length + 2];
        points[0] = new CandyEnergyPoint(-2000,0);

        for(int counter = 0;counter < knotses.length;counter++)
        {
            points[counter + 1] = knotses[counter];
        }

        points[points.length - 1] = new CandyEnergyPoint(last.x + 2000,0);



        this.points = points;
        pointCount = points.length;

        float t[] = new float[pointCount];
        float x[] = new float[pointCount];
        float y[] = new float[pointCount];
        float h[] = new float[pointCount];
        float r[] = new float[pointCount];
        float f[] = new float[pointCount];

        float q[] = new float[pointCount];

        // populate the knots arrays
        for (int i = 0; i < points.length; i++) {
            CandyEnergyPoint p = points[i];
            x[i] = p.x;
            y[i] = p.y;
        }

        // h is each segment's width; a repeated x makes it zero and the float divisions yield
        // Infinity or NaN rather than throwing.
        for (int i = 0; i < pointCount - 1; i++) {
            h[i] = x[i + 1] - x[i];
            f[i] = y[i + 1] - y[i];
            q[i] = f[i] / h[i];
        }
        for (int i = 1; i < pointCount - 1; i++) {
            r[i] = 3 / h[i] * (y[i + 1] - y[i]) - 3 / h[i - 1] * (y[i] - y[i - 1]);
        }
        // Forward sweep: t holds the reduced diagonal, f is reused for the eliminated upper term
        // and r for the reduced right side; the first row is pinned to zero curvature.
        t[0] = 1f;
        f[0] = 0f;
        r[0] = 0f;
        for (int i = 1; i < pointCount - 1; i++) {
            t[i] = 2 * (x[i + 1] - x[i - 1]) - h[i - 1] * f[i - 1];
            f[i] = h[i] / t[i];
            r[i] = (r[i] - h[i - 1] * r[i - 1]) / t[i];
        }
        // Pinning the last row as well gives zero curvature at both ends.
        t[pointCount - 1] = 1f;
        r[pointCount - 1] = 0f;
        quadraticCoeffs = new float[pointCount];
        linearCoeffs = new float[pointCount];
        cubicCoeffs = new float[pointCount];
        for (int i = 0; i <= pointCount - 1; i++) {
            linearCoeffs[i] = 0;
            quadraticCoeffs[i] = 0;
            cubicCoeffs[i] = 0;
        }
        // Back substitution from the right: each quadratic term comes from the next one, then the
        // linear and cubic terms make segment j meet y[j+1] at x[j+1].
        for (int j = pointCount - 2; j >= 0; j--) {
            quadraticCoeffs[j] = r[j] - f[j] * quadraticCoeffs[j + 1];
            linearCoeffs[j] = (y[j + 1] - y[j]) / h[j] - h[j] * (quadraticCoeffs[j + 1] + 2 * quadraticCoeffs[j]) / 3;
            cubicCoeffs[j] = (quadraticCoeffs[j + 1] - quadraticCoeffs[j]) / (3 * h[j]);
        }
        quadraticCoeffs[pointCount - 1] = 0;
    }

    private CandyEnergyPoint[] points;

    private float[] quadraticCoeffs;
    private float[] linearCoeffs;
    private float[] cubicCoeffs;

    private int pointCount;

    public float interpolate(float x)
    {
        if (points.length == 0){
            return x;
        }

        float vx[] = new float[pointCount];
        float vy[] = new float[pointCount];

        // populate the knots arrays
        for (int i = 0; i < points.length; i++) {
            CandyEnergyPoint p = points[i];
            vx[i] = p.x;
            vy[i] = p.y;
        }
        int j;
        // Finds the last knot with x <= input; if none, j stays 0 and the first segment is
        // extrapolated. With the example points, x = 5 stops at j = 1 and dx = 5.
        for (j = points.length - 1; j > 0; j--) {
            if (vx[j] <= x) {
                break;
            }
        }

        float dx = x - vx[j];
        // At or past the right anchor j is the last index, whose three coefficients are all zero,
        // so the result is that anchor's y, 0.
        return vy[j] + linearCoeffs[j] * dx + quadraticCoeffs[j] * (float) Math.pow(dx, 2) + cubicCoeffs[j] * (float) Math.pow(dx, 3);
    }
}
