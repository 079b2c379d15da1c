package com.teldalia.kt.loc.data.response;

import com.teldalia.kt.loc.data.WishesData;

import java.util.List;

/** Reply of Q_WISHES: the wishes and the picture server. */
public class TrackerWishesResponseData {
    public List<WishesData> list;
    public String imageServerUrl;
}
