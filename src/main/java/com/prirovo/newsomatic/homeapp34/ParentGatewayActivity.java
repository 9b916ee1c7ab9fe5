package com.prirovo.newsomatic.homeapp34;

public class ParentGatewayActivity extends BaseActivity {
}
