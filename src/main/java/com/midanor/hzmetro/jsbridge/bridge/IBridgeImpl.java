package com.midanor.hzmetro.jsbridge.bridge;

/**
 * Marks a class whose static @JsNativeMethod methods are exposed to pages as one module.
 */
public interface IBridgeImpl {
}
