/*
 * Runs a Robolectric session that starts the launcher activity, then drives three extensions in
 * turn (speech recognition, RevenueCat and Amplitude) and the RevenueCat Unity plugin last. Each
 * extension gets an AirHost, is called function by function, and has its context disposed before
 * the next one starts. After every call the main looper is drained, so callbacks posted during the
 * call print before the next call's line. The speech part feeds audio to Microphone before
 * startListening and then waits for a RESULT event. The Amplitude part polls until a user id
 * appears. Nothing is asserted; all output goes to standard output.
 */
package air.com.swasa.PiliPopSpanish;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.AirHost;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.amplitude.api.Amplitude;
import com.elsarix.extension.revenuecat.RevenueCatExtension;
import com.elsarix.extension.revenuecat.RevenueCatUnityPlugin;
import com.unity3d.player.UnityPlayer;
import com.velvaren.nativeExtensions.aneamplitude.AmplitudeExtension;

import fr.dalrera.androsphinx.CMUCLMTK;
import fr.dalrera.androsphinx.Extension;
import fr.dalrera.androsphinx.Microphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The host's part, as the AIR runtime and Unity play it: starts the app, creates each extension's
 * context, calls its functions by name and prints every answer and event. Run it with
 * `mvn test -Dtest=HostExample` (-Dspeech="..." changes the words spoken to the microphone).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Resolved against the process working directory, so the example must be run from the
     * directory that holds example/input.
     */
    private static final String INPUT = new File("example/input").getAbsolutePath();
    /**
     * A fixed acoustic model path outside the project, handed to generateLanguageModel as its
     * third argument.
     */
    private static final String MODEL = "/usr/share/pocketsphinx/model/en-us/en-us";

    /**
     * The listener both prints each event and stores it in host.events, so that AirHost.await can
     * still find it later.
     */
    private static AirHost start(String name, FREExtension extension) {
        System.out.println("== " + name);
        AirHost host = new AirHost(extension);
        host.context.setStatusEventListener((code, level) -> {
            System.out.println("  event " + code + ": " + level);
            host.events.add(new String[] {code, level});
        });
        return host;
    }

    /**
     * A null result prints as "null". A result that is not a string makes getAsString throw
     * IllegalStateException, and the value is then read as a boolean instead.
     */
    private static void call(AirHost host, String function, Object... args) {
        FREObject result = host.call(function, args);
        String answer = "null";
        if (result != null) {
            try {
                answer = result.getAsString();
            } catch (IllegalStateException notAString) {
                answer = String.valueOf(result.getAsBool());
            }
        }
        System.out.println("  " + function + " returned " + answer);
        // Runs whatever the function posted to the main looper, so its events print under this
        // call rather than under a later one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== start " + launch.getComponent().getClassName());
        // setup() takes the launcher activity through create, start and resume before any
        // extension context is made.
        Robolectric.buildActivity(AIRAppEntry.class, launch).setup();

        AirHost speech = start("speech recognition", new Extension());
        // A private app directory that is passed as the last argument to generateLanguageModel.
        File rawLog = app.getDir("rawlog", Context.MODE_PRIVATE);
        call(speech, "log", "hello from the host");
        call(speech, "getDeviceInfo");
        call(speech, "initSREngine");
        call(speech, "generateLanguageModel", INPUT + "/words.txt", INPUT + "/model.arpa", MODEL,
                INPUT + "/words.dic", "1", rawLog.getPath());
        // The spoken text comes from the speech system property and defaults to "hello world". It
        // is fed before startListening so it is already queued when recording begins.
        Microphone.feed(Microphone.speak(System.getProperty("speech", "hello world"), app.getCacheDir()));
        call(speech, "startListening");
        // Waits up to 20 s, draining the main looper as it goes. On a timeout it returns null,
        // which is ignored here, and the example carries on.
        speech.await("RESULT");
        call(speech, "playLastSRRecording");
        call(speech, "openAppSettings");
        // Called directly rather than through the context, with a single word. The file's whole
        // content is printed with surrounding whitespace trimmed.
        File dic = CMUCLMTK.generateDictionary(app, "example", new String[] {"WORLD"}, INPUT + "/words.dic");
        System.out.println("  generateDictionary: " + new String(Files.readAllBytes(dic.toPath())).trim());
        // Disposed before the next extension starts, so two extension contexts never run at once.
        speech.context.dispose();

        AirHost revenueCat = start("RevenueCat", new RevenueCatExtension());
        call(revenueCat, "isSupported");
        call(revenueCat, "version");
        call(revenueCat, "implementation");
        // configure returns nothing useful here; its outcome shows up only as printed events.
        call(revenueCat, "configure", "{\"store\":\"play_store\",\"sdkKey\":\"key\",\"logLevel\":\"info\",\"userId\":\"\"}");
        // These four take no arguments, so each is called with an empty argument array.
        for (String function : new String[] {"getCustomerInfo", "getOfferings", "restorePurchases", "syncPurchases"}) {
            call(revenueCat, function);
        }
        call(revenueCat, "logIn", "player-1");
        call(revenueCat, "setAttributes", "{\"level\":\"3\"}");
        call(revenueCat, "purchase", "{\"identifier\":\"$rc_monthly\"}");
        call(revenueCat, "logOut");
        revenueCat.context.dispose();

        AirHost amplitude = start("Amplitude", new AmplitudeExtension());
        Amplitude.getInstance().setOffline(true);
        call(amplitude, "initialize", "api-key", "player-1", true);
        // Polls at most 100 times, 20 ms apart, which is about 2 s. The user id is checked after
        // each pause because it can appear after initialize has returned.
        for (int i = 0; i < 100 && Amplitude.getInstance().getUserId() == null; i++) Thread.sleep(20);
        System.out.println("  Amplitude user id: " + Amplitude.getInstance().getUserId());
        amplitude.context.dispose();

        System.out.println("== Unity");
        // A static listener. Every message the plugin sends to Unity is printed through it from
        // this point on.
        UnityPlayer.messageListener = (gameObject, method, message) ->
                System.out.println("  Unity message to " + gameObject + "." + method + ": " + message);
        // On the Unity side there is no context or AirHost; the plugin is called through static
        // and singleton methods and their values are printed directly.
        System.out.println("  isSupported: " + RevenueCatUnityPlugin.isSupported());
        System.out.println("  version: " + RevenueCatUnityPlugin.instance().version());
        System.out.println("  implementation: " + RevenueCatUnityPlugin.instance().implementation());
    }
}
