package com.prirovo.newsomatic.homeapp34;

public class SlideshowActivity extends BaseActivity {
}
