/*
 * Keeps a static activity list: addActivity appends, exit finishes every listed activity and ends
 * the process, and exitCurrent finishes one.
 */
package mcc.news.radio.radioslovakiama;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ACManager extends Activity {
	private static ACManager instance;
	private static List<Activity> list = new ArrayList<Activity>();
	private ACManager(){}
	
	public static ACManager getInstance(){
		if(instance == null){
			instance = new ACManager();
		}
		return instance;
	}
	
	public void addActivity(Activity activity){
		list.add(activity);
	}
	
	public void exit(Context context){
		for(Activity activity : list){
			activity.finish();
		}
		System.exit(0);
		
	}
	
	/**
	 * Removes the last-added entry, not necessarily the one passed, and only while two or more are
	 * listed.
	 */
	public void exitCurrent(Activity context) {
		if (list.size() >= 2){
			Activity act = list.get(list.size()-1);
			list.remove(act);
		}
		context.finish();
		System.out.println(list.size() + ",,");
	}

}
