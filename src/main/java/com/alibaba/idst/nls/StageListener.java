package com.alibaba.idst.nls;

/**
 * All methods are empty no-ops, so a subclass overrides only the stages it cares about. The
 * NlsClient passed in lets one listener serve several clients.
 */
public class StageListener {
	/**
	 * 识别开始时发出的回调
	 * @param client
	 */
	public void onStartRecognizing(NlsClient client) {

	}

	/**
	 * 识别停止时发出的回调
	 * @param client
	 */
 	public void onStopRecognizing(NlsClient client) {

	}
 	/**
	 * 录音开始时发回回调
	 * @param client
	 */
	public void onStartRecording(NlsClient client) {

	}
	/**
	 * 录音停止时发送回调。
	 * @param client
	 */
	public void onStopRecording(NlsClient client) {
	}
	
	/**
	 * 录音停止时发送回调。
	 * @param audioData
	 */
	public void onStopRecording(byte[] audioData) {
	}
	
	/**
	 * 在按住说话时，用来返回音量值
	 * @param volume
	 */
	public void onVoiceVolume(int volume) {

	}

	/**
	 * 获取本地VAD语音数据。
	 * @param voiceData
	 * @param dataLength
	 */
	public void onVoiceData(short[] voiceData, int dataLength) {

	}

	/**
	 * 获取本地VAD语音数据。
	 * @param voiceData
	 * @param dataLength
	 */
	public void onByteVoiceData(byte[] voiceData, int dataLength) {

	}

	/**
	 * 发现一段有效语音。
	 */
	public void onVadStop(NlsClient client) {

	}
	
	/**
	 * 一段时间内没有录入有效数据。
	 */
	public void onNoneEffectiveRecord() {

	}
	
	/**
	 * 在录音过程中返回实时截取的语音数据
	 * @param nVs
	 * @param nSize
	 */
	public void onVoiceDetected(byte[] nVs, int nSize) {

	}


	
}
