/*
 * Plain holder for file metadata: flags, length, mode, permissions, group, four timestamps, a
 * checksum and a data array. Only modified, permissions, checksum and accessed can be read back,
 * and no value is checked.
 */
package app.core;

public class FileAttributes {
  private int flags;
  private long length;
  private int mode;
  private int permissions;
  private int group;
  /**
   * The timestamps are plain longs, in whatever unit the caller supplies.
   */
  private long created;
  private long modified;
  private long changed;
  private long accessed;
  private long checksum;
  private byte[] data;

  public void setCreated(long timestamp) {
    this.created = timestamp;
  }

  public long getModified() {
    return this.modified;
  }

  public void setModified(long timestamp) {
    this.modified = timestamp;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setGroup(int group) {
    this.group = group;
  }

  public int getPermissions() {
    return this.permissions;
  }

  public void setPermissions(int permissions) {
    this.permissions = permissions;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  public void setLength(long length) {
    this.length = length;
  }

  public long getChecksum() {
    return this.checksum;
  }

  public void setChecksum(long checksum) {
    this.checksum = checksum;
  }

  public void setChanged(long changed) {
    this.changed = changed;
  }

  public long getAccessed() {
    return this.accessed;
  }

  public void setAccessed(long accessed) {
    this.accessed = accessed;
  }

  /**
   * Stores the caller's array, not a copy.
   */
  public void setData(byte[] data) {
    this.data = data;
  }
}
