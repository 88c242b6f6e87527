/*
 * An ImageButton that keeps its accessibility output minimal: event and node-info initialisation
 * add nothing, and event content is filled in only for hover-enter events while
 * HeadSetIntentReceiver reports a headset plugged in.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;

import com.melvivio.nfilter.util.HeadSetIntentReceiver;

/**
 * A version of NFilterButton to support Accessibility.
 */

public class NFilterButton extends ImageButton {
    /**
     * Does not call super, so events get none of the default view data at this stage.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent e)
    {
    }

    /**
     * Does not call super, so the node info stays without the button's default fields.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
    {
    }


    public NFilterButton(Context context) {
        super(context);
    }


    public NFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NFilterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Populates only hover-enter events, and only while a headset is plugged in.
     */
    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER && HeadSetIntentReceiver.isHeadsetConnected() ) {
            super.onPopulateAccessibilityEvent(event);
        }
    }



}
