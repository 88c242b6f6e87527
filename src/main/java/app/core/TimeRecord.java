/*
 * Holds a position, length, offset and index, all starting at -1, with plain getters and setters.
 */
package app.core;

public class TimeRecord {

    private long position;
    private long length;
    private long offset;
    private int  index;

    public TimeRecord () {
        position = -1L;
        length = -1L;
        offset = -1L;
        // Because every field starts at -1, a reader can compare a field with -1 to see whether
        // its setter has run, as long as no caller stores -1 itself.
        index = -1;
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    // getter
    //------------------------------------------------------------------------------------------------------------------------------------

    public long getPosition() {
        return position;
    }
    public long getLength() {
        return length;
    }
    public long getOffset() {
        return offset;
    }
    public int getIndex() {
        return index;
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    // setter
    //------------------------------------------------------------------------------------------------------------------------------------

    public void setPosition(long position) {
        // Setters store values as given; nothing checks that they are non-negative or that offset
        // and length agree with each other.
        this.position = position;
    }
    public void setLength(long length) {
        this.length = length;
    }
    public void setOffset(long offset) {
        this.offset = offset;
    }
    public void setIndex(int index) {
        this.index = index;
    }

}
