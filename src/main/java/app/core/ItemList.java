package app.core;

import java.util.ArrayList;

/**
 * Mutable holder for a raw ArrayList; setItems stores the caller's list itself, not a copy.
 */
public class ItemList {

  private ArrayList items;

  public ArrayList getItems() {
    return items;
  }

  public void setItems(ArrayList items) {
    this.items = items;
  }

}
