/*
 * Receives the raw body text of a request that FineHttpTool treated as successful.
 */
package com.midanor.hzmetro.activity.invoice.Http;

import java.io.IOException;

import okhttp3.Call;

public interface FineCallback {
    void onResponse(Call call, String response) throws IOException;
}
