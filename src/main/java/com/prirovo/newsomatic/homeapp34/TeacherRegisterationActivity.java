package com.prirovo.newsomatic.homeapp34;

public class TeacherRegisterationActivity extends BaseActivity {
}
