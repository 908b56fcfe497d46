package app.crop.handle;

import android.graphics.RectF;

import app.crop.edge.Edge;

public enum Handle {

    // 'Diagonal' handles a function of two edges
    TOP_LEFT(new HandlePair(Edge.TOP, Edge.LEFT)),
    TOP_RIGHT(new HandlePair(Edge.TOP, Edge.RIGHT)),
    BOTTOM_LEFT(new HandlePair(Edge.BOTTOM, Edge.LEFT)),
    BOTTOM_RIGHT(new HandlePair(Edge.BOTTOM, Edge.RIGHT)),

    // Linear handles a function of a single edge
    LEFT(new HandlePair(null, Edge.LEFT)),
    TOP(new HandlePair(Edge.TOP, null)),
    RIGHT(new HandlePair(null, Edge.RIGHT)),
    BOTTOM(new HandlePair(Edge.BOTTOM, null)),

    // Center handle has special properties
    CENTER(new CenterHandle());

    /**
     * Each constant keeps one pair for the life of the process, so the pair must hold no per-drag
     * state.
     */
    private HandlePair pair;

    Handle(HandlePair pair){
        this.pair = pair;
    }

    // Adjust the bounds of the crop edges based on the handle being dragged
    public void applyBounds(float x, float y, RectF bounds){
        // Mutates the shared Edge positions rather than returning a rectangle.
        pair.applyBounds(x, y, bounds);
    }

}
