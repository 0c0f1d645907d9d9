/*
 * Base screen that gives subclasses one progress dialog, made on first use, and short forms for
 * opening other screens through UI. show builds the dialog once, with the CustomDialog style and
 * dialog_progress content, and reuses it after that. dismiss does nothing before the first show.
 * Every startAct overload forwards to UI, and some of them also finish this screen after the
 * start.
 */
package com.welvatro.a7ka.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.welvatro.a7ka.R;
import com.welvatro.a7ka.utils.util.UI;
import com.welvatro.devlibrary.ui.base.BaseActivity;

/**
 * Screen with a progress dialog and shortcuts for opening other screens.
 */
public abstract class BsActivity extends BaseActivity {
    /**
     * Field initialisers run during construction, so both of these refer to the activity itself,
     * ready for subclasses and anonymous listeners.
     */
    protected Context mContext = this;
    protected Activity mActivity = this;
    private Dialog mProgressDialog;

    protected void show() {
        // The dialog is only built on the first show; later calls just show the same instance
        // again.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this, R.style.CustomDialog);
            mProgressDialog.setContentView(R.layout.dialog_progress);
        }
        mProgressDialog.show();
    }

    protected void dismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    protected void startAct(Class<?> clz) {
        UI.startAct(this, clz);
    }

    protected void startAct(Class<?> clz, boolean finishThis) {
        startAct(clz, null, finishThis);
    }

    protected void startAct(Class<?> clz, Bundle bundle) {
        UI.startAct(this, clz, bundle);
    }

    protected void startAct(Class<?> clz, Bundle bundle, boolean finishThis) {
        UI.startAct(this, clz, bundle);
        // finish comes after the start, so the next screen is already launched when this one
        // closes.
        if (finishThis) {
            finish();
        }
    }

    protected void startActForResult(Class<?> clz, Bundle bundle, int requestCode) {
        UI.startActForResult(this, clz, bundle, requestCode);
    }
}
