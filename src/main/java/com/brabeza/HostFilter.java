package com.brabeza;

/**
 * A resource name of a report, offered by the resource filter.
 */
public class HostFilter {
    /**
     * The resource name is kept exactly as passed to the constructor.
     */
    private final String responsible;

    public HostFilter(String responsible) {
        this.responsible = responsible;
    }

    public String getResponsible() {
        return responsible;
    }
}
