package com.teldalia.kt.loc.video.data;

import java.util.List;

/**
 * The R_G_ICE_SERVERS text: {"params":[{"uri","username","password"}]}, one entry per STUN/TURN server.
 */
public class GetIceData {
    private List<ParamsBean> params;

    public List<ParamsBean> getParams() {
        return params;
    }

    public static class ParamsBean {
        private String uri;
        private String username;
        private String password;

        public String getUri() {
            return uri;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
