package com.brabeza;

/**
 * Thrown when a report cannot be read or written.
 */
public class ValidationException extends Exception {
    public ValidationException(String message) {
        // The exception is checked, so callers of load and saveAs must handle it. Messages give
        // the path and, when reading, the line.
        super(message);
    }
}
