// Stand-in for the Adobe AIR runtime (not served by any registry): an ActionScript value, here a string or a boolean.
package com.adobe.fre;

public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public String getAsString() {
        if (!(value instanceof String)) throw new IllegalStateException("FREObject is not a String: " + value);
        return (String) value;
    }

    public boolean getAsBool() {
        if (!(value instanceof Boolean)) throw new IllegalStateException("FREObject is not a Boolean: " + value);
        return (Boolean) value;
    }
}
