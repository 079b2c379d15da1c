package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.TrackerBluFriendsData;

import java.util.List;

/** The Bluetooth-friends push: the friends, and reason 0 with a message to show. */
public class TrackerBluFriendsPushDataResponseData {
    public List<TrackerBluFriendsData> friends;
    public int reason;
    public String message;
}
