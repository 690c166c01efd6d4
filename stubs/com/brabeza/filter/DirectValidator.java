package com.brabeza.filter;

/**
 * STAND-IN: no licence server can be had here. This validator always
 * refuses; it makes no key and lets nothing pass.
 */
public class DirectValidator {
    public boolean validate(String key) {
        return false;
    }
}
