package com.brabeza.filter;

import com.brabeza.Category;
import com.brabeza.Granularity;
import com.brabeza.Status;

/**
 * Switch maps of the enums that the results table shows: ordinal + 1.
 */
final class vb {
    static final int[] a = new int[Category.values().length];
    static final int[] b = new int[Granularity.values().length];
    static final int[] c = new int[Status.values().length];

    static {
        for (int i = 0; i < a.length; i++) {
            a[i] = i + 1;
        }
        for (int i = 0; i < b.length; i++) {
            b[i] = i + 1;
        }
        for (int i = 0; i < c.length; i++) {
            c[i] = i + 1;
        }
    }
}
