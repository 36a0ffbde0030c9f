package onemobile.android.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics event logger (obfuscated name kept): keeps the events and pages it is
 * given, sends nothing.
 */
public class o {

    /**
     * Every event and page logged so far, as "category/action/label" or "page:name".
     */
    public final List<String> events = new ArrayList<>();

    public synchronized void a(String category, String action, String label, boolean flagged) {
        events.add(category + "/" + action + "/" + label);
    }

    public synchronized void a(String page) {
        events.add("page:" + page);
    }
}
