/*
 * Feedback form that checks both the suggestion text and a contact entry are filled in, then posts
 * them to the server and closes on success.
 */
package com.dormevik.astro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseResponseCallBack;
import com.dormevik.astro.model.SuggestionsRequest;
import com.dormevik.astro.widget.LinesEditView;

import es.dmoral.toasty.Toasty;

public class SuggestionsActivity extends BaseActivity {
    /**
     * A custom multi-line editor whose text is read through getContentText rather than getText.
     */
    private LinesEditView contentEditText;
    private EditText contactEditText;
    private Button commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestions);
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .fitsSystemWindows(true)
                .init();

        bindView();
    }

    /**
     * Looks up the form views and validates on each commit tap, checking content first and then
     * contact. Whitespace-only input counts as empty, and the first empty field shows a warning
     * and stops before any request is sent.
     */
    private void bindView() {
        contactEditText = findViewById(R.id.contact_et);
        contentEditText = findViewById(R.id.content_et);
        commitButton = findViewById(R.id.commit_bt);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (StringUtils.isEmpty(contentEditText.getContentText().trim())) {
                    Toasty.warning(SuggestionsActivity.this, "请输入你的宝贵意见").show();
                    return;
                }
                if (StringUtils.isEmpty(contactEditText.getText().toString().trim())) {
                    Toasty.warning(SuggestionsActivity.this, "请输入你的联系方式").show();
                    return;
                }
                commit();
            }
        });
    }

    /**
     * Sends the same trimmed values that passed validation. Success thanks the user and closes the
     * screen. Failure only shows the server's message and leaves the entered text in place for
     * another try.
     */
    private void commit() {
        SuggestionsRequest request = new SuggestionsRequest();
        request.setContact(contactEditText.getText().toString().trim());
        request.setContent(contentEditText.getContentText().trim());
        ApiManager.getInstance().getApiService().publishSuggestions(request)
                .enqueue(new BaseResponseCallBack() {
                    @Override
                    protected void onSuccess() {
                        Toasty.success(SuggestionsActivity.this, "我们已经收到了你的意见").show();
                        SuggestionsActivity.this.finish();
                    }

                    @Override
                    protected void onFailed(String msg) {
                        Toasty.warning(SuggestionsActivity.this, msg).show();
                    }

                    @Override
                    protected void onLoginLose() {

                    }
                });
    }
}
