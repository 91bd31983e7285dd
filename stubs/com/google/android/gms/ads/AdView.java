/*
 * A plain stand-in for the ad service's banner, which is not rebuilt here. It fetches nothing:
 * a loaded request shows a placeholder word ("Test ad" where the request marks the emulator as
 * a test device), and destroy() clears it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText(request.testDevices.contains(AdRequest.DEVICE_ID_EMULATOR) ? "Test ad" : "Ad");
    }

    public void destroy() {
        setText("");
    }
}
