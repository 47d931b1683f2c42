/*
 * Exercises the speech-recognition extension's functions through AirHost on a Robolectric AIR
 * activity: logging, device info, unpacking the pocketsphinx library, building a language model,
 * listening, playback, the settings page, and CMUCLMTK.generateDictionary. Most cases first call
 * initSREngine, then generateLanguageModel, and only then start listening. They read the outcomes
 * back as status events through host.await. Each case writes its inputs to a new TemporaryFolder
 * and gets a rawlog folder for the recorded audio. Microphone input comes from a ShadowAudioRecord
 * source, which tearDown clears so it cannot feed the next case.
 */
package fr.dalrera.androsphinx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.provider.Settings;

import air.com.swasa.PiliPopSpanish.AIRAppEntry;
import com.adobe.fre.AirHost;
import com.adobe.fre.FREObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import edu.cmu.pocketsphinx.Decoder;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {

    /**
     * The en-us acoustic model of a pocketsphinx install on the machine running the tests; it is
     * passed as the third argument of generateLanguageModel.
     */
    private static final String MODEL = "/usr/share/pocketsphinx/model/en-us/en-us";

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private AirHost host;
    private File rawLogDir;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AIRAppEntry.class).setup().get();
        host = new AirHost(new Extension());
        rawLogDir = folder.newFolder("rawlog");
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    private String write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file.getPath();
    }

    private void generateLanguageModel(String trainingType, String rawLog) throws Exception {
        // The word list has two parts split by '#': HELLO and WORLD before it, HELLO after it;
        // training type "1" yields 2 lines and "3" yields 1, as the model test checks.
        String words = write("words.txt", "HELLO\nWORLD\n#\nHELLO\n");
        // A unigram-only ARPA model: -0.4771 is log10 of 1/3, so </s>, HELLO and WORLD are equally
        // likely, and -99 makes <s> practically never predicted.
        String arpa = write("model.arpa", "\\data\\\nngram 1=4\n\n\\1-grams:\n-0.4771 </s> 0\n-99 <s> 0\n"
                + "-0.4771 HELLO 0\n-0.4771 WORLD 0\n\n\\end\\\n");
        String dic = write("words.dic", "HELLO\tHH AH L OW\nWORLD\tW ER L D\n");
        host.call("generateLanguageModel", words, arpa, MODEL, dic, trainingType, rawLog);
    }

    private static boolean logged(String message) {
        // Matches the exact message, not a substring, among the log lines under the
        // GenerateLanguageModel tag.
        return ShadowLog.getLogsForTag("GenerateLanguageModel").stream().anyMatch(l -> l.msg.equals(message));
    }

    private void listenTo(short[] samples) throws Exception {
        host.call("initSREngine");
        generateLanguageModel("1", rawLogDir.getPath());
        // The samples source is installed before startListening, so the recorder's first read
        // already gets them.
        Microphone.feed(samples);
        host.call("startListening");
    }

    @Test
    public void logWritesTheMessageToTheAndroidLog() {
        host.call("log", "a message from ActionScript");
        assertEquals("a message from ActionScript", ShadowLog.getLogsForTag("ANE").get(0).msg);
    }

    @Test
    public void getDeviceInfoSendsModelAndRelease() throws Exception {
        host.call("getDeviceInfo");
        // The expected text is the device model and release as this Robolectric setup reports
        // them, joined by " - ".
        assertEquals("robolectric - 15", host.await("DEVICE_INFO_RECEIVED"));
    }

    @Test
    public void initSREngineUnzipsAndLoadsTheLibrary() {
        host.call("initSREngine");
        File libs = activity.getApplicationContext().getDir("libs", 0);
        assertTrue(new File(libs, "armeabi-v7a/libpocketsphinx_jni.so").isFile());
        // A non-null default config shows that calls into the unpacked library work.
        assertNotNull(Decoder.defaultConfig());
    }

    @Test
    public void generateLanguageModelPicksThePartOfTheWordListAndBuildsTheRecognizer() throws Exception {
        host.call("initSREngine");
        generateLanguageModel("1", rawLogDir.getPath());
        assertEquals("TODO", host.await("LM_GENERATED"));
        assertEquals("TODO", host.await("SR_LOOP_INITIATED"));
        assertTrue(logged("array created with 2 lines"));
        // Comparing File objects rather than strings lets path spellings that File normalizes,
        // such as a trailing separator, still match.
        assertEquals(new File(rawLogDir.getPath()), new File(GenerateLanguageModelFunction.rawLogDir));
        assertNotNull(GenerateLanguageModelFunction.recognizer);

        // The same engine gets a second model; training type "3" picks the part after '#', so only
        // 1 line.
        generateLanguageModel("3", rawLogDir.getPath());
        assertTrue(logged("array created with 1 lines"));
    }

    @Test
    public void generateLanguageModelSendsNoLmGeneratedForAnUnusableRawLogFolder() throws Exception {
        host.call("initSREngine");
        // The rawlog folder does not exist; the loop still starts, but LM_GENERATED never arrives.
        generateLanguageModel("1", new File(folder.getRoot(), "missing").getPath());
        assertEquals("TODO", host.await("SR_LOOP_INITIATED"));
        assertFalse(host.received("LM_GENERATED"));
    }

    @Test
    public void startListeningRecognizesSpeechAndLogsItsAudio() throws Exception {
        // Needs espeak-ng and sox on the machine, because Microphone.speak runs them to make the
        // samples.
        listenTo(Microphone.speak("hello world", folder.getRoot()));
        assertEquals("SPEECH_STARTED", host.await("SPEECH_STARTED"));
        assertTrue(Integer.parseInt(host.await("LEVEL_CHANGE")) >= 0);
        assertEquals("SPEECH_ENDED", host.await("SPEECH_ENDED"));
        String result = host.await("TRAINING_RESULT");
        // A Result: prefix, the recognized words, then a score that may use E notation, such as
        // 1.0E-5.
        assertTrue(result, result.matches("Result:(HELLO |WORLD ?)+:[0-9.E-]+"));
        String nbest = host.await("RESULT");
        assertTrue(nbest, nbest.matches("(HELLO|WORLD)[A-Z -]*"));
        // The first utterance is logged under the nine-digit name 000000000.raw.
        assertTrue(new File(rawLogDir, "000000000.raw").length() > 0);
    }

    @Test
    public void stopListeningEndsTheUtteranceWithItsResult() throws Exception {
        // No samples means the recorder reads only silence, so stopping gives the empty result
        // "Result:NULL:1.0" and "NULL".
        listenTo(new short[0]);
        host.call("stopListening");
        assertEquals("Result:NULL:1.0", host.await("TRAINING_RESULT"));
        assertEquals("NULL", host.await("RESULT"));
    }

    @Test
    public void aFailingMicrophoneReachesTheListenerAsAnError() throws Exception {
        // Every read fails with ERROR_INVALID_OPERATION, so the recognizer never receives audio.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        host.call("initSREngine");
        generateLanguageModel("1", rawLogDir.getPath());
        host.call("startListening");
        // Pumps the main looper every 10 ms for up to 500 rounds, about 5 s, since the error
        // reaches the listener through the main thread.
        for (int i = 0; i < 500 && !logged("onError"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(logged("onError"));
    }

    @Test
    public void playLastSRRecordingWritesTheLastUtteranceToAudioTrack() throws Exception {
        listenTo(Microphone.speak("hello world", folder.getRoot()));
        // Waiting for RESULT makes sure the utterance is over and its raw file is written before
        // playback.
        host.await("RESULT");
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.write(data, 0, data.length);
        // ShadowAudioTrack keeps its listeners statically, so the finally block removes this one
        // to keep it out of later cases.
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            host.call("playLastSRRecording");
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
        // Playback must write exactly the bytes of the raw log, in the same order.
        assertArrayEquals(Files.readAllBytes(new File(rawLogDir, "000000000.raw").toPath()), played.toByteArray());
    }

    @Test
    public void playRecordingFilePlaysTheFile() throws Exception {
        String path = write("recording.mp3", "");
        // The empty file gets fake media info: 1000 ms long and ready without delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Called directly rather than through host.call, so that its mediaPlayer field can be read
        // afterwards.
        PlayRecordingFileFunction function = (PlayRecordingFileFunction) host.context.getFunctions().get("playRecordingFile");
        FREObject[] args = {FREObject.newObject(path)};
        function.call(host.context, args);
        ShadowMediaPlayer player = Shadow.extract(function.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(path), player.getDataSource());
        // Played again while the first still plays: the first one's end releases itself only.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        function.call(host.context, args);
        ShadowMediaPlayer second = Shadow.extract(function.mediaPlayer);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, second.getState());
    }

    @Test
    public void openAppSettingsOpensThisAppsPage() {
        host.call("openAppSettings");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings page is addressed by a package URI that names the app's own package.
        assertEquals("package:air.com.swasa.PiliPopSpanish", intent.getDataString());
    }

    @Test
    public void generateDictionaryKeepsTheListedWordsOnEveryCall() throws Exception {
        // A sorted dictionary with an alternate pronunciation, AB(2), and longer words that share
        // a prefix, ABC and WORLDS.
        String dictionary = write("sorted.dic", "AB\tEY B\nAB(2)\tAE B\nABC\tEY B S\nHELLO\tHH AH L OW\n"
                + "WORLD\tW ER L D\nWORLDS\tW ER L D Z\n");
        for (int call = 0; call < 2; call++) {
            // The output follows dictionary order (HELLO before WORLD, though WORLD was asked
            // first) and drops the prefix matches; the second call gives the same file, not an
            // appended one.
            File dic = CMUCLMTK.generateDictionary(activity, "test", new String[] {"WORLD", "HELLO"}, dictionary);
            assertEquals("HELLO\tHH AH L OW\nWORLD\tW ER L D\n", new String(Files.readAllBytes(dic.toPath()), "UTF-8"));
        }
        File dic = CMUCLMTK.generateDictionary(activity, "test", new String[] {"AB"}, dictionary);
        // Alternate pronunciations of a listed word are kept along with its main entry.
        assertEquals("AB\tEY B\nAB(2)\tAE B\n", new String(Files.readAllBytes(dic.toPath()), "UTF-8"));
    }
}
