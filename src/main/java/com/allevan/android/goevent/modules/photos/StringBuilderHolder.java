package com.allevan.android.goevent.modules.photos;

final class StringBuilderHolder {
    //Buidler
    StringBuilder builder;

    /**
     * Constructor
     **/
    private StringBuilderHolder() {
        builder = new StringBuilder();
    }
}
