package com.brabeza.filter;

import com.brabeza.Amount;

/**
 * A duration cell: shows the amount, or nothing.
 */
public class DurationValue {
    private final Amount amount;

    public DurationValue(Amount amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        // A missing amount shows as an empty cell, not as "null".
        return amount == null ? "" : amount.toString();
    }
}
