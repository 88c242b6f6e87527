/*
 * A custom view that draws a framed bitmap: a background resource scaled to a bitmapWidth by
 * bitmapHeight box at (posX, posY), and a foreground resource inset by 10 pixels inside it.
 * Callers set the position, size and both resource ids through the setters, and nothing is drawn
 * until both ids are positive. The text field is only stored; it is filled from an XML attribute
 * whose name is built by decodeBytes and is not used for drawing.
 */
package com.melvivio.nfilter.command.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public class NFilterToolTipView extends View{

    private String text;
    private int posX;
    private int posY;
    private int resourceId;
    private int bgResourceId;
    private int bitmapWidth;
    private int bitmapHeight;

    public NFilterToolTipView(Context context) {
        super(context);
        text = null;
    }

    public NFilterToolTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public NFilterToolTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Needs non-null attrs; the attribute is looked up with no namespace, and a missing
        // attribute leaves text null.
        text = attrs.getAttributeValue(null, decodeBytes(-1));
    }



    protected void onFinishInflate() {
        setClickable(true);
    }



    /**
     * AT_MOST ignores the offered size and uses a fixed 100 by 20, EXACTLY takes the given size,
     * and UNSPECIFIED passes the whole spec, which equals its size because that mode's bits are
     * zero.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        switch (wMode) {
            case MeasureSpec.AT_MOST:
                w = 100;//Defualt width
                break;

            case MeasureSpec.EXACTLY:
                w = MeasureSpec.getSize(widthMeasureSpec);
                break;

            case MeasureSpec.UNSPECIFIED:
                w = widthMeasureSpec;
                break;

            default:
                break;
        }

        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        switch (hMode) {
            case MeasureSpec.AT_MOST:
                h = 20;//Defualt height
                break;

            case MeasureSpec.EXACTLY:
                h = MeasureSpec.getSize(heightMeasureSpec);
                break;

            case MeasureSpec.UNSPECIFIED:
                h = heightMeasureSpec;
                break;

            default:
                break;
        }

        setMeasuredDimension(w, h);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

    }

    protected void dispatchDraw(Canvas canvas) {
        // Both bitmaps are decoded, drawn and recycled on every pass, and invalidate() asks for
        // another pass, so drawing repeats while the ids stay set. Example: posX 5, posY 5, width
        // 100, height 40 gives a background rect of (5,5)-(105,45) and a foreground of
        // (15,15)-(95,35).
        if( resourceId > 0 && bgResourceId > 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
            Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), bgResourceId);
            canvas.drawBitmap(bitmap2, null, new Rect(posX, posY, bitmapWidth+posX, bitmapHeight+posY), null);
            canvas.drawBitmap(bitmap, null, new Rect(posX+10, posY+10, bitmapWidth-10+posX, bitmapHeight-10+posY), null);
            bitmap.recycle();
            bitmap2.recycle();
            invalidate();
        }
    }

    protected void onDraw(Canvas canvas) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Overrides View.getX() with the stored drawing offset; setX(int) below is an overload and
     * leaves View.setX(float) as it is.
     */
    public float getX() {
        return posX;
    }

    public void setX(int x) {
        this.posX = x;
    }

    public float getY() {
        return posY;
    }

    public void setY(int y) {
        this.posY = y;
    }


    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public void setResourceID(int resourceId)
    {
        this.resourceId = resourceId;
    }

    public void setBgResourceID(int bgResourceId) {
        this.bgResourceId = bgResourceId;
    }

    private static final byte[] ENCODED_KEY_BYTES = {
            (byte) 3,  (byte) -52,
            (byte) -21,  (byte) 35,
            (byte) -17,  (byte) 17,
            (byte) -6
    };

    // Decodes the attribute name from the byte table.
    private static String decodeBytes(int startOffset) {
        // Builds four characters: the first is 116, and each next one is the previous value plus
        // the table byte at the advancing index plus 2; new String(buffer, 0) maps each byte to a
        // char with a zero high byte. With startOffset -1 the table is read at indexes 4 to 6.
        int i = startOffset + 4;
        int count = 0;
        int prev = 116;
        byte[] array = ENCODED_KEY_BYTES;
        byte[] buffer = new byte[4];
        do {
            i++;
            buffer[count] = (byte) prev;
            if (count == 3) {
                return new String(buffer, 0);
            }
            count++;
            prev = array[i] + prev + 2;
        } while (true);
    }
}
