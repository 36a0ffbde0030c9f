/*
 * Pairs a public mutable long timestamp with an int count, both set by the constructor.
 */
package west.model;

public class TimedCount {
    public long timestamp;
    public int count;

    public TimedCount(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }
}
