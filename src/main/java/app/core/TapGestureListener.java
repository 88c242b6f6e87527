/*
 * Android double-tap listener that forwards taps to its ClickTarget owner. A confirmed single tap
 * and a double tap both call ClickTarget.requestTransition with the same constant. Each then
 * records on the owner's doubleTapped field which kind of tap happened.
 */
package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TapGestureListener implements GestureDetector.OnDoubleTapListener {
	private ClickTarget owner;

	TapGestureListener( final ClickTarget owner) {
		this.owner = owner;
	}

	@Override

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#onSingleTapConfirmed(android.view.MotionEvent)
	 */
	public final boolean onSingleTapConfirmed( final MotionEvent e) {
		ClickTarget.requestTransition(this.owner,  
				854218771530054135L);

		this.owner.doubleTapped = false;
		return false;
	}

	@Override

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTapEvent(android.view.MotionEvent)
	 */
	public final boolean onDoubleTapEvent( final MotionEvent e) {
		// Returning false leaves events within the double tap unhandled here.
		return false;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTap(android.view.MotionEvent)
	 */
	@Override
	public final boolean onDoubleTap( final MotionEvent e) {        
		ClickTarget.requestTransition(this.owner,  
				854218771530054135L);

		this.owner.doubleTapped = true;
		// Returning true tells GestureDetector that the double tap was handled.
		return true;
	}
}
