/*
 * An AlertDialog whose button labels and listener are set before showing. show attaches both
 * buttons with the labels and listener current at that moment, so the setters take effect only if
 * called before show. The labels default to OK and Cancel.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/** A question with a positive and a negative button. */
public class ConfirmDialog extends AlertDialog {

    private String positiveText = "OK";
    private String negativeText = "Cancel";
    private Listener listener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setPositiveText(String text) {
        positiveText = text;
    }

    public void setNegativeText(String text) {
        negativeText = text;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The handler reads listener when a button is tapped. With no listener the button only
        // closes the dialog.
        setButton(BUTTON_POSITIVE, positiveText, (d, which) -> {
            if (listener != null) listener.onPositive();
        });
        setButton(BUTTON_NEGATIVE, negativeText, (d, which) -> {
            if (listener != null) listener.onNegative();
        });
        super.show();
    }

    public interface Listener {
        void onPositive();

        void onNegative();
    }
}
