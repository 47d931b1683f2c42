/*
 * Chained setup for a pocketsphinx Config. defaultSetup starts from the decoder's default
 * configuration; each setter writes one key and returns the same builder; getRecognizer hands the
 * config to a new SpeechRecognizer.
 */
package fr.dalrera.androsphinx;

import edu.cmu.pocketsphinx.Config;
import edu.cmu.pocketsphinx.Decoder;

import java.io.File;

/**
 * Builds the decoder configuration of a SpeechRecognizer.
 */
public class SpeechRecognizerSetup {

    private final Config config;

    private SpeechRecognizerSetup(Config config) {
        this.config = config;
    }

    public static SpeechRecognizerSetup defaultSetup() {
        return new SpeechRecognizerSetup(Decoder.defaultConfig());
    }

    /**
     * Can be called more than once, and each recognizer is given this same Config instance.
     */
    public SpeechRecognizer getRecognizer() {
        return new SpeechRecognizer(config);
    }

    public SpeechRecognizerSetup setAcousticModel(File model) {
        config.setString("-hmm", model.getPath());
        return this;
    }

    public SpeechRecognizerSetup setDictionary(File dictionary) {
        config.setString("-dict", dictionary.getPath());
        return this;
    }

    public SpeechRecognizerSetup setRawLogDir(File dir) {
        config.setString("-rawlogdir", dir.getPath());
        return this;
    }

    /**
     * Sets pocketsphinx's "-kws_threshold", the detection threshold used by keyword searches.
     */
    public SpeechRecognizerSetup setKeywordThreshold(float threshold) {
        config.setFloat("-kws_threshold", threshold);
        return this;
    }

    /**
     * For any boolean flag without its own setter. The key carries its leading dash, like the keys
     * written by the other setters.
     */
    public SpeechRecognizerSetup setBoolean(String key, boolean value) {
        config.setBoolean(key, value);
        return this;
    }
}
