package com.prirovo.newsomatic.homeapp34.puzzle;

import com.prirovo.newsomatic.homeapp34.BaseActivity;

public class PuzzleSelectActivity extends BaseActivity {
}
