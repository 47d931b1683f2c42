package com.adobe.fre;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** The AIR host's part in the tests: creates an extension's context, calls its functions by name, keeps its events. */
public class AirHost {
    public final List<String[]> events = new ArrayList<>();
    public final FREContext context;

    public AirHost(FREExtension extension) {
        extension.initialize();
        context = extension.createContext("");
        context.setStatusEventListener((code, level) -> events.add(new String[] {code, level}));
    }

    public FREObject call(String function, Object... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Boolean) objects[i] = FREObject.newObject((Boolean) args[i]);
            else if (args[i] != null) objects[i] = FREObject.newObject((String) args[i]);
        }
        return context.getFunctions().get(function).call(context, objects);
    }

    /** The level of the first event with this code, waiting up to 20 s for it; null when none came. */
    public String await(String code) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String[] event : new ArrayList<>(events)) {
                if (event[0].equals(code)) return event[1];
            }
            Thread.sleep(10);
        }
        return null;
    }

    public boolean received(String code) {
        shadowOf(Looper.getMainLooper()).idle();
        return events.stream().anyMatch(event -> event[0].equals(code));
    }
}
