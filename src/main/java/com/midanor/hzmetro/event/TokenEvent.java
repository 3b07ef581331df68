/*
 * An empty class with no fields, so an instance carries nothing but its type.
 */
package com.midanor.hzmetro.event;

public class TokenEvent {
}
