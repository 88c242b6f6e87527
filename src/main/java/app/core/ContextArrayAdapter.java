/*
 * ArrayAdapter base that keeps its own copies of the constructor's context and layout resource,
 * and serves getContext from the stored context.
 */
package app.core;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class ContextArrayAdapter<T> extends ArrayAdapter<T> {
	private int layoutResource = 0;
	private Context adapterContext;

	public ContextArrayAdapter(Context context, int resource, List<T> items) {
		super(context, resource, items);

		this.adapterContext = context;
		this.layoutResource = resource;
	}

	@Override
	public T getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public Context getContext() {
		return this.adapterContext;
	}
}
