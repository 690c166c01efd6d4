package com.brabeza;

/**
 * What the usage of an item group is billed by.
 */
public enum BillingUnit {
    /**
     * The log's billing field is read by exact name, so case matters.
     */
    Minutes,
    Days,
    Cost
}
