/*
 * Wraps one public, mutable String label that is set by its only constructor.
 */
package west.model;

public class TextHolder {
    public String label;

    public TextHolder(String label) {
        this.label = label;
    }
}
