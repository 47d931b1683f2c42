/*
 * startListening begins a decoder utterance and a reader thread. That thread feeds 16-bit mono
 * audio to the pocketsphinx decoder and queues level, speech-boundary and partial-hypothesis
 * callbacks. stop interrupts and joins the thread, ends the utterance and queues the final
 * hypothesis. The decoder and recorder are built once in the constructor and reused for every
 * utterance. The listener list has its own lock and is copied before each delivery.
 */
package fr.dalrera.androsphinx;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import edu.cmu.pocketsphinx.Config;
import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.Hypothesis;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the microphone with pocketsphinx on a background thread and reports to its listeners
 * on the main thread.
 */
public class SpeechRecognizer {

    private final Decoder decoder;
    private final AudioRecord recorder;
    private final int bufferSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<RecognitionListener> listeners = new ArrayList<RecognitionListener>();
    /**
     * Non-null from startListening until stop. Both methods use it to tell whether an utterance is
     * running.
     */
    private Thread recognizerThread;

    public SpeechRecognizer(Config config) {
        decoder = new Decoder(config);
        // The sample rate is read from the decoder's own "-samprate" setting as a float and
        // truncated to an int.
        int sampleRate = (int) decoder.getConfig().getFloat("-samprate");
        // 0.4 s of samples per read
        bufferSize = Math.round(sampleRate * 0.4f);
        // The size is given in bytes, two per 16-bit sample. At 16000 Hz, bufferSize is 6400
        // samples, so the recorder gets 12800 bytes, exactly one read's worth.
        recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
    }

    public Decoder getDecoder() {
        return decoder;
    }

    /**
     * Uses the same lock as the snapshot in post, so a listener added from any thread is seen by
     * the next delivery.
     */
    public void addListener(RecognitionListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void addNgramSearch(String name, File file) {
        // The file is registered under name, which startListening can later select as its search.
        decoder.setLmFile(name, file.getPath());
    }

    public void startListening(String searchName) {
        // A second call while an utterance is running is ignored, and the search stays the one
        // chosen first.
        if (recognizerThread != null) return;
        // searchName must be a search the decoder already knows, for example one added with
        // addNgramSearch. The search is set before startUtt so that it applies to the utterance
        // about to begin.
        decoder.setSearch(searchName);
        decoder.startUtt();
        recognizerThread = new Thread(this::recognize);
        recognizerThread.start();
    }

    /**
     * Ends the reading thread and the utterance; the final hypothesis goes to onResult.
     */
    public boolean stop() {
        // Returns false and queues no onResult when no utterance is running.
        if (recognizerThread == null) return false;
        // The loop checks the interrupt flag only between reads, so join can wait for the read in
        // progress, up to one buffer of about 0.4 s.
        recognizerThread.interrupt();
        try {
            recognizerThread.join();
        } catch (InterruptedException e) {
            // Restores the caller's interrupt flag if the caller was interrupted while waiting.
            Thread.currentThread().interrupt();
        }
        recognizerThread = null;
        // The utterance ends only after the reader thread has stopped, so processRaw never runs at
        // the same time as endUtt.
        decoder.endUtt();
        final Hypothesis hypothesis = decoder.hyp();
        // Uses the same main-thread queue as the reader thread's posts, so onResult arrives after
        // every partial result already queued.
        post(listener -> listener.onResult(hypothesis));
        return true;
    }

    private void recognize() {
        recorder.startRecording();
        short[] buffer = new short[bufferSize];
        // Starting state of the decoder, taken once, so that only changes in speech state produce
        // boundary callbacks.
        boolean inSpeech = decoder.getInSpeech();
        while (!Thread.currentThread().isInterrupted()) {
            int n = recorder.read(buffer, 0, buffer.length);
            // A negative count is an AudioRecord error code. The loop ends, but recognizerThread
            // stays set, so stop() is still needed before another startListening takes effect.
            if (n < 0) {
                final IOException error = new IOException("error reading audio buffer: " + n);
                post(listener -> listener.onError(error));
                break;
            }
            // An empty read feeds nothing and posts nothing.
            if (n == 0) continue;
            decoder.processRaw(buffer, n, false, false);

            double sum = 0;
            for (int i = 0; i < n; i++) sum += (double) buffer[i] * buffer[i];
            // Root mean square of the samples read. For example, samples 3 and -4 give a sum of
            // 25, then 25 / 2 = 12.5, whose square root is about 3.54, truncated to a level of 3.
            final int level = (int) Math.sqrt(sum / n);
            post(listener -> listener.onLevelChange(level));

            // Posts onBeginningOfSpeech or onEndOfSpeech only when the decoder's speech state
            // flips.
            if (decoder.getInSpeech() != inSpeech) {
                inSpeech = decoder.getInSpeech();
                final boolean began = inSpeech;
                post(listener -> {
                    if (began) listener.onBeginningOfSpeech();
                    else listener.onEndOfSpeech();
                });
            }
            // A partial result is posted after every non-empty read, even when it has not changed
            // since the previous one.
            final Hypothesis hypothesis = decoder.hyp();
            post(listener -> listener.onPartialResult(hypothesis));
        }
        // Reached both after an interrupt and after a read error, so the recorder is always
        // stopped when the thread exits.
        recorder.stop();
    }

    /**
     * One callback applied to each listener in turn.
     */
    private interface Call {
        void on(RecognitionListener listener);
    }

    /**
     * The snapshot is taken on the main thread when the post runs. A listener added after the post
     * but before it runs still gets the call. Iterating a copy keeps the lock from being held
     * while callbacks run.
     */
    private void post(final Call call) {
        mainHandler.post(() -> {
            List<RecognitionListener> copy;
            synchronized (listeners) {
                copy = new ArrayList<RecognitionListener>(listeners);
            }
            for (RecognitionListener listener : copy) call.on(listener);
        });
    }
}
