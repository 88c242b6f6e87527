/*
 * Holds one record's label, tag, item list, visible and active flags, timestamp and references to
 * related objects, with plain getters and setters and a shallow clone.
 */
package app.core;

import java.util.List;

/**
 * Every setter stores its argument as given, with no checks or copying, so a caller that keeps the
 * List or objects it passed in still shares them with the record.
 */
public class DataRecord implements Cloneable {

    private String label;
    private List items;
    private ItemList source;
    private ResponseData target;
    private Window owner;
    private FileAttributes listener;
    private long timestamp;
    private boolean visible;
    private boolean active;
    private String tag;

    public DataRecord () {
        // The timestamp starts at -1 instead of 0; the other fields keep Java defaults (null
        // references, false flags) until they are set.
        timestamp = -1L;
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    // getter
    //------------------------------------------------------------------------------------------------------------------------------------

    public List getItems() { return items; }
    public ItemList getSource() { return source; }
    public ResponseData getTarget() { return target; }
    public boolean isVisible() { return visible; }
    public Window getOwner() { return owner; }
    public FileAttributes getListener() { return listener; }
    public boolean isActive() { return active; }
    public long getTimestamp() { return timestamp; }
    public String getTag() { return tag; }
    public String getLabel() { return label; }

    //------------------------------------------------------------------------------------------------------------------------------------
    // setter
    //------------------------------------------------------------------------------------------------------------------------------------

    public void setItems(List items) { this.items = items; }
    public void setSource(ItemList source) { this.source = source; }
    public void setTarget(ResponseData target) { this.target = target; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setOwner(Window owner) { this.owner = owner; }
    public void setListener(FileAttributes listener) { this.listener = listener; }
    public void setActive(boolean active) { this.active = active; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public void setTag(String name) { tag = name; }
    public void setLabel(String name) { label = name; }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields one for one, so a clone shares the same items List, source,
        // target, owner and listener instances with the original; a change made to the list
        // through either record shows in both.
        return super.clone();
    }

}
