package joy.audio;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Voice file codec without compression: the recorded PCM goes into the file as it is and comes
 * back out for play. The streams are unbuffered, since nothing closes them at the end of a
 * recording; a new Init closes the previous one.
 */
public class JoyVoiceProcessor {
	private static FileOutputStream sEncodeFile = null;
	private static FileInputStream sDecodeFile = null;

	/**
	 * Opens the file for writing, truncating it. The first argument is not used.
	 */
	public static boolean InitEncode(int unused, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			close(sEncodeFile);
			sEncodeFile = out;
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes the first len bytes of pcm.
	 */
	public static void Encode(int len, byte[] pcm) throws IOException {
		sEncodeFile.write(pcm, 0, len);
	}

	/**
	 * Opens the file for reading. The first argument is not used.
	 */
	public static boolean InitDecode(int unused, String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			close(sDecodeFile);
			sDecodeFile = in;
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The next up to size bytes; an empty array at the end of the file.
	 */
	public static byte[] Decode(int size) throws IOException {
		byte[] buffer = new byte[size];
		int len = sDecodeFile.read(buffer);
		if (len <= 0) {
			return new byte[0];
		}
		return (len == size) ? buffer : Arrays.copyOf(buffer, len);
	}

	private static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
