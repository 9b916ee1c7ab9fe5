package com.prirovo.newsomatic.homeapp34.api;

import java.util.ArrayList;
import java.util.List;

import com.prirovo.newsomatic.homeapp34.model.Edition;

/**
 * The editions of a backhome.php or backpast.php reply, in the server's order.
 */
public class EditionResponse implements APIResponse {

	public List<Edition> editions = new ArrayList<Edition>();
}
