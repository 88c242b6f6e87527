/*
 * Fills the shared network error messages from the app's string resources, looked up by key
 * through NetworkState.
 */
package app.core;

import android.content.Context;

public final class ErrorCodes {
	
	public ErrorCodes(){}
	
	/**
	 * Call this with a Context before any message is read. Until then every message is an empty
	 * string.
	 */
	public static void loadMessages(Context context){
		Messages.connectionError = NetworkState.getStringResource(context, "mp_network_connection_error");
		Messages.timeout = NetworkState.getStringResource(context, "mp_network_timeout");
		Messages.networkError = NetworkState.getStringResource(context, "mp_network_error");
		Messages.urlError = NetworkState.getStringResource(context, "mp_network_url_error");
		Messages.internalError = NetworkState.getStringResource(context, "error_msg_internal_network1");
	}
	
	/**
	 * Plain static fields that are replaced in place by loadMessages. Readers always see the most
	 * recently loaded text.
	 */
	public static class Messages {
		public static String connectionError = "";
		public static String timeout = "";
		public static String networkError = "";
		public static String urlError = "";
		public static String internalError = "";
	}

}
