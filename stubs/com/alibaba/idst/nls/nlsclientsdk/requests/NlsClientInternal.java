// Stand-in for the Alibaba NLS speech SDK (not served; nothing in the app uses NlsClient): the connection to the speech
// gateway, which can't be had here; the requests it builds fail when started.
package com.alibaba.idst.nls.nlsclientsdk.requests;

import com.alibaba.idst.nls.nlsclientsdk.requests.asr.SpeechRecognizer;
import com.alibaba.idst.nls.nlsclientsdk.requests.asr.SpeechRecognizerListener;
import com.alibaba.idst.nls.nlsclientsdk.requests.tts.SpeechSynthesizer;
import com.alibaba.idst.nls.nlsclientsdk.requests.tts.SpeechSynthesizerListener;

public class NlsClientInternal {
    private final String address;

    public NlsClientInternal(String address, String token) {
        this.address = address;
    }

    public SpeechRecognizer buildSpeechRecognizer(SpeechRecognizerListener listener) {
        return new SpeechRecognizer(address, listener);
    }

    public SpeechSynthesizer buildSpeechSynthesizer(SpeechSynthesizerListener listener) {
        return new SpeechSynthesizer(address, listener);
    }

    public void shutdown() {
    }
}
