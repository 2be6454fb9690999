/*
 * Calls must run in the order convert, fixHeader, close. convert opens the output and leaves it
 * open, fixHeader seeks back into it, and close releases it. Rate and channel fields start at
 * 44100 and mono but are replaced by each decoded frame's values.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Decodes an MP3 file with JLayer into a 16-bit PCM WAV file with the source's rate and channels.
 * convert writes the samples after a blank header; fixHeader then fills the header in.
 */
public class Mp3ToWavConverter {
	private final File mp3File;
	private final File wavFile;
	private RandomAccessFile output;
	private long dataLength = 0;
	private int sampleRate = 44100;
	private int channels = 1;

	public Mp3ToWavConverter(File mp3File, File wavFile) {
		this.mp3File = mp3File;
		this.wavFile = wavFile;
	}

	public void convert() throws IOException {
		InputStream input = new BufferedInputStream(new FileInputStream(mp3File));
		output = new RandomAccessFile(wavFile, "rw");
		// Truncates any earlier file so stale bytes cannot follow the new data.
		output.setLength(0);
		// 44 zero bytes hold the place of the WAV header written later.
		output.write(new byte[44]);
		Bitstream bitstream = new Bitstream(input);
		Decoder decoder = new Decoder();
		try {
			Header header;
			while ((header = bitstream.readFrame()) != null) {
				SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
				// Overwritten per frame, so the header uses the last frame's values.
				sampleRate = buffer.getSampleFrequency();
				channels = buffer.getChannelCount();
				short[] samples = buffer.getBuffer();
				byte[] bytes = new byte[buffer.getBufferLength() * 2];
				for (int i = 0; i < buffer.getBufferLength(); i++) {
					// Each 16-bit sample is stored low byte first, as WAV requires.
					bytes[i * 2] = (byte) samples[i];
					bytes[i * 2 + 1] = (byte) (samples[i] >> 8);
				}
				output.write(bytes);
				dataLength += bytes.length;
				// Must follow each decoded frame before the next readFrame.
				bitstream.closeFrame();
			}
		} catch (JavaLayerException e) {
			throw new IOException(e.toString());
		} finally {
			// Only the input is closed; output stays open for fixHeader.
			input.close();
		}
	}

	public void fixHeader() throws IOException {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		// dataLength + 44 is the whole file's size in bytes.
		AudioUtils.writeWavHeader(new DataOutputStream(header), dataLength + 44, sampleRate, channels);
		output.seek(0);
		output.write(header.toByteArray());
	}

	public void close() {
		try {
			if (output != null) {
				output.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
