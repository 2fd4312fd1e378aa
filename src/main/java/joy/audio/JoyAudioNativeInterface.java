package joy.audio;

/**
 * Requests queued by JoyAudioLibJNIWrapper. The ordinal is the message code, so keep the order.
 */
public enum JoyAudioNativeInterface {
	kJoyAudioNativeInit,
	kJoyAudioNativeStartRecord,
	kJoyAudioNativeStopRecord,
	kJoyAudioNativeStartPlay,
	kJoyAudioNativeStopPlay,
}
