/*
 * Forwards each touch by posting a TouchRunnable for the touched view at the front of the owner's
 * handler queue, then returns false so the event is not consumed and the view still handles it.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

final class PostingTouchListener2 implements View.OnTouchListener {
  UiHandlerHolder owner;

  PostingTouchListener2(final UiHandlerHolder paramUiHandlerHolder) {
    this.owner = paramUiHandlerHolder;
  }
  
  @Override
  public final boolean onTouch(final View paramView, final MotionEvent param1MotionEvent) {
    this.owner.handler.postAtFrontOfQueue(new TouchRunnable(this, paramView));
    return false;
  }
}
