/*
 * Returns a non-null value unchanged; a null one throws NullPointerException with the given
 * message.
 */
package com.trello.rxlifecycle2.a;

public final class a_2 {

    public static <T> T a(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
