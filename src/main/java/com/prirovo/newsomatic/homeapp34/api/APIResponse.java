package com.prirovo.newsomatic.homeapp34.api;

/**
 * Marker interface for parsed API responses
 */
public interface APIResponse {
	
}
