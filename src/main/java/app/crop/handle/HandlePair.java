package app.crop.handle;

import android.graphics.RectF;

import app.crop.edge.Edge;

/**
 * A HandlePair represents a set of one or two Edges, corresponding to the selected handle.
 * When a point is being dragged by a user, the edges represented by that handle are updated.
 * Each handle is comprised of either an Edge pair (e.g., RIGHT / TOP), or a single edge,
 * if the matching handle item only drags along one axis.
 */

class HandlePair {

    private Edge first;
    private Edge second;

    HandlePair(Edge first, Edge second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Either edge may be null for single-axis handles; CENTER passes two nulls and overrides this
     * method.
     */
    void applyBounds(float x, float y, RectF bounds) {
        if (first != null) {
            first.updatePosition(x, y, bounds);
        }

        if (second != null) {
            second.updatePosition(x, y, bounds);
        }
    }

}
