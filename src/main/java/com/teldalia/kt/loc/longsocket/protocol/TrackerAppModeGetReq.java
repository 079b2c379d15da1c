/*
 * Builds the outgoing mode-query packet, whose arguments are a delay-time id from Utils followed
 * by the request text given to the constructor.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

public class TrackerAppModeGetReq extends Packet {
    public static final String CMD = "M_QUERY_MODE";
    private String request;

    public TrackerAppModeGetReq() {
        super(CMD);
    }

    public TrackerAppModeGetReq(String request) {
        super(CMD);
        this.request = request;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        // With the no-arg constructor, request stays null and String.format writes it as the text
        // null.
        return String.format("&%s&%s", Utils.getDelayTimeId(), request);
    }
}
