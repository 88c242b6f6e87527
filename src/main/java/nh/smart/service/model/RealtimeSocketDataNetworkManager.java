/*
 * Keeps realtime subscriptions over a socket and hands each pushed record to the activities that
 * asked for it. requestData records a register ("A") or unregister ("D") with RequestManager on a
 * background thread, then connects and sends a frame built by setRequestHeader and wrapped by
 * setRequestData. getResponseData reads each incoming frame's header through getResponseHeader,
 * which stores the continuation flag in hasMoreData. It then branches on a key byte: one record,
 * an array of records, or a ping to echo. Each record's trCode selects the registered activities
 * and tags. Errors reach an activity on its UI thread.
 */
package nh.smart.service.model;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

import kr.co.ixdavex.client.framework.view.AbstractActivity;

import nh.smart.R;

import app.core.ActivityStack;
import app.core.Log2;
import app.core.ByteUtils;
import app.core.MorpheusConfig;
import app.core.PacketBuffer;
import app.core.AbstractSocketNetwork;
import app.core.RequestInfo;
import app.core.RequestManager;
import app.core.ResponseCallback;
import app.core.SocketPacketManager;

import org.json.JSONArray;

/**
 * 실시간 통신 매니저 <br>
 */
public class RealtimeSocketDataNetworkManager extends AbstractSocketNetwork {

	MorpheusConfig config;

	public RealtimeSocketDataNetworkManager() {
		super();
		config = MorpheusConfig.getInstance();
	}

	private final String logTag = "REALTIME_SOCKET_NETWORK_PROCESSING";

	/**
	 * Response header size: lead byte, two length bytes, attribute byte and one more byte, the
	 * five bytes getResponseHeader steps over.
	 */
	private final int recvHeadLen = 5;
	/**
	 * Request header size: six single bytes plus ReqDiv (1), trCode (3) and JMCnt (3), exactly
	 * what setRequestHeader writes.
	 */
	private final int requestHeaderLen = 13;
	private final int bufferSize = requestHeaderLen + 4;

	/**
	 * Trailing bytes after a response body, subtracted together with the header in
	 * getResponseData.
	 */
	private final int recvTailLen = 2;

	/**
	 * Shared state written by getResponseHeader for every parsed frame; true only while the last
	 * attribute byte was exactly 0x80.
	 */
	private boolean hasMoreData = false;

	/**
	 * The header, extras and data are each parsed from a fresh readAllDefault of the same request.
	 * The socket work runs on a new thread, so synchronized covers only this setup, not the send.
	 */
	@Override
	public synchronized void requestData(final String trCode, final PacketBuffer request, final String tag, final Object activity, ResponseCallback options) {
		// A default callback stands in for null, so the log line and RequestInfo can read its
		// fields.
		if (options == null) options = new ResponseCallback();
		final ResponseCallback opts = options;
		Map<String, Object> reqHeader = SocketPacketManager.getInstance().parseHeadArray(request.readAllDefault());
		final String reqDiv = (String) reqHeader.get("ReqDiv");

		final JSONArray reqRecvKeys = (JSONArray) SocketPacketManager.getInstance().parseExtraArray(request.readAllDefault()).get("RecvKey");
		final ArrayList<String> requestDatas = SocketPacketManager.getInstance().parseDataArray(request.readAllDefault());
		final RequestInfo requestInfo = new RequestInfo(opts, tag, opts, reqRecvKeys, requestDatas);

		new Thread() {
			public void run() {
				try {
					Log2.info(logTag, "////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////");
					Log2.info(logTag, "// Request Data trCode[" + trCode + "], Options[dummy:" + opts.isAsync + ", encrypt:" + opts.isSecure + ", indicator:" + opts.isKeepAlive + ", indicatorMsg:" + opts.url + "]");

					Log2.info(logTag, "////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////");

					boolean reqResult = false;

					// A: 등록, D: 해제
					switch (reqDiv) {
						case "A":
							reqResult = RequestManager.getInstance().register(trCode, requestInfo, activity);
							break;
						case "D":
							reqResult = RequestManager.getInstance().unregister(trCode, requestInfo, activity);
							break;
					}
					RequestManager.getInstance().logRequests();

					// The socket is touched only after RequestManager accepts the register or
					// unregister.
					if (reqResult != true) {
						return;
					}

					// A failed connect ends the thread silently, with no error callback.
					if (connect() != true) return;
					PacketBuffer packet = SocketPacketManager.getInstance().buildRequest(request.readAllDefault(), ENCODING);
					// The receive framing is set before sending, so replies are split with a
					// 5-byte head and a 2-byte tail.
					setRecvHeadLen(5);
					setRecvTailLen(2);
					// contLen is passed as -1 because setRequestHeader computes the length from
					// the packet itself.
					PacketBuffer sendHeader = setRequestHeader(trCode, -1, reqHeader, packet);
					PacketBuffer sendPacket = setRequestData(sendHeader, packet, opts);
					sendRequest(sendPacket);
				} catch (Exception e) {
					Log2.error(logTag, "Error in network call", e);
					// This overload resolves the message resource and then clears every
					// registration before reporting.
					handlingError(9997, R.string.error_msg_internal_network1);
				}
			}
		}.start();
	}

	/**
	 * The length field is body length plus 8, stored high byte then low byte. Example: a 300-byte
	 * body gives 308, written as 1 and 52. Totals of 65536 or more lose their high bits in the
	 * byte casts.
	 */
	@Override
	public PacketBuffer setRequestHeader(String trCode, int contLen, Map<String, Object> requestDataMap, PacketBuffer sendData) {
		final PacketBuffer buffer = new PacketBuffer(this.requestHeaderLen, ENCODING);

		buffer.putByte((byte) 0x02);
		buffer.putByte((byte) ((sendData.limit() + 8) / 256));
		buffer.putByte((byte) ((sendData.limit() + 8) % 256));
		buffer.putByte((byte) 0x04);
		buffer.putByte((byte) 0x20);
		buffer.putByte((byte) 0x5A);
		buffer.putString((String) requestDataMap.get("ReqDiv"), 1);
		buffer.putString(trCode, 3);
		buffer.putString((String) requestDataMap.get("JMCnt"), 3);

		// Rewound so setRequestData copies the header from its first byte, using limit as the
		// length.
		buffer.rewind();
		return buffer;
	}

	/**
	 * The frame is header, then body, then two fixed tail bytes. Example: a 13-byte header and a
	 * 40-byte body give a 55-byte buffer. An empty body is skipped, leaving header plus tail.
	 */
	@Override
	public PacketBuffer setRequestData(PacketBuffer sendHeader, PacketBuffer sendData, ResponseCallback opt) {
		int sendHeaderLen = sendHeader.limit();
		int sendDataLen = sendData.limit();
		PacketBuffer buffer = new PacketBuffer(sendHeaderLen + sendDataLen + 2, ENCODING);
		buffer.putBytes(sendHeader.getBytes2(sendHeaderLen));
		if (sendDataLen > 0) {
			buffer.putBytes(sendData.getBytes2(sendDataLen));
		}
		buffer.putByte((byte) 0x03);
		buffer.putByte((byte) 0x20);
		buffer.rewind();
		return buffer;

	}

	/**
	 * Reads bytes 1 and 2 as an unsigned big-endian count. Example: 0x01, 0x34 gives 256 + 52 =
	 * 308. The unsigned step keeps bytes of 0x80 and above from turning the sum negative.
	 */
	@Override
	public synchronized int getBodyLen(byte[] temp) {
		int bodylen = ByteUtils.toUnsigned(temp[1]) * (256) + ByteUtils.toUnsigned(temp[2]);
		Log2.info(logTag, ">> getBodyLen[" + bodylen + "]");

		return bodylen;
	}

	/**
	 * Besides returning a copy of the first five bytes, this moves the buffer position past the
	 * header. getResponseData depends on that move to land on the key byte. A frame shorter than
	 * five bytes returns null and keeps its position.
	 */
	@Override
	public PacketBuffer getResponseHeader(PacketBuffer buffer) {
		Log2.info(logTag, "// SOCKET RESPONSE HEAD DATA getResponseHeader LEN[" + buffer.limit() + "]");

		if (buffer.limit() >= recvHeadLen) {
			// skip the leading byte and the 2-byte length, then read the attribute byte
			buffer.skip(1);
			buffer.skip(2);
			byte attr = buffer.getByte();
			Log2.info(logTag, "// SOCKET RESPONSE Attr[" + ByteUtils.toHexByte(attr) + "], [" + ByteUtils.toHexByte((byte) (attr & 4)) + "]");
			// Only the exact value 0x80 marks more data; any other attribute, even one with bit
			// 0x80 set, clears the flag.
			if (attr == (byte) 0x80) { // more data exists.
				Log2.info(logTag, "// continue");
				hasMoreData = true;
			} else {
				Log2.info(logTag, "// no continue");
				hasMoreData = false;
			}
			buffer.skip(1);

			PacketBuffer header = new PacketBuffer(buffer.copyBytes(0, recvHeadLen));
			return header;
		}
		return null;
	}

	/**
	 * The return value of getResponseHeader is ignored; the call only advances the position and
	 * updates hasMoreData.
	 */
	@Override
	public synchronized void getResponseData(final PacketBuffer buffer) {
		int headNTailTotalLen = recvHeadLen + recvTailLen;

		getResponseHeader(buffer);
		Log2.info(logTag, "// SOCKET RESPONSE BODY DATA LEN[" + buffer.limit() + "], [" + ByteUtils.toHexList(buffer.getArray()) + "]");
		int bodyLen = buffer.limit() - headNTailTotalLen;

		if (buffer.limit() >= bodyLen) {
			try {
				byte key = buffer.getByte();
				switch (key) {
					case 0x5B: //Key
						// Record layout: a 4-character length counting the 3-character trCode plus
						// the payload. Example: "0050" means a trCode and 47 payload bytes.
						int dataRow = Integer.valueOf(buffer.getString(4).trim());
						String trCode = buffer.getString(3);
						String receiveData = buffer.getString(dataRow - 3, RealtimeSocketDataNetworkManager.this.ENCODING);

						// A record for an unregistered trCode ends handling of the whole frame.
						if (!RequestManager.getInstance().getRequests().containsKey(trCode)) return;
						// Registrations map each activity object to its tags, and each tag to its
						// RequestInfo.
						Map<Object, Map<String, Object>> RClientMap = (Map<Object, Map<String, Object>>) RequestManager.getInstance().getRequests().get(trCode);
						if (RClientMap != null) {
							for (final Object RClient : RClientMap.keySet()) {
								final AbstractActivity casting = (AbstractActivity) RClient;
								Map<String, Object> TAGMap = RClientMap.get(RClient);
								if (TAGMap != null) {
									for (Object getTag : TAGMap.keySet()) {
										final RequestInfo requestInfo = (RequestInfo) TAGMap.get(getTag);
										int reOption1 = requestInfo.getDataArray().getInt(0);
										int reOption2 = requestInfo.getDataArray().getInt(1);

										// Position minus dataRow plus 3 steps back over the
										// payload just read to its first byte. The tag's first
										// data value is the offset and the second the length of
										// the key. Example: offset 10 and length 6 take payload
										// bytes 10 to 15.
										String reqKey = new String(buffer.copyBytes(buffer.position() - dataRow + 3 + reOption1, reOption2), RealtimeSocketDataNetworkManager.this.ENCODING);
										// A record reaches a tag only when the sliced key is among
										// its receive keys. A parse failure reports error 9997 to
										// that activity alone and leaves registrations in place.
										if (requestInfo.getExtraNames().indexOf(reqKey) > -1) {
											try {
												final String returnString = SocketPacketManager.getInstance().parseResponse(new PacketBuffer(receiveData), requestInfo.getErrorCallback().host, "UTF-8");
												casting.responseData(1, trCode, requestInfo.getTag(), returnString, requestInfo.getCallback());
											} catch (final Exception ex) {
												handlingError(casting, reqKey, Integer.valueOf(9997), ex.getLocalizedMessage(), requestInfo.getCallback());
											}
										}
									}
								}
							}
						}
						break;
					case 0x2A: //Ping-Pong
						Log2.info(logTag, "// CTEST SOCKET RESPONSE Polling..");
						// The whole received frame is sent back unchanged.
						final PacketBuffer pingPongRequest = new PacketBuffer(buffer.getArray());
						sendRequest(pingPongRequest);
						break;
					case 0x5C: //key Array
						// A 4-character count, then that many records in the single-record layout.
						int arr = Integer.valueOf(buffer.getString(4).trim());
						for (int i = 0; i < arr; i++) {
							final int _dataRow = Integer.valueOf(buffer.getString(4).trim());
							final String _trCode = buffer.getString(3);
							final String _receiveData = buffer.getString(_dataRow - 3, RealtimeSocketDataNetworkManager.this.ENCODING);

							// Unlike the single-record case, an unregistered trCode skips only
							// this record.
							if (!RequestManager.getInstance().getRequests().containsKey(_trCode)) continue;
							final Map<Object, Map<String, Object>> _RClientMap = (Map<Object, Map<String, Object>>) RequestManager.getInstance().getRequests().get(_trCode);
							if (_RClientMap != null) {
								for (final Object RClient : _RClientMap.keySet()) {
									final AbstractActivity _casting = (AbstractActivity) RClient;
									Map<String, Object> _TAGMap = _RClientMap.get(RClient);
									if (_TAGMap != null) {
										for (Object getTag : _TAGMap.keySet()) {
											final RequestInfo requestInfo = (RequestInfo) _TAGMap.get(getTag);
											int reOption1 = requestInfo.getDataArray().getInt(0);
											int reOption2 = requestInfo.getDataArray().getInt(1);

											String reqKey = new String(buffer.copyBytes(buffer.position() - _dataRow + 3 + reOption1, reOption2), RealtimeSocketDataNetworkManager.this.ENCODING);
											if (requestInfo.getExtraNames().indexOf(reqKey) > -1) {
												try {
													final String returnString = SocketPacketManager.getInstance().parseResponse(new PacketBuffer(_receiveData), requestInfo.getErrorCallback().host, "UTF-8");
													_casting.responseData(1, _trCode, requestInfo.getTag(), returnString, requestInfo.getCallback());
												} catch (final Exception ex) {
													handlingError(_casting, reqKey, Integer.valueOf(9997), ex.getLocalizedMessage(), requestInfo.getCallback());
												}
											}
										}
									}
								}
							}
						}
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Does nothing when activity is null. Code 404 always swaps in the connection-error text; 9996
	 * and 9997 do so only for an empty message. These three show a toast and report trCode "-1";
	 * other codes pass trCode through without a toast.
	 */
	public synchronized void handlingError(final AbstractActivity activity, final String trCode, final int errCode, final String errMessage, final ResponseCallback options) {
		Log2.info(logTag, "// Handling Error trCode[" + trCode + "], errCode[" + errCode + "], errMessage[" + errMessage + "]");
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String errCodeParam = String.valueOf(errCode);
					String errMessageParam = errMessage;
					switch (errCode) {
						case 404:
							errMessageParam = activity.getString(R.string.mp_network_connection_error);
							Toast.makeText(activity, errMessageParam, Toast.LENGTH_SHORT).show();
							activity.handlingError(TARGET_SERVER, "-1", errCodeParam, errMessageParam, options);
							break;
						case 9996:
						case 9997:
							if (errMessageParam == null || errMessageParam.equals("")) {
								errMessageParam = activity.getString(R.string.mp_network_connection_error);
							}
							Toast.makeText(activity, errMessageParam, Toast.LENGTH_SHORT).show();
							activity.handlingError(TARGET_SERVER, "-1", errCodeParam, errMessageParam, options);
							break;
						default:
							activity.handlingError(TARGET_SERVER, trCode, errCodeParam, errMessageParam, options);
					}
				}
			});
		}
	}

	/**
	 * Every registration is dropped before the top activity is told, so subscriptions must be
	 * registered again afterwards.
	 */
	@Override
	public void handlingError(final int errCode, final String errMessage) {
		RequestManager.getInstance().clearAll();
		handlingError((AbstractActivity) ActivityStack.getInstance().getTopActivity(), "-1", errCode, errMessage, null);
	}

	/**
	 * With no top activity the message stays empty, and the later null-activity check makes the
	 * report a no-op.
	 */
	public void handlingError(int errCode, int errMsgRid) {
		AbstractActivity activity = (AbstractActivity) ActivityStack.getInstance().getTopActivity();
		String errMessage = "";
		if (activity != null) errMessage = activity.getString(errMsgRid);
		handlingError(errCode, errMessage);
	}

	/**
	 * Registrations are cleared before closing, so a later register starts from an empty registry.
	 */
	@Override
	public void disconnect() {
		RequestManager.getInstance().clearAll();
		netDisconnect();
	}

	@Override
	public PacketBuffer getResponseBody(PacketBuffer buffer) {
		return null;
	}

}
