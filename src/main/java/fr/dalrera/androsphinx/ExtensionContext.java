/*
 * Supplies the table of native functions that the AIR side calls by name, and clears the shared
 * Extension.context reference when the context is disposed.
 */
package fr.dalrera.androsphinx;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class ExtensionContext extends FREContext {

    @Override
    public void dispose() {
        Extension.context = null;
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // Every call builds a new map and new function objects. The state they share lives in
        // GenerateLanguageModelFunction's static fields, so initSREngine and generateLanguageModel
        // need to run before startListening, stopListening or playLastSRRecording can do anything.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        
        functionMap.put("log", new LogFunction());
        functionMap.put("initSREngine",new InitSREngineFunction());
        functionMap.put("playRecordingFile", new PlayRecordingFileFunction());
        functionMap.put("startListening", new StartListeningFunction());
        functionMap.put("stopListening", new StopListeningFunction());
        functionMap.put("generateLanguageModel", new GenerateLanguageModelFunction());
        functionMap.put("openAppSettings", new OpenAppSettingsFunction());
        functionMap.put("playLastSRRecording", new PlayLastSRRecordingFunction());
        functionMap.put("getDeviceInfo", new DeviceInfoFunction());

        return functionMap;
    }
}
