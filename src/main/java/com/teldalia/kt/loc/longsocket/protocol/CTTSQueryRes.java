/*
 * Handles the reply that lists contacts for every device. decodeArgs reads status, skips the
 * request id and, on "0", parses a JSON array of per-device entries for dataChanged; otherwise it
 * keeps the error text in mResponse. For each device, dataChanged builds one ordered list and
 * stores it in familyNumMap under that device's imei. The order is admins, then phone contacts and
 * family members, then common numbers, then Bluetooth friends, with the last three each sorted by
 * initial. respond only broadcasts the status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.TrackerBluFriendsData;
import com.teldalia.kt.loc.data.response.NewFamilyNumResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ContactsUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CTTSQueryRes extends Packet {

    public static final String CMD = "R_MG_ALL_CTTS";
    public NewFamilyNumResponseData para;
    private String msg;
    /**
     * Ends up holding the imei of the last entry that dataChanged processed.
     */
    String imei = "";

    public CTTSQueryRes() {
        super(9068, CMD);

    }

    @Override
    protected Packet dup() {

        return this;
    }

    @Override
    protected void decodeArgs(String[] args, int pos, int len) {
        super.decodeArgs(args, pos, len);

        int p = pos;

        try {
            status = args[p++];
            p++; // the request id
            //非忙碌
            if (status.equals("0")) {

                String jsonStr = args[p++];

                Gson gson = new Gson();
                List<NewFamilyNumResponseData> responsedata = gson.fromJson(jsonStr, new TypeToken<List<NewFamilyNumResponseData>>() {
                }.getType());
                // A parse error is caught below, and entries handled before it have already been
                // written to familyNumMap.
                dataChanged(responsedata, imei);


                //忙碌
            } else {
                mResponse = args[p++];
            }
        } catch (Exception e) {


            e.printStackTrace();
        }

    }

    private void dataChanged(List<NewFamilyNumResponseData> responsedata, String imei) {
        if (null != responsedata && responsedata.size() > 0) {
            for (NewFamilyNumResponseData userinfo : responsedata) {

                List<NewFamilyNumData> allInfoList = new ArrayList();
                //管理员
                List<NewFamilyNumData> adminInfoList = new ArrayList();
                //手机接触人
                List<NewFamilyNumData> clientInfoList = new ArrayList();
                //常用号码
                List<NewFamilyNumData> commonInfoList = new ArrayList();
                //蓝牙好友
                List<NewFamilyNumData> blueInfoList = new ArrayList();
                // Starting number for the Bluetooth friend entries, which are built here rather
                // than taken from ctts.
                int norm = 0;
                if (null != userinfo.ctts && userinfo.ctts.size() > 0) {

                    for (int i = 0; i < userinfo.ctts.size(); i++) {
                        NewFamilyNumData data = userinfo.ctts.get(i);
                        // The admin flag wins over type. Type 1, or type 2 with a memberId, joins
                        // the client list, and everything else joins the common list.
                        if (data.isAdmin == 1) {  //管理员
                            adminInfoList.add(data);
                        } else if (data.type == 1) {  //手机联系人
                            clientInfoList.add(data);
                        } else if (data.type == 2 && !TextUtils.isEmpty(data.memberId)) {  //家庭成员
                            clientInfoList.add(data);
                        } else {  //常用联系人
                            commonInfoList.add(data);
                        }
                    }
                    // Admins keep the server's order and are not sorted.
                    allInfoList.addAll(adminInfoList);
                    clientInfoList = getPinYin(clientInfoList);
                    allInfoList.addAll(clientInfoList);
                    //常用联系人
                    commonInfoList = getPinYin(commonInfoList);
                    allInfoList.addAll(commonInfoList);
                    // Takes the no of the last entry after sorting and adds 100, so a last no of 7
                    // numbers the friends 107, 108, and so on. With no ctts, norm stays 0 and
                    // friends are numbered from 0.
                    norm = allInfoList.get(allInfoList.size() - 1).no + 100;
                }
                if (null != userinfo.friends && userinfo.friends.size() > 0) {

                    for (int i = 0; i < userinfo.friends.size(); i++) {
                        TrackerBluFriendsData data = userinfo.friends.get(i);
                        // Friend entries are built with type 3, plus the friend's mobile, name,
                        // picture, id and imei.
                        blueInfoList.add(new NewFamilyNumData(norm, data.friendMobile, data.name, data.pic, 3, data.id, data.imei));
                        norm++;
                    }

                    blueInfoList = getPinYin(blueInfoList);
                    allInfoList.addAll(blueInfoList);
                }

                // A device with no contacts still gets an empty list, which replaces whatever was
                // stored for it before.
                if ((null != allInfoList && allInfoList.size() > 0)) {
                    LoveSdk.getLoveSdk().familyNumMap.put(userinfo.imei, allInfoList);
                } else {
                    LoveSdk.getLoveSdk().familyNumMap.put(userinfo.imei, new ArrayList<NewFamilyNumData>());
                }
                this.imei = userinfo.imei;

                if (!TextUtils.isEmpty(userinfo.imageServer)) {
                    // Each entry with a non-empty imageServer overwrites the shared download URL,
                    // so the last one wins.
                    Utils.URL_PIC_DOWNLOAD = userinfo.imageServer;
                }
            }
        }
    }

    /**
     * Replaces each pinyin with its upper-case first letter, or "#" when that is not A-Z. The list
     * is sorted in place and returned, and an empty list is returned untouched. A name whose
     * pinyin is empty gets "#".
     */
    private List<NewFamilyNumData> getPinYin(List<NewFamilyNumData> cttsList) {
        if (cttsList.size() != 0) {
            for (NewFamilyNumData d : cttsList) {
                d.pinyin = ContactsUtil.getInstance().toPinyin(d.name);
                String pinyin = TextUtils.isEmpty(d.pinyin) ? "#" : d.pinyin.substring(0, 1).toUpperCase();
                // The regex accepts only ASCII A-Z, so any other first character becomes "#".
                if (pinyin.matches("[A-Z]")) {
                    d.pinyin = pinyin.toUpperCase();
                } else {
                    d.pinyin = "#";
                }
            }
            // Sorts by initial only. Collections.sort is stable, so entries that share an initial
            // keep their earlier order.
            Collections.sort(cttsList, new PinyinComparator());
        }
        return cttsList;
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        // Sends only the status with empty text; the decoded lists are kept in familyNumMap, not
        // in the broadcast.
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.newfamilynumberquery", SocketManager.sContext, status, "");
        return super.respond(socketManager);
    }


    /**
     * Orders by initial, placing "#" after every letter; an "@" initial would sort before all
     * others.
     */
    public class PinyinComparator implements Comparator<NewFamilyNumData> {
        @Override
        public int compare(NewFamilyNumData lhs, NewFamilyNumData rhs) {
            if (lhs.pinyin.equals(rhs.pinyin)) {
                return 0;
            } else if (lhs.pinyin.equals("@") || rhs.pinyin.equals("#")) {
                return -1;
            } else if (lhs.pinyin.equals("#") || rhs.pinyin.equals("@")) {
                return 1;
            } else {
                return lhs.pinyin.compareTo(rhs.pinyin);
            }
        }
    }
}
