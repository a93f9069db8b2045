package esa.isoc.gui;

import esa.isoc.util.CompositeException;

/**
 * This extension of CompositeException works similarly to its 
 * superclass.  It is simply a different domain type and has been
 * kept for easier and more readable modifications to implementation.
 */
public class InvalidBeanDataException extends CompositeException {
}
