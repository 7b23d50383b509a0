package com.prinelio.base_code.base;

/**
 * Thrown when the loading view is asked to sit in a parent it cannot overlay.
 */
public class ParentLayoutException extends RuntimeException {

    public ParentLayoutException(String message) {
        super(message);
    }
}
