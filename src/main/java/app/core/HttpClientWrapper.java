/*
 * Builds one pooled Apache HttpClient and runs GET, POST, PUT and DELETE requests on a cached
 * thread pool. Each request is wrapped in an AsyncHttpRequest that reports to the caller's
 * handler. The constructor sets pool limits, timeouts, HTTP/1.1, user agent and charset, and
 * registers the http and https schemes. It also installs interceptors that ask for gzip and unwrap
 * gzip-encoded responses through GzipEntity. All requests share the same client and one
 * synchronized HttpContext. shutdown2 stops the pool and the connection manager and nulls the
 * client, so the wrapper must not be used afterwards.
 */
package app.core;

import android.os.Build;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class HttpClientWrapper {

	/**
	 * Presents the wrapped entity's body already decompressed, so response handlers read plain
	 * bytes.
	 */
	static class GzipEntity extends HttpEntityWrapper {
		public GzipEntity(final HttpEntity wrapped) {
			super(wrapped);
		}

		@Override
		public InputStream getContent() {
			try {
				// Each call opens a fresh GZIPInputStream over the wrapped entity's content
				// stream.
				return new GZIPInputStream(wrappedEntity.getContent());
			} catch (final Throwable t) {
				// The override can declare no checked exceptions, so any failure, including an
				// IOException from reading the gzip header, is thrown unchanged through
				// rethrowUnchecked rather than wrapped.
				throw rethrowUnchecked(t);
			}
		}

		@Override
		public long getContentLength() {
			// The decompressed size is not known in advance, so -1 (unknown length) is reported
			// instead of the compressed length.
			return -1;
		}

		/**
		 * T is erased at runtime, so t is thrown as its real type. The RuntimeException return
		 * type only lets callers write throw rethrowUnchecked(t), so the compiler sees the branch
		 * end.
		 */
		private static <T extends Throwable> RuntimeException rethrowUnchecked(
				final Throwable t) throws T // only pretend
		{
			throw (T) t; // rely on vacuous cast
		}
	}

	private final String logTag = "NETWORK_PROCESSING"; //$NON-NLS-1$
	/**
	 * Cap on pooled connections across all routes. The constructor separately limits each route to
	 * 20.
	 */
	private int maxTotalConnections = 300;
	/**
	 * Milliseconds. It is replaced by the constructor argument and later by setTimeout.
	 */
	private int timeout = 5000;
	/**
	 * Default used when the constructor gets a null charset. It is used for string bodies and for
	 * parsing GET data.
	 */
	private String charset = "UTF-8"; //$NON-NLS-1$
	private DefaultHttpClient client = null;
	private HttpContext context = null;

	private ExecutorService executor;

	/**
	 * A null userAgent falls back to "Example Client" and a null reqCharset keeps UTF-8.
	 * reqTimeout is used as the pool wait, connect and read timeout.
	 */
	public HttpClientWrapper(final String userAgent, final int reqTimeout, final String reqCharset,
			final boolean isLegacySSL) {

		String httpUserAgent = "Example Client"; //$NON-NLS-1$
		if (userAgent != null) {
			httpUserAgent = userAgent;
		}
		if (reqCharset != null) {
			charset = reqCharset;
		}

		timeout = reqTimeout;

		final HttpParams params = new BasicHttpParams();
		// This is how long a request waits for a free pooled connection, separate from the socket
		// timeouts set below.
		ConnManagerParams.setTimeout(params, timeout);

		// 한 Route(목적지, 포트번호) 당 사용 가능한 Connection 의 갯수 설정
		final ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

		// 전체 설정 가능한 Connection의 갯수 설정
		ConnManagerParams.setMaxTotalConnections(params, maxTotalConnections);
		// Connect and read timeouts share the same value, e.g. 5000 gives five seconds for each
		// phase.
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(params, httpUserAgent);

		// Turns off Expect: 100-continue, so request bodies go out without waiting for an interim
		// server reply.
		HttpProtocolParams.setUseExpectContinue(params, false);

		HttpProtocolParams.setContentCharset(params, charset);

		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory //$NON-NLS-1$
				.getSocketFactory(), 80));
		// The platform SSLSocketFactory is used only when legacy SSL is not requested and the SDK
		// level is above 8; otherwise TlsSocketFactory handles https. If building the factory
		// throws, the error is printed and no https scheme is registered.
		if (isLegacySSL == false && Build.VERSION.SDK_INT > 8) {
			try {
				final SSLSocketFactory sf = new SSLSocketFactory((KeyStore) null);
				schemeRegistry.register(new Scheme("https", sf, 443));//$NON-NLS-1$
			} catch (final KeyManagementException e) {
				e.printStackTrace();
			} catch (final UnrecoverableKeyException e) {
				e.printStackTrace();
			} catch (final NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (final KeyStoreException e) {
				e.printStackTrace();
			}
		} else {
			schemeRegistry
					.register(new Scheme("https", new TlsSocketFactory(), 443));//$NON-NLS-1$
		}

		// A thread-safe manager is needed because pool threads run requests on the same client at
		// once.
		final ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		// The cached pool creates threads on demand with no upper bound, so each queued request
		// starts without waiting for another to finish.
		executor = Executors.newCachedThreadPool();
		context = new SyncBasicHttpContext(new BasicHttpContext());
		client = new DefaultHttpClient(connectionManager, params);

		// added to Zip-Encoding
		client.addRequestInterceptor(new HttpRequestInterceptor() {
			@Override
			public void process(final HttpRequest request,
					final HttpContext context) {
				// A caller-supplied Accept-Encoding header is left as it is.
				if (!request.containsHeader("Accept-Encoding")) {
					request.addHeader("Accept-Encoding", "gzip");
				}
			}
		});

		client.addResponseInterceptor(new HttpResponseInterceptor() {
			@Override
			public void process(final HttpResponse response,
					final HttpContext context) {
				final HttpEntity entity = response.getEntity();
				if (entity == null) {
					// responses without a body have nothing to decode
					return;
				}
				final Header encoding = entity
						.getContentEncoding();
				// The Content-Encoding elements are scanned and the first one named gzip, in any
				// case, wraps the entity and stops. This way the body is decompressed at most
				// once.
				if (encoding != null) {
					final HeaderElement[] codecs = encoding.getElements();
					for (final HeaderElement codec : codecs) {
						if (codec.getName().equalsIgnoreCase("gzip")) {
							response.setEntity(new GzipEntity(response
									.getEntity()));
							return;
						}
					}
				}
			}
		});

		// Logged only after the client and both interceptors are in place.
		Log2.info(logTag, "// Network connection pool creation is success!!");
	}

	/**
	 * Changes the live client's params, so only requests sent afterwards see the new timeout.
	 */
	public void setTimeout(final int reqTimeout) {
		final HttpParams params = client.getParams();

		timeout = reqTimeout;
		ConnManagerParams.setTimeout(params, reqTimeout);
		HttpConnectionParams.setConnectionTimeout(params, reqTimeout);
		HttpConnectionParams.setSoTimeout(params, reqTimeout);
		// Also allows circular redirects, which the constructor leaves at the client's default.
		// The setting takes effect only once setTimeout has been called.
		params.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
	}

	/**
	 * When parameters is null, a new map is built from data and the charset. Otherwise data is
	 * parsed into the caller's map, which is changed. A non-empty encoded query is appended after
	 * "?", e.g. url "base" with query "x=1&y=2" becomes "base?x=1&y=2".
	 */
	public void get(String url, final UrlParamMap header,
			UrlParamMap parameters, final String data,
			final HttpResponseHandler2 responseHandler) {
		if (parameters == null)
			parameters = new UrlParamMap(data, charset);
		else if (data != null)
			parameters.parse(data);
		if (parameters != null) {
			final String query = parameters.toEncodedString();
			if (query != null && query.length() > 0)
				url += ("?" + query); //$NON-NLS-1$
		}
		final HttpGet httpget = new HttpGet(url);
		if (header != null) {
			// Every entry becomes a request header; values are cast to String, so a non-String
			// value throws ClassCastException here.
			final Enumeration keys = header.keys();
			while (keys.hasMoreElements()) {
				final String key = (String) keys.nextElement();
				httpget.addHeader(key, (String) header.get(key));
			}
		}
		// Returns at once; the response reaches responseHandler later on a pool thread.
		executor.execute(new AsyncHttpRequest(client, context, httpget,
				responseHandler));
	}

	/**
	 * The body comes from parameters when given. data is used only when parameters is null and
	 * data is not blank, e.g. data "  " sends no body.
	 */
	public synchronized void post(final String url, final UrlParamMap header,
			final UrlParamMap parameters, final String data,
			final HttpResponseHandler2 responseHandler) {

		Log2.info(logTag, "// Will connet here[" + url + "]"); //$NON-NLS-1$//$NON-NLS-2$
		final HttpPost httppost = new HttpPost(url);
		if (header != null) {
			final Enumeration keys = header.keys();
			while (keys.hasMoreElements()) {
				final String key = (String) keys.nextElement();
				httppost.addHeader(key, (String) header.get(key));
			}
		}
		try {
			HttpEntity entity = null;
			if (parameters != null) {
				entity = parameters.toHttpEntity();
				if (entity != null) {
					httppost.setEntity(entity);
				}
			} else {
				if (data != null && !data.trim().equals("")) { //$NON-NLS-1$
					entity = new StringEntity(data, charset);
					if (entity != null) {
						httppost.setEntity(entity);

					}
				}
			}
			Log2.info(logTag, "// Request Last String[" + data + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (final Exception e) {
			Log2.logException(e);
			throw new RuntimeException(e);
		}
		// Queues the request and returns; the synchronized block covers only building and
		// queueing, not the network call.
		executor.execute(new AsyncHttpRequest(client, context, httppost,
				responseHandler));

		Log2.info(logTag,
				"////////////////////////////////////////////////////////////////////////////////"); //$NON-NLS-1$

	}

	/**
	 * Chooses the body as post does. A build failure is printed to standard error rather than
	 * through Log2, then rethrown unchecked.
	 */
	public synchronized void put(final String url, final UrlParamMap header,
			final UrlParamMap parameters, final String data,
			final HttpResponseHandler2 responseHandler) {

		Log2.info(logTag, "// Will connet here[" + url + "]"); //$NON-NLS-1$//$NON-NLS-2$
		final HttpPut httpput = new HttpPut(url);
		if (header != null) {
			final Enumeration keys = header.keys();
			while (keys.hasMoreElements()) {
				final String key = (String) keys.nextElement();
				httpput.addHeader(key, (String) header.get(key));
			}
		}
		try {
			HttpEntity entity = null;
			if (parameters != null) {
				entity = parameters.toHttpEntity();
				if (entity != null) {
					httpput.setEntity(entity);
				}
			} else {
				if (data != null && !data.trim().equals("")) { //$NON-NLS-1$
					entity = new StringEntity(data, charset);
					if (entity != null) {
						httpput.setEntity(entity);

					}
				}
			}
			Log2.info(logTag, "// Request Last String[" + data + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (final Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		executor.execute(new AsyncHttpRequest(client, context, httpput,
				responseHandler));

		Log2.info(
				logTag,
				"////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////"); //$NON-NLS-1$

	}

	/**
	 * parameters is ignored and data is only logged, so the DELETE always goes out with headers
	 * and no body.
	 */
	public synchronized void delete(final String url,
			final UrlParamMap header, final UrlParamMap parameters,
			final String data, final HttpResponseHandler2 responseHandler) {

		Log2.info(logTag, "// Will connet here[" + url + "]"); //$NON-NLS-1$//$NON-NLS-2$
		final HttpDelete httpdelete = new HttpDelete(url);
		if (header != null) {
			final Enumeration keys = header.keys();
			while (keys.hasMoreElements()) {
				final String key = (String) keys.nextElement();
				httpdelete.addHeader(key, (String) header.get(key));
			}
		}
		try {
			Log2.info(logTag, "// Request Last String[" + data + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (final Exception e) {
			e.printStackTrace();
		}
		executor.execute(new AsyncHttpRequest(client, context, httpdelete,
				responseHandler));

		Log2.info(
				logTag,
				"////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////"); //$NON-NLS-1$

	}

	/**
	 * shutdownNow stops new tasks and interrupts running ones, then the connection manager closes
	 * its pooled connections. getClient returns null afterwards.
	 */
	public void shutdown2() {
		executor.shutdownNow();
		client.getConnectionManager().shutdown();
		client = null;
	}

	public DefaultHttpClient getClient() {
		return client;
	}

	public HttpContext getContext() {
		return context;
	}
}
