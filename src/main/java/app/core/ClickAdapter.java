/*
 * Forwards every click on the view it is attached to straight to onSetup of the stored
 * KeypadScreen.
 */
package app.core;

import android.view.View;

/**
 * Handles the click events of KeypadScreen
 */
final class ClickAdapter implements View.OnClickListener
{
	private KeypadScreen target = null;

	ClickAdapter(KeypadScreen target)
	{
		this.target = target;
	}

	@Override
	public final void onClick(View view)
	{
		target.onSetup();
	}
}
