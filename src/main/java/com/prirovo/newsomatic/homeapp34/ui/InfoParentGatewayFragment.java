package com.prirovo.newsomatic.homeapp34.ui;

public class InfoParentGatewayFragment extends BaseFragment {
}
