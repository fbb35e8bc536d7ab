package de.pelriza.ratingreminder.type;

/**
 * When the rating dialog may be shown: NO_GAP_ALGO on every call, REGULAR_ALGO on every gap-th
 * call, DOUBLE_GAP_ALGO like the regular one with the gap doubled each time it was shown.
 */
public enum AlgoType {
    NO_GAP_ALGO,
    REGULAR_ALGO,
    DOUBLE_GAP_ALGO
}
