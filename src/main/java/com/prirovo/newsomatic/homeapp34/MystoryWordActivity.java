package com.prirovo.newsomatic.homeapp34;

public class MystoryWordActivity extends BaseActivity {
}
