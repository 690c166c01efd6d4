package com.brabeza;

/**
 * A host of the usage log, with its id and price.
 */
public class Host {
    /**
     * The log's usage lines look up a host by this id.
     */
    private final int id;
    private final PriceModel priceModel;

    public Host(int id, PriceModel priceModel) {
        this.id = id;
        this.priceModel = priceModel;
    }

    public int getId() {
        return id;
    }

    public PriceModel getPriceModel() {
        return priceModel;
    }
}
