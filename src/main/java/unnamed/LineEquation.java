/*
 * Holds the line through two points as coefficients A, B and C with A*x + B*y + C = 0. The
 * two-point constructor computes them at once; the no-argument one leaves all three at zero until
 * both points are set and computeCoefficients is called.
 */
package unnamed;

import android.graphics.PointF;

import cnc.image.editor.custom.FocusImageView;

// line equation
public class LineEquation {
    final FocusImageView view;
    public LineEquation(FocusImageView view) {
        this.view = view;
        start = new PointF();
        end = new PointF();
        lineA = 0;
        lineB = 0;
        lineC = 0;
    }

    public LineEquation(FocusImageView view, PointF start, PointF end) {
        this.view = view;
        this.start = new PointF();
        this.end = new PointF();
        lineA = 0;
        lineB = 0;
        lineC = 0;
        // The caller's PointF objects are stored, not copies; later changes to them do not update
        // the coefficients until computeCoefficients runs again.
        this.start = start;
        this.end = end;
        computeCoefficients();
    }

    PointF start;
    PointF end;

    public float lineA;
    public float lineB;
    public float lineC;

    /**
     * For start (1,0) and end (3,2), this gives A=2, B=-2, C=-2; check at (1,0): 2 - 0 - 2 = 0.
     */
    void computeCoefficients() {
        lineA = end.y - start.y;
        lineB = start.x - end.x;
        lineC = start.y * end.x - start.x * end.y;
    }

    public float[] getCoefficients() {
        return new float[] {
                lineA, lineB, lineC
        };
    }

}
