// Stand-in for the Neusoft Wenzhou ride-code SDK (not served; only dead screens use it): the result of a scanned code.
package com.neusoft.wzqr.wzqrsdk.data;

public class QrResult {
}
