/*
 * API response that carries a single time value as a primitive long.
 */
package com.prirovo.newsomatic.homeapp34.model;

import com.prirovo.newsomatic.homeapp34.api.APIResponse;

public class TimeResponse implements APIResponse {

    private long time;

    public long getTime() {
        return time;
    }

    /**
     * Takes a boxed Long that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public void setTime(Long time) {
        this.time = time;
    }
}
