/*
 * Callback contract for protocol events: a server response, an error report, and a request
 * carrying a packet buffer, each with its ResponseCallback.
 */
package app.core;

public interface ProtocolListener {
	public void responseData(int responseCode, String header,String path, String data, ResponseCallback callback);
	public void handlingError(String targetUrl, String message, String extra, String errorReport, ResponseCallback callback);
	public void requestData(String conn_id, String req_id, PacketBuffer response, ResponseCallback callback);
}
