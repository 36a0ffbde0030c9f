/*
 * Wraps one public, mutable int index that is set by its only constructor.
 */
package west.model;

public class IndexHolder {
    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
