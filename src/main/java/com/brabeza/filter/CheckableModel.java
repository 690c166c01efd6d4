package com.brabeza.filter;

/**
 * A model whose items are shown while checked.
 */
public interface CheckableModel {
    /**
     * The value is a Boolean object, not a boolean.
     */
    void setChecked(Integer id, Boolean value);
}
