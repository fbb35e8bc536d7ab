package de.pelriza.updatereminder.algo;

/**
 * Shows the dialog on every call.
 */
public class NoGapAlgo implements IAlgo {

    public NoGapAlgo() {
    }

    @Override
    public boolean isDialogShowable() {
        return true;
    }
}
