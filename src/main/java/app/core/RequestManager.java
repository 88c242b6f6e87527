/*
 * Tracks pending socket requests in a three-level map from command string to owner object to token
 * string to RequestInfo, where each token comes from the request's error callback. register and
 * unregister add or drop one token entry, removeOwner drops an owner under every command, clearAll
 * empties everything, and logRequests writes the tree to the log through the shared getInstance
 * object.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.ixdavex.client.framework.view.AbstractActivity;

/**
 * Keeps the socket requests by command, owner and token.
 */
public class RequestManager {

    private final  String tag="SOCKET_REALTIME_PACKET_MANAGER";
    
    /**
     * volatile lets the double-checked lookup in getInstance see a fully built instance once
     * another thread has published it.
     */
    private static volatile RequestManager instance = null;
    
    /**
     * Keyed by command; each value is a Map<Object, Map<String, RequestInfo>> stored as Object and
     * cast back on every read.
     */
    private Map<String, Object> requests;
    
    public RequestManager() {
        // thread-safe data structure
        requests = new ConcurrentHashMap<String, Object>();
    }
    
    /**
     * Checks without the lock, then again inside it, so only callers racing on first use contend
     * and getInstance builds at most one instance.
     */
    public static RequestManager getInstance() {
        if (null == instance) {
            synchronized (RequestManager.class) {
                if (null == instance) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Returns the live map, not a copy, so changes made by callers act on the manager's state
     * directly.
     */
    public Map<String, Object> getRequests() {
        return requests;
    }
    
    /**
     * Returns true only when a new token entry is created; if the token already exists under this
     * command and owner, the new RequestInfo replaces it and the result is false. Example:
     * registering token a twice for one owner yields true, then false.
     */
    public boolean register(String cmd, RequestInfo requestInfo, Object controller) {
        boolean ret = false;
        
        if (requests.containsKey(cmd)) {
            // contains key [cmd].
            Map<Object, Map<String, RequestInfo>> requestList = (Map<Object, Map<String, RequestInfo>>)requests.get(cmd);
            
            if (requestList.containsKey(controller)) {
                Map<String, RequestInfo> requestInfoList = (Map<String, RequestInfo>)requestList.get(controller);
                if (requestInfoList.containsKey(requestInfo.getErrorCallback().token)) {
                    // update
                    requestInfoList.put(requestInfo.getErrorCallback().token, requestInfo);
                } else {
                    // add
                    requestInfoList.put(requestInfo.getErrorCallback().token, requestInfo);
                    ret = true;
                }
            } else {
                // add
                Map<String, RequestInfo> requestInfoList = new ConcurrentHashMap<String, RequestInfo>();
                requestInfoList.put(requestInfo.getErrorCallback().token, requestInfo);
                
                Map<Object, Map<String, RequestInfo>> newRequestList = requestList;
                newRequestList.put(controller, requestInfoList);
                
                requests.put(cmd, newRequestList);
                ret = true;
            }
        } else {
            // not contains.

            // make new request list for controller
            Map<String, RequestInfo> requestInfoList = new ConcurrentHashMap<String, RequestInfo>();
            requestInfoList.put(requestInfo.getErrorCallback().token, requestInfo);
            // add
            Map<Object, Map<String, RequestInfo>> requestList = new ConcurrentHashMap<Object, Map<String, RequestInfo>>();
            requestList.put(controller, requestInfoList);
            requests.put(cmd, requestList);
            ret = true;
        }
        Log2.info(tag, "Will register request ["+ret+"]");
        return ret;
    }
    
    /**
     * Returns true only when the token was present under that command and owner; the emptied owner
     * and command maps stay in place.
     */
    public boolean unregister(String cmd, RequestInfo requestInfo, Object controller) {
        boolean ret = false;
        if (requests.containsKey(cmd)) 
        {
            Map<Object, Map<String, RequestInfo>> requestList= (Map<Object, Map<String, RequestInfo>>)requests.get(cmd);
            if (requestList != null) {
            
                if (requestList.containsKey(controller)) 
                {
                    Map<String, RequestInfo> requestInfoList= (Map<String, RequestInfo>)requestList.get(controller);
                    if (requestInfoList.containsKey(requestInfo.getErrorCallback().token))
                    {
                        requestInfoList.remove(requestInfo.getErrorCallback().token);
                        ret = true;
                        Log2.info(tag, "Will unregister request ["+ret+"], will remove["+requestInfo.getErrorCallback().token+"]");
                    }
                }
            }
        }
        Log2.info(tag, "Will unregister request ["+ret+"]");
        return ret;
    }

    /**
     * Drops the owner with all its tokens from every command; command keys remain even when their
     * owner map ends up empty.
     */
    public void removeOwner(Object controller)
    {
        Map<Object, Map<String, RequestInfo>> requestList;
        
        if (requests != null) {
	        Set<String> keys = requests.keySet();
	        // The ConcurrentHashMap key iterator does not throw on concurrent changes, so commands
	        // added during the loop may or may not be visited.
	        for (Iterator i = keys.iterator(); i.hasNext();)
	        {
	            String key = (String)i.next();
	            requestList= (Map<Object, Map<String, RequestInfo>>)requests.get(key);
	            if (requestList != null && requestList.containsKey(controller))
	            {
	                requestList.remove(controller);
	            }
	        }
        }
    }
    
    public void clearAll()
    {
        requests.clear();
    }
    
    /**
     * Writes one log line per command, shaped like cmd[WIN<classId>[token1,token2,], ] with one
     * WIN block per owner.
     */
    public void logRequests()
    {
        Map<Object, Map<String, RequestInfo>> requestList;
        StringBuffer tmp;
        Set<String> cmds = requests.keySet();
        for (Iterator i = cmds.iterator(); i.hasNext();)
        {
            tmp= new StringBuffer();
            String cmd = (String)i.next();
            tmp.append( "RManager INFO->" ).append(cmd).append("[");
            requestList = (Map<Object, Map<String, RequestInfo>>)requests.get(cmd);
            Set<Object> controllers = requestList.keySet();
            for (Iterator j = controllers.iterator(); j.hasNext();)
            {
                // Every owner must be an AbstractActivity here or the cast throws
                // ClassCastException, even though register accepts any Object as owner.
                AbstractActivity controller = (AbstractActivity)j.next();
                tmp.append("WIN<").append( controller.getClassId() ).append(">[");
                Map<String, RequestInfo> requestInfos = requestList.get(controller);
                Collection<RequestInfo> its = requestInfos.values();

                for (Iterator k = its.iterator(); k.hasNext();)
                {
                    RequestInfo requestInfo = (RequestInfo)k.next();
                    tmp.append(requestInfo.getErrorCallback().token).append( "," );
                }
                tmp.append("], ");
            }

            tmp.append("]");
            Log2.info(tag,  tmp.toString() );
        }

    }
}
