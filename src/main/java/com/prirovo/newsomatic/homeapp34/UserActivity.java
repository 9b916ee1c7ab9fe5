package com.prirovo.newsomatic.homeapp34;

public class UserActivity extends BaseActivity {
}
