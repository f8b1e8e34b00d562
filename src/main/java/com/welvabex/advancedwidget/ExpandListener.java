/*
 * Method-less callback type that ExpandableLayout stores, set by CommonDialogs.
 */
package com.welvabex.advancedwidget;

public interface ExpandListener {

}
