package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 16-bit PCM helpers. Samples are stored little-endian, as in WAV files.
 */
public class AudioUtils {

	public static byte[] shortToBytes(short sample) {
		return new byte[] { (byte) sample, (byte) (sample >> 8) };
	}

	/**
	 * Reads count bytes as little-endian samples of the given bit depth (16), giving count / 2
	 * samples.
	 */
	public static short[] bytesToShorts(byte[] bytes, int count, int bits) {
		int bytesPerSample = bits / 8;
		short[] samples = new short[count / bytesPerSample];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (short) ((bytes[i * 2] & 0xFF) | (bytes[i * 2 + 1] << 8));
		}
		return samples;
	}

	/**
	 * Turns interleaved stereo into mono by averaging each left and right pair.
	 */
	public static short[] halveSamples(short[] samples) {
		short[] mono = new short[samples.length / 2];
		for (int i = 0; i < mono.length; i++) {
			mono[i] = (short) ((samples[i * 2] + samples[i * 2 + 1]) / 2);
		}
		return mono;
	}

	/**
	 * Weighted sum of two sample runs, clipped to the 16-bit range. The result is as long as the
	 * shorter run.
	 */
	public static short[] mixSamples(short[] first, int firstCount, short[] second, int secondCount,
			float firstRatio, float secondRatio) {
		short[] mixed = new short[Math.min(firstCount, secondCount)];
		for (int i = 0; i < mixed.length; i++) {
			float value = first[i] * firstRatio + second[i] * secondRatio;
			mixed[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
		}
		return mixed;
	}

	/**
	 * Writes a 44-byte header for 16-bit PCM. totalLength is the whole file: data plus 44.
	 */
	public static void writeWavHeader(DataOutputStream out, long totalLength, int sampleRate, int channels)
			throws IOException {
		long dataLength = totalLength - 44;
		int byteRate = sampleRate * channels * 2;
		out.writeBytes("RIFF");
		writeInt(out, (int) (totalLength - 8));
		out.writeBytes("WAVEfmt ");
		writeInt(out, 16);
		writeShort(out, 1);
		writeShort(out, channels);
		writeInt(out, sampleRate);
		writeInt(out, byteRate);
		writeShort(out, channels * 2);
		writeShort(out, 16);
		out.writeBytes("data");
		writeInt(out, (int) dataLength);
	}

	private static void writeInt(DataOutputStream out, int value) throws IOException {
		out.writeShort(Short.reverseBytes((short) value));
		out.writeShort(Short.reverseBytes((short) (value >> 16)));
	}

	private static void writeShort(DataOutputStream out, int value) throws IOException {
		out.writeShort(Short.reverseBytes((short) value));
	}

	/**
	 * Decodes an MP3 file into a WAV file.
	 */
	public static void processMp3File(String mp3Path, String wavPath) {
		Mp3ToWavConverter converter = new Mp3ToWavConverter(new File(mp3Path), new File(wavPath));
		try {
			converter.convert();
			converter.fixHeader();
		} catch (IOException e) {
			e.printStackTrace();
		}
		converter.close();
	}
}
