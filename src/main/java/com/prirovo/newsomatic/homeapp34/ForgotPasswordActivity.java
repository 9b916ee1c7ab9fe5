/*
 * Lets the user say whether the forgotten password belongs to a teacher or a student account, then
 * opens AskPasswordActivity with that choice.
 */
package com.prirovo.newsomatic.homeapp34;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prirovo.newsomatic.homeapp34.api.APIConstants;
import com.prirovo.newsomatic.homeapp34.views.SAutoBgButton;

public class ForgotPasswordActivity extends BaseActivity implements APIConstants, View.OnClickListener {
    private SAutoBgButton mForgotTypeTeacher, mForgotTypeStudent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_container);
        mForgotTypeTeacher = (SAutoBgButton) findViewById(R.id.forgot_type_teacher);
        mForgotTypeStudent = (SAutoBgButton) findViewById(R.id.forgot_type_student);

        mForgotTypeTeacher.setOnClickListener(this);
        mForgotTypeStudent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons open the same AskPasswordActivity; only the "user_type" extra differs,
        // "student" or "teacher". This screen is not finished, so the back key returns to the
        // choice.
        switch (v.getId()) {
            case R.id.forgot_type_student:
                Intent intent = new Intent(ForgotPasswordActivity.this, AskPasswordActivity.class);
                intent.putExtra("user_type", "student");
                startActivity(intent);
                break;
            case R.id.forgot_type_teacher:
                Intent intent1 = new Intent(ForgotPasswordActivity.this, AskPasswordActivity.class);
                intent1.putExtra("user_type", "teacher");
                startActivity(intent1);
                break;
        }
    }
}
