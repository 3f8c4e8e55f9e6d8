/*
 * Wraps a single StringBuilder, created empty, in a package-private field; the byte constructor
 * argument is ignored.
 */
package com.allevan.android.goevent.modules.photos;

final class StringBuilderHolder {
    //Buidler
    StringBuilder text;

    /**
     * Constructor
     **/
    private StringBuilderHolder() {
        text = new StringBuilder();
    }

    StringBuilderHolder(byte unused) {
        this();
    }
}
