package com.brabeza.filter;

import java.util.Arrays;
import java.util.Vector;

/**
 * Text helpers of the dialogs.
 */
public class Text {
    /** The date separators offered in the options dialog. */
    public static final Vector<String> separators = new Vector<String>(Arrays.asList("/", "-", "."));

    /**
     * Returns its argument unchanged, as StringDecoder.decode does.
     */
    public static String decode(String s) {
        return StringDecoder.decode(s);
    }
}
