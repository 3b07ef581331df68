/*
 * Unchecked exception that carries the server message when a response reports a bad token.
 */
package com.midanor.hzmetro.data;

public class BadTokenException extends RuntimeException {
    public BadTokenException(String message) {
        super(message);
    }
}
