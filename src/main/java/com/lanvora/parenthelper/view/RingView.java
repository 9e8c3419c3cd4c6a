/*
 * Declares a public class in the view package with no fields or methods.
 */
package com.lanvora.parenthelper.view;

public class RingView {

}
