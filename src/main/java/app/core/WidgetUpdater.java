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
	 * failure, once per request.
	 */
	public void requestMainUpdate(final Context context) {
		DebugLog2.info("HYY", "requestMainUpdate:");
		requestXml(context, serverUrl("https://widget.example:443/xml/widget_properties.xml"));
	}

	/** Fetches the XML document at url (the widget properties, the KOSPI index) for callback. */
	public void requestXml(final Context context, String url) {
		XmlPostTask xmlPostTask = new XmlPostTask(url) {
			@Override
			public void visit(XmlNode xmlNode) {
				try {
					WidgetUpdater.this.callback.onSuccess(context, xmlNode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.setCancelledCallback(new AlgorithmFilter() {
			@Override
			public boolean isSupported(String errormessage) {
				WidgetUpdater.this.callback.onFailure(context, errormessage);
				return true;
			}
		}).setFailureCallback(new AlgorithmFilter() {
			@Override
			public boolean isSupported(String errormessage) {
				WidgetUpdater.this.callback.onFailure(context, errormessage);
				return true;
			}
		});
		xmlPostTask.execute(new String[0]);
	}

	/**
	 * The widget server's URL: the system property "widget.server" (scheme, host and port), when
	 * set, takes the place of the given URL's own; unset, the URL stays as given.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("widget.server");
		return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

}
