package joy.audio;

/**
 * Results of recording, playback and voice file transfer. Called on the worker threads.
 */
public interface ProcessResultNotify {
	public void RecordStatusNotify(boolean recOK, String reason);

	public void PlayStatusNotfiy(boolean playOK, String reason);

	public void HttpUploadResult(String questID, int retCode, String responseData);

	public void HttpDownloadResult(String questID, int retCode, String responseData);
}
