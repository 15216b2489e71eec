package unnamed;

import android.graphics.RectF;

/**
 * Functions that act on rect, trap, quad geometry.
 *
 */
public class RectGeometry {

  /**
   * Generate clockwise RectF corners from RectF.
   *
   * @param rect  <tt>RectF</tt> geometry object and it's equation.
   * @return      flat float array, there are 4 corners and 8 coordinates in total.
   */
  public static float[] getCornersFromRect(RectF rect) {
    float left = rect.left;
    float top = rect.top;
    float right = rect.right;
    float bottom = rect.bottom;
    // Corners are top-left, top-right, bottom-right, bottom-left, which is clockwise when y grows
    // downward.
    return new float[]{left, top, right, top, right, bottom, left, bottom};
  }

  /**
   * Get the top edge and left edge length from given rectangle corners.
   * @param corners rectangular flat array that contains 4 corners of 8 coordinates in total.
   * @return float array of size 2. [0] - topEdge length.
   *                                [1] - leftEdge length.
   */
  public static float[] getRectSidesFromCorners(float[] corners) {
    // Rect (0,0,4,3) gives corners (0,0),(4,0),(4,3),(0,3), so topEdge is 4.
    float topEdge = (float)Math.sqrt(Math.pow(corners[0] - corners[2], 2)
                                       + Math.pow(corners[1] - corners[3], 2));
    // This measures corner 1 to corner 2, which in a rectangle has the left edge's length; the
    // example above gives 3.
    float leftEdge = (float) Math.sqrt(Math.pow(corners[2] - corners[4], 2)
                                         + Math.pow(corners[3] - corners[5], 2));
    return new float[]{topEdge, leftEdge};
  }

  /**
   * Given a set of coordinates, generate a rectangular bounding box that can fit
   * all corners.
   * @param corners flat coordinates array that contains the coordinates that needs to be
   *                placed in the bounding box. Every 2 numbers in the array constitutes
   *                a coordinate (x, y).
   * @return the smallest bounding box that can fit all corners.
   */
  public static RectF trapToRect(float[] corners) {
    // Bounds start inverted so the first point sets all four. With fewer than 2 values the loop
    // never runs, and sort() turns this into (-inf,-inf,+inf,+inf).
    RectF rect =
        new RectF(
            Float.POSITIVE_INFINITY,
            Float.POSITIVE_INFINITY,
            Float.NEGATIVE_INFINITY,
            Float.NEGATIVE_INFINITY);
    // Reads (x, y) pairs; a trailing odd value is ignored.
    for (int i = 1; i < corners.length; i += 2) {
      // Round each coordinate to one decimal place.
      float x = Math.round(corners[i - 1] * 10) / 10f;
      // For example, 1.26 becomes 1.3 and -0.04 becomes 0.
      float y = Math.round(corners[i] * 10) / 10f;
      rect.left = (x < rect.left) ? x : rect.left;
      rect.top = (y < rect.top) ? y : rect.top;
      rect.right = (x > rect.right) ? x : rect.right;
      rect.bottom = (y > rect.bottom) ? y : rect.bottom;
    }
    // Swaps only when left > right or top > bottom, which happens only when no point was read.
    rect.sort();
    return rect;
  }
}
