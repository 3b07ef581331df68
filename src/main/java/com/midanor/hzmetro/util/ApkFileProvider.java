/*
 * Subclass of the support library's FileProvider that adds no behaviour of its own.
 */
package com.midanor.hzmetro.util;

import android.support.v4.content.FileProvider;

public class ApkFileProvider extends FileProvider {
}
