/*
 * Routes named screen actions to activities: implementActivityIndex maps an action string to a
 * small integer, and actionMoveActivity turns that integer into an Intent for the inherited
 * moveActivity. Both methods must use the same numbering, so a new screen needs a branch in each.
 */
package nh.smart.service.control;

import android.app.Activity;
import android.content.Intent;

import nh.smart.service.view.BatchTempActivity;
import nh.smart.service.view.SampleActivity;
import nh.smart.service.view.SampleActivity2;
import nh.smart.service.view.SampleNativeListActivity;
import nh.smart.service.view.SampleNativeMapActivity;

import app.core.ActivityNavigator;
import app.core.UrlParams;

public class Controller extends ActivityNavigator {
	private static Controller instance;

	public Controller() {
		// Every construction overwrites the shared field, so getInstance returns the most recently
		// built Controller.
		instance = this;
	}

	public static Controller getInstance() {
		if (instance == null) {
			synchronized (Controller.class) {
				if (instance == null) {
					instance = new Controller();
				}
			}
		}
		return instance;
	}

	/**
	 * Maps an action name to a screen index; unknown actions yield 65537.
	 */
	@Override
	public int implementActivityIndex(String action) {
		// Any unmatched action, for example "OTHER", keeps this fallback, which later reaches the
		// default case below.
		int index = 65537;
		// A null action throws here, because equals is called on it.
		if (action.equals("SCREEN_SAMPLE")) {
			index = 1;
		} else if (action.equals("SCREEN_SAMPLE2")) {
			index = 2;
		} else if (action.equals("SCREEN_BATCHT")) {
			index = 3;
		} else if (action.equals("NATIVE_LIST")) {
			index = 4;
		} else if (action.equals("MAPVIEW")) {
			index = 5;
		}
		return index;
	}

	/**
	 * Builds the Intent for the given screen index and hands it to moveActivity.
	 */
	@Override
	public void actionMoveActivity(int index, int flags, Activity activity, String action, UrlParams params) {
		Intent intent = null;
		switch (index) {
			case 1:
				intent = new Intent(activity, SampleActivity.class);
				break;

			case 2:
				intent = new Intent(activity, SampleActivity2.class);
				break;

			case 3:
				intent = new Intent(activity, BatchTempActivity.class);
				break;
			case 4:
				intent = new Intent(activity, SampleNativeListActivity.class);
				break;

			case 5:
				intent = new Intent(activity, SampleNativeMapActivity.class);
				break;
			default:
				intent = null;
				break;
		}

		// Called for every index, including unmatched ones where intent is null.
		super.moveActivity(intent, index, flags, activity, action, params);
	}
}
