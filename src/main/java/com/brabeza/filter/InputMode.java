package com.brabeza.filter;

/**
 * What the DateInputDialog asks for: a date or a cost.
 */
public enum InputMode {
    DATE, COST
}
