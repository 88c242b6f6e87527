/*
 * Keeps a process-wide record of open Activities as three parallel lists (ids, paths, activities)
 * that grow at the end on push, so the last index is the top of the stack. Lookups go by index,
 * Activity identity, id or path. The finish-style methods ask Activities to finish but leave their
 * entries in the lists; only removeById without finishing and finishAll shrink them. Every mutator
 * touches all three lists at the same index, so they must stay the same length for index-based
 * reads such as getPathOf to line up. logStack reads the same lists to print each entry, expanding
 * MainActivity entries with their flipper pages.
 */
package app.core;

import android.app.Activity;
import android.widget.ViewFlipper;

import java.util.Iterator;
import java.util.LinkedList;

import kr.co.ixdavex.client.framework.view.AbstractActivity;
import kr.co.ixdavex.client.framework.view.MainActivity;
import kr.co.ixdavex.client.library.customview.MPWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to manage native Activity Stack
 */
public class ActivityStack {

    /**
     * Created lazily by getInstance with a double-checked lock on the class.
     */
    private static ActivityStack instance = null;

    /**
     * Parallel to paths and activities: index i in each of the three lists describes the same
     * pushed entry.
     */
    private LinkedList<Integer> ids;
    private LinkedList<String>      paths;
    private LinkedList<Activity>    activities;

    /**
     * private constructor
     */
    private ActivityStack(){
        ids        = new LinkedList<Integer>();
        paths      = new LinkedList<String>();
        activities = new LinkedList<Activity>();
    }

    /**
     * get singleton
     */
    public static ActivityStack getInstance(){
        if(instance == null){
            synchronized(ActivityStack.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if(instance == null){
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * push single Activity with the path and id
     * @param activityId
     * @param path
     * @param activity
     */
    public void push(Integer activityId, String path, Activity activity){
        // Appends to all three lists together, making this entry the new top; duplicate ids, paths
        // or Activities are not rejected.
        ids.add(activityId);
        paths.add(path);
        activities.add(activity);
    }

    /**
     * get the TopActivity
     * @return Activity
     */
    public Activity getTopActivity(){
        // Returns null on an empty stack rather than throwing.
        if(activities.size() > 0){
            return activities.get(activities.size()-1);
        }
        return null;
    }

    /**
     * count of Activity
     * @return int
     */
    public int size(){
        return activities.size();
    }

    /**
     * finish the Activities above the last one below the top that has the given path
     * @param path
     * @return boolean
     */
    public boolean popTo(String path){
        // n ends as the index of the highest matching entry below the top; the top itself (last
        // index) is never searched or finished here.
        int n = -1;
        boolean exists = false;
        // With one entry or none, nothing is searched and false is returned.
        if(ids.size() > 1){
            for(int i=ids.size()-2;i>=0;i--){
                // Only the stored path is trimmed before comparing, so the argument must already
                // match exactly.
                if(paths.get(i).trim().equals(path)){
                    exists = true;
                    n = i;
                    break;
                }
            }
            if(exists == false){
                return false;
            }
            // Example: paths [A, B, C, D] and popTo("A") give n = 0, so indices 2 and 1 are
            // finished; D and A are not, and all four entries remain in the lists.
            for(int i=ids.size()-2;i>n;i--){
                activities.get(i).finish();
            }
        }
        return exists;
    }

    /**
     * finish all Activities below the index
     * @param index
     */
    public void finishBelow(int index) {
        // Finishes indices index-1 down to 0; the entry at index and everything above it are
        // untouched, and no entry is removed from the lists.
        if (ids.size() > 0) {
            for (int i = index - 1; i >= 0; i--) {
                activities.get(i).finish();
            }
        }
    }

    /**
     * remove a Activity from the stack by ID
     * @param activityId
     * @param andFinish
     * @return boolean
     */
    public boolean removeById(Integer activityId, boolean andFinish){
        boolean find = false;
        // containsId is checked first, so an unknown id returns false without the reverse scan.
        if((ids.size() > 0) && (this.containsId(activityId))){
            for(int i=ids.size() -1;i >= 0; i--){
                // Matches by reference or by equals, so a null id matches a null argument and
                // equal boxed values outside the Integer cache still match.
                if(ids.get(i) == activityId || (ids.get(i) != null && ids.get(i).equals(activityId))){
                    // With andFinish the entry is only finished and stays in all three lists;
                    // otherwise it is removed from all three without finishing. The break means
                    // only the topmost match is handled.
                    if(andFinish == true){
                        activities.get(i).finish();
                    }else{
                        ids.remove(i);
                        paths.remove(i);
                        activities.remove(i);
                    }
                    find = true;
                    break;
                }
            }
        }
        return find;
    }

    /**
     * finish a activity in the stack
     * @param activity
     * @return boolean
     */
    public boolean finishActivity(Activity activity){
        boolean find = false;
        // indexOf uses Activity equality, so the lowest matching position is finished.
        int index = activities.indexOf(activity);
        if(index > -1){
            activities.get(index).finish();
            find = true;
        }
        return find;
    }

    /**
     * URL update logic in the stack Activity
     * @param activity
     * @param path
     * @return boolean
     */
    public boolean updatePath(Activity activity, String path){
        boolean find = false;
        int index = activities.indexOf(activity);
        if(index > -1){
            // Only the path list changes; the id and Activity at the same index stay as they were.
            paths.set(index, path);
            find = true;
        }
        return find;
    }

    /**
     * find ID in the Activity stack
     * @param activityId
     * @return boolean
     */
    public boolean containsId(Integer activityId){
        boolean find = false;
        for(Integer id : ids){
            if(id == activityId || (id != null && id.equals(activityId))){
                find = true;
                break;
            }
        }
        return find;
    }

    /**
     * get the Activity at the given position, negative positions give the first one
     * @param activityId
     * @return Activity
     */
    public Activity getActivityById(Integer activityId){
        Activity activity = null;
        // The argument is used as a list index: any value up to size-1 is accepted, zero and
        // negatives clamp to 0 (e.g. -3 returns the bottom Activity), and values beyond the top
        // give null.
        if( (activities.size() > 0) && (activityId <= activities.size()-1) ){
            if(activityId <= 0){
                activityId = 0;
            }
            activity = activities.get(activityId);
        }
        return activity;
    }

    /**
     * get the index of the stack Activity
     * @param activity
     * @return int
     */
    public int indexOfActivity(Activity activity){
        return activities.indexOf(activity);
    }

    /**
     * get the path of Activity
     * @param activity
     */
    public String getPathOf(Activity activity){
        if(activity != null){
            int i = activities.indexOf(activity);
            if(i > -1){
                return paths.get(i);
            }
        }
        // An unknown or null Activity yields an empty string, not null.
        return "";
    }

    /**
     * get the path of the Activity at index
     * @param index
     */
    public String getPathAt(int index){
        // Out-of-range indices, including negatives, also yield an empty string.
        if(index < activities.size() && index > -1){
            return paths.get(index);
        }
        return "";
    }

    /**
     * get Activity at index
     * @param index
     * @return Activity
     */
    public Activity getActivityAt(int index){
        // Only the upper bound is checked here, unlike getPathAt.
        if(index < activities.size()){
            return activities.get(index);
        }
        return null;
    }

    /**
     * find the top-most Activity matching the path
     * @param path
     * @param name
     * @return Activity
     */
    public Activity findActivity(String path, String name){
        // The ids loop only supplies the iteration count; counter walks from the top index down,
        // so the first match returned is the topmost.
        int counter = ids.size();
        for(Integer ai : ids){
            if(counter > 0){
                counter--;
                String inxPath = paths.get(counter);
                // Stored paths containing .html are compared as full web URLs: path "/a.html" or
                // "a.html" both become htmlUrl + "a.html" before the equality test.
                if(inxPath.contains(".html")){ // matching web url
                    String fullUrl = (path.startsWith("/")?
                            MorpheusConfig.getInstance().htmlUrl + path.replaceFirst("/", "") : MorpheusConfig.getInstance().htmlUrl + path);
                    if(fullUrl.equals(inxPath)){
                        return (Activity)activities.get(counter);
                    }
                }else{ // matching native path
                    // Other stored paths are compared by their last dot-separated part, so a
                    // stored "app.view.Home" matches path "Home".
                    String[] fields = inxPath.split("\\.");
                    if(fields[fields.length -1].equals(path)){
                        return (Activity)activities.get(counter);
                    }
                }
            }
        }
        return null;
    }

    /**
     * finish all the Activities and clear the stack
     */
    public void finishAll(){
        if(activities.size() > 0) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                // Entries must be AbstractActivity instances for this cast to succeed; each is
                // finished from the top down with its transition animation set to none and zeroed.
                AbstractActivity activity = (AbstractActivity) activities.get(i);
                Log2.info("Remmove All Activities", "remove activity id[" + activity.getClassId() + "]");
                activity.finish();
                NetworkState.overrideTransition("NONE", activity);
                activity.overridePendingTransition(0, 0);
            }
        }
        // The lists are cleared only after the loop so indices stay valid while finishing.
        ids.clear();
        paths.clear();
        activities.clear();
    }

    /**
     * print stack status to log
     */
    public void logStack(){

        // The stack dump only runs when the log level is below levelOff.
        if(Log2.level < Log2.levelOff){
            Log2.info("NaviStack Info", "============================ Navigation Stack Info =============================\n");

            Log2.info("NaviStack Info", "total count : "+ids.size());
            if(ids.size() > 0){
                // A non-MainActivity top logs just its path; a MainActivity top is refreshed with
                // updateActivityStack and logged with its history mode and, when its flipper has
                // more than two children, each page from child 1 on.
                Activity activity = this.getActivityById(ids.size() -1);
                if(activity != null && (activity instanceof MainActivity) == false){
                    Log2.info("NaviStack Info", "current : "+paths.get(ids.size() -1));
                }else{
                    MainActivity mActivity = (MainActivity)activity;
                    mActivity.updateActivityStack();
                    String naviType = NetworkState.formatHistoryMode(Integer.parseInt(mActivity.actionType));
                    ViewFlipper flipper = mActivity.getViewFlipper();
                    if(flipper != null) {
                        if (flipper.getChildCount() - 1 > 1) {
                            Log2.info("NaviStack Info", "current : " + paths.get(ids.size() - 1) + " / TAB | "+naviType);
                            for(int j=1;j<flipper.getChildCount();j++){
                                String url = ((MPWebView)flipper.getChildAt(j)).getName();
                                // Each page is named by the text after its last slash, e.g.
                                // "a/b/page.html" gives "page.html".
                                String name = url.split("\\/")[url.split("\\/").length -1];
                                Log2.info("NaviStack Info", "       -> ( "+j+") "+name+"\n");
                            }
                        }else{
                            Log2.info("NaviStack Info", "current : "+paths.get(ids.size() -1)+"  "+naviType);
                        }
                    }
                }
            } else {
                Log2.info("NaviStack Info", "current : ");
            }
            // inx runs alongside the ids loop so each id is printed with the Activity and path at
            // the same index.
            int inx = 0;
            for(Integer id : ids){
                if(ids.size() > inx){
                    Activity activity = this.getActivityById(inx);
                    if(activity != null && (activity instanceof MainActivity) == false){
                        Log2.info("NaviStack Info", "[ "+id+"]->"+paths.get(inx));
                    }else{
                        MainActivity mActivity = (MainActivity)activity;
                        String naviType = NetworkState.formatHistoryMode(Integer.parseInt(mActivity.actionType));
                        ViewFlipper flipper = mActivity.getViewFlipper();
                        if(flipper != null) {
                            // Unlike the top-entry check above, any flipper with more than one
                            // child is listed page by page here.
                            if (flipper.getChildCount() - 1 > 0) {
                                Log2.info("NaviStack Info", "[ " + id + "] "+paths.get(inx)+" / TAB | "+naviType);
                                for(int j=1;j<flipper.getChildCount();j++){
                                    String url = ((MPWebView)flipper.getChildAt(j)).getName();
                                    String name = url.split("\\/")[url.split("\\/").length -1];
                                    Log2.info("NaviStack Info", "       -> ( "+j+") "+name+"\n");
                                }
                            }else{
                                Log2.info("NaviStack Info", "[ "+id+"]->"+paths.get(inx)+"  "+naviType);
                            }
                        }
                    }
                    inx++;
                }
            }
            Log2.info("NaviStack Info", "================================================================================\n");
        }


        // Memory details are printed only when the top entry is a MainActivity; any other top
        // returns early.
        if(Log2.level < Log2.levelOff){  //Print memory informations
            try{
                if(ids.size() > 0){
                    Activity activity = this.getActivityById(ids.size() -1);
                    if(activity != null && (activity instanceof MainActivity) == false){
                        return;
                    }

                    Log2.info("Memory Info", "================================= Memory Info ==================================");
                    // The memoryInfoJson result is parsed as JSON and each key is logged with its
                    // string value in Kbyte; a parse failure is caught and logged below.
                    JSONObject memObj = new JSONObject(AppUtils.memoryInfoJson(activity));
                    Iterator<String> keys = memObj.keys();
                    String k = "";
                    while( keys.hasNext() ){
                        k = (String)keys.next();
                        Log2.info("Memory Info", k +"\t: "+memObj.getString(k)+" Kbyte");
                    }
                    Log2.info("Memory Info", "================================================================================");
                }
            }catch(JSONException e){
                Log2.logException(e);
            }
        }
    }
}
