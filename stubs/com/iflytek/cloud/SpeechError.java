// Stand-in for iFlytek's speech error (com.iflytek.cloud.SpeechError): the stand-in never fails, so it is never made.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
