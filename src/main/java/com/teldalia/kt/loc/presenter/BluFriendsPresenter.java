/*
 * Keeps the current wearer's BluFriends list in step with the server. loadFriends captures the
 * wearer, shows a waiting dialog and queues a query packet through SocketManager. The receiver
 * registered in the constructor handles query, update, delete and push replies. Query replies, and
 * failed updates or deletes, re-read the list from LoveSdk's cache and hand it to the view.
 * Successful updates, deletes and pushes for this wearer queue another query instead, so the view
 * refreshes when that reply comes back. Deletions are collected in pendingDeletes and sent in one
 * packet, and release() must be called to unregister the receiver.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerBluFriendsData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IBluFriendsView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BluFriendsPresenter {
    private Context context;
    /**
     * Replaced, not updated in place, on each reload from LoveSdk, so a list obtained from
     * getFriends can go stale after a reply; refreshFriendView allows the cached result to be
     * null.
     */
    private List<TrackerBluFriendsData> friends = new ArrayList<>();
    /**
     * Phones queued by addPendingDelete, with no duplicate check; sending does not empty it, only
     * clearPendingDeletes does.
     */
    private List<String> pendingDeletes = new ArrayList<>();
    private IBluFriendsView view;
    /**
     * Set only by loadFriends; renameFriend, confirmDelete and deletePendingFriends also read it,
     * so loadFriends must run first.
     */
    private Wearer wearer;

    public List<TrackerBluFriendsData> getFriends() {
        return friends;
    }

    /**
     * Replies that arrive before loadFriends() has set wearer are ignored.
     */
    public BluFriendsPresenter(Context context, IBluFriendsView blueFriendsView) {
        this.context = context;
        this.view = blueFriendsView;
        registerReceivers();
    }

    public void loadFriends() {
        // A current wearer must exist here, because its imei is read two lines below.
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
        SocketManager.addGetTrackerBluFriendsPkg(wearer.imei);
        // Creates the friend image directory as a side step of loading; it is static, so it needs
        // no instance.
        makeRootDirectory();
    }

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.babyband.trackerblufriendsquery");
        intentFilter.addAction("com.teldalia.kt.babyband.trackerblufriendsupdate");
        intentFilter.addAction("com.teldalia.kt.babyband.trackerblufriendsdel");
        intentFilter.addAction("com.teldalia.kt.babyband.trackerblufriendspush");
        registerAppReceiver(receiver, intentFilter);
    }

    /**
     * On API 33 and above, the receiver is not exported, so only the app's own broadcasts reach
     * it; older versions instead require the sender to hold SendBroadcasts.RECEIVER_PERMISSION.
     */
    private void registerAppReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }


    public void clearPendingDeletes() {
        this.pendingDeletes.clear();
    }

    public void addPendingDelete(String friendPhone) {
        this.pendingDeletes.add(friendPhone);
    }

    public void renameFriend(int position, String friendName) {
        TrackerBluFriendsData friend = friends.get(position);
        // Only the name changes: id, imei, picId and friendMobile are resent from the cached entry
        // at position, which must be a valid index into the current list. The reply arrives as the
        // update action.
        SocketManager.addUpdateTrackerBluFriendsPkg(friend.id, wearer.imei, friend.imei, friend.picId, friendName, friend.friendMobile);
    }

    public static void makeRootDirectory() {
        try {
            File file = new File(Utils.IMAGE_BLUFRIE);
            if (!file.exists()) {
                // mkdir creates only the last path element, and any failure is swallowed by the
                // empty catch.
                file.mkdir();
            }
        } catch (Exception e) {
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = null;
            String imei;
            String status;
            String msg;
            String action = intent.getAction();
            if (wearer == null) {
                return;
            }
            // Status "0" is success for every reply type below; any other value is either the
            // offline code tested by Utils.isNotOnLine or an error with a server message.
            if (action.equals("com.teldalia.kt.babyband.trackerblufriendsquery")) {
                view.notifyDismissDialog();
                status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    friends = new ArrayList();
                    friends.clear();
                    friends = LoveSdk.getLoveSdk().getTrackerBluFriends(wearer.imei);
                } else if (Utils.isNotOnLine(status)) {
                    msg = String.format(context.getString(R.string.not_online), wearer != null ? wearer.getWearerName() : "");
                    view.notifyToast(msg);
                } else {
                    msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                }
                // Runs for every query outcome, so the view is redrawn from the cache even after
                // an error or offline reply.
                refreshFriendView();
            } else if (action.equals("com.teldalia.kt.babyband.trackerblufriendsupdate")) {
                status = intent.getStringExtra("status");
                msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    // The waiting dialog is left open on success; the follow-up query reply
                    // dismisses it and refreshes the view.
                    SocketManager.addGetTrackerBluFriendsPkg(wearer.imei);
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                } else {
                    view.notifyDismissDialog();
                    refreshFriendView();
                }
                // Tested separately from the status "0" branch, so an offline status both
                // refreshes the view above and shows this toast.
                if (Utils.isNotOnLine(status)) {
                    if (!TextUtils.isEmpty(msg)) {
                        // the first 15 characters are matched against the friends' IMEIs
                        imei = msg.substring(0, 15);
                        for (TrackerBluFriendsData friend : friends) {
                            // Keeps the last friend whose imei contains the prefix. If none
                            // matches, name stays null and the wearer's own name goes into the
                            // message; for example, a prefix found in no friend's imei yields "not
                            // online" with the wearer name.
                            name = friend.imei.indexOf(imei) != -1 ? friend.name : name;
                        }
                    }
                    String notOnline = String.format(context.getString(R.string.not_online), TextUtils.isEmpty(name) ? wearer.getWearerName() : name);
                    view.notifyToast(notOnline);
                } else if (!TextUtils.isEmpty(msg)) {
                    view.notifyToast(msg);
                }
            } else if (action.equals("com.teldalia.kt.babyband.trackerblufriendsdel")) {
                status = intent.getStringExtra("status");
                msg = intent.getStringExtra("msg");
                if ("0".equals(status)) {
                    SocketManager.addGetTrackerBluFriendsPkg(wearer.imei);
                    // Only a successful delete asks the view to update its right-hand view.
                    view.updateRightView();
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                } else {
                    view.notifyDismissDialog();
                    refreshFriendView();
                }
                if (Utils.isNotOnLine(status)) {
                    if (!TextUtils.isEmpty(msg)) {
                        // the first 15 characters are matched against the friends' IMEIs
                        imei = msg.substring(0, 15);
                        for (TrackerBluFriendsData friend : friends) {
                            name = friend.imei.indexOf(imei) != -1 ? friend.name : name;
                        }
                    }
                    String notOnline = String.format(context.getString(R.string.not_online), TextUtils.isEmpty(name) ? wearer.getWearerName() : name);
                    view.notifyToast(notOnline);
                } else if (!TextUtils.isEmpty(msg)) {
                    view.notifyToast(msg);
                }
            } else if (action.equals("com.teldalia.kt.babyband.trackerblufriendspush")) {
                imei = intent.getStringExtra("imei");
                // Pushes are acted on only for the wearer shown here; a push carrying another
                // wearer's imei is dropped without a toast.
                if (wearer != null && wearer.imei != null && imei.equals(wearer.imei)) {
                    SocketManager.addGetTrackerBluFriendsPkg(wearer.imei);
                    msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                }
            }
        }
    };

    /**
     * Reloads from the cache and calls notifyFriendView(true, list) only when the list is
     * non-empty; a null or empty result gives notifyFriendView(false, null).
     */
    private void refreshFriendView() {
        friends = new ArrayList();
        friends.clear();
        friends = LoveSdk.getLoveSdk().getTrackerBluFriends(wearer.imei);
        if (friends != null && friends.size() > 0) {
            view.notifyFriendView(true, friends);
            return;
        }
        view.notifyFriendView(false, null);
    }

    public void confirmDelete(String friendName) {
        // Format arguments are the wearer name, then the friend name, matching the order
        // friends_blu_del_hint expects.
        String tips = String.format(context.getString(R.string.friends_blu_del_hint), new Object[]{wearer.getWearerName(), friendName});
        view.notifyShowConfirmDlg(tips);
    }

    public void deletePendingFriends() {
        // Does nothing when no deletes are queued; otherwise all queued phones go out in one
        // packet for the current wearer.
        if (pendingDeletes != null && pendingDeletes.size() > 0) {
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            SocketManager.addDelTrackerBluFriendsPkg(wearer.imei, this.pendingDeletes);
        }
    }

    public void release() {
        // After this, context and view are null, so no other method may be called; unregistering
        // the same receiver a second time throws.
        context.unregisterReceiver(receiver);
        this.context = null;
        this.view = null;
    }
}
