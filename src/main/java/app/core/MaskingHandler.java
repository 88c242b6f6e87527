/*
 * Android Handler that masks the newest character typed into one of a numeric keypad's two text
 * fields. Message 100 targets editText and 200 targets editText2. The last character is replaced
 * with a bullet and the cursor moves to the end. Other message codes change nothing before they
 * reach the base handler.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import com.melvivio.nfilter.NFilterNum;

public final class MaskingHandler extends Handler {
		  private NFilterNum numpad;
		  
		  public MaskingHandler(NFilterNum numpad) {
			  super();
			  this.numpad = numpad;
		  }
		  
		  @Override
		  public final void handleMessage(Message msg) {
		   switch(msg.what) {
		    case 100:
		     if (NFilterNum.getInputPanel(numpad).editText.getText().length()!=0) {
		      String masking1 = NFilterNum.getInputPanel(numpad).editText.getText().toString();
		      // The length check above keeps substring from failing on an empty field.
		      masking1 = masking1.substring(0, masking1.length()-1);
		      masking1 = masking1 + Character.toString('•');// String UNICODE(\u2022)
		      NFilterNum.getInputPanel(numpad).editText.setText(masking1);
		      NFilterNum.getInputPanel(numpad).editText.setSelection(masking1.length());
		     } 
		     break;
		    case 200:
		     if (NFilterNum.getInputPanel(numpad).editText2.getText().length()!=0) {
		      String masking2 = NFilterNum.getInputPanel(numpad).editText2.getText().toString();
		      masking2 = masking2.substring(0, masking2.length()-1);
		      masking2 = masking2 + Character.toString('•');// String UNICODE(\u2022)
		      NFilterNum.getInputPanel(numpad).editText2.setText(masking2);
		      NFilterNum.getInputPanel(numpad).editText2.setSelection(masking2.length());
		     } 
		     break;
		   }
		   super.handleMessage(msg);
		  }
		 };
