package west.entity;

/**
 * What an exposure tracker reports for one shown item: its id, name and list position.
 */
public class StatEntry {
    public Long id;
    public String name;
    public int position;

    public StatEntry(Long id, String name, int position) {
        this.id = id;
        this.name = name;
        this.position = position;
    }
}
