/*
 * Models the four sides of a crop rectangle as enum constants, each holding a mutable coordinate
 * that all callers share because enum constants are singletons. Drag code calls updatePosition,
 * which clamps the new coordinate against the given bounds and against the opposite edge's current
 * position, so the opposite edge must already be placed. Width and height are read back as
 * differences between the stored positions.
 */
package app.crop.edge;

import android.graphics.RectF;

public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /**
     * Starts at 0 for every constant, and within this enum only setPosition, offsetPosition and
     * updatePosition write it.
     */
    private float position;

    // The clamp methods keep an edge inside the bounds and at least 80 away from the opposite edge.
    private static float clampLeft(float x, RectF bounds) {
        // Bounds are tested first. Otherwise, with RIGHT at 500, x 450 gives 450 + 80 = 530, which
        // is at least 500, so 420 is returned.
        if (x - bounds.left < 0) {
            return bounds.left;
        } else if (x + 80 >= Edge.RIGHT.getPosition()) {
            return Edge.RIGHT.getPosition() - 80;
        } else {
            return x;
        }
    }

    private static float clampTop(float y, RectF bounds) {
        if (y - bounds.top < 0) {
            return bounds.top;
        } else if (y + 80 >= Edge.BOTTOM.getPosition()) {
            return Edge.BOTTOM.getPosition() - 80;
        } else {
            return y;
        }
    }

    private static float clampRight(float x, RectF bounds) {
        if (bounds.right - x < 0) {
            return bounds.right;
        } else if (x - 80 <= Edge.LEFT.getPosition()) {
            return Edge.LEFT.getPosition() + 80;
        } else {
            return x;
        }
    }

    private static float clampBottom(float y, RectF bounds) {
        if (bounds.bottom - y < 0) {
            return bounds.bottom;
        } else if (y - 80 <= Edge.TOP.getPosition()) {
            return Edge.TOP.getPosition() + 80;
        } else {
            return y;
        }
    }

    public float getPosition() {
        return this.position;
    }

    public void setPosition(float p) {
        this.position = p;
    }

    /**
     * LEFT and RIGHT read only x, and TOP and BOTTOM read only y, so a corner drag can pass the
     * same point to two edges.
     */
    public void updatePosition(float x, float y, RectF bounds) {
        switch (this) {
            case LEFT: {
                position = clampLeft(x, bounds);
                break;
            }
            case TOP: {
                position = clampTop(y, bounds);
                break;
            }
            case RIGHT: {
                position = clampRight(x, bounds);
                break;
            }
            case BOTTOM: {
                position = clampBottom(y, bounds);
                break;
            }
            default:
                break;
        }
    }

    public boolean isOutOfBounds(RectF bounds) {
        switch (this) {
            case LEFT: {
                return (position - bounds.left < 0);
            }
            case TOP: {
                return (position - bounds.top < 0);
            }
            case RIGHT: {
                return (bounds.right - position < 0);
            }
            // Reached only by BOTTOM, since the other three constants return above.
            default: {
                return (bounds.bottom - position < 0);
            }
        }
    }

    /**
     * Shifts without any clamping, so the caller must bring the edge back inside the bounds.
     */
    public void offsetPosition(float distance) {
        position = position + distance;
    }

    public static float getWidth() {
        return RIGHT.getPosition() - LEFT.getPosition();
    }

    public static float getHeight() {
        return BOTTOM.getPosition() - TOP.getPosition();
    }


}
