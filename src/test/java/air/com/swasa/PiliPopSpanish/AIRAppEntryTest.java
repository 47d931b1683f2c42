/*
 * Checks that the launcher activity passes its lifecycle, activity results and configuration
 * changes on to a listener registered on an extension context. A RevenueCat context and its
 * listener are set up before the activity exists. The activity is then taken through setup, a
 * result for request 3, a landscape change, and pause, stop and destroy. The recorded calls must
 * match that order exactly.
 */
package air.com.swasa.PiliPopSpanish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.extension.revenuecat.RevenueCatContext;
import com.elsarix.extension.revenuecat.RevenueCatExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AIRAppEntryTest {

    @Test
    public void theLauncherActivityHandsItsLifeToTheExtensionsListeners() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // First confirms that the manifest's launch intent resolves to AIRAppEntry.
        assertEquals(AIRAppEntry.class.getName(), launch.getComponent().getClassName());

        // Created before the activity is built, so registration must not depend on an activity
        // already existing.
        RevenueCatContext context = (RevenueCatContext) new RevenueCatExtension().createContext("");
        List<String> calls = new ArrayList<>();
        // ActivityStateListener has no create callback and onRestart is not overridden here, so
        // the list starts at "start".
        context.registerActivityStateListener(new ActivityStateListener() {
            @Override public void onStart() { calls.add("start"); }
            @Override public void onResume() { calls.add("resume"); }
            @Override public void onPause() { calls.add("pause"); }
            @Override public void onStop() { calls.add("stop"); }
            @Override public void onDestroy() { calls.add("destroy"); }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add("result " + requestCode + " " + resultCode);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                calls.add("orientation " + newConfig.orientation);
            }
        });

        ActivityController<AIRAppEntry> controller = Robolectric.buildActivity(AIRAppEntry.class, launch).setup();
        Intent pick = new Intent(Intent.ACTION_PICK);
        // Request code 3 should come back with the result.
        context.startActivityForResult(pick, 3);
        // RESULT_OK is -1, which is why the expected entry reads "result 3 -1".
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent());
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // ORIENTATION_LANDSCAPE is 2, which gives "orientation 2".
        controller.configurationChange(landscape);
        controller.pause().stop().destroy();
        // Disposed only after destroy, so that destroy still reaches the listener.
        context.dispose();

        assertEquals("[start, resume, result 3 -1, orientation 2, pause, stop, destroy]", calls.toString());
    }
}
