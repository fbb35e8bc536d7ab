package de.pelriza.updatereminder.dialog;

/**
 * IMAGE_DIALOG uses ImageDialogBuilder, BASIC_DIALOG the BasicDialogBuilder.
 */
public enum UpdateDialogType {
    BASIC_DIALOG,
    IMAGE_DIALOG
}
