package app.crop.hit;

import android.graphics.PointF;

import app.crop.handle.Handle;

public class HitTester {

    /**
     * Euclidean distance between two points.
     */
    private static float distance(float x1, float y1, float x2, float y2) {
        float diffX = x2 - x1;
        float diffY = y2 - y1;
        return (float) Math.sqrt((diffX * diffX) + (diffY * diffY));
    }

    /**
     * Given a pair of x and y coordinates, identify the nearest handle within reach of
     * that position.
     *
     * @param x      The adjusted location of the x-axis
     * @param y      The adjusted location of the y-axis
     * @param left   The left edge of the rectangle
     * @param top    The top edge
     * @param right  The right edge
     * @param bottom The bottom edge
     * @param radius The distance within which a handle can be grabbed
     * @return the handle within reach, or null if there is none
     */

    public static Handle findNearestHandle(float x, float y, float left, float top, float right, float bottom, float radius) {

        // The result stays null when no handle is in reach.
        Handle handle = null;

        // First, check to see if we are within grabbing distance of any of the four
        // corners. Setting the distance to infinity ensures that the minimum distance
        // is always less than this value.
        float minimumDistance = Float.POSITIVE_INFINITY;

        // Compute the distance to each corner handle, we'll consider the minimum distance
        // to all four corners (if these pass certain tests, below).
        float topLeftDistance = distance(x, y, left, top);
        float topRightDistance = distance(x, y, right, top);
        float bottomLeftDistance = distance(x, y, left, bottom);
        float bottomRightDistance = distance(x, y, right, bottom);

        // If the selected point is within reach of any corner handle, identify
        // the nearest handle, and track the distance. Since we're testing distances
        // serially, start with an infinite distance.
        if (topLeftDistance < minimumDistance) {
            minimumDistance = topLeftDistance;
            handle = Handle.TOP_LEFT;
        }

        if (topRightDistance < minimumDistance) {
            minimumDistance = topRightDistance;
            handle = Handle.TOP_RIGHT;
        }

        if (bottomLeftDistance < minimumDistance) {
            minimumDistance = bottomLeftDistance;
            handle = Handle.BOTTOM_LEFT;
        }

        if (bottomRightDistance < minimumDistance) {
            minimumDistance = bottomRightDistance;
            handle = Handle.BOTTOM_RIGHT;
        }

        // Given a minimum distance to a corner handle, for which a position
        // length permits selection, return that corner handle.
        if (minimumDistance <= radius) {
            return handle;
        } else if (isNearHorizontalEdge(x, y, left, right, top, radius)) {
            return Handle.TOP;
        } else if (isNearHorizontalEdge(x, y, left, right, bottom, radius)) {
            return Handle.BOTTOM;
        } else if (isNearVerticalEdge(x, y, left, top, bottom, radius)) {
            return Handle.LEFT;
        } else if (isNearVerticalEdge(x, y, right, top, bottom, radius)) {
            return Handle.RIGHT;
        } else if (isInsideRect(x, y, left, top, right, bottom)) {
            return Handle.CENTER;
        }

        // The given x, y coordinates do not fall within the reach of any handle.
        return null;
    }

    /**
     * Writes into p the offset from the touch point to the grabbed handle point, so the drag can
     * keep that offset. Axes a handle does not move stay 0. A null handle throws in the switch.
     */
    public static void computeHandlePoint(Handle handle, float x, float y, float left, float top, float right, float bottom, PointF p) {
        float outputX = 0;
        float outputY = 0;
        switch (handle) {
            case TOP_LEFT: {
                outputX = (left - x);
                outputY = (top - y);
                break;
            }
            case TOP_RIGHT: {
                outputX = (right - x);
                outputY = (top - y);
                break;
            }
            case BOTTOM_LEFT: {
                outputX = (left - x);
                outputY = (bottom - y);
                break;
            }
            case BOTTOM_RIGHT: {
                outputX = (right - x);
                outputY = (bottom - y);
                break;
            }
            case LEFT: {
                outputX = (left - x);
                break;
            }
            case TOP: {
                outputY = (top - y);
                break;
            }
            case RIGHT: {
                outputX = (right - x);
                break;
            }
            case BOTTOM: {
                outputY = (bottom - y);
                break;
            }
            case CENTER: {
                final float xCenter = (left + right) / 2;
                final float yCenter = (top + bottom) / 2;
                outputX = (xCenter - x);
                outputY = (yCenter - y);
                break;
            }
            default:
                break;
        }
        p.x = outputX;
        p.y = outputY;
    }

    private static boolean isNearHorizontalEdge(float x, float y, float left, float right, float edge, float distance) {
        // Strict bounds exclude the corner x positions, which the corner test already covers.
        if (x > left && x < right) {
            final float diff = Math.abs(y - edge);
            if (diff <= distance) {
                return true;
            }
        }
        return false;
    }

    private static boolean isNearVerticalEdge(float x, float y, float edge, float top, float bottom, float distance) {
        if (y > top && y < bottom) {
            final float diff = Math.abs(x - edge);
            if (diff <= distance) {
                return true;
            }
        }
        return false;
    }

    private static boolean isInsideRect(float x, float y, float left, float top, float right, float bottom) {
        // Inclusive on all sides, unlike the edge tests.
        return x >= left && x <= right && y >= top && y <= bottom;
    }

}
