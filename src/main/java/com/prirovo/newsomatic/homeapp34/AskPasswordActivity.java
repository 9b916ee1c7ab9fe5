package com.prirovo.newsomatic.homeapp34;

public class AskPasswordActivity extends BaseActivity {
}
