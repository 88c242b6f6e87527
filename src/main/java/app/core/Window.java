/*
 * Mutable holder for a start and end position plus an int size and offset; start can be set but
 * not read back, and no value is checked.
 */
package app.core;

public class Window {
  private long start;
  private long end;
  private int size;
  private int offset;

  public void setStart(long val) {
    this.start = val;
  }

  public int getSize() {
    return this.size;
  }

  public void setSize(int val) {
    this.size = val;
  }

  public long getEnd() {
    return this.end;
  }

  public void setEnd(long val) {
    this.end = val;
  }

  public int getOffset() {
    return this.offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }
}
