package com.prirovo.newsomatic.homeapp34;

public class WriteToRussActivity extends BaseActivity {
}
