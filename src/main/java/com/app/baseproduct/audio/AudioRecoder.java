/*
 * Records 44100 Hz mono 16-bit PCM from the microphone on an AsyncTask, runs each read through
 * AudioManager's encoder and writes the returned bytes to an .aac file, reporting start, errors
 * and completion to an IAudioRecoder listener. start2 creates and executes the RecordTask, while
 * pause, resume, stop and finish mostly change the shared state field that the background loop
 * polls. The loop ends when state becomes STATE_STOPPED, a file write fails or an exception
 * escapes. onPostExecute then clears recordTask so start2 can run again. checkAudioPermissions
 * opens and stops a throwaway AudioRecord on its own thread, then calls onPermissionChecked.
 */
package com.app.baseproduct.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecoder {

    /**
     * Read by RecordTask's loop: STATE_PAUSED makes it skip reading, and STATE_STOPPED ends it.
     */
    private int state = 0;
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    private static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    private int sampleRate = 44100;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private IAudioRecoder listener = null;
    private RecordTask recordTask = null;
    private AudioRecord audioRecord = null;
    private String filePath = "";
    /**
     * Number of upcoming reads that still go through AudioManager.clearNoiseShort; start2 and
     * resume set it to 2.
     */
    private int headNoiseCount;

    public AudioRecoder(IAudioRecoder l) {
        listener = l;
        headNoiseCount = 1;
    }

    public int getState() {
        return state;
    }

    public void checkAudioPermissions() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failed start is only logged and the listener is called either way, so the
                // callback says the probe ran, not that it succeeded.
                int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                        channelConfig, audioFormat);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        sampleRate, channelConfig, audioFormat, bufferSize);
                try {
                    audioRecord.startRecording();
                    audioRecord.stop();
                } catch (Exception e) {
                    MLog.d("XX", "AudioRecoder:checkAudioPermissions:" + e.toString());
                }
                // Dropping the probe recorder from the shared field keeps pause and resume from
                // acting on it.
                audioRecord = null;
                if (null != listener) {
                    listener.onPermissionChecked();
                }
            }
        }).start();
    }

    public void start2(String path) {
        // recordTask is cleared only in onPostExecute, so calls made while a recording is still
        // finishing are ignored.
        if (recordTask != null) {
            MLog.warn("XX", "AudioRecoder:已经在录制");
            return;
        }
        // Set before execute so a STATE_STOPPED left from an earlier recording does not end the
        // new loop at once.
        state = STATE_RECORDING;
        // An empty path keeps the previous filePath; if that is also empty, the task builds a
        // timestamped name.
        if (!TextUtils.isEmpty(path))
            filePath = path;
        headNoiseCount = 2;
        recordTask = new RecordTask();
        listener.onStart2();
        recordTask.execute();
    }

    public void stop() {
        // With no task running, finish is reported at once; otherwise onPostExecute reports it
        // after the loop ends, if the file was made.
        if(null == recordTask) {
            if (listener != null)
                listener.onRecordFinished(filePath);
        }
        state = STATE_STOPPED;
    }

    public void finish() {
        // Unlike stop, this never calls the listener directly; only onPostExecute reports the
        // file.
        state = STATE_STOPPED;
    }

    public void pause() {
        state = STATE_PAUSED;
        try {
            if (audioRecord != null) {
                // Stops the hardware while the loop skips reads; resume restarts it on the same
                // object.
                audioRecord.stop();
            }
        }catch (Exception e) {
            MLog.d("XX","AudioRecoder:pause:"+e.toString());
        }
    }

    public void resume() {
        if (audioRecord != null) {
            audioRecord.startRecording();
        }
        // The two reads after resuming get noise clearing again, as at start.
        headNoiseCount = 2;
        state = STATE_RECORDING;
    }

    /**
     * Combines byte pairs little-endian, for example {0x34, 0x12, 0x7F} gives two shorts, 0x1234
     * and 0x007F.
     */
    private short[] bytesToShorts(byte[] bytes) {
        /*
         * An odd byte count leaves a last byte without a high byte;
         * it becomes a short of its own.
         */
        int outBytes = bytes.length / 2 + bytes.length % 2;
        short[] out = new short[outBytes];
        for (int i = 0; i < out.length; i++) {
            if (i * 2 + 1 >= bytes.length) {
                out[i] = (short) (0 | (bytes[i * 2] & 0xff));
            } else {
                out[i] = (short) ((bytes[i * 2] & 0xff) | ((bytes[i * 2 + 1] & 0xff) << 8));
            }

        }
        return out;
    }

    class RecordTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            AacEncode encoder = null;
            try {
                //计算录音缓冲区
                int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                        channelConfig, audioFormat);
                if (bufferSize < 0) {//安卓获取缓冲区大小为负数，奇怪
                    // The negative size is reported, but construction still goes ahead with
                    // bufferSize * 2.
                    if (listener != null)
                        listener.onError(bufferSize);
                }
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        sampleRate, channelConfig, audioFormat, bufferSize * 2);

                //准备录音
                audioRecord.startRecording();

                //实例化编码类
                encoder = new AacEncode();

                //计算转换byte的长度
                short[] buffer = new short[sampleRate * 2 * 1 * 5];
                int bufferReadResult;
                // Output area for encoded bytes: 441000 * 1.25 + 7200 = 558450 bytes, reused for
                // every encode and for the flush.
                byte[] count = new byte[(int) (buffer.length * 1.25 + 7200)];
                if (TextUtils.isEmpty(filePath))
                    filePath = FileUtil.getSavePath() + java.io.File.separator + System.currentTimeMillis() + ".aac";
                FileOutputStream faos = null;
                File audioFile = null;
                try {
                    audioFile = new File(filePath);
                    // An existing file is deleted so output starts empty; if opening fails, faos
                    // stays null and the loop runs without writing.
                    if (audioFile.exists()) audioFile.delete();
                    faos = new FileOutputStream(audioFile);
                } catch (Exception e) {
                    MLog.d("XX", "建立一个可存取字节的文件:" + e.toString());
                    if (listener != null)
                        listener.onError(0);
                }

                AudioManager.initEncoder(sampleRate, 1, sampleRate, 32);

                int flushValue = 0;
                int tempHeadCount = 0;
                while (state != STATE_STOPPED) {
                    // While paused the loop spins on this check without sleeping or reading.
                    if (state == STATE_PAUSED) {
                        continue;
                    }
                    //循环读取数据
                    bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
                    if (bufferReadResult < 0) {
                        MLog.e("XX", "录音出现异常:" + bufferReadResult);
                        // tempHeadCount is not reset by good reads, so the fifth failed read of
                        // the recording pauses the task and reports the code; the counter then
                        // restarts at 1, and only when a listener exists.
                        if (tempHeadCount > 3) {
                            state = STATE_PAUSED;
                            if (listener != null) {
                                listener.onError(bufferReadResult);
                                tempHeadCount = 0;
                            }
                        }
                        tempHeadCount += 1;
                        continue;
                    }
                    // With headNoiseCount 2, the first read is cleared over its full length and
                    // the second over half of it; after that the count stays at 0.
                    if (headNoiseCount > 0) {//去除开头多段噪音
                        --headNoiseCount;
                        if (headNoiseCount > 0) {
                            MLog.e("XX","buffer.length:" + bufferReadResult);
                            AudioManager.clearNoiseShort(buffer, bufferReadResult);
                        } else
                            AudioManager.clearNoiseShort(buffer, bufferReadResult/2);
                        MLog.e("XX", "去除开头噪音:" + bufferReadResult);
                    }

                    int value = 0;
                    // Returns the number of encoded bytes placed in count; 0 means nothing to
                    // write yet.
                    value = AudioManager.encode(buffer, buffer, bufferReadResult, count);
                    if (0 != value && faos != null) {
                        try {
                            faos.write(count, 0, value);
                        } catch (IOException e) {
                            if (listener != null)
                                listener.onError(value);
                            // A failed write ends recording without changing state, so the flush
                            // and the cleanup below still run.
                            break;
                        }
                    }
                }
                // Drains any encoded bytes still held by the encoder after the last read.
                flushValue = AudioManager.flush(count);

                //录制完成，释放资源
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
                if (0 != flushValue) {
                    try {
                        faos.write(count, 0, flushValue);
                    } catch (IOException e) {
                        if (listener != null)
                            listener.onError(flushValue);
                    }
                }

                if (faos != null) faos.close();
            } catch (Exception e) {
                MLog.d("XX", "录音线程:" + e.toString());
            } finally {
                // Runs on every exit path, so the encoder and AudioManager are closed and a
                // recorder left open by an exception is stopped and released.
                if (encoder != null)
                    encoder.release();
                AudioManager.close();
                if (audioRecord != null) {
                    try {
                        audioRecord.stop();
                    } catch (Exception e) {
                        MLog.d("XX", "AudioRecoder:release:" + e.toString());
                    }
                    audioRecord.release();
                    audioRecord = null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Finish is reported only when the output exists as a regular file, so a failed open
            // yields no callback here.
            if (listener != null && new File(filePath).isFile())
                listener.onRecordFinished(filePath);
            // Clearing the task lets start2 begin a new recording.
            recordTask = null;
        }

    }

}
