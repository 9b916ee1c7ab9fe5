package com.prirovo.newsomatic.homeapp34;

public class OnThisDateActivity extends BaseActivity {
}
