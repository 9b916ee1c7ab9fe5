package com.prirovo.newsomatic.homeapp34;

public class ArticlePrintActivity extends BaseActivity {
}
