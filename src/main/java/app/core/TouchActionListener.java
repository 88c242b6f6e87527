package app.core;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

final class TouchActionListener
	  implements View.OnTouchListener
	{
	  private static final short[] encodedTable = { 114, 58, 11, 126, -1, -1, -1, -1, -1, -1, -1, -1, 9, 13, -11, 4, 11, -2, -2, 19, -19, -14, 4, -6, 3, 15, -2, -14, 3293, 1695, -19460, 15052, -4324, -28, -10700, 21518, -21518, 14491, 3936, 40, -35, -3, -8, 15, -13 };
	  private final int index;
	  private ClickTarget owner;

	  TouchActionListener(ClickTarget fragment, int index)
	  {
	      this.owner = fragment;
	      this.index = index;
	  }

	  @Override
	  public final boolean onTouch(View view, MotionEvent event) { int[] frag;
	      int orientation = this.owner.appContext.getResources().getConfiguration().orientation;
	      int level = CryptoUtils.getTextSizeLevel(Build.VERSION.SDK_INT);
	
	      // On ACTION_DOWN the touched key is highlighted, unless level is 3, the screen is
	      // landscape or the session is inactive.
	      if (event.getAction() == 0)
	      {
	        if ((level != 3) && (orientation != 2) && (this.owner.config.isActive()))
	        {
	        	this.owner.tooltipView.invalidate();
	        	frag = this.owner.getToolTipPosition(view);
	          ClickTarget.showToolTip(this.owner, ClickTarget.resolveKeyImage(this.owner, view, this.index), frag);
	        }
	      }
	      else if (event.getAction() == 1)
	      {
	        // On ACTION_UP the highlight is cleared under the same conditions that drew it.
	        if ((level != 3) && (orientation != 2) && (this.owner.config.isActive())) {
	          ClickTarget.hideToolTip(this.owner);
	        }
	
	        // When input is not accepted, nothing is recorded, but the state can still advance if
	        // the session is submittable.
	        if (!ClickTarget.isNotFull(this.owner))
	        {
	          if ((this.owner.currentState == -6247240307665525874L) && (!this.owner.config.isLocked()) && (this.owner.config.isLoaded())) {
	            ClickTarget.requestTransition(this.owner, 854218771530054135L);
	          }
	          return false;
	        }
	
	        ClickTarget.resetDirty(this.owner);
	        // The cursor advances before the writes below, so each key fills the next slot.
	        this.owner.inputCursor += 1;
	        byte[] tagBytes = ClickTarget.keyBytesOf(this.owner, view.getTag());
	
	        if (!this.owner.config.isDirty()) {
	          DebugLog3.logInfo(decodeString(26, 1 + encodedTable[4], 65 | 1 + encodedTable[4]), decodeString(26, 1 + encodedTable[4], 65 | 1 + encodedTable[4]));
	          char c = ClickTarget.keyCharOf(view.getTag(), this.owner.keyOrder);
	          byte[] iter = this.owner.validator.randomBytes(1, 10);
	          // Byte 0 sets the padded length and byte 1 sets the key's position, both read
	          // unsigned (0 to 255). keyPosition must be below length, or the store below throws.
	          int length = iter[0] & 0xFF;
	          int keyPosition = iter[1] & 0xFF;
	          byte[] padded = this.owner.validator.allocate(length);
	          padded[keyPosition] = (this.owner.secureEnabled ? tagBytes[0] : (byte)c);
	          StringBuffer buffer = new StringBuffer();
	          // every byte except the key position is mapped to a printable filler character
	          for (int n = 0; n < padded.length; n++)
	          {
	            // Filler bytes map into 33..126. For example, 200 becomes 200 % 94 + 33 = 45.
	            int ch = n == keyPosition ? padded[n] & 0xFF : (padded[n] & 0xFF) % 94 + 33;
	            buffer.append((char)ch);
	          }
	          this.owner.inputChars[this.owner.inputCursor] = buffer.toString();
	        }
	
	        // The encrypted byte is stored for every key, masked or not. Only the first byte of
	        // the result is kept.
	        this.owner.inputBytes[this.owner.inputCursor] = CryptoUtils.getInstance().encryptWithKey(decodeString(-encodedTable[40], -encodedTable[23], 1 + encodedTable[4]), tagBytes)[0];
	
	        if (this.owner.tooltipView != null) {
	       	 this.owner.tooltipView.invalidate();
	        }
	        if (!this.owner.config.isDirty())
	        {
	          String joined = "";
	          // Slots 0 through the cursor are concatenated, so each submit resends the whole
	          // input so far.
	          for (int n = 0; n < this.owner.inputCursor + 1; n++) {
	            if (this.owner.inputChars[n] != null) {
	              joined = joined + this.owner.inputChars[n];
	            }
	            else {
	              DebugLog3.logInfo(decodeString(1 + encodedTable[4], encodedTable[12], encodedTable[12] | 0x34), decodeString(encodedTable[2], encodedTable[15], encodedTable[15] | 0xC763));
	            }
	          }
	          this.owner.config.setExtra(joined.getBytes());
	        }
	
	        ClickTarget.requestSave(this.owner, 0L);
	
	        if ((this.owner.currentState == -6247240307665525874L) && (!this.owner.config.isLocked()) && (this.owner.config.isLoaded())) {
	          ClickTarget.requestTransition(this.owner, 854218771530054135L);
	        }
	      }
	      return false;
	  }

	  /**
	   * Returns 16 - lengthBase chars. It starts at 49 + seed and subtracts table entries from
	   * index 39 - offset on.
	   */
	  private static String decodeString(int offset, int lengthBase, int seed) {
	      int value = 49 + seed;
	      short[] table = encodedTable;
	      int position = 38 - offset;
	      int count = 0;
	      int length;
	      char[] chars = new char[length = 16 - lengthBase];
	      while (true)
	      {
	        int current = count;
	        position++;
	        count++;
	        chars[current] = (char)value;
	        if (count == length)
	        {
	          return new String(chars);
	        }
	        value -= table[position];
	      }
	  }
	}
