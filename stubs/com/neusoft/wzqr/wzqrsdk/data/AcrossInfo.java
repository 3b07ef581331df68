// Stand-in for the Neusoft Wenzhou ride-code SDK (not served; only dead screens use it): a gate passage.
package com.neusoft.wzqr.wzqrsdk.data;

public class AcrossInfo {
}
