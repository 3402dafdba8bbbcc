/*
 * Keeps one shared list of Activity objects so any code can close them later. AddActivity appends
 * to the list, which can then be finished all at once, finished by class name, or trimmed at the
 * end.
 */
package com.syrotor.android.chs.net;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MyActivityManager {
    
    
    private static MyActivityManager instance = null;
    
    private List<Activity> activities = new ArrayList<Activity>();
    
    
    public synchronized static MyActivityManager getInstance() {
        if (instance == null) { 
            instance = new MyActivityManager();
        }
        return instance;
    }
    //添加一个Activity实例
    public void AddActivity(Activity activity){
        activities.add(activity);
        Log.d("MyActivityManager", "add 1 activity,now rest "+activities.size()+" activity");
    }
    //删除所有的Activity实例
    public void KillAllActivity(){
        // The isFinishing check skips activities already closing, and the per-item catch keeps one
        // failing finish from stopping the loop.
        for(Activity activity:activities){
            try{
                if(!activity.isFinishing())
                    activity.finish();
            }catch(Exception e){
            }
        }
        Log.d("MyActivityManger", ("kill"+activities.size()));
        activities.clear();
    }
    //删除指定Activity实例
    public void KillActivityByName(String name){
        for (Activity activity : activities) {
            // Matches against getLocalClassName, so name must be in that form; matched activities
            // are finished but stay in the list.
            if(!activity.isFinishing()  && (activity.getLocalClassName()).equals(name)){
                activity.finish();
            }
        }
    }
    //删除最后一个Activity实例
    public void removeFinalActivity(){
        try{
            // On an empty list the index is -1, the exception is caught and nothing changes; only
            // the list entry goes, and the activity itself is not finished.
            activities.remove(activities.size()-1);
            Log.d("MyActivityManager", "delete 1 activity,now rest "+activities.size()+" activity");
        }catch(Exception e){
        }
    }

}
