/*
 * Reuses the journeyapps barcode scanner activity unchanged under its own class.
 */
package com.dev.app.sellerone.View;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityPortrait extends CaptureActivity {
}
