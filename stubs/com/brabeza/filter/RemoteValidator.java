package com.brabeza.filter;

/**
 * STAND-IN: no licence server can be had here. This validator always
 * refuses; it makes no key and lets nothing pass.
 */
public class RemoteValidator {
    public boolean validate(String key, String licenseText) {
        return false;
    }
}
