/*
 * Plain mutable record of a timestamp, size, position, name, limit and flags. Each numeric field
 * starts at -1 and the name at null, so a getter returns that initial value until its setter runs.
 */
package app.core;

public class RecordInfo {

  private long timestamp = -1;
  private int size = -1;
  private int position = -1;
  private String name = null;
  private int limit = -1;
  private int flags = -1;

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public int getSize() {
    return size;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getLimit() {
    return limit;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

}
