/*
 * Shows Android alert dialogs whose title, message and button texts are looked up in a caller's
 * map under keys that unscramble rebuilds from encodedShorts at runtime. showConfirmDialog also
 * reads a layout resource id from the map and inflates it. It sets a toggle button from the flag
 * that FlagStorage reads, and it attaches click listeners. Every listener gets this helper, and
 * the package-visible fields context, activity and checked are shared with them. The context
 * passed in must be an Activity.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ToggleButton;

import java.util.Map;

public class DialogHelper {
	Context context = null;
	Activity activity = null;
	private String packageName = null;
	private View dialogView = null;
	boolean checked = false;
	private static final short[] encodedShorts = {22, -122, -13, 117, -3068, -3053, -3077, -3064, -3059, -3071, -6026, 11434, -17565, -9543, 17910, -17910, -6342, -3080, -3069, -3063, -3059, -3077, -3053, -3071, -3070, -3055, -3077, -3060, -3067, -3136, -3065, -3074, -3073, -3064, -3055, -3073, -3053, -3064, -3087, -3045, -3071, -3074, -3066, -3061, -3073, -3077, -3055, -3074, -3073, -3077, -3042, -3076, -3060, -3067, -3109, -3071, -3079, -3070, -3048, -3112, -3071, -3070, -3074, -3052, -3066, -3084, -3060, -3068};
	private static int seed = 186;
	/**
	 * Builds a string of 15 - lengthOffset chars. The first char is 54028 - charSeed, and each
	 * later char adds encodedShorts at the next index, starting at startIndex + 5, plus 3066 to
	 * the one before. A negative lengthOffset makes a longer string, and one above 15 throws.
	 */
	private static String unscramble(int lengthOffset, int startIndex, int charSeed) {
		int index = 0, keyIndex = startIndex + 4, decodedChar = 54028 - charSeed;
		char[] result = new char[15-lengthOffset];
		while(true) {
			keyIndex++;
			result[index++] = (char)decodedChar;
			if(index == result.length) {
				return new String(result);
			}
			decodedChar = encodedShorts[keyIndex] + decodedChar + 3066;
		}
	}
	
	public DialogHelper(Context context, String packageName) {
		this.context = context;
		// The cast throws ClassCastException unless the context is an Activity, which the layout
		// inflater and resources in showConfirmDialog need.
		this.activity = (Activity)context;
		this.packageName = packageName;
	}
	
	public void showAlert(Map<String, String> result) {
		// The key length and start index come from seed. With seed 186, seed&15 is 10, so this key
		// has 5 chars and reads from index 45 on.
		String title = result.get(unscramble(seed&15, (seed&15) << 2, 53912));
		String positiveButtonTxt = result.get(unscramble(-encodedShorts[2], seed&124, 53917));
		String negativeButtonTxt = result.get(unscramble(9, -1, 53929));
		String msg = result.get(unscramble(seed&12, (seed&12) | 49, 53919));
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(positiveButtonTxt,
						new DialogCancelListener(this))
				.setNegativeButton(negativeButtonTxt,
						new DialogFinishListener(this)).show();
	}
	
	public void showConfirmDialog(Map<String, String> result) {
		// The map must hold a numeric layout id, because parseInt throws on a missing or
		// non-numeric value.
		int dialogLayout = Integer.parseInt(result.get(unscramble(7, 44, 53920)));
		String tgCheck = result.get(unscramble(9, 51, 53910));
		String title = result.get(unscramble(seed&15, (seed&15) << 2, 53912));
		String positiveButtonTxt = result.get(unscramble(-encodedShorts[2], seed&124, 53917));
		String negativeButtonTxt = result.get(unscramble(9, -1, 53929));
		String msg = result.get(unscramble(seed&12, (seed&12) | 49, 53919));
		dialogView = activity.getLayoutInflater().inflate(dialogLayout, null);
		FlagStorage fs = null;
		// If the flag cannot be read, the error is logged and checked keeps its previous value,
		// which is false on a new helper.
		try {
			fs = new FlagStorage(context);
			checked = fs.readFlag();
		} catch (Exception e) {
			DebugLog.log(unscramble(0, 12, 53909), unscramble(7, 5, 0)+e);
		}
		// The view id is resolved by name at runtime, so that name must exist among packageName's
		// resources.
		ToggleButton toggleButton = (ToggleButton)dialogView.findViewById(
				activity.getResources().getIdentifier(unscramble(0, 26, 53918), 
				unscramble(-encodedShorts[2], -encodedShorts[2]&22, 53923), packageName));

		toggleButton.setChecked(checked);
		toggleButton.setOnClickListener(new ToggleClickListener(this));
		
		new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(title)
					.setPositiveButton(positiveButtonTxt,
							new ConfirmPositiveListener(this))
					.setNegativeButton(negativeButtonTxt,
							new OkClickListener(this)).setView(dialogView).show();
		
	}
}
