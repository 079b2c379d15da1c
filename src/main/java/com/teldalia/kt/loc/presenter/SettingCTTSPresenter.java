/*
 * Keeps a wearer's contact list (family numbers plus entries with source 3) in step between the
 * device socket and a view. loadWearerFromIntent picks the wearer and queues a query. The
 * broadcast receiver then handles query, set, delete and push results: it rebuilds the list from
 * LoveSdk's familyNumMap, queues another query, or toasts through ISettingCTTSView. Edits flow out
 * through saveFamilyNums, deleteFamilyNum and updateTrackerBluFriend, which queue socket packets;
 * pendingDelIds collects ids whose delete packet goes out with the next save or delete. The
 * receiver is registered in the constructor and stays registered until release, after which view
 * and context are null.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.ISettingCTTSView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.ContactsUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingCTTSPresenter {
    private ISettingCTTSView view;

    /**
     * Device whose list is shown; null until loadWearerFromIntent finds one. Socket packets and
     * familyNumMap lookups are keyed on its imei.
     */
    private Wearer wearer;

    private Context context;
    private String activityClassName;
    /**
     * List the view displays. It is replaced by new lists rather than edited, and the same object
     * is put back into familyNumMap, so the SDK and this presenter share it.
     */
    private List<NewFamilyNumData> familyNums = new ArrayList<>();
    /**
     * Entries whose source is not 3, taken from the last query or refresh. saveFamilyNums compares
     * its size with the list to save to decide whether a set packet is queued.
     */
    private List<NewFamilyNumData> syncedNums = new ArrayList<>();
    /**
     * Size of familyNums after the last query or non-empty refresh; returned by getFamilyNumCount.
     */
    private int familyNumCount = 0;

    /**
     * Values queued by addPendingDelId. flushPendingDeletes sends them all in one packet, and the
     * trackerblufriendsdel result clears them.
     */
    private List<String> pendingDelIds = new ArrayList<>();
    /**
     * Filled from R.array.relations_array2 on each construction; being static, all instances share
     * the latest copy.
     */
    private static String[] relationArray;

    /**
     * Picks the wearer by list position first, then by imei, then falls back to the SDK's current
     * wearer. For example, extras holding only imei "X" resolve through getWearerByImei("X"). Call
     * this after construction, since it uses view and context.
     */
    public void loadWearerFromIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("imeiPosition")) {
            this.wearer = LoveSdk.getLoveSdk().getWearers().get(intent.getIntExtra("imeiPosition", 0));
        } else if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("imei")) {
            String imei = intent.getStringExtra("imei");
            this.wearer = LoveSdk.getLoveSdk().getWearerByImei(imei);
        } else {
            this.wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }

        if (wearer != null) {
            // The query's reply arrives as the newfamilynumberquery broadcast, which dismisses the
            // dialog shown on the next line.
            SocketManager.addCTTSQueryPkg(wearer.imei);
            view.notifyShowDialog(context.getString(R.string.setting));
        }
    }

    /**
     * Registers the receiver at once, so every presenter built here needs a matching release.
     */
    public SettingCTTSPresenter(Context context, String activityClassName, ISettingCTTSView view) {
        this.context = context;
        this.activityClassName = activityClassName;
        this.view = view;
        relationArray = context.getResources().getStringArray(R.array.relations_array2);
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.babyband.newfamilynumberquery");
        intentFilter.addAction("com.teldalia.kt.babyband.newfamilynumberpush");
        intentFilter.addAction("com.teldalia.kt.babyband.newfamilynumberset");
        intentFilter.addAction("com.teldalia.kt.babyband.trackerblufriendsupdate");
        intentFilter.addAction("com.teldalia.kt.babyband.trackerblufriendsdel");
        intentFilter.addAction("com.teldalia.kt.babyband.trackerblufriendspush");
        intentFilter.addAction("com.teldalia.kt.babyband.weareradminchange");
        intentFilter.addAction("com.teldalia.kt.babyband.wearerunbind");
        intentFilter.addAction("com.teldalia.kt.babyband.wearerupdate");
        intentFilter.addAction("com.teldalia.kt.babyband.babyband.adminapply");

        // From API 33 (TIRAMISU) the receiver is registered as not exported. Older versions guard
        // it with the app's broadcast permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * Success is always the status string "0". Most branches react by queuing another query, so
     * the list is refreshed from the device rather than edited locally.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String status;
            if (action.equals("com.teldalia.kt.babyband.newfamilynumberquery")) {
                view.notifyDismissDialog();
                // A new list, not a cleared one: the SDK map may hold the old one, read just below.
                familyNums = new ArrayList<>();
                // Keeps only entries with both a name and a mobile, then stores that filtered copy
                // back in the map so later reads see it.
                if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
                    List<NewFamilyNumData> list = LoveSdk.getLoveSdk().familyNumMap.get(wearer.imei);
                    if (list != null) {
                        familyNums = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            if (!TextUtils.isEmpty(list.get(i).name) && !TextUtils.isEmpty(list.get(i).mobile)) {
                                familyNums.add(list.get(i));
                            }

                        }
                        LoveSdk.getLoveSdk().familyNumMap.put(wearer.imei, familyNums);
                        if (familyNums != null) {
                            familyNumCount = familyNums.size();

                            syncedNums.clear();
                            // Only entries whose source is not 3 count as synced, matching the
                            // filter saveFamilyNums applies before sending.
                            for (NewFamilyNumData data : familyNums
                                    ) {
                                if (data.source != 3) {
                                    syncedNums.add(data);
                                }
                            }
                        }
                    }

                    // An empty result does not touch the adapter, which keeps showing its previous
                    // data.
                    if (familyNums != null && familyNums.size() > 0) {
                        view.notifyAdapterDataChanged(familyNums);
                    }
                }
            } else if (action.equals("com.teldalia.kt.babyband.newfamilynumberpush")) {
                // A server push only queues a fresh query; the list changes when that query's
                // reply arrives.
                if (wearer != null) {
                    SocketManager.addCTTSQueryPkg(wearer.imei);
                }
            } else if (action.equals("com.teldalia.kt.babyband.newfamilynumberset")) {
                view.notifyDismissDialog();
                status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    //刷新表格
                    if (wearer != null) {
                        SocketManager.addCTTSQueryPkg(wearer.imei);
                    }

                    // Going back and the success toast happen only while this presenter's activity
                    // is on top, so a result reaching a background screen shows nothing.
                    if (ActivityTaskUtil.isTopActivity(context, activityClassName)) {
                        view.notifyToBack();
                        view.notifyToast(context.getString(R.string.setting_success));
                    }
                } else if (Utils.isNotOnLine(status)) {
                    //设备不在线，提示，并刷新列表
                    if (ActivityTaskUtil.isTopActivity(context, activityClassName)) {
                        // With a null wearer the not-online text gets an empty name.
                        String tip = String.format(context.getString(R.string.not_online), wearer != null ? wearer.getWearerName() : "");
                        view.notifyToast(tip);
                        // Re-sends the last queried list to the adapter.
                        view.notifyAdapterDataChanged(familyNums);
                    }
                } else if (ActivityTaskUtil.isTopActivity(context, activityClassName)) {
                    //其他错误信息，提示，并刷新列表
                    String msg = intent.getStringExtra("msg");
                    view.notifyToast(msg);
                    view.notifyAdapterDataChanged(familyNums);
                }
            } else if (action.equals("com.teldalia.kt.babyband.trackerblufriendsupdate")) {
                //蓝牙好友编辑更新通知
                view.notifyDismissDialog();
                status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // On success a query reloads the list; on failure a toast appears only if the
                // reply carried a msg.
                if ("0".equals(status)) {
                    if (wearer != null) {
                        SocketManager.addCTTSQueryPkg(wearer.imei);
                    }
                    view.notifyToast(context.getString(R.string.setting_success));
                } else if (!TextUtils.isEmpty(msg)) {
                    view.notifyToast(msg);
                }
            } else if (action.equals("com.teldalia.kt.babyband.trackerblufriendsdel")) {
                //蓝牙好友删除通知
                pendingDelIds.clear();
                // pendingDelIds was cleared just above whatever the status, so ids from a failed
                // delete are not sent again by the next save or delete.
                status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                view.notifyDismissDialog();
                if ("0".equals(status)) {
                    if (wearer != null) {
                        SocketManager.addCTTSQueryPkg(wearer.imei);
                    }

                    view.notifyToast(context.getString(R.string.setting_success));
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                    // On failure the adapter is reset to the stored list.
                    view.notifyAdapterDataChanged(familyNums);
                }
            } else if (action.equals("com.teldalia.kt.babyband.trackerblufriendspush")) {
                //蓝牙好友变更
                String imei = intent.getStringExtra("imei");
                // Pushes for other devices are ignored. The push must carry an imei extra, since
                // equals is called on it.
                if (wearer != null && wearer.imei != null && imei.equals(wearer.imei)) {
                    SocketManager.addCTTSQueryPkg(wearer.imei);
                }
            } else if (action.equals("com.teldalia.kt.babyband.weareradminchange")) {
                status = intent.getStringExtra("status");
                if ("0".equals(status) && wearer != null) {
                    // A successful admin change sets isAdmin to 0 locally. For X2 devices it also
                    // resets the stored admin flag and sends an rjjh command built from the imei,
                    // the account and 0.
                    wearer.isAdmin = 0;
                    if (FunUtils.isX2(wearer.imei)) {
                        LoveAroundDataBase.getInstance(context).resetWearerAdmin(LoveSdk.getLoveSdk().getUserId(), wearer.imei);
                        SocketManager.addCMDSendPkg("rjjh", wearer.imei, "kt*rjjh*" + wearer.imei + "*" + LoveSdk.getLoveSdk().getAccount() + "*0*");
                    }

                    SocketManager.addCTTSQueryPkg(wearer.imei);

                }
                String msg = intent.getStringExtra("msg");
                if (!TextUtils.isEmpty(msg)) {
                    view.notifyToast(msg);
                }
            } else if (action.equals("com.teldalia.kt.babyband.wearerunbind")) {
                // Success queues a query and notifies the view; failure only dismisses the dialog.
                // Any msg is toasted in both cases.
                status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    if (wearer != null) {
                        SocketManager.addCTTSQueryPkg(wearer.imei);
                    }
                    view.notifyUmeng();
                } else {
                    view.notifyDismissDialog();
                }
                String msg = intent.getStringExtra("msg");
                if (!TextUtils.isEmpty(msg)) {
                    view.notifyToast(msg);
                }
            } else if (action.equals("com.teldalia.kt.babyband.wearerupdate")) {
                status = intent.getStringExtra("status");
                if ("0".equals(status)) {

                }
            } else if (action.equals("com.teldalia.kt.babyband.babyband.adminapply")) {
                status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // A query is queued only on success with both view and wearer present; the msg is
                // passed to the toast on either outcome.
                if ("0".equals(status) && view != null && wearer != null) {
                    SocketManager.addCTTSQueryPkg(wearer.imei);
                }
                if (view != null) {
                    view.notifyToast(msg);
                }
            }
        }
    };

    /**
     * Overwrites each entry's pinyin field with a sort key: its first letter upper-cased, or "#"
     * when that letter is not A–Z. It then sorts the list in place and returns the same list. For
     * example, pinyin "zhang" becomes "Z", and a name starting with a digit becomes "#". Each name
     * needs a non-empty pinyin, because its first character is taken. Collections.sort is stable,
     * so entries with the same key keep their incoming order.
     */
    private List<NewFamilyNumData> sortByPinyin(List<NewFamilyNumData> list) {
        if (list.size() != 0) {

            for (NewFamilyNumData mamber : list) {

                mamber.pinyin = ContactsUtil.getInstance().getPinyin(mamber.name);

                String sortString = mamber.pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    mamber.pinyin = sortString.toUpperCase();
                } else {
                    mamber.pinyin = "#";
                }
            }

            Collections.sort(list, new PinyinComparator());
        }

        return list;
    }

    /**
     * Rebuilds familyNums from familyNumMap in four groups, each sorted by initial. The order is
     * admins, then friends (type 1, or type 2 with a memberId), then other contacts, then source-3
     * entries. Entries lacking a name or mobile are dropped. For example, a type-2 entry with an
     * empty memberId lands in the third group.
     */
    public void refreshFamilyNums() {
        if (wearer != null) {
            List<NewFamilyNumData> list = LoveSdk.getLoveSdk().familyNumMap.get(wearer.imei);

            if (list != null) {
                familyNums = new ArrayList<>();
                List<NewFamilyNumData> adminList = new ArrayList<>();
                List<NewFamilyNumData> friendList = new ArrayList<>();
                List<NewFamilyNumData> noFriendList = new ArrayList<>();
                List<NewFamilyNumData> syncList = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    if (!TextUtils.isEmpty(list.get(i).name) && !TextUtils.isEmpty(list.get(i).mobile)) {
                        if (list.get(i).source != 3) {
                            if (list.get(i).isAdmin == 1) {
                                adminList.add(list.get(i));
                            } else {
                                if (list.get(i).type == 1) {
                                    friendList.add(list.get(i));
                                } else if (list.get(i).type == 2 && !TextUtils.isEmpty(list.get(i).memberId)) {
                                    friendList.add(list.get(i));
                                } else {
                                    noFriendList.add(list.get(i));
                                }
                            }
                        } else {
                            syncList.add(list.get(i));
                        }
                    }
                }

                familyNums.addAll(sortByPinyin(adminList));
                familyNums.addAll(sortByPinyin(friendList));
                familyNums.addAll(sortByPinyin(noFriendList));
                familyNums.addAll(sortByPinyin(syncList));

                LoveSdk.getLoveSdk().familyNumMap.put(wearer.imei, familyNums);
            }

            // Reached even when the map has no list; the count, adapter and syncedNums are then
            // refreshed from whatever familyNums already holds.
            if (familyNums != null && familyNums.size() > 0) {
                familyNumCount = familyNums.size();
                view.notifyAdapterDataChanged(familyNums);

                syncedNums.clear();
                for (NewFamilyNumData data : familyNums
                        ) {
                    if (data.source != 3) {
                        syncedNums.add(data);
                    }
                }
            }

        }
    }

    /**
     * Case-sensitive exact match against the current familyNums. Names are non-null there because
     * every list assigned to familyNums is filtered to non-empty names.
     */
    public boolean containsName(String name) {
        for (NewFamilyNumData data : familyNums
                ) {
            if (data.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public int getFamilyNumCount() {
        return familyNumCount;
    }

    @SuppressLint("StringFormatMatches")
    public void saveFamilyNums(List<NewFamilyNumData> familyNums) {
        boolean needSend = false;
        if (SocketUtils.hasNetwork(context) || view == null) {
            for (int i = 0; i < familyNums.size(); i++) {
                if (TextUtils.isEmpty(familyNums.get(i).name)) {
                    view.notifyToast(String.format(context.getResources().getString(R.string.set_familynum_hint5), i + 1));
                    return;
                }
            }

            List<NewFamilyNumData> saveNums = new ArrayList<>();
            for (NewFamilyNumData data : familyNums
                    ) {
                if (data.source != 3) {
                    saveNums.add(data);
                }
            }

            if (syncedNums.size() != saveNums.size()) {
                SocketManager.addCTTSSetPkg(wearer.imei, saveNums);

                needSend = true;
            }

            // flushPendingDeletes sits on the left of || so it always runs, even when a set packet
            // has already made needSend true.
            needSend = flushPendingDeletes() || needSend;
            // The dialog waits for a set or delete broadcast; with nothing queued the user is told
            // there is no change instead.
            if (needSend) {
                view.notifyShowDialog(context.getString(R.string.setting));

            } else {
                view.notifyToast(context.getString(R.string.set_familynum_ctts_no_change));
            }
        } else {
            view.notifyToast(context.getString(R.string.err_network));
        }
    }

    /**
     * Queues a delete for the given entry plus any pending ids. A null entry still flushes the
     * pending ids.
     */
    public void deleteFamilyNum(NewFamilyNumData data) {
        if (!SocketUtils.hasNetwork(context) && view != null) {
            view.notifyToast(context.getString(R.string.err_network));
        } else {
            boolean needSend = false;
            if (data != null) {
                SocketManager.addCTTSSetExPkg(data.getDelJson(wearer.imei));
                needSend = true;
            }
            needSend = flushPendingDeletes() || needSend;
            if (needSend) {
                view.notifyShowDialog(context.getString(R.string.setting));

            } else {
                view.notifyToast(context.getString(R.string.set_familynum_ctts_no_change));
            }
        }
    }

    /**
     * Source-3 entries open the friend edit dialog and others open the contact screen by position.
     * Positions out of range or equal to -1 are ignored.
     */
    public void onFamilyNumClick(int position) {
        if (familyNums != null && familyNums.size() > position && position != -1) {
            if (familyNums.get(position).source == 3) {
                showFriendEditDialog(familyNums.get(position));
            } else {
                view.notifyGo2AddContactsActivity(position);
            }
        }
    }

    /**
     * Follows the grouping in refreshFamilyNums: friends (type 1, or type 2 with a memberId) open
     * the relation-based editor, and the remaining non-source-3 entries open the plain contact
     * screen.
     */
    public void onFamilyNumEdit(int position) {
        if (familyNums != null && familyNums.size() > position && position != -1) {
            if (familyNums.get(position).source == 3) {
                showFriendEditDialog(familyNums.get(position));
            } else if (familyNums.get(position).type == 1) {
                view.notifyGo2AddContactsActivityByRela(position);
            } else if (familyNums.get(position).type == 2 && !TextUtils.isEmpty(familyNums.get(position).memberId)) {
                view.notifyGo2AddContactsActivityByRela(position);
            } else {
                view.notifyGo2AddContactsActivity(position);
            }
        }
    }

    /**
     * Queues a value for the batched delete in flushPendingDeletes; duplicates are not filtered.
     */
    public void addPendingDelId(String imei) {
        pendingDelIds.add(imei);
    }

    private void showFriendEditDialog(NewFamilyNumData familyData) {
        view.notifyShowFriendEditDlg(familyData);
    }

    /**
     * Queues one delete packet for all pending ids and reports whether one was queued. The list
     * stays intact until the delete result broadcast clears it.
     */
    private boolean flushPendingDeletes() {
        boolean needSend = false;
        if (pendingDelIds != null && pendingDelIds.size() > 0) {
            SocketManager.addDelTrackerBluFriendsPkg(wearer.imei, pendingDelIds);
            needSend = true;
        }
        return needSend;
    }

    /**
     * The outcome arrives as the trackerblufriendsupdate broadcast.
     */
    public void updateTrackerBluFriend(String devimei, String userid, int visible, String name, String avatar) {
        SocketManager.addUpdateTrackerBluFriendsPkg(devimei, wearer.imei, userid, visible, name, avatar);
    }

    /**
     * The receiver is unregistered before context is nulled, because unregistering needs the
     * context.
     */
    public void release() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /**
     * Orders entries by the sort keys set in sortByPinyin: "@" first, "#" last, and letters
     * alphabetically in between. For example, "B" against "#" returns -1, so "B" comes first.
     */
    public class PinyinComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            NewFamilyNumData friend1 = (NewFamilyNumData) o1;
            NewFamilyNumData friend2 = (NewFamilyNumData) o2;
            return comparePinyin(friend1, friend2);
        }

        public int comparePinyin(NewFamilyNumData friend1, NewFamilyNumData friend2) {
            // Equal keys return 0 here first, so two "#" entries never reach the -1 branch below.
            if (friend1.pinyin.equals(friend2.pinyin)) {
                return 0;
            } else if (friend1.pinyin.equals("@") || friend2.pinyin.equals("#")) {
                return -1;
            } else if (friend1.pinyin.equals("#") || friend2.pinyin.equals("@")) {
                return 1;
            } else {
                return friend1.pinyin.compareTo(friend2.pinyin);
            }
        }
    }
}
