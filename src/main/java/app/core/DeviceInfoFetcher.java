/*
 * Starts an asynchronous device-info request and, when the reply arrives, logs the model, device
 * id, DA response and elapsed time; toJson later packages the same three values. start stores the
 * DeviceInfoManager and a start time in static fields, then passes it the static handler and
 * message code 100999. The handler reacts only to that same code, so the two numbers must stay
 * equal. Because all state is static, a second start replaces the request and start time of the
 * first.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

public class DeviceInfoFetcher
{
    private static DeviceInfoManager request;
    /**
     * Holds the start timestamp until the reply arrives, then is overwritten with the elapsed
     * milliseconds.
     */
    private static long              startTime;

    private static String            lastResponse = "";

    public static void start(Context context, String serverUrl)
    {
        request = DeviceInfoManager.getInstance(serverUrl);
        startTime = System.currentTimeMillis();
        request.fetchDeviceInfo(context, responseHandler, 100999);
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that first initialises
     * this class, and handleMessage runs on that thread.
     */
    private static Handler responseHandler = new Handler()
                                           {
                                               @Override
                                               public void handleMessage(
                                                               Message msg)
                                               {
                                                   switch(msg.what)
                                                   {
                                                       case 100999:
                                                       {
                                                           // Turns the stored start time into a duration; e.g.
                                                           // a start at 1000 and a reply at 1250 leave 250.
                                                           startTime = System.currentTimeMillis() - startTime;

                                                           String daResponse = request.getDaResponse();
                                                           Log.d("DA", "DA Response: " + daResponse);
                                                           String d1 = request.getModel();
                                                           String d2 = request.getDeviceId();
                                                           Log.d("DA", "D1: " + d1);
                                                           Log.d("DA", "D2: " + d2);

                                                           String result = "DA RESPONSE: " + daResponse + "\n";
                                                           result += "D1: " + d1 + "\n";
                                                           result += "D2: " + d2 + "\n";
                                                           Log.d("GetDI", result + "(" + startTime + "ms)");
                                                           break;
                                                       }
                                                   }
                                               }
                                           };

    public static String toJson()
    {
        JSONObject json = new JSONObject();

        // Returns null until start has run; afterwards the values are whatever the request holds
        // at the moment of the call.
        if(request == null)
        {
            return null;
        }

        try
        {
            json.put("d1", request.getModel());
            json.put("d2", request.getDeviceId());
            json.put("DA", request.getDaResponse());
        }
        catch(Exception e)
        {
            // A failing put is only printed, and the JSON built up to that point is still
            // returned.
            e.printStackTrace();
        }

        return json.toString();
    }
}
