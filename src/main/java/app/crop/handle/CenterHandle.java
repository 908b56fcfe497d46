/*
 * Moves the whole crop rectangle so its center follows the touch point, keeping width and height
 * fixed. It builds on HandlePair with no edges and replaces applyBounds. The replacement shifts
 * all four Edge positions by the same offset, then slides the rectangle back inside the bounds on
 * each axis.
 */
package app.crop.handle;

import android.graphics.RectF;

import app.crop.edge.Edge;

class CenterHandle extends HandlePair {

    CenterHandle(){
        super(null, null);
    }

    @Override
    void applyBounds(float x, float y, RectF bounds){

        final float left = Edge.LEFT.getPosition();
        final float top = Edge.TOP.getPosition();
        final float right = Edge.RIGHT.getPosition();
        final float bottom = Edge.BOTTOM.getPosition();

        final float xCenter = (left + right) / 2;
        final float yCenter = (top + bottom) / 2;

        // Example: edges at 100 and 300 give a center of 200, so a touch at x 250 adds 50 to both
        // LEFT and RIGHT.
        final float xBoundOffset = x - xCenter;
        final float yBoundOffset = y - yCenter;

        Edge.LEFT.offsetPosition(xBoundOffset);
        Edge.TOP.offsetPosition(yBoundOffset);
        Edge.RIGHT.offsetPosition(xBoundOffset);
        Edge.BOTTOM.offsetPosition(yBoundOffset);

        // Check if we've gone beyond the allowed bounds, and compensate by
        // moving the edges of the rectangle back within bounds.
        if (Edge.LEFT.isOutOfBounds(bounds)){
            final float offset = Edge.LEFT.getPosition();
            Edge.LEFT.setPosition(bounds.left);
            Edge.RIGHT.offsetPosition(Edge.LEFT.getPosition() - offset);
        }
        else if (Edge.RIGHT.isOutOfBounds(bounds)){
            final float offset = Edge.RIGHT.getPosition();
            Edge.RIGHT.setPosition(bounds.right);
            Edge.LEFT.offsetPosition(Edge.RIGHT.getPosition() - offset);
        }

        if (Edge.TOP.isOutOfBounds(bounds)){
            final float offset = Edge.TOP.getPosition();
            Edge.TOP.setPosition(bounds.top);
            Edge.BOTTOM.offsetPosition(Edge.TOP.getPosition() - offset);
        }
        else if (Edge.BOTTOM.isOutOfBounds(bounds)){
            final float offset = Edge.BOTTOM.getPosition();
            Edge.BOTTOM.setPosition(bounds.bottom);
            Edge.TOP.offsetPosition(Edge.BOTTOM.getPosition() - offset);
        }

    }

}
