/*
 * Collects one piece of free text for a personal-info field and returns it to the calling screen.
 * The "title" extra sets both the title bar and the input hint. The title bar's action listener
 * rejects empty input with a toast and otherwise finishes with RESULT_OK.
 */
package com.velvivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velvivik.R;

public class AddPersoanlInfoFieldActivity extends BaseActivity {

    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_personal_info_fields);
        String title = getIntent().getStringExtra("title");
        initTitleBar(title, defaultLeftClickListener, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String content = mEditText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast("请填写信息");
                    return;
                }
                // The caller reads the text from the "content" extra.
                setResult(RESULT_OK, new Intent().putExtra("content", content));
                finish();
            }
        }, 0, null, 0, "保存");
        mEditText = findView(R.id.et_chat);
        // The hint is the fixed prefix followed by the title extra; a missing title adds the text
        // "null".
        mEditText.setHint("填写" + title);
    }
}
