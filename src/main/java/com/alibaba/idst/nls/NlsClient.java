/*
 * Wraps streaming speech recognition and text-to-speech behind one client. start() builds a fresh
 * NlsClientInternal from the static address and token, creates a recognizer and starts the
 * DefaultRecorder. The recorder's callbacks (onPre, onVoiceData, onStop, onFailed) then configure
 * the recognizer, start it and stream audio to it. Recognizer events come back through an
 * anonymous listener and become NlsListener results and StageListener stage events, while
 * isStarted and onRequesting track whether recording is running and whether the server session has
 * opened. PostTtsRequest builds its own client and synthesizer from the NlsRequest settings and
 * relays audio chunks. Address, token and the last result objects are static, so every instance
 * shares them.
 */
package com.alibaba.idst.nls;

import android.content.Context;

import com.alibaba.idst.nls.internal.protocol.AsrResponse;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.utils.DefaultRecorder;
import com.alibaba.idst.nls.internal.utils.JoyPrint;
import com.alibaba.idst.nls.internal.utils.L;
import com.alibaba.idst.nls.internal.utils.RecorderCallback;
import com.alibaba.idst.nls.nlsclientsdk.requests.NlsClientInternal;
import com.alibaba.idst.nls.nlsclientsdk.requests.asr.SpeechRecognizer;
import com.alibaba.idst.nls.nlsclientsdk.requests.asr.SpeechRecognizerListener;
import com.alibaba.idst.nls.nlsclientsdk.requests.asr.SpeechRecognizerResponse;
import com.alibaba.idst.nls.nlsclientsdk.requests.tts.SpeechSynthesizer;
import com.alibaba.idst.nls.nlsclientsdk.requests.tts.SpeechSynthesizerListener;
import com.alibaba.idst.nls.nlsclientsdk.requests.tts.SpeechSynthesizerResponse;
import com.alibaba.fastjson.JSON;

import java.nio.ByteBuffer;

/**
 * Receives the DefaultRecorder's lifecycle and audio callbacks, because the constructor registers
 * this object as the recorder's callback.
 */
public class NlsClient implements RecorderCallback {

	private static final String TAG = "NlsClient";
	private StageListener mStageListener = null;
	private NlsListener mRecognizeListener = null;
    private NlsClientInternal nlsClientInternal = null;
    private SpeechSynthesizer synthesizer = null;
    private NlsRequest nlsRequest = null;

    private SpeechRecognizer recognizer = null;

    /**
     * Replaced with a new object on each successful start(). Recognizer callbacks then fill it in
     * and serialize it to JSON for every result.
     */
    private static AsrResponse asrOut;
    /**
     * The same object is handed to onRecognizingResult for every intermediate and final result
     * until the next start() replaces it.
     */
    private static NlsListener.RecognizedResult recognizedResult;

    /**
     * Endpoint used whenever start or PostTtsRequest builds an NlsClientInternal. configure and
     * setHost overwrite it for all instances.
     */
    private static String mAddress = "wss://nls-gateway-inner.aliyuncs.com:443/ws/v1";
    /**
     * Passed to each new NlsClientInternal, so a changed token only takes effect on the next start
     * or PostTtsRequest.
     */
    private static String accessToken = "";
    private static String mAppKey = "";

    /**
	 * @Description nls 返回的错误码
	 */
	public static class ErrorCode {
		public static final int SUCCESS = 0; /* OK. */
		public static final int RECOGNIZE_ERROR = 1; /* 识别过程失败 */
		public static final int RECORDING_ERROR = 2; /* 录音过程失败 （原因可能是录音被占用或未授权）*/
		public static final int USER_CANCEL = 3; /* 用户取消 */
		public static final int SERVICE_NOT_AVAILABLE = 503; /* 服务不可用，需要重新鉴权 */
		/**
		 * Reported from onFailed whatever failure reason the recorder gives.
		 */
		public static final int NO_RECORDING_PERMISSION = 504;
		/**
		 * Reported on network errors, on recognizer start failures and on synthesizer errors.
		 */
		public static final int CONNECT_ERROR = 530;
		public static final int NOTHING = 4;
		/**
		 * TTS_BEGIN marks the first audio chunk after the synthesizer opens, TTS_TRANSFERRING
		 * marks later chunks, and TTS_OVER is sent on completion with null data.
		 */
		public static final int TTS_BEGIN = 6; //合成首包数据
		public static final int TTS_TRANSFERRING = 7; //合成中间包
		public static final int TTS_OVER = 8; //合成结束包
		/**
		 * Sent by both the recognizer and the synthesizer onFail handlers. Only the TTS path
		 * passes the server's reason along.
		 */
		public static final int SERVER_HANDLING_ERROR = 500;// 服务器发生错误
		public static final int ERROR_AUTH_FAILD = 403; //访问无权限
        public static final int ERROR_FORMAT = 400; //format校验失败
        public static final int ERROR_REQUEST_TIMEOUT = 408; //请求超时
        public static final int ERROR_OVER_CONNECTION_LIMITED = 429; //请求token访问数限制
        /**
         * Returned by start() when recording is already running but the server session has not
         * opened yet.
         */
        public static final int ERROR_CLICK_TOOMUCH = 570; //录音小于1s时，点击过快导致无真实请求发出，内部返回的错误码
        public static final int ERROR_NEED_DATA_PLUS_AUTH = 401; //业务发生错误，有具体错误信息

	}

    /**
     * Writes both statics, so every later start or PostTtsRequest on any instance uses this
     * address.
     */
    public static void configure(Context context, String serverAddress, String appKey) {
        mAppKey = appKey;
        mAddress = serverAddress;
    }

    public static void setAutoLoadLibs(boolean flag) {
    }

	public static void configure(Context context) {
	}

	public static boolean isSerivceAvailable() {
		return true;
	}

	public static NlsClient newInstance(Context context,
			NlsListener mRecognizeListener, StageListener mListener, NlsRequest nlsRequest) {
		return new NlsClient(context, mRecognizeListener, mListener, nlsRequest);
	}

    /**
     * @param host 服务器需要配置完整的网址（epaas.aliyun.com），根据用户的配置要选择是否加密（HTTPS）。
     * @return
     */
    public NlsClient setHost(String host){
        if(host.contains("443")){
            mAddress = "wss://" + host;
        }else {
            mAddress = "ws://" + host;
        }
        return this;
    }

    /**
     * @param accessToken  token是全局身份标识
     * @return
     */
    public NlsClient setAccessToken(String accessToken){
        // The token is static, so it changes the token for all clients, and a client that is
        // already built keeps the old one.
        NlsClient.accessToken = accessToken;
        return this;
    }

	public void checkService() {
	}

	private NlsClient(Context context,
                      NlsListener mRecognizeListener, StageListener mListener, NlsRequest nlsRequest) {
		mStageListener = mListener;
		this.mRecognizeListener = mRecognizeListener;
        this.nlsRequest = nlsRequest;

        // The recorder calls back into onPre, onVoiceData, onVoiceVolume, onStop and onFailed on
        // this instance.
        mVoiceRecorder = new DefaultRecorder(this);
	}

	/**
	 * 是否开启服务端的录音连接。
	 * @param enable
	 * @return
	 */
	public NlsClient setConnectorEnabled(boolean enable) {
		return this;
	}

	/**
	 * 是否开启服务端的录音连接。
	 * @return
	 */
	public boolean isConnectorEnabled() {
		return true;
	}

	/**
	 * 设置语音最大录制时长。
	 * @param time
	 * @return
	 */
	public NlsClient setMaxRecordTime(int time) {
		return this;
	}

	/**
	 * 设置语音最短录制时长。
	 * @param time
	 * @return
	 */
	public NlsClient setMinRecordTime(int time) {
		return this;
	}

	/**
	 * 设置录音失败时间界限。
	 * @param time
	 * @return
	 */
	public NlsClient setNoneEffectiveRecordTime(int time) {
		return this;
	}

	/**
	 * 设置表示停顿的最少音量。
	 * @param value
	 * @return
	 */
	public NlsClient setMinMuteValue(int value) {
		return this;
	}

	/**
	 * 设置表示录音时间的最小间隔（在录音时，音量回调的最小间隔。）
	 * @param interval
	 * @return
	 */
	public NlsClient setMinVoiceValueInterval(int interval) {
		return this;
	}

	/**
	 * 设置最小录音长度。
	 * @param length
	 * @return
	 */
	public NlsClient setMinimalSpeechLength(int length) {
		return this;
	}

	/**
	 * 设置最大录音停顿时间。
	 * @param time
	 * @return
	 */
	public NlsClient setMaxStallTime(int time) {
		return this;
	}

	/**
	 * 是否需要在发现停顿时自动停止录音。
	 * @param needed
	 * @return
	 */
	public NlsClient setRecordAutoStop(boolean needed) {
		return this;
	}

	/**
	 * 开启或者是关闭调试日志。
	 * @param flag
	 */
	public static void openLog(boolean flag) {
	    // Switches JoyPrint output globally rather than per client.
	    if(flag)
		    JoyPrint.openPrint();
	    else{
	        JoyPrint.closePrint();
        }
	}

    public void destory() {
        // Shuts down only the client held in nlsClientInternal, which is the one built by the
        // latest start or PostTtsRequest.
        if(nlsClientInternal!=null)
            nlsClientInternal.shutdown();
    }

    /**
     * True from a successful start() until stop, cancel or a recognizer fail, error or stop
     * callback clears it.
     */
    private boolean isStarted = false; // 识别状态
    /**
     * Set when the recognizer's onOpen fires and cleared by its stop, fail and error callbacks.
     * stop() and start() use it to tell whether the server session exists.
     */
    private boolean onRequesting = false;// 是否发出了真实的请求
	private DefaultRecorder mVoiceRecorder =null;

	public boolean start() {
        // Once the session has opened, a repeated start is not rejected. It builds a new client
        // and recognizer in place of the current ones.
        if(isStarted && !onRequesting){
            mRecognizeListener.onRecognizingResult(ErrorCode.ERROR_CLICK_TOOMUCH, null);
            return false;
        }
        // A new client and recognizer are built on every start, using the address and token
        // current at that moment.
        nlsClientInternal = new NlsClientInternal(mAddress, accessToken);
        recognizer = nlsClientInternal.buildSpeechRecognizer(getRecognizerListener());
        // If the recorder fails, stop() closes the freshly built recognizer. The result objects
        // stay as they were and isStarted stays false.
        if (!mVoiceRecorder.start()) {
            L.e(TAG, "voice recorder start failed!");
            stop();
            return false;
        }
        // Fresh result objects are created before isStarted is set, so callbacks from this session
        // never write into the previous session's results.
        recognizedResult = new NlsListener.RecognizedResult();
        asrOut = new AsrResponse();
        isStarted = true;
        return true;
	}

    /**
     * Returns false when nlsRequest is null or synthesizer.start fails; that failure is printed.
     * A non-numeric sampleFlag throws NumberFormatException before any request is sent.
     */
    public boolean PostTtsRequest(String text, String sampleFlag){
        nlsClientInternal = new NlsClientInternal(mAddress, accessToken);
        synthesizer = nlsClientInternal.buildSpeechSynthesizer(initSynthesizerListener());

        if(nlsRequest != null){
            // The format is overridden only when the request gives a non-empty encode type.
            // Otherwise the synthesizer keeps its own format.
            if(nlsRequest.requests.tts_in.getEncode_type() != null && !nlsRequest.requests.tts_in.getEncode_type().equals("")){
                synthesizer.setFormat((nlsRequest.requests.tts_in.getEncode_type()));
            }

            // The sample rate arrives as a string. For example, "16000" is parsed to 16000.
            synthesizer.setSampleRate(Integer.parseInt(sampleFlag));
            synthesizer.setPitchRate(nlsRequest.requests.tts_in.getPitch_rate());
            synthesizer.setSpeechRate(nlsRequest.requests.tts_in.getSpeech_rate());

            synthesizer.setText(text);
            synthesizer.setVoice(nlsRequest.requests.tts_in.getVoice());
            synthesizer.setVoiceVolume(nlsRequest.requests.tts_in.getVolume());

            synthesizer.setAppKey(nlsRequest.getApp_key());
        }else {
            return false;
        }
        try {
            synthesizer.start();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean PostTtsRequest(String text){
	    // Uses a sample rate of 16000 when none is given.
	    return PostTtsRequest(text,"16000");
    }

    private void close() {
    }

    public void stop() {
        // This case means recording has already stopped but the server session is still marked
        // open, so a repeated stop is ignored.
        if(!isStarted && onRequesting){
            L.e(TAG, "Too many stop request, request already on stopping");
            return;
        }
        isStarted = false;
        // The recorder stops before the recognizer closes, so no further onVoiceData can send
        // audio to a closed recognizer.
        mVoiceRecorder.stop();
        if(recognizer != null) {
            try {
                // The stop request goes to the server only after onOpen. An exception here is
                // printed, and close() still runs afterwards.
                if(onRequesting)
                    recognizer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recognizer.close();
        }

    }

    public boolean isStarted() {
        return isStarted;
    }

    public void cancel() {
        // Unlike stop(), this never sends a stop request to the server and leaves onRequesting
        // unchanged. It only halts recording and closes the recognizer.
        isStarted = false;
        mVoiceRecorder.stop();
        if (recognizer != null) {
            try {
                recognizer.close();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private SpeechSynthesizerListener initSynthesizerListener() {
        return new SpeechSynthesizerListener() {
            // Set by onOpen, so the first chunk after each open is reported as TTS_BEGIN.
            boolean first = false;
            @Override
            public void onComplete(SpeechSynthesizerResponse response) {
                // The synthesizer is closed and cleared before listeners are told, so a handler
                // may start a new request right away.
                synthesizer.close();
                synthesizer = null;
                mRecognizeListener.onTtsResult(ErrorCode.TTS_OVER,null);
                if(mStageListener != null)
                    mStageListener.onStopRecognizing(NlsClient.this);
            }

            @Override
            public void onOpen() {
                first = true;
                if(mStageListener != null)
                    mStageListener.onStartRecognizing(NlsClient.this);
            }

            @Override
            public void onFail(int status, String reason) {
                String message = "fail status:{},reason:{}" + status + reason;
                // The server's reason reaches the caller through the three-argument onTtsResult.
                mRecognizeListener.onTtsResult(ErrorCode.SERVER_HANDLING_ERROR,null,reason);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // Copies all remaining bytes out of the buffer, which moves its position to the
                // limit.
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data, 0, data.length);

                L.i(TAG, "Received Byte Data length : " + data.length);
                if (first) {
                    first = false;
                    if (mRecognizeListener != null)
                        mRecognizeListener.onTtsResult(ErrorCode.TTS_BEGIN, data);
                } else {
                    if (mRecognizeListener != null)
                        mRecognizeListener.onTtsResult(ErrorCode.TTS_TRANSFERRING, data);
                }
            }

            @Override
            public void onError(Exception e) {
                if (mRecognizeListener != null)
                    mRecognizeListener.onTtsResult(ErrorCode.CONNECT_ERROR, null);
            }
        };
    }

    /**
     * 获取语音识别各阶段回调
     * @return
     */
    private SpeechRecognizerListener getRecognizerListener() {
        return new SpeechRecognizerListener() {
            @Override
            public void onFail(int status, String reason) {
                // Both flags are cleared before stop(), so its early-return guard does not fire.
                // Because onRequesting is false, stop() closes the recognizer without sending a
                // stop request.
                isStarted = false;
                onRequesting = false;
                stop();
                String message = "Server fail with status:{" + status + "},reasone:{" + reason + "}";
                mRecognizeListener.onRecognizingResult(ErrorCode.SERVER_HANDLING_ERROR, null);
            }

            @Override
            public void onOpen() {
                onRequesting = true;
                // This call and the other recognition callbacks use mStageListener without a null
                // check, so recognition needs a non-null StageListener.
                mStageListener.onStartRecognizing(NlsClient.this);
            }

            @Override
            public void onStopRecognizing(int status, String reason) {
                // For status 403 or 302 the recognizer is stopped and closed here. For other
                // statuses only the flags are reset before the stage listener is told.
                if(status == ErrorCode.ERROR_AUTH_FAILD || status == 302) {
                    stop();
                }
                isStarted = false;
                onRequesting = false;
                mStageListener.onStopRecognizing(NlsClient.this);
            }

            @Override
            public void onError(Exception e) {
                if(recognizer != null) {
                    // The recognizer is marked failed before stop(), so the following stop and
                    // close run against a session already flagged as broken.
                    recognizer.markFail();
                    L.e(TAG, "Network error, call recognizer.markFail()");
                }
                L.e(TAG, "Client error occurred with"+e.getMessage());
                mRecognizeListener.onRecognizingResult(ErrorCode.CONNECT_ERROR, null);
                stop();
                isStarted = false;
                // The stage listener hears about the stop here only when the error came before the
                // server session opened.
                if(!onRequesting)
                    mStageListener.onStopRecognizing(NlsClient.this);
                onRequesting = false;
            }

            @Override
            public void onSpeechRecResult(SpeechRecognizerResponse speechRecognizerResponse) {
                L.d(TAG, "******asr result:"+ speechRecognizerResponse.getRecognizedText()+" task id is:"+speechRecognizerResponse.getTaskId());

                // Finish 0 marks an intermediate result. Its JSON is written into both asr_out and
                // out of the shared result object.
                asrOut.setFinish(0);
                asrOut.setUid(speechRecognizerResponse.getTaskId());
                asrOut.setResult(speechRecognizerResponse.getRecognizedText());
                String tmpStr = JSON.toJSONString(asrOut);

                recognizedResult.asr_out = tmpStr;
                recognizedResult.out = tmpStr;

                mRecognizeListener.onRecognizingResult(ErrorCode.SUCCESS, recognizedResult);
            }

            @Override
            public void onSpeechRecComplete(SpeechRecognizerResponse speechRecognizerResponse) {
                // Voice detection is switched on in onPre when max_end_silence is positive. A
                // completed sentence then stops recording automatically.
                if(recognizer.getEnableVoiceDetection()){
                    L.i(TAG, "Auto stop when use Cloud VAD");
                    stop();
                }
                L.d(TAG, "******asr complete result:"+ speechRecognizerResponse.getRecognizedText()+" task id is:"+speechRecognizerResponse.getTaskId());

                asrOut.setFinish(1);
                asrOut.setUid(speechRecognizerResponse.getTaskId());
                asrOut.setResult(speechRecognizerResponse.getRecognizedText());
                String tmpStr = JSON.toJSONString(asrOut);

                // finish stays true on the shared result object until the next start() replaces
                // it.
                recognizedResult.finish = true;
                recognizedResult.asr_out = tmpStr;
                recognizedResult.out = tmpStr;
                mRecognizeListener.onRecognizingResult(ErrorCode.SUCCESS, recognizedResult);
            }
        };
    }


    @Override
	public void onVoiceData(byte[] data, int size) {
        // The whole array is sent to the recognizer built by start(), which must exist before the
        // recorder delivers data.
        recognizer.send(data);
	}

    @Override
    public void onVoiceVolume(int volume) {
        mStageListener.onVoiceVolume(volume);
    }

    @Override
    public void onStop() {
        mStageListener.onStopRecording(this);
    }

    @Override
	public void onPre() {
        // Runs when the recorder is about to capture audio. Settings are copied from the request
        // before the recognizer is started below.
        if(nlsRequest != null && recognizer != null) {
            recognizer.setAppKey(nlsRequest.getApp_key());
            recognizer.setFormat(nlsRequest.getAsrFormat());
            recognizer.setCustomizationId(nlsRequest.requests.asr_in.customization_id);

            // A response mode of "0" turns intermediate results on and "1" turns them off. Any
            // other value keeps the recognizer's default, and a null value throws.
            if(nlsRequest.requests.asr_in.response_mode.equals("0")){
                recognizer.enableIntermediateResult(true);
            }else if(nlsRequest.requests.asr_in.response_mode.equals("1")){
                recognizer.enableIntermediateResult(false);
            }
            // Both silence limits are applied only when max_end_silence is positive. For example,
            // 800 enables detection with both limits, while 0 skips detection and ignores
            // max_start_silence too.
            if(nlsRequest.requests.asr_in.max_end_silence > 0){
                recognizer.setEnableVoiceDetection(true);
                recognizer.setMaxStartSilence(nlsRequest.requests.asr_in.max_start_silence);
                recognizer.setMaxEndSilence(nlsRequest.requests.asr_in.max_end_silence);
            }

            if(nlsRequest.requests.asr_in.model != null) {
                recognizer.payload.put("model", nlsRequest.requests.asr_in.model);
            }
            recognizer.setVocabularyId(nlsRequest.requests.asr_in.vocabulary_id);
        }else{
            L.e(TAG, "start error because recognizer is null");
        }

        // The stage listener is told recording started even when the recognizer was not
        // configured.
        mStageListener.onStartRecording(this);

        //*** then start recognizer and wait for recognize result***
        try {
            // Any exception, including one from a null recognizer, makes the client stop and
            // report CONNECT_ERROR.
            recognizer.start();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
            mRecognizeListener.onRecognizingResult(ErrorCode.CONNECT_ERROR, null);
        }
	}

	@Override
	public void onPost() {

	}

	@Override
	public void onFailed(int reason) {
        // Every recorder failure reason is mapped to NO_RECORDING_PERMISSION.
        mRecognizeListener.onRecognizingResult(ErrorCode.NO_RECORDING_PERMISSION, null);
	}



	private void combineResult(String result, boolean finish) {

	}

}
