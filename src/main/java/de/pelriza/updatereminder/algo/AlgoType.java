package de.pelriza.updatereminder.algo;

/**
 * The algorithms that decide when the update dialog may be shown.
 */
public enum AlgoType {
    NO_GAP_ALGO,
    REGULAR_ALGO,
    DOUBLE_GAP_ALGO
}
