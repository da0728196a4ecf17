/*
 * Lets a layout manager ask its host view whether custom child drawing order is enabled.
 */
package com.lordara.ui.cupcake.widget;

public interface DrawingOrderHost {
    boolean supportsDrawingOrder();
}
