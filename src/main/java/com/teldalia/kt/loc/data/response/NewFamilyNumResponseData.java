package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.TrackerBluFriendsData;

import java.util.List;

/** One watch of the contacts (CTTS) reply: its contacts, Bluetooth friends and picture server. */
public class NewFamilyNumResponseData {
    public String imei;
    public List<NewFamilyNumData> ctts;
    public List<TrackerBluFriendsData> friends;
    public String imageServer;
}
