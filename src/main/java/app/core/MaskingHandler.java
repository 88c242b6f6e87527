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
		   // Codes 100 and 200 act on two different fields of the numpad. Any other code goes
		   // straight to the superclass.
		   switch(msg.what) {
		    case 100:
		     // Empty text is skipped, since substring(0, -1) would throw. Only the last character
		     // is replaced, so each typed character needs its own message.
		     if (NFilterNum.ˊ(numpad).ˊ.getText().length()!=0) {
		      String masking1 = NFilterNum.ˊ(numpad).ˊ.getText().toString();
		      masking1 = masking1.substring(0, masking1.length()-1);
		      masking1 = masking1 + Character.toString('•');// String UNICODE(\u2022)
		      NFilterNum.ˊ(numpad).ˊ.setText(masking1);
		      // Puts the cursor back at the end, which setText would otherwise move.
		      NFilterNum.ˊ(numpad).ˊ.setSelection(masking1.length());
		     } 
		     break;
		    case 200:
		     if (NFilterNum.ˊ(numpad).ˋ.getText().length()!=0) {
		      String masking2 = NFilterNum.ˊ(numpad).ˋ.getText().toString();
		      masking2 = masking2.substring(0, masking2.length()-1);
		      masking2 = masking2 + Character.toString('•');// String UNICODE(\u2022)
		      NFilterNum.ˊ(numpad).ˋ.setText(masking2);
		      NFilterNum.ˊ(numpad).ˋ.setSelection(masking2.length());
		     } 
		     break;
		   }
		   super.handleMessage(msg);
		  }
		 };
