/*
 * Encodes a WAV file to MP3 with jump3r's LAME encoder. Calls must come in order: open creates the
 * streams, configure reads the 44-byte header and builds the encoder, and encode needs both. close
 * can follow at any point because it skips whatever was never created.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Encodes a 16-bit PCM WAV file (44-byte header) to MP3 with jump3r, a Java port of LAME.
 */
public class LameEncoder {
	private final File wavFile;
	private final File mp3File;
	private DataInputStream input;
	private OutputStream output;
	private de.sciss.jump3r.lowlevel.LameEncoder encoder;

	public LameEncoder(File wavFile, File mp3File) {
		this.wavFile = wavFile;
		this.mp3File = mp3File;
	}

	public void open() throws IOException {
		input = new DataInputStream(new BufferedInputStream(new FileInputStream(wavFile)));
		// Creates or truncates the MP3 output file.
		output = new BufferedOutputStream(new FileOutputStream(mp3File));
	}

	/**
	 * Reads the rate and channels from the WAV header. quality is LAME's, 0 best to 9 fastest.
	 */
	public void configure(int quality) throws IOException {
		byte[] header = new byte[44];
		// Consumes the header, so encode starts at the first PCM byte.
		input.readFully(header);
		// Little-endian channel count at bytes 22 and 23.
		int channels = (header[22] & 0xFF) | (header[23] & 0xFF) << 8;
		// Little-endian sample rate at bytes 24 to 27. For example, 44 AC 00 00 in hex reads as
		// 44100.
		int sampleRate = (header[24] & 0xFF) | (header[25] & 0xFF) << 8 | (header[26] & 0xFF) << 16 | (header[27] & 0xFF) << 24;
		// Describes the input as 16-bit signed little-endian PCM. A single channel selects mono
		// mode, and any other count leaves the mode to the encoder.
		encoder = new de.sciss.jump3r.lowlevel.LameEncoder(new AudioFormat(sampleRate, 16, channels, true, false),
				de.sciss.jump3r.lowlevel.LameEncoder.BITRATE_AUTO,
				channels == 1 ? de.sciss.jump3r.lowlevel.LameEncoder.CHANNEL_MODE_MONO : de.sciss.jump3r.lowlevel.LameEncoder.CHANNEL_MODE_AUTO,
				quality, false);
	}

	public void encode() throws IOException {
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		int count;
		// Stops when read returns 0, at end of stream or when fewer than 4 bytes remain.
		while ((count = read(input, pcm)) > 0) {
			output.write(mp3, 0, encoder.encodeBuffer(pcm, 0, count, mp3));
		}
		// encodeFinish emits the frames the encoder still holds, so dropping it cuts off the end
		// of the audio.
		output.write(mp3, 0, encoder.encodeFinish(mp3));
		output.flush();
	}

	/** Fills the buffer as far as the stream allows, keeping whole samples. */
	private static int read(InputStream in, byte[] buffer) throws IOException {
		int total = 0;
		int count;
		while (total < buffer.length && (count = in.read(buffer, total, buffer.length - total)) != -1) {
			total += count;
		}
		// Rounds down to a multiple of 4 bytes. For example, 4099 bytes read gives 4096.
		return total & ~3;
	}

	public void close() {
		try {
			// Each resource is null-checked, so close also works after a failed open or configure.
			if (encoder != null) {
				encoder.close();
			}
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
