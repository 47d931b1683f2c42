/*
 * Prepares speech recognition from paths sent by the AIR side. It reads a word list split at a "#"
 * line and stores the dictionary, ARPA and raw log locations in static fields. It then builds a
 * recognizer and attaches a listener that turns the recognizer's callbacks into status events.
 * These static fields are the state the other functions share: StartListening reads arpa and
 * recognizer, StopListening reads recognizer, and PlayLastSRRecording reads rawLogDir and counter.
 * The second try block runs even when the first one threw, and it uses whatever the static fields
 * hold at that point.
 */
package fr.dalrera.androsphinx;

import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.NBest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Vector;

public class GenerateLanguageModelFunction implements FREFunction {

    public static File arpa;
    public static String acousticModelPath;
    public static String rawLogDir = "";
    public static File dic;
    public static SpeechRecognizer recognizer;

    private static final String TAG = "GenerateLanguageModel";
    /**
     * Set to -1 each time a recognizer is built and raised on every final result, so the first
     * result is number 0; PlayLastSRRecording names its file from the latest value.
     */
    public static int counter = 0;

    @Override
    public FREObject call(final FREContext fre, FREObject[] args) {

        Log.d(TAG, "Starting to generate language model");
        try {

            // Arguments by position: 0 word list file, 1 ARPA model, 2 acoustic model directory, 3
            // dictionary, 4 training type, 5 raw log directory. A missing argument throws here and
            // skips the rest of this block.
            String pathDictonnary = args[0].getAsString();
            String pathArpa = args[1].getAsString();
            acousticModelPath = args[2].getAsString();
            String pathDic = args[3].getAsString();
            String trainingType = args[4].getAsString();

            Log.d(TAG, "dic file path: " + pathDictonnary);
            Log.d(TAG, "acousticModelPath file path: " + acousticModelPath);

            // create array
            Log.d(TAG, "creating array..." + trainingType.equals("3"));
            File file = new File(pathDictonnary);

            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            Vector<String> firstPartLines = new Vector<String>();
            Vector<String> secondPartLines = new Vector<String>();
            // Lines before a "#" line go to firstPartLines and lines after it to secondPartLines.
            // The "#" line itself is dropped.
            Boolean isSecondPart = false;

            // lines after a "#" line belong to the second part
            while ((line = reader.readLine()) != null) {

            	if(line.equals("#")) {
            		isSecondPart = true;
            		continue;
            	}

            	if(isSecondPart)
            		secondPartLines.add(line);
            	else 
  	               	firstPartLines.add(line);
           	}
            reader.close();

            String[] array = new String[firstPartLines.size()];
            firstPartLines.toArray(array);

            // Example: the lines "a", "b", "#", "c" give ["a", "b"], or ["c"] when the training
            // type is "3"; a file with no "#" line puts every line in the first part.
            if (trainingType.equals("3")) {
            	array = new String[secondPartLines.size()];
            	secondPartLines.toArray(array);
            }
           

            Log.d(TAG, "array created with " + array.length + " lines");

            // create dic
            Log.d(TAG, "generating dictionnary...");

            // dic and arpa only wrap the given paths; whether the files exist is logged here, not
            // checked.
            dic = new File(pathDic);

            Log.d(TAG, "dic exists ? " + dic.getAbsolutePath());
            Log.d(TAG, "dic exists ? " + dic.exists());

            // create arpa
            Log.d(TAG, "generating arpa model...");
            arpa = (new File(pathArpa));
            Log.d(TAG, "arpa exists ? " + arpa.getAbsolutePath());
            Log.d(TAG, "arpa exists ? " + arpa.exists());

            rawLogDir = args[5].getAsString();

            // An empty sixth argument falls back to the public Downloads directory.
            if (rawLogDir.isEmpty()) {
                rawLogDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }

            File logDir = new File(rawLogDir);
            // A directory that cannot be both read and written throws here, so LM_GENERATED is not
            // sent, although rawLogDir keeps the new value.
            if (!logDir.canRead() || !logDir.canWrite())
                throw new RuntimeException("Can't read or can't write rawLogDir " + rawLogDir + " canRead:" + logDir.canRead() + " canWrite:" + logDir.canWrite());

            fre.dispatchStatusEventAsync("LM_GENERATED", "TODO");

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error: " + e.getMessage());

        }

        Log.d(TAG, "LM generation done.");

        try {
            counter = -1;

            // Replaces any earlier recognizer in the static field, using the acoustic model path,
            // dictionary and log directory set above.
            recognizer = SpeechRecognizerSetup.defaultSetup()
                    .setAcousticModel(new File(acousticModelPath))
                    .setDictionary(dic)
                    .setRawLogDir(new File(rawLogDir))
                    .setKeywordThreshold(1e-20f)
                    .setBoolean("-allphone_ci", true)
                    .getRecognizer();


            recognizer.addListener(new RecognitionListener() {
                @Override
                public void onBeginningOfSpeech() {
                    Log.i(TAG, "onBeginningOfSpeech");
                    fre.dispatchStatusEventAsync("SPEECH_STARTED", "SPEECH_STARTED");
                }

                @Override
                public void onEndOfSpeech() {
                    Log.i(TAG, "onEndOfSpeech");
                    fre.dispatchStatusEventAsync("SPEECH_ENDED", "SPEECH_ENDED");
                    // End of speech stops the shared recognizer, the same call that StopListening
                    // makes.
                    recognizer.stop();
                }

                @Override
                public void onPartialResult(Hypothesis hypothesis) {
                    // Partial hypotheses are read but not dispatched; only final results reach the
                    // AIR side.
                    if (hypothesis != null)
                        hypothesis.getHypstr();
                }

                @Override
                public void onResult(Hypothesis hypothesis) {

                    counter++;

                    String text = "";
                    int prob = 0;
                    String resultText = "NULL";

                    if (hypothesis != null) {
                        text = hypothesis.getHypstr();
                        prob = hypothesis.getProb();
                    }

                    // An empty or absent hypothesis is reported as "NULL", and with no hypothesis
                    // prob stays 0.
                    if ("".equals(text)) {
                        text = "NULL";
                    }

                    // prob is a log-scale score that the decoder's log math turns into a linear
                    // value. For example, a score of 0 gives 1.0, and the result string becomes
                    // "Result:open door:1.0".
                    double confidence = recognizer.getDecoder().getLogmath().exp(prob);
                    String result = String.format("Result:%s:%s", text, Double.toString(confidence));
                    Log.i(TAG, "TRAINING_RESULT: " + result + " confidence : " + confidence);

                    fre.dispatchStatusEventAsync("TRAINING_RESULT", result);


                    String nbest_log = "";

                    try {

                        // Joins up to seven non-empty n-best hypotheses with "-", for example
                        // "open door-open the door". Any exception during the walk ends it, and
                        // the hypotheses already joined are kept.
                        Iterator<NBest> itr = recognizer.getDecoder().nbest().iterator();

                        int i = 0;
                        String temp_nbest;


                        while (i < 7) {
                            temp_nbest = itr.next().getHypstr();
                            if (temp_nbest != null && !temp_nbest.isEmpty()) {
                                if (!nbest_log.isEmpty())
                                    nbest_log += "-";

                                nbest_log += temp_nbest;
                            }
                            i++;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // When no n-best text was collected, RESULT carries "NULL" rather than the
                    // best hypothesis.
                    if (nbest_log != "") {
                        resultText = nbest_log;
                    }

                    Log.i(TAG, "RESULT: " + resultText);
                    fre.dispatchStatusEventAsync("RESULT", resultText);
                }

                @Override
                public void onLevelChange(int level) {

                    // The input level is sent as a decimal string.
                    fre.dispatchStatusEventAsync("LEVEL_CHANGE", Integer.toString(level));
                }

                @Override
                public void onError(Exception error) {
                    // Errors and timeouts are only logged; no event reaches the AIR side.
                    Log.i(TAG, "onError");
                }

                @Override
                public void onTimeout() {
                    Log.i(TAG, "onTimeout");
                }
            });


            // SR_LOOP_INITIATED is sent only when the recognizer was built and its listener
            // attached without an exception.
            fre.dispatchStatusEventAsync("SR_LOOP_INITIATED", "TODO");


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error: " + e.getMessage());
        }


        return null;
    }
}
