// Stand-in for the Alibaba NLS speech SDK (not served; nothing in the app uses NlsClient): the end of a synthesis.
package com.alibaba.idst.nls.nlsclientsdk.requests.tts;

public class SpeechSynthesizerResponse {
}
