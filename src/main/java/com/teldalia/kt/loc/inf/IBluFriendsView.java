package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.TrackerBluFriendsData;

import java.util.List;

/**
 * The watch's Bluetooth friends list. notifyFriendView(false, null) shows the empty state.
 */
public interface IBluFriendsView {
    void notifyFriendView(boolean hasFriends, List<TrackerBluFriendsData> friends);

    void notifyShowConfirmDlg(String tips);

    void updateRightView();

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToast(String msg);
}
