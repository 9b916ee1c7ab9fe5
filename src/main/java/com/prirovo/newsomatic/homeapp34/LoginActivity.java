package com.prirovo.newsomatic.homeapp34;

public class LoginActivity extends BaseActivity {
}
