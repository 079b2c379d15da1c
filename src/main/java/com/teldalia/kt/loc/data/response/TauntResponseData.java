package com.teldalia.kt.loc.data.response;

/** A moment of the Q_USER_MOMENTS reply. */
public class TauntResponseData {
    private String id;
    private String createUser;

    public String getId() {
        return id;
    }

    public String getCreateUser() {
        return createUser;
    }
}
