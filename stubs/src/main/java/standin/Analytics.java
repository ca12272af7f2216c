// Stand-in for the analytics service: records events in memory.
package standin;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the analytics service (Firebase analytics is not served): it records each event,
 * its name and parameters, in memory.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();
    public final ArrayList<String> events = new ArrayList<>();

    public static Analytics getInstance() {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder event = new StringBuilder(name);
        for (String key : params.keySet())
            event.append(' ').append(key).append('=').append(params.get(key));
        events.add(event.toString());
    }
}
