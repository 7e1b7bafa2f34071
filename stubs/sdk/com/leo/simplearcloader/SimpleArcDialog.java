// Stand-in for the simplearcloader library (see SimpleArcLoader.java): a dialog with a spinner
// and the configured text.
package com.leo.simplearcloader;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SimpleArcDialog extends Dialog {

    private final TextView textView;

    public SimpleArcDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        layout.addView(textView);
        setContentView(layout);
    }

    /**
     * Only the text applies here, unlike the library.
     */
    public void setConfiguration(ArcConfiguration configuration) {
        textView.setText(configuration.getText());
    }
}
