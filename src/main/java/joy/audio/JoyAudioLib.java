/*
 * Records 8 kHz mono 16-bit PCM from the microphone and plays it back, each on its own worker
 * thread. Audio is passed through JoyVoiceProcessor's encoder and decoder, and voice files are
 * sent to and from HTTP servers through HttpProcessor. init stores the callback and server URLs.
 * initRecord or initPlay must prepare the encoder or decoder on a file path before startRecord or
 * startPlay. The stop methods only clear the shared volatile flags and set a reason; the worker
 * loop notices, releases the device, clears its thread field and reports through the callback.
 */
package joy.audio;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JoyAudioLib {
	static {
		// Runs once on class initialization; if the library cannot be loaded, the class fails to
		// initialize and none of its methods can be used.
		System.loadLibrary("joyaudiosdk");
	}

	/**
	 * Reason sent with RecordStatusNotify: "stop" from stopRecord, "max" when the one-minute task
	 * fires, "error" on a failed read, "Record error" on an exception.
	 */
	private static String strRecReason = "";
	/**
	 * Reason sent with PlayStatusNotfiy: set to "end" once the track is built, and replaced by
	 * "stop" when stopPlay is called.
	 */
	private static String strPlayReason = "";
	/**
	 * The caller writes these and the worker loops read them, so volatile makes a stop request
	 * visible to the running thread.
	 */
	private static volatile boolean isPlaying = false;
	private static volatile boolean isRecording = false;
	private static AudioTrack audioTrack;
	private static AudioRecord mAudioRecord;
	/**
	 * Record and playback share 8000 Hz mono 16-bit PCM, which is 16000 bytes per second; the byte
	 * counts below follow from this.
	 */
	private static final int mSampleRateInHz = 8000;
	private static final int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private static final int mMode = AudioTrack.MODE_STREAM;
	private static final int mStreamType = AudioManager.STREAM_MUSIC;

	/**
	 * Non-null while a worker runs: the start methods use it to refuse a second thread, and the
	 * worker clears it when it ends.
	 */
	private static Thread recordThread = null;
	private static Thread playThread = null;

	private static ProcessResultNotify callbackNotifier = null;

	/**
	 * The one-minute limit for a recording; stopRecord and the error paths cancel it so it cannot
	 * fire into a later recording.
	 */
	private static Timer mRecordTimer = null;
	private static TimerTask mRecordTimerTask = null;

	// Player info
	public static String strAccount = "";
	public static String strPlayerServer = "";
	public static String strCharacterName = "";
	public static int nPlayerLevel = -1;

	// Voice file server url
	public static String strUploadUrl = "";
	public static String strDownloadUrl = "";

	public static String strGameVersion = "";
	public static String strChannel = "";

	/**
	 * Must run before any upload or download, because those build their request from strUploadUrl
	 * and strDownloadUrl; calling it again replaces the callback and URLs.
	 */
	public static  void	init(ProcessResultNotify callback, Activity activity,
			String strUploadUrl, String strDownloadUrl, String strGameVersion, String strChannel) {
		// Init http network operation
		callbackNotifier = callback;

		HttpProcessor.getInstance().init(callback, activity);

		JoyAudioLib.strUploadUrl = strUploadUrl;
		JoyAudioLib.strDownloadUrl = strDownloadUrl;
		JoyAudioLib.strGameVersion = strGameVersion;
		JoyAudioLib.strChannel = strChannel;
	}

	public static boolean initRecord(String strFilePath) {
		// Prepares the encoder to write to the given path, and must succeed before startRecord,
		// whose loop feeds Encode.
		return JoyVoiceProcessor.InitEncode(20, strFilePath);
	}

	public static void startRecord() {
		// A request made while a recording thread exists is dropped, not queued.
		if (null != recordThread) {
			Log.e("VoiceLib", "Alread in recording, record request canceled!");
			return;
		}

		recordThread = new Thread(new Runnable() {

			@SuppressWarnings("deprecation")
			public void run() {
				try {
					strRecReason = "";
					isRecording = true;

					int bufferSize = AudioRecord.getMinBufferSize(
							mSampleRateInHz, AudioFormat.CHANNEL_IN_MONO, mAudioFormat);
					// Raises each read to at least 3200 bytes (0.2 s at 16000 bytes/s); for
					// example, a device minimum of 1280 becomes 3200.
					if (bufferSize < 3200) {
						// 0.2秒长的buffer
						bufferSize = 3200;
					}
					mAudioRecord = new AudioRecord(
							MediaRecorder.AudioSource.MIC, mSampleRateInHz,
							AudioFormat.CHANNEL_IN_MONO, mAudioFormat, bufferSize);

					// If the device refused the recorder, the worker reports failure and clears
					// recordThread so a later startRecord can try again.
					if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
						mAudioRecord.release();
						isRecording = false;
						if (null != callbackNotifier) {
							callbackNotifier.RecordStatusNotify(false,
									"Init recorder failed!");
						}
						mAudioRecord = null;
						recordThread = null;
						return;
					}
					byte[] buffer = new byte[bufferSize];
					// 一分钟长定时器
					JoyAudioLib.mRecordTimer = new Timer();

					// After 60 s the task stops the recording the same way a caller would, then
					// overwrites the "stop" reason with "max".
					JoyAudioLib.mRecordTimerTask = new TimerTask() {
						public void run() {
							JoyAudioLib.stopRecord();
							strRecReason = "max";
						}
					};
					JoyAudioLib.mRecordTimer.schedule(JoyAudioLib.mRecordTimerTask, 60 * 1000);

					mAudioRecord.startRecording();
					// 读取开头0.075秒数据直接丢弃
					mAudioRecord.read(buffer, 0, 1200);
					// Each pass blocks for up to bufferSize bytes and encodes only the
					// bufferReadResult bytes actually read; the loop ends once stopRecord or the
					// timer clears isRecording.
					while (isRecording) {
						int bufferReadResult = mAudioRecord.read(buffer, 0,
								bufferSize);
						// a negative result is an error code; the timer goes with the recording
						if (bufferReadResult < 0) {
							strRecReason = "error";
							if (null != JoyAudioLib.mRecordTimer) {
								JoyAudioLib.mRecordTimer.cancel();
								JoyAudioLib.mRecordTimer = null;
							}
							break;
						}
						JoyVoiceProcessor.Encode(bufferReadResult, buffer);
					}
					// The device is released and the shared fields cleared before notifying, so
					// the callback can start a new recording straight away.
					mAudioRecord.stop();
					mAudioRecord.release();
					mAudioRecord = null;
					recordThread = null;
					isRecording = false;

					if (null != callbackNotifier) {
						// A read failure still arrives here with true; only the reason "error"
						// tells it apart.
						callbackNotifier.RecordStatusNotify(true, strRecReason);
					}
				} catch (Throwable t) {
					// Any throwable from setup or the loop cancels the timer, releases the
					// recorder if one exists and reports false.
					Log.e("AudioRecord", "Record Error");
					strRecReason = "Record error";
					if (null != JoyAudioLib.mRecordTimerTask) {
						JoyAudioLib.mRecordTimerTask.cancel();
						JoyAudioLib.mRecordTimerTask = null;
					}
					if (null != JoyAudioLib.mRecordTimer) {
						JoyAudioLib.mRecordTimer.cancel();
						JoyAudioLib.mRecordTimer = null;
					}
					if (null != mAudioRecord) {
						mAudioRecord.stop();
						mAudioRecord.release();
						mAudioRecord = null;
					}
					recordThread = null;
					isRecording = false;
					if (null != callbackNotifier) {
						callbackNotifier.RecordStatusNotify(false, strRecReason);
					}
				}
			}
		});
		recordThread.start();
	}

	/**
	 * Only signals the worker, which sees the flag after its current read, then stops the device
	 * and sends the callback.
	 */
	public static void stopRecord() {
		strRecReason = "stop";
		isRecording = false;
		// Cancelling here keeps the one-minute task from firing after a manual stop.
		if (null != JoyAudioLib.mRecordTimer) {
			JoyAudioLib.mRecordTimer.cancel();
			JoyAudioLib.mRecordTimer = null;
		}
		if (null != JoyAudioLib.mRecordTimerTask) {
			JoyAudioLib.mRecordTimerTask.cancel();
			JoyAudioLib.mRecordTimerTask = null;
		}
		return;
	}

	public static boolean initPlay(String strFilePath) {
		// Prepares the decoder from the file, and must succeed before startPlay.
		return JoyVoiceProcessor.InitDecode(20, strFilePath);
	}

	public static void startPlay() {
		// A request made while playback is running is ignored.
		if (null != playThread) {
			return;
		}

		playThread = new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				try {
					isPlaying = true;

					int minBufferSize = AudioTrack.getMinBufferSize(
							mSampleRateInHz, AudioFormat.CHANNEL_OUT_MONO, mAudioFormat);
					// Rounds twice the minimum track buffer up to the next multiple of 800 bytes
					// (0.05 s). For example, 1000 gives (2000/800+1)*800 = 2400, and an exact
					// multiple still gains 800: 1200 gives 3200.
					int decodeBufferSize = (minBufferSize * 2 /800 + 1) * 800;

					// The track buffer is only minBufferSize in stream mode, so write blocks until
					// the track has room, which paces the decode loop.
					audioTrack = new AudioTrack(mStreamType, mSampleRateInHz,
							AudioFormat.CHANNEL_OUT_MONO,
							mAudioFormat, minBufferSize,
							AudioTrack.MODE_STREAM);

					audioTrack.setStereoVolume(1.0F, 1.0F);
					strPlayReason = "end";

					boolean bStarted = false;
					// Each pass decodes up to decodeBufferSize bytes and writes them; a null or
					// empty result ends playback.
					while (isPlaying) {
						byte[] buffer = JoyVoiceProcessor
								.Decode(decodeBufferSize);
						if (null == buffer || buffer.length <= 0) {
							break;
						}

						int bytesWritten = audioTrack.write(buffer, 0,
								buffer.length);
						// play() is delayed until the first buffer is written, so the track does
						// not start empty.
						if (!bStarted) {
							audioTrack.play();
							bStarted = true;
						}
						if (AudioTrack.ERROR_INVALID_OPERATION == bytesWritten) {
							break;
						}
						// a decoded buffer of one byte or less marks the end
						if (1 >= buffer.length) {
							break;
						}
					}

					// wait 0.5 sec to let buffer data play ended, then release
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					audioTrack.stop();
					audioTrack.release();
					audioTrack = null;
					playThread = null;
					// Reports true with "end", or "stop" if stopPlay ended the loop.
					if (null != callbackNotifier) {
						callbackNotifier.PlayStatusNotfiy(true, strPlayReason);
					}

				} catch (Throwable t) {
					// Any throwable reports false, then releases the track if it was created and
					// clears playThread so playback can start again.
					if (null != callbackNotifier) {
						callbackNotifier.PlayStatusNotfiy(false, "error");
					}
					if (null != audioTrack) {
						audioTrack.stop();
						audioTrack.release();
						audioTrack = null;
					}
					playThread = null;
				}
			}
		});
		playThread.start();

	}

	public static void stopPlay() {
		// Only signals; the worker finishes its current write, waits 0.5 s, then releases the
		// track and reports.
		strPlayReason = "stop";
		isPlaying = false;
		return;
	}

	public static boolean uploadVoiceFile(String strVoiceName,
			String strVoiceFilePath, String strAccount,
			String strPlayerServer, String strCharacterName, int nPlayerLevel) {
		// Every text argument must be non-null and non-empty; otherwise nothing is sent and false
		// is returned.
		if (strVoiceName == null || strVoiceFilePath == null || strAccount == null ||
			strPlayerServer == null || strCharacterName == null || strVoiceName.length() == 0 ||
			strVoiceFilePath.length() == 0 || strAccount.length() == 0 ||strPlayerServer.length() == 0 ||
			strCharacterName.length() == 0) {
			return false;
		}
		// The public player fields keep the values from the most recent upload or download.
		JoyAudioLib.strAccount = strAccount;
		JoyAudioLib.strPlayerServer = strPlayerServer;
		JoyAudioLib.strCharacterName = strCharacterName;
		JoyAudioLib.nPlayerLevel = nPlayerLevel;

		JSONObject obj = new JSONObject();
		try {
			obj.put("28", strAccount);
			obj.put("29", strPlayerServer);
			obj.put("30", strCharacterName);
			obj.put("31", "" + nPlayerLevel);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		// The JSON fields are turned into parameters by HttpProcessor and appended directly to
		// strUploadUrl.
		String strParam = HttpProcessor.getInstance().makeHttpParams(obj);

		HttpProcessor.getInstance().httpPostFile(
				strUploadUrl + strParam, strVoiceFilePath, strVoiceName);
		// True only means the request was handed to HttpProcessor; its outcome is not known here.
		return true;
	}

	public static boolean downloadVoiceFile(String strVoiceName,
			String strVoiceFilePath, String strFileServerID,
			String strAccount, String strPlayerServer, String strCharacterName,
			int nPlayerLevel) {
		// Same checks as the upload, plus a non-empty file server id.
		if (strVoiceName == null || strVoiceFilePath == null
				|| strFileServerID == null || strAccount == null
				|| strPlayerServer == null || strCharacterName == null
				|| strVoiceName.length() == 0 || strVoiceFilePath.length() == 0
				|| strFileServerID.length() == 0 || strAccount.length() == 0
				|| strPlayerServer.length() == 0
				|| strCharacterName.length() == 0) {
			return false;
		}
		JoyAudioLib.strAccount = strAccount;
		JoyAudioLib.strPlayerServer = strPlayerServer;
		JoyAudioLib.strCharacterName = strCharacterName;
		JoyAudioLib.nPlayerLevel = nPlayerLevel;

		JSONObject obj = new JSONObject();
		try {
			obj.put("28", strAccount);
			obj.put("29", strPlayerServer);
			obj.put("30", strCharacterName);
			obj.put("31", "" + nPlayerLevel);
			// The only field an upload request lacks; it identifies which stored file to fetch.
			obj.put("96", strFileServerID);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		String strParam = HttpProcessor.getInstance().makeHttpParams(obj);
		HttpProcessor.getInstance().httpDownload(
				strDownloadUrl + strParam, strVoiceFilePath, strVoiceName);

		return true;
	}
}
