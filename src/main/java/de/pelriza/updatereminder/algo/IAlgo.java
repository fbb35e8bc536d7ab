package de.pelriza.updatereminder.algo;

/**
 * Decides whether the update dialog may be shown on this call.
 */
public interface IAlgo {
    boolean isDialogShowable();
}
