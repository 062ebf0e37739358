/*
 * Stand-in for cafe.adriel.androidaudiorecorder (AndroidAudioRecorder, not served on Maven
 * Central): the recorder screen. Records 16-bit mono PCM at 44.1 kHz into a WAV file.
 */
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;

/** Record / Stop toggles a recording (a new one replaces the file); Done returns RESULT_OK. */
public class AudioRecorderActivity extends Activity {
    static final String EXTRA_FILE_PATH = "filePath";
    static final String EXTRA_COLOR = "color";
    static final String EXTRA_AUTO_START = "autoStart";
    static final String EXTRA_KEEP_DISPLAY_ON = "keepDisplayOn";
    private static final int SAMPLE_RATE = 44100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String filePath;
    private TextView status;
    private Button recordButton;
    private volatile boolean recording;
    private Thread worker;
    private volatile IOException writeError;
    private boolean recorded;
    private long startedAt;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long s = (SystemClock.elapsedRealtime() - startedAt) / 1000;
            status.setText(String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
            if (recording) handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        if (getIntent().getBooleanExtra(EXTRA_KEEP_DISPLAY_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(getIntent().getIntExtra(EXTRA_COLOR, Color.DKGRAY));
        status = new TextView(this);
        status.setTextColor(Color.WHITE);
        status.setTextSize(40);
        status.setGravity(Gravity.CENTER);
        status.setText("00:00");
        recordButton = new Button(this);
        recordButton.setText("Record");
        recordButton.setOnClickListener(v -> {
            if (recording) stopRecording();
            else startRecording();
        });
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> {
            if (recording) stopRecording();
            setResult(recorded && writeError == null && new File(filePath).isFile() ? RESULT_OK : RESULT_CANCELED);
            finish();
        });
        root.addView(status);
        root.addView(recordButton);
        root.addView(done);
        setContentView(root);
        if (getIntent().getBooleanExtra(EXTRA_AUTO_START, false)) startRecording();
    }

    private void startRecording() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 8192);
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                throw new IllegalStateException("Microphone not available");
            }
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            status.setText(String.valueOf(e.getMessage()));
            return;
        }
        recording = true;
        writeError = null;
        worker = new Thread(() -> writeWav(audioRecord, bufferSize), "AudioRecorder");
        worker.start();
        recordButton.setText("Stop");
        startedAt = SystemClock.elapsedRealtime();
        handler.post(ticker);
    }

    private void stopRecording() {
        recording = false;
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recorded = true;
        recordButton.setText("Record");
        if (writeError != null) status.setText(String.valueOf(writeError.getMessage()));
    }

    /** Runs on the worker thread: PCM frames after a 44-byte header that is filled in at the end. */
    private void writeWav(AudioRecord audioRecord, int bufferSize) {
        try (RandomAccessFile out = new RandomAccessFile(filePath, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            byte[] buffer = new byte[bufferSize];
            long dataLength = 0;
            long start = System.nanoTime();
            while (recording) {
                // never ahead of real time: a source that answers at once (as under test) would
                // otherwise fill the disk
                long aheadMs = dataLength * 1000 / (SAMPLE_RATE * 2) - (System.nanoTime() - start) / 1_000_000;
                if (aheadMs > 0) {
                    LockSupport.parkNanos(aheadMs * 1_000_000);
                    continue;
                }
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n > 0) {
                    out.write(buffer, 0, n);
                    dataLength += n;
                } else if (n < 0) {
                    throw new IOException("AudioRecord.read failed: " + n);
                } else {
                    LockSupport.parkNanos(10_000_000L);
                }
            }
            out.seek(0);
            out.write(wavHeader(dataLength));
        } catch (IOException e) {
            writeError = e;
        } finally {
            audioRecord.stop();
            audioRecord.release();
        }
    }

    private static byte[] wavHeader(long dataLength) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt((int) (36 + dataLength)).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt((int) dataLength);
        return b.array();
    }

    @Override
    protected void onDestroy() {
        if (recording) stopRecording();
        handler.removeCallbacks(ticker);
        super.onDestroy();
    }
}
