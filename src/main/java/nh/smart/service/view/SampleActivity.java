package nh.smart.service.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nh.smart.R;

import app.core.UrlParams;

/**
 * Native screen opened from the page (Controller's SCREEN_SAMPLE): shows its name and the
 * parameters the page handed it.
 */
public class SampleActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sample_activity);
		((TextView) findViewById(R.id.title)).setText(getClass().getSimpleName());
		ArrayList<String> rows = new ArrayList<String>();
		UrlParams params = (UrlParams) getIntent().getSerializableExtra("PARAMS");
		if (params != null) {
			for (Object key : params.paramNames()) {
				rows.add(key + " = " + params.getParam((String) key));
			}
		}
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
