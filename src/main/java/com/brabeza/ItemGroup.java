package com.brabeza;

/**
 * A group of items of the usage log, with its name and billing unit.
 */
public class ItemGroup {
    private final String name;
    private final BillingUnit billing;

    public ItemGroup(String name, BillingUnit billing) {
        this.name = name;
        this.billing = billing;
    }

    /**
     * The attribute with the given column id: 1 the name, 180 the billing unit; null for others.
     */
    public Object getAttribute(int id) {
        // The ids match the registry's name column 1 and column 180. Any other id gives null.
        switch (id) {
            case 1:
                return name;
            case 180:
                return billing;
            default:
                return null;
        }
    }
}
