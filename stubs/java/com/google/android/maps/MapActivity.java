// Stand-in for com.google.android.maps.MapActivity (the Google Maps add-on for Android, not served
// on Maven Central). AbstractMapActivity calls only the Activity lifecycle it inherits, so this is a
// plain Activity and shows no map.
package com.google.android.maps;

import android.app.Activity;

public class MapActivity extends Activity {
}
