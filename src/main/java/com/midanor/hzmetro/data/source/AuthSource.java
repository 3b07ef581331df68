/*
 * Declares a single method that returns the access token as a String.
 */
package com.midanor.hzmetro.data.source;

public interface AuthSource {

    String getAccessToken();
}
