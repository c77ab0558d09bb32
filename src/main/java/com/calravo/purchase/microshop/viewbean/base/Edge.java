package com.calravo.purchase.microshop.viewbean.base;

/**
 * Which outer edge of a grid a cell touches: its column edge (LEFT, RIGHT) or its row edge (TOP),
 * NONE for an inner cell.
 */
public enum Edge {
    NONE, LEFT, RIGHT, TOP
}
