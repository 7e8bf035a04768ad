/*
 * Process-wide PCM writer: all stream state is static and changed only under the class lock, so
 * one stream is open at a time. Call initEncoder, then encode repeatedly, then flush and close.
 * Encode before initEncoder or after close writes nothing, and a second initEncoder restarts the
 * stream with a new header.
 */
package com.app.baseproduct.audio;

/**
 * Plain-Java stand-in for the native voice codec that AudioRecoder drives: no compression. The
 * "encoded" stream is 16-bit little-endian PCM in a WAV frame: the first encode (or a flush with
 * nothing encoded) writes a 44-byte RIFF/WAVE header whose lengths are 0xFFFFFFFF (length not
 * known while streaming, players read to the end of the file), then the samples follow. The
 * bitrate has no meaning for PCM; the output rate is reached by picking the nearest input sample.
 */
public class AudioManager {
    /**
     * Set by initEncoder and cleared by close; encode and flush do nothing while it is false.
     */
    private static boolean initialized = false;
    /**
     * Limits the header to the first output buffer of a stream; initEncoder and close reset it.
     */
    private static boolean headerWritten = false;
    private static int inSampleRate;
    private static int channels;
    private static int outSampleRate;

    private AudioManager() {
    }

    /**
     * Starts a stream: input rate, channels (1 mono, 2 stereo), output rate, bitrate in kbit/s.
     */
    public static synchronized void initEncoder(int inSampleRate, int channels, int outSampleRate, int bitrate) {
        // Bad values fall back: the input rate becomes 44100, any channel count but 2 becomes
        // mono, and the output rate becomes the input rate.
        AudioManager.inSampleRate = inSampleRate > 0 ? inSampleRate : 44100;
        AudioManager.channels = channels == 2 ? 2 : 1;
        AudioManager.outSampleRate = outSampleRate > 0 ? outSampleRate : AudioManager.inSampleRate;
        headerWritten = false;
        initialized = true;
    }

    /**
     * Silences the first length samples (the noise at the start of a recording).
     */
    public static void clearNoiseShort(short[] buffer, int length) {
        // Clamped to 0..buffer.length, so a negative or too long length can't run past the array.
        int n = Math.min(Math.max(length, 0), buffer.length);
        for (int i = 0; i < n; i++) {
            buffer[i] = 0;
        }
    }

    /**
     * Writes samples (left and right channel; mono uses left) into out and returns the number of
     * bytes written; as many samples as fit in out are taken.
     */
    public static synchronized int encode(short[] left, short[] right, int samples, byte[] out) {
        if (!initialized || samples <= 0) {
            return 0;
        }
        int pos = 0;
        // The first call puts the 44-byte header at the start of out, so that buffer must hold at
        // least 44 bytes; the samples follow it.
        if (!headerWritten) {
            pos = writeHeader(out);
            headerWritten = true;
        }
        // The count is computed in long so the product can't overflow int, and it never reads past
        // left: 1024 samples from 44100 Hz to 16000 Hz give 1024 * 16000 / 44100 = 371.
        int outSamples = (int) ((long) Math.min(samples, left.length) * outSampleRate / inSampleRate);
        int frameSize = 2 * channels;
        // Caps the count at the whole frames that fit after the header; surplus input is dropped,
        // not kept for the next call.
        outSamples = Math.min(outSamples, (out.length - pos) / frameSize);
        for (int i = 0; i < outSamples; i++) {
            // Takes the nearest lower input sample: output 370 reads input 370 * 44100 / 16000 =
            // 1019.
            int src = (int) ((long) i * inSampleRate / outSampleRate);
            pos = putShort(out, pos, left[src]);
            if (channels == 2) {
                // A missing or short right channel repeats the left sample.
                pos = putShort(out, pos, right != null && src < right.length ? right[src] : left[src]);
            }
        }
        // pos counts header and sample bytes together, so it is the number of valid bytes in out.
        return pos;
    }

    /**
     * PCM keeps nothing back; only a stream with no samples gets its header here.
     */
    public static synchronized int flush(byte[] out) {
        if (initialized && !headerWritten) {
            headerWritten = true;
            return writeHeader(out);
        }
        return 0;
    }

    public static synchronized void close() {
        initialized = false;
        headerWritten = false;
    }

    /**
     * Words kept by the native codec library of the original build; this plain-Java codec has
     * none.
     */
    public static String obtainWords() {
        return "";
    }

    private static int writeHeader(byte[] out) {
        // Two bytes per sample per channel: 16000 Hz mono gives 32000 bytes per second.
        int byteRate = outSampleRate * channels * 2;
        int pos = 0;
        pos = putAscii(out, pos, "RIFF");
        pos = putInt(out, pos, 0xFFFFFFFF);
        pos = putAscii(out, pos, "WAVE");
        pos = putAscii(out, pos, "fmt ");
        // Format chunk of 16 bytes: format 1 (integer PCM), then channels, rate, byte rate, frame
        // size and 16 bits per sample.
        pos = putInt(out, pos, 16);
        pos = putShort(out, pos, (short) 1);
        pos = putShort(out, pos, (short) channels);
        pos = putInt(out, pos, outSampleRate);
        pos = putInt(out, pos, byteRate);
        pos = putShort(out, pos, (short) (channels * 2));
        pos = putShort(out, pos, (short) 16);
        pos = putAscii(out, pos, "data");
        pos = putInt(out, pos, 0xFFFFFFFF);
        return pos;
    }

    private static int putAscii(byte[] out, int pos, String text) {
        for (int i = 0; i < text.length(); i++) {
            out[pos++] = (byte) text.charAt(i);
        }
        return pos;
    }

    /**
     * Little-endian, lowest byte first, as RIFF stores numbers.
     */
    private static int putInt(byte[] out, int pos, int value) {
        out[pos++] = (byte) value;
        out[pos++] = (byte) (value >> 8);
        out[pos++] = (byte) (value >> 16);
        out[pos++] = (byte) (value >> 24);
        return pos;
    }

    private static int putShort(byte[] out, int pos, short value) {
        out[pos++] = (byte) value;
        out[pos++] = (byte) (value >> 8);
        return pos;
    }
}
