/* Stand-in for SoundTouch's Android wrapper (net.surina.soundtouch.SoundTouch; native, not served): a small pitch
 * shifter in Java for mono 16-bit samples that keeps the tempo. Samples are resampled by the pitch factor, then
 * stretched back to their length by WSOLA (sequences overlap-added where they match best), using SoundTouch's
 * sequence, seek-window and overlap settings. Output lags the input by about one sequence; the lag is zero-filled. */
package net.surina.soundtouch;

import java.util.Arrays;

/**
 * Samples move through three buffers: at pitch 1 putSamples copies them straight to output, and at
 * any other pitch process resamples them into stretchInput and then stretches them into output.
 * One shared instance is returned by getInstance. Changing the sample rate, the pitch or the
 * sequence, seek-window or overlap setting drops all buffered audio. receiveSamples rounds each
 * sample and clamps it to 16 bits, fills the rest of out with zeros, and returns how many real
 * samples it took.
 */
public final class SoundTouch {
    public static final int SETTING_USE_AA_FILTER = 0;
    public static final int SETTING_USE_QUICKSEEK = 2;
    public static final int SETTING_SEQUENCE_MS = 3;
    public static final int SETTING_SEEKWINDOW_MS = 4;
    public static final int SETTING_OVERLAP_MS = 5;

    private static SoundTouch instance;

    private int sampleRate = 44100;
    private float pitch = 1f;
    private int sequenceMs = 40, seekWindowMs = 15, overlapMs = 8;
    private final Fifo input = new Fifo(), stretchInput = new Fifo(), output = new Fifo();
    private double readPos, skipFraction;
    private float[] overlap;

    public static synchronized SoundTouch getInstance() {
        if (instance == null) {
            instance = new SoundTouch();
        }
        return instance;
    }

    public void setChannels(int channels) {
    }

    public synchronized void setSampleRate(int rate) {
        if (rate != sampleRate) {
            sampleRate = rate;
            clear();
        }
    }

    public synchronized void setPitch(float newPitch) {
        if (newPitch != pitch) {
            pitch = newPitch;
            clear();
        }
    }

    public synchronized void setSetting(int settingId, int value) {
        if (settingId == SETTING_SEQUENCE_MS && value != sequenceMs) {
            sequenceMs = value;
        } else if (settingId == SETTING_SEEKWINDOW_MS && value != seekWindowMs) {
            seekWindowMs = value;
        } else if (settingId == SETTING_OVERLAP_MS && value != overlapMs) {
            overlapMs = value;
        } else {
            return;
        }
        clear();
    }

    public synchronized void putSamples(short[] samples, int count) {
        for (int i = 0; i < count; i++) {
            (pitch == 1f ? output : input).add(samples[i]);
        }
        if (pitch != 1f) {
            process();
        }
    }

    public synchronized int receiveSamples(short[] out, int count) {
        int n = Math.min(count, output.size);
        for (int i = 0; i < count; i++) {
            int v = i < n ? Math.round(output.data[i]) : 0;
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
        }
        output.remove(n);
        return n;
    }

    private void clear() {
        input.size = stretchInput.size = output.size = 0;
        readPos = skipFraction = 0;
        overlap = null;
    }

    private void process() {
        while (readPos + 1 < input.size) {
            int i = (int) readPos;
            double f = readPos - i;
            stretchInput.add((float) (input.data[i] * (1 - f) + input.data[i + 1] * f));
            readPos += pitch;
        }
        int used = Math.min((int) readPos, input.size);
        input.remove(used);
        readPos -= used;

        int seq = sampleRate * sequenceMs / 1000, seek = sampleRate * seekWindowMs / 1000;
        int ovl = sampleRate * overlapMs / 1000;
        double skip = (seq - ovl) / (double) pitch;
        if (overlap == null) {
            overlap = new float[ovl];
        }
        while (stretchInput.size >= Math.max(seek + seq, (int) skip + 1)) {
            float[] d = stretchInput.data;
            int best = bestOffset(d, seek, ovl);
            for (int i = 0; i < ovl; i++) {
                output.add((d[best + i] * i + overlap[i] * (ovl - i)) / ovl);
            }
            for (int i = best + ovl; i < best + seq - ovl; i++) {
                output.add(d[i]);
            }
            System.arraycopy(d, best + seq - ovl, overlap, 0, ovl);
            skipFraction += skip;
            int n = (int) skipFraction;
            skipFraction -= n;
            stretchInput.remove(n);
        }
    }

    private int bestOffset(float[] d, int seek, int ovl) {
        int best = 0;
        double bestCorrelation = -Double.MAX_VALUE;
        for (int offset = 0; offset < seek; offset++) {
            double correlation = 0, norm = 1e-9;
            for (int i = 0; i < ovl; i++) {
                float v = d[offset + i];
                correlation += v * overlap[i];
                norm += v * v;
            }
            correlation /= Math.sqrt(norm);
            if (correlation > bestCorrelation) {
                bestCorrelation = correlation;
                best = offset;
            }
        }
        return best;
    }

    private static final class Fifo {
        float[] data = new float[8192];
        int size;

        void add(float value) {
            if (size == data.length) {
                data = Arrays.copyOf(data, size * 2);
            }
            data[size++] = value;
        }

        void remove(int n) {
            System.arraycopy(data, n, data, 0, size - n);
            size -= n;
        }
    }
}
