package de.pelriza.ratingreminder.type;

/**
 * When the rating dialog may be shown: REGULAR_ALGO on every gap-th call.
 */
public enum AlgoType {
    REGULAR_ALGO
}
