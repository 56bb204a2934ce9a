/*
 * Gives subclass activities one blocking progress dialog: showProgress creates it on first use and
 * then reuses it, and dismissProgress hides it only if it exists and is showing.
 */
package com.sysalio.pekiyi;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseProgressActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // The user cannot close it with back, so only dismissProgress does.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Lütfen Bekleyiniz...");
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
