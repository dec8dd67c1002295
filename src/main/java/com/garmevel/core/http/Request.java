package com.garmevel.core.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

public abstract class Request<T> implements Comparable {
	public enum Method {
		GET,
		POST,
	}
	public enum Priority {
		LOW,
		NORMAL,
		HIGH,
		IMMEDIATE
	}
	private final Method method;
	private final String url;
	private ResponseListener<T> successListener;
	private ErrorListener errorListener;
	private RequestQueue queue;
	private Integer sequence;
	private boolean canceled;
	
	/**
	 * Throws ClassCastException when compared with anything other than a Request.
	 */
	@Override
	public int compareTo(Object another) {
		return compareByPriority((Request<T>)another);
	}
	
	public Request(Method method, String url, ResponseListener<T> successListener, ErrorListener errorListener) {
		this.method = method;
		this.url = url;
		this.successListener = successListener;
		this.errorListener = errorListener;
	}
	
	public Method getMethod() {
		return method;
	}
	
	public String getUrl() {
		return url;
	}
	
	protected Map<String, String> getParams() {
		return null;
	}
	
	/**
	 * Keys are appended unencoded and values URL-encoded, in the map's iteration order; for
	 * example {a: "x y"} gives "a=x+y". Returns null when there are no params or no pair could be
	 * encoded.
	 */
	public String encodeParams() {
		Map<String, String> params = getParams();
		if (params != null) {
			StringBuilder sb = new StringBuilder();
			for (String key: params.keySet()) {
				try {
					String value = URLEncoder.encode(params.get(key), "utf-8");
					sb.append("&").append(key).append("=").append(value);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (sb.length() > 0) {
				// Drops the leading "&" added before the first pair.
				return sb.substring(1);
			}
		}
		return null;
	}
	
	/**
	 * Subclasses must implement this to parse the raw network response
	 * and return an appropriate response type.
	 * @param response Response from the network
	 * @return The parsed response
	 */
	protected abstract ParsedResponse<T> parseNetworkResponse(NetworkResponse response);
	
	/**
     * Sets the sequence number of this request.
     */
    public final Request<?> setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    /**
     * Returns the sequence number of this request.
     */
    public final int getSequence() {
        // Both requests must be sequenced before they are ordered by compareByPriority.
        if (sequence == null) {
            throw new IllegalStateException("getSequence called before setSequence");
        }
        return sequence;
    }

    /**
     * Associates this request with the given queue. The request queue will be notified when this
     * request has finished.
     */
    public void setQueue(RequestQueue queue) {
        this.queue = queue;
    }

    /**
     * Returns the {@link com.garmevel.core.http.Request.Priority} of this request; {@link com.garmevel.core.http.Request.Priority#NORMAL} by default.
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }
    
    public boolean getCanceled() {
    	return canceled;
    }
    
    public int getTimeoutMs() {
    	// Thirty seconds.
    	return 30000;
    }

    /**
     * Returns a list of extra HTTP headers to go along with this request.
     */
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }
    
    /**
	 * Passes the parsed response to the success listener, if one is set.
	 */
	public void deliverResponse(T response) {
		if (successListener != null) {
			successListener.onResponse(response);
		}
	}
    
    public void deliverError(ResponseException error) {
    	if (errorListener != null) {
    		errorListener.onErrorResponse(error);
    	}
    }
    
    void finish(final String tag) {
    	// Does nothing until setQueue has attached a queue.
    	if (queue != null) {
    		queue.finish(this, tag);
    	}
    }
    
    /**
     * Higher priority sorts first: HIGH (2) against LOW (0) gives 0 - 2 = -2. At equal priority
     * the lower sequence number comes first.
     */
    public int compareByPriority(Request<T> another) {
    	Priority left = getPriority();
    	Priority right = another.getPriority();
    	return left == right ? this.getSequence() - another.getSequence() : right.ordinal() - left.ordinal();
    }
}
