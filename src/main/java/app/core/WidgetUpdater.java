package app.core;

import android.content.Context;

public class WidgetUpdater {
	public ContextCallback callback;

	public WidgetUpdater() {

	}

	public void setListener(ContextCallback callback) {
		this.callback = callback;
	}

	/**
	 * callback must be set first. It receives the parsed root node, or the error text on cancel or
	 * failure. A failed request calls both the failure and cancel handlers, so callback sees the
	 * message twice.
	 */
	public void requestMainUpdate(final Context context) {
		DebugLog2.info("HYY", "requestMainUpdate:");

		XmlPostTask xmlPostTask = new XmlPostTask("https://widget.example:443/xml/widget_properties.xml") {
			@Override
			public void visit(XmlNode xmlNode) {
				try {
					WidgetUpdater.this.callback.handle(context, xmlNode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.setCancelledCallback(new AlgorithmFilter() {
			@Override
			public boolean isSupported(String errormessage) {
				WidgetUpdater.this.callback.handle(context, errormessage);
				return true;
			}
		}).setFailureCallback(new AlgorithmFilter() {
			@Override
			public boolean isSupported(String errormessage) {
				WidgetUpdater.this.callback.handle(context, errormessage);
				return true;
			}
		});
		xmlPostTask.execute(new String[0]);
	}

}
