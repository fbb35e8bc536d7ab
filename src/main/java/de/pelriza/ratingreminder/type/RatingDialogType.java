package de.pelriza.ratingreminder.type;

/**
 * IMAGE_DIALOG uses ImageDialogBuilder, BASIC_DIALOG the BasicDialogBuilder.
 */
public enum RatingDialogType {
    BASIC_DIALOG,
    IMAGE_DIALOG
}
