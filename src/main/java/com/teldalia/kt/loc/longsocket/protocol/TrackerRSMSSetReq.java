/*
 * Builds an M_TSET_RSMS request whose arguments are an id from Utils.getDelayTimeId followed by
 * the content given to the constructor.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

public class TrackerRSMSSetReq extends Packet {
    public static final String CMD = "M_TSET_RSMS";

    private String content;

    public TrackerRSMSSetReq() {
        super(CMD);
    }

    public TrackerRSMSSetReq(String content) {
        super(9007, CMD);
        this.content = content;
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected String encodeArgs() {
        // Yields "&<id>&<content>". After the no-argument constructor, content is null and is
        // written as the text null.
        return String.format("&%s&%s", Utils.getDelayTimeId(),
                content);
    }
}
