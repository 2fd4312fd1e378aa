package joy.audio;

/**
 * Implemented by JoyAudioLibJNIWrapper; it declares no members.
 */
public interface JoyAudioConfig {
}
