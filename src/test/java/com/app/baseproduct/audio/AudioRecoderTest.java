package com.app.baseproduct.audio;

import static org.junit.Assert.assertFalse;

import app.AppTestRunner;
import app.Waits;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AudioRecoderTest {
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final AudioRecoder recoder = new AudioRecoder(new IAudioRecoder() {
        @Override
        public void onError(int error) {
            events.add("error");
        }

        @Override
        public void onRecordFinished(String path) {
            events.add("finished " + path);
        }

        @Override
        public void onStart2() {
            events.add("start");
        }

        @Override
        public void onPermissionChecked() {
        }
    });

    /** A voice note held and let go ends in its file, which is handed on. */
    @Test
    public void aRecordingIsHandedOnInItsFile() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.mp3");
        recoder.start2(file.getPath());
        Waits.until(() -> file.length() > 44);
        recoder.stop();
        Waits.until(() -> events.contains("finished " + file.getPath()));
    }

    /** A file that cannot be made gives an error, and no recording is handed on. */
    @Test
    public void aFileThatCannotBeMadeGivesAnErrorAndNoRecording() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing/note.mp3");
        recoder.start2(file.getPath());
        Waits.until(() -> events.contains("error"));
        recoder.stop();
        // Another start goes through once the first recording has ended.
        Waits.until(() -> {
            recoder.start2(file.getPath());
            return Collections.frequency(events, "start") == 2;
        });
        recoder.finish();
        assertFalse(events.toString(), events.toString().contains("finished"));
    }
}
