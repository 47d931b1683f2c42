package fr.dalrera.androsphinx;

import edu.cmu.pocketsphinx.Hypothesis;

/**
 * Callbacks of a SpeechRecognizer, all called on the main thread.
 */
public interface RecognitionListener {

    void onBeginningOfSpeech();

    void onEndOfSpeech();

    void onPartialResult(Hypothesis hypothesis);

    void onResult(Hypothesis hypothesis);

    void onLevelChange(int level);

    void onError(Exception error);

    void onTimeout();
}
