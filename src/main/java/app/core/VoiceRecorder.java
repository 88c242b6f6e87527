/*
 * Records microphone audio to AMR files on external storage while updating three TextViews found
 * by resource name: elapsed time, the next file name and a blinking indicator. startRecording
 * builds the output path from the configured voice directory, folder and a pre-generated file
 * name, starts MediaRecorder, and posts the first tick to a Handler. While recording stays true,
 * each tick shows the time, schedules the next tick at the next whole second and toggles the
 * indicator. stopRecording ends that chain by clearing recording, releases the recorder and
 * generates a fresh file name for the next take.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class VoiceRecorder {

	/**
	 * This is a compile-time constant, so it can serve as the switch case in the handler.
	 */
	private final int statusWhat = 0;

	private Handler timerHandler = null;

	private boolean recording = false;
	private Activity activity = null;
	private MediaRecorder recorder = null;

	// UI Stuff
	private TextView elapsedView = null;
	private TextView fileNameView = null;
	private TextView recIndicator = null;

	private String fileName = null, folder = null, prefix = null;
	private long startTime = 0;
	final String basePath = MorpheusConfig.getInstance().voicesPath;
	/**
	 * Subtracted from the elapsed milliseconds before they are formatted as a calendar time.
	 */
	final int timeOffset = 9 * 60 * 60 * 1000; // 9 hours

	private int nameViewId = 0;
	private int timeViewId = 0;
	private int recViewId = 0;

	public VoiceRecorder(Activity activity, String folder, String namePrefix) {
		this.activity = activity;
		// Only the first "/" is removed, so "/memo" becomes "memo"; createOutputPath adds "/"
		// after the folder.
		this.folder = folder.replaceFirst("/", "");
		prefix = namePrefix;

		// The ids must be loaded before findViewById. The layout needs views with ids named name,
		// time and rec.
		loadResourceIds(this.activity);

		elapsedView = (TextView) this.activity.findViewById(timeViewId);
		fileNameView = (TextView) this.activity.findViewById(nameViewId);
		recIndicator = (TextView) this.activity.findViewById(recViewId);

		// Set initial views
		elapsedView.setText("");
		recIndicator.setVisibility(TextView.INVISIBLE);
		

		fileName = generateFileName();
		fileNameView.setText(fileName);
		 
		// A Handler built without a Looper argument binds to the constructing thread's looper, so
		// the constructor must run on a thread that has one.
		timerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case statusWhat:
						// When recording is false, the tick neither updates the view nor
						// reschedules, which ends the chain.
						if (recording) {
							elapsedView.setText((String)msg.obj);
							
							Calendar cal = Calendar.getInstance();
							long elapsed = cal.getTimeInMillis() - startTime;
							SimpleDateFormat sdf = new SimpleDateFormat("");
							cal.setTimeInMillis(elapsed - timeOffset);
							Message newMsg = timerHandler.obtainMessage(statusWhat);
							newMsg.obj = sdf.format(cal.getTime());
							// The delay aims at the next whole second: at 2350 ms elapsed it is
							// 650 ms. The text computed now is shown when that tick arrives.
							timerHandler.sendMessageDelayed(newMsg, 1000 - (elapsed % 1000));
							// The indicator flips once per tick, so it shows for one second and
							// hides for the next.
							recIndicator.setVisibility(recIndicator.getVisibility() == TextView.VISIBLE ? TextView.INVISIBLE : TextView.VISIBLE);
						}
						break;
					default:
						break;
				}
			}
		};
		
	}
	
	private void loadResourceIds(Context context) {
		Resources resources = context.getResources();
		nameViewId = resources.getIdentifier("name", "id", context.getPackageName());
		timeViewId = resources.getIdentifier("time", "id", context.getPackageName());
		recViewId = resources.getIdentifier("rec", "id", context.getPackageName());
	}

	public String startRecording() throws IOException {
		String outputPath = createOutputPath();
		
		// start Recording
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(outputPath);
		recorder.prepare();

		Message msg = timerHandler.obtainMessage(statusWhat);
		// The first tick shows an empty label. startTime is set just before start() so the ticks
		// measure from the recording's start.
		msg.obj = "";
		startTime = Calendar.getInstance().getTimeInMillis();
		recorder.start();
		// Must be true by the time the first tick is handled, or that tick would end the chain at
		// once.
		recording = true;
		timerHandler.sendMessage(msg);

		return outputPath;
	}
	
	private String createOutputPath() throws IOException {
		StringBuffer sb = new StringBuffer(basePath);
		sb.append(folder).append("/");
		
		sb.append(fileName);
		String toDir = sb.toString();

		String state = Environment.getExternalStorageState();
		// Throws before any directory work if external storage is not mounted; missing parent
		// directories are then created.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted.  It is " + state + ".");
		}

		// make sure the directory we plan to store the recording in exists
		File directory = new File(toDir).getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created.");
		}
		
		return toDir;
	}

	public void stopRecording() throws IOException {
		// Does nothing unless a recording is running.
		if (recording) {
			if (recorder != null)
				recorder.stop();
			recording = false;
			if (recorder != null)
				recorder.reset();
	        // recording is already false here, so releaseRecorder releases the recorder without
	        // calling stop() a second time.
	        releaseRecorder();
			elapsedView.setText("");
			fileName = generateFileName();
			fileNameView.setText(fileName);
			recIndicator.setVisibility(TextView.INVISIBLE);
		}
	}

	public void releaseRecorder() {
        if (recorder != null) {
            // Called directly during a recording, it stops the recorder before releasing it.
            if (recording)
            	recorder.stop();
            recorder.release();
        }
        recorder = null;
	}
	
	private String generateFileName() {
		String path = NetworkState.buildMediaPath(folder, "VOICE", prefix);
		// Keeps only the part after the last "/" of the built media path.
		return path.substring(path.lastIndexOf("/") + 1);
	}
	
	public boolean isRecording() {
		return recording;
	}
}
