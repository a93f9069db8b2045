package esa.isoc.util;

/**
 * Checked exception for a failure made of one or more embedded causes.
 */
public class CompositeException extends Exception {
}
