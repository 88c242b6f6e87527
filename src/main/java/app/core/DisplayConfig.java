/*
 * A mutable holder of settings with plain getters and setters and no validation or logic between
 * them. Several fields are exposed under a second getter name, so one setter can change the value
 * read through two methods. Many fields have only a getter and so always return their initial
 * value.
 */
package app.core;

import android.view.View;

public class DisplayConfig {
	/**
	 * Starts non-null, unlike data, so getBuffer and getPublicKeyBytes need no null check unless
	 * setBuffer is given null.
	 */
	private byte[] buffer = "".getBytes();
	/**
	 * Returned by both getLabel and getPublicKey, so setLabel changes both.
	 */
	private String label = "";
	/**
	 * Starts null; getData and getConfigBytes return this same reference.
	 */
	private byte[] data;
	private byte[] extra = "".getBytes();
	/**
	 * Read by both isPaused and isShuffleEnabled.
	 */
	private boolean paused;
	private boolean visible;
	private boolean active;
	private View anchorView;
	private long timestamp;
	private int width;
	/**
	 * Read by both getScale and getMode, so setScale changes both.
	 */
	private int scale = 1;
	/**
	 * No setter assigns host, so getHost returns null for every instance.
	 */
	private Visitor host;
	/**
	 * Defaults to 10 and is read back only through getMaxRetries; setLimit is the only way to
	 * change it.
	 */
	private int limit = 10;
	private int height;
	/**
	 * Read by both getOffset and getToolTipOffset.
	 */
	private int offset = 0;
	/**
	 * Read by both getCount and getOption.
	 */
	private int count = 0;
	private boolean enabled = false;
	private boolean ready = true;
	private boolean locked = false;
	private boolean hidden;
	private boolean expanded = false;
	private int retryCount = 0;
	/**
	 * setDeadline stores any value as given; no unit or range is enforced here.
	 */
	private long deadline = 2986451623921606016L;
	private String title = "";
	private String caption = "";
	private boolean selected = false;
	/**
	 * Defaults to true and has no setter, so isSecure and isSecureEnabled both always return true.
	 */
	private boolean secure = true;
	private boolean shown = true;
	private boolean loading = false;
	private boolean debug = false;
	private int sampleRate = 0;
	private boolean finished = false;
	private String placeholder = "";
	private int index = 0;
	private int duration = 0;
	private boolean loaded = false;
	/**
	 * Readable only through getVersion, which returns whatever setEndpoint stored, or null before
	 * that.
	 */
	private String endpoint = null;
	/**
	 * Readable only through getId.
	 */
	private String alias = null;
	private String source = null;
	private String region = null;
	private String userAgent = null;
	private String referrer = null;
	private String fallback = null;
	private String token = null;
	private int priority = 0;
	private String message = null;
	private boolean dirty = false;
	private boolean closed = false;
	private boolean failed = false;
	private int errorCode = 0;
	private boolean autoplay = true;
	private boolean cancelable = false;
	private int timeout = 0;
	private boolean offline = false;
	private String type = null;
	private int status = 0;
	private boolean altLayout = false;
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message_) {
		message = message_;
	}
	public Visitor getHost() {
		return host;
	}
	public String getRegion() {
		return region;
	}
	public String getUserAgent() {
		return userAgent;
	}
	public String getReferrer() {
		return referrer;
	}
	public boolean isLoading() {
		return loading;
	}
	public boolean isShown() {
		return shown;
	}
	public boolean isSecure() {
		return secure;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public byte[] getBuffer() {
		return buffer;
	}
	/**
	 * Keeps the caller's array itself rather than a copy, so later writes to that array show
	 * through getBuffer and getPublicKeyBytes.
	 */
	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public byte[] getData() {
		return data;
	}
	/**
	 * Same sharing as setBuffer; the array is visible through both getData and getConfigBytes.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}
	public byte[] getExtra() {
		return extra;
	}
	public void setExtra(byte[] extra) {
		this.extra = extra;
	}
	public boolean isPaused() {
		return paused;
	}
	public void setPaused(boolean b) {
		this.paused = b;
	}
	public boolean isVisible() {
		return visible;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setVisible(boolean b) {
		this.visible = b;
	}
	public View getAnchorView() {
		return anchorView;
	}
	public long getTimestamp() {
		return timestamp;
	}
	/**
	 * Sets the value that getMaxRetries returns; there is no getLimit.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public int getScale() {
		return scale;
	}
	public void setScale(int i) {
		scale = i;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean b) {
		enabled = b;
	}
	public boolean isReady() {
		return ready;
	}
	public void setReady(boolean b) {
		ready = b;
	}
	public void setLocked(boolean b) {
		locked = b;
	}
	public int getRetryCount() {
		return retryCount;
	}
	public void setRetryCount(int value) {
		this.retryCount = value;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String string) {
		this.title = string;
	}
	public long getDeadline() {
		return deadline;
	}
	public void setDeadline(long value) {
		this.deadline = value;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int value) {
		this.offset = value;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int i) {
		count = i;
		
	}
	public boolean isHidden() {
		return hidden;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getPlaceholder() {
		return placeholder;
	}
	public int getDuration() {
		return duration;
	}
	public boolean isLoaded() {
		return loaded;
	}
	public void setLoaded(boolean b) {
		loaded = b;
	}
	/**
	 * The stored value is returned by getVersion, not by a getter named for the endpoint.
	 */
	public void setEndpoint(String endPoint) {
		this.endpoint = endPoint;
	}
	/**
	 * The stored value is returned by getId.
	 */
	public void setAlias(String alias2) {
		this.alias = alias2;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token2) {
		this.token = token2;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int i) {
		this.priority = i;
	}
	public boolean isDirty() {
		return dirty;
	}
	public void setDirty(boolean b) {
		this.dirty = b;
	}
	public boolean isFailed() {
		return failed;
	}
	public boolean isClosed() {
		return closed;
	}
	public int getErrorCode() {
		return errorCode;
	}
	/**
	 * This and the getters after it that read cancelable, timeout, offline, debug, type, status or
	 * altLayout have no setter, so they return the field defaults.
	 */
	public boolean isCancelable() { return cancelable; }
	public int getMaxRetries() { return limit; }
	public int getTimeout() { return timeout; }
	public boolean isOffline() { return offline; }
	public boolean isDebug() { return debug; }
	public byte[] getConfigBytes() { return data; }
	public int getOption() { return count; }
	public int getMode() { return scale; }
	public String getVersion() { return endpoint; }
	public String getType() { return type; }
	public String getPublicKey() { return label; }
	public byte[] getPublicKeyBytes() { return buffer; }
	public int getStatus() { return status; }
	/**
	 * Returns the paused flag, the same value as isPaused.
	 */
	public boolean isShuffleEnabled() { return paused; }
	public boolean isAltLayout() { return altLayout; }
	public boolean isSecureEnabled() { return secure; }
	public String getId() { return alias; }
	/**
	 * Returns the same offset that setOffset stores and getOffset reads.
	 */
	public int getToolTipOffset() { return offset; }
	public boolean isLocked() { return locked; }
}
