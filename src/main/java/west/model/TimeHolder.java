/*
 * Wraps one public, mutable long time that is set by its only constructor.
 */
package west.model;

public class TimeHolder {
    public long time;

    public TimeHolder(long time) {
        this.time = time;
    }
}
