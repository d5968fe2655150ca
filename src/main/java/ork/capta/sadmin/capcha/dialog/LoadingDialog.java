/*
 * Wraps screen-blocking progress dialogs. Each show method builds a fresh ProgressDialog from this
 * object's context with a fixed message and keeps it in one field, and dismissDialog closes
 * whichever was shown last.
 */
package ork.capta.sadmin.capcha.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
    /**
     * Only the most recent dialog is referenced, so a second show call replaces the reference and
     * dismissDialog then closes only the newer one.
     */
    ProgressDialog dialog;

    public LoadingDialog(Context context) {
        super(context);
    }

    public void showPleaseWait() {
        dialog = new ProgressDialog(this.getContext());
        dialog.setMessage("Please Wait");
        dialog.show();
        // The cancel settings are applied after show, and from then on neither outside touches nor
        // the back key close it; only dismissDialog does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public void showValidating() {
        dialog = new ProgressDialog(this.getContext());
        dialog.setMessage("Validating User");
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public void showRegistering() {
        dialog = new ProgressDialog(this.getContext());
        dialog.setMessage("Registering User");
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public void dismissDialog() {

        dialog.dismiss();
    }
}
