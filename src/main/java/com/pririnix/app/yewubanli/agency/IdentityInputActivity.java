/*
 * Collects a full name and an ID number and returns them to the calling activity. The values go
 * back with result code 3 under the extras "mIdName" and "mIdNo". Closing through the back area
 * finishes without setting a result.
 */
package com.pririnix.app.yewubanli.agency;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pririnix.app.R;
import com.ws.app.base.activity.CommonActivity;

public class IdentityInputActivity extends CommonActivity {
    private LinearLayout ll_finish;
    private EditText et_fullname,et_number;
    private Button btn_nextstep;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window so the focused field stays above the keyboard, instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_identity_input);
        initViews();
    }

    private void initViews() {
        ll_finish = (LinearLayout) findViewById(R.id.ll_finish);
        ll_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set here, so the caller receives the default cancelled result with
                // no data.
                finish();
            }
        });

        et_fullname = (EditText) findViewById(R.id.et_fullname);
        et_number = (EditText) findViewById(R.id.et_number);
        btn_nextstep = (Button) findViewById(R.id.btn_nextstep);
        btn_nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitInformation();
            }
        });
    }
    // 输入完成后的逻辑
    private void submitInformation(){
        // Reusing the launching intent means any extras it already carried are returned along with
        // the two new ones.
        Intent intent = getIntent();
        // Text is passed on exactly as typed; an empty field yields an empty string.
        intent.putExtra("mIdName",et_fullname.getText().toString());
        intent.putExtra("mIdNo",et_number.getText().toString());
        // Callers must test for result code 3 rather than the standard OK code to pick up these
        // values.
        setResult(3, intent);
        finish();
    }
}
