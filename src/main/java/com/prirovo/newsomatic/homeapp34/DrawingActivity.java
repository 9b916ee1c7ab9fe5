package com.prirovo.newsomatic.homeapp34;

public class DrawingActivity extends BaseActivity {
}
