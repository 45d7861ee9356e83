/*
 * Gives each screen that extends it a shared toolbar and loading dialog. Setting the content view
 * finds the toolbar and makes its back icon finish the screen. The loading methods build one
 * dialog on first use and reuse it until the screen is destroyed.
 */
package com.dormevik.astro.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevik.astro.R;
import com.dormevik.astro.widget.KToolbar;

/**
 * Looks up the layout's KToolbar when the content is set, wires its back icon to finish, and
 * shows or hides one loading dialog.
 */
public class BaseActivity extends AppCompatActivity {
    protected KToolbar kToolbar;
    private LoadDialog loadDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        kToolbar = findViewById(R.id.kToolbar);
        // A layout without a view of that id leaves kToolbar null, so subclasses must check it
        // before use.
        if (kToolbar != null) {
            kToolbar.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void showLoading() {
        showLoading("");
    }

    public void showLoading(String message) {
        // Skip once the activity is finishing, since a dialog shown then could outlive its window.
        if (isFinishing()) return;
        if (loadDialog == null) {
            loadDialog = new LoadDialog.Builder(this)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        loadDialog.show(message);
    }

    public void dismissLoading() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismiss before the base teardown so the dialog does not outlive the activity's window.
        dismissLoading();
        super.onDestroy();
    }
}
