package com.prirovo.newsomatic.homeapp34.ui;

/**
 * The Info screen's Parents tab: the parent gate, ParentGatewayFragment.
 */
public class InfoParentGatewayFragment extends ParentGatewayFragment {
}
