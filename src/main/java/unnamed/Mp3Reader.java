package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javazoom.jl.decoder.Header;

/**
 * Finds the frames of an MPEG layer III file so a run of them can be copied out as a shorter MP3
 * without decoding. Frame sizes come from each frame header and JLayer's rate tables.
 */
public class Mp3Reader {
	private byte[] data;
	/** Offset and length of each frame. */
	private final List<int[]> frames = new ArrayList<int[]>();
	private int sampleRate;
	private int samplesPerFrame;
	private int channels;

	public void open(File file) throws IOException {
		data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		in.readFully(data);
		in.close();

		int pos = 0;
		// An ID3v2 tag is skipped by its synchsafe size.
		if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
			pos = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | (data[9] & 0x7F));
		}
		while (pos + 4 <= data.length) {
			int length = frameLength(pos);
			if (length <= 0 || pos + length > data.length) {
				pos++;
				continue;
			}
			if (frames.isEmpty()) {
				boolean mpeg1 = (data[pos + 1] & 0x18) == 0x18;
				sampleRate = Header.frequencies[version(pos)][(data[pos + 2] >> 2) & 3];
				samplesPerFrame = mpeg1 ? 1152 : 576;
				channels = ((data[pos + 3] >> 6) & 3) == Header.SINGLE_CHANNEL ? 1 : 2;
			}
			frames.add(new int[] { pos, length });
			pos += length;
		}
		if (frames.isEmpty()) {
			throw new IOException("No MP3 frames in " + file);
		}
	}

	private int version(int pos) {
		int bits = (data[pos + 1] >> 3) & 3;
		return bits == 3 ? Header.MPEG1 : bits == 2 ? Header.MPEG2_LSF : Header.MPEG25_LSF;
	}

	/** Returns 0 unless a layer III frame header starts at pos. */
	private int frameLength(int pos) {
		int b1 = data[pos + 1] & 0xFF;
		int b2 = data[pos + 2] & 0xFF;
		if ((data[pos] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0 || (b1 & 0x06) != 0x02 || (b1 & 0x18) == 0x08) {
			return 0;
		}
		int bitrateIndex = b2 >> 4;
		int rateIndex = (b2 >> 2) & 3;
		if (bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
			return 0;
		}
		int version = version(pos);
		int bitrate = Header.bitrates[version][2][bitrateIndex];
		int rate = Header.frequencies[version][rateIndex];
		return (version == Header.MPEG1 ? 144 : 72) * bitrate / rate + ((b2 >> 1) & 1);
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getSamplesPerFrame() {
		return samplesPerFrame;
	}

	public int getChannels() {
		return channels;
	}

	public int getFrameCount() {
		return frames.size();
	}

	/**
	 * Writes numFrames frames from startFrame on to outFile, as far as the file has them.
	 */
	public void clipTo(File outFile, int startFrame, int numFrames) throws IOException {
		OutputStream out = new FileOutputStream(outFile);
		try {
			int end = Math.min(frames.size(), startFrame + numFrames);
			for (int i = Math.max(0, startFrame); i < end; i++) {
				out.write(data, frames.get(i)[0], frames.get(i)[1]);
			}
		} finally {
			out.close();
		}
	}
}
