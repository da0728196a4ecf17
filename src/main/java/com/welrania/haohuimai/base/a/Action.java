/*
 * Declares a callback that takes no arguments and returns nothing.
 */
package com.welrania.haohuimai.base.a;

public interface Action {

    void run();
}
