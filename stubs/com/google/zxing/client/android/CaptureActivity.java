// Stand-in for the ZXing Barcode Scanner's CaptureActivity (the scanner app is not served as a library). The camera is
// the stood-in device: the code it would see is typed in the text field, and "Scan" answers the caller as the scanner
// does: RESULT_OK with the extras SCAN_RESULT (the code's text) and SCAN_RESULT_FORMAT. Back answers RESULT_CANCELED.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("Code in front of the camera");
        final Button scan = new Button(this);
        scan.setText("Scan");
        scan.setOnClickListener(v -> {
            // Only these two extras are set; the ZXing scanner also returns others, such as
            // SCAN_RESULT_BYTES.
            final Intent result = new Intent();
            result.putExtra("SCAN_RESULT", code.getText().toString());
            // Only the QR code mode is asked for.
            result.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
            setResult(RESULT_OK, result);
            finish();
        });
        layout.addView(code);
        layout.addView(scan);
        setContentView(layout);
    }
}
