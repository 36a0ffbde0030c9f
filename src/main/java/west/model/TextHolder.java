package west.model;

/**
 * Mutable holder for one text string; the field is public.
 */
public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
