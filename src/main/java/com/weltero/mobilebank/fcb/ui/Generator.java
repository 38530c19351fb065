/*
 * Declares an empty public class with no fields or methods.
 */
package com.weltero.mobilebank.fcb.ui;

public class Generator {
}
