/*
 * Shows a titleless, non-cancellable loading dialog in the TransparentBackground style and hides
 * it on request. showLoading creates a new Dialog on each call and hideLoading dismisses the one
 * created last, so hideLoading must follow showLoading.
 */
package ork.capta.sadmin.capcha;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

//Used as custom loading Dialog
public class TransparentLoadingDialog {
    public Context context;
    public Dialog dialog;

    public TransparentLoadingDialog(Context context){
        this.context = context;
    }

    public void showLoading(){
        //Shows Custom Loading Dialog--
        dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_loading);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void hideLoading(){
        //Dismisses Dialog--
        dialog.dismiss();
    }
}
