package com.brabeza.filter;

import com.brabeza.DateOrder;

/**
 * Switch map of the date orders: ordinal + 1.
 */
final class DateFormatIndexMap {
    static final int[] indices = new int[DateOrder.values().length];

    static {
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i + 1;
        }
    }
}
