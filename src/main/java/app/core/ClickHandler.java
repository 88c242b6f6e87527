/*
 * Adapts a ClickTarget, supplied at construction, into an Android View.OnClickListener.
 */
package app.core;

import android.view.View;

final class ClickHandler
	implements View.OnClickListener
{
	private ClickTarget target;

	ClickHandler(ClickTarget target)
	{
		this.target = target;
	}

	@Override
	public final void onClick(View view)
	{
	}

}
