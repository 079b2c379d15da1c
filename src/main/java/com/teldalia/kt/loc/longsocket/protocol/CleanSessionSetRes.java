/*
 * Decodes the R_CLEAN_SESSION reply. On status "0" it registers the wearer stored under "bindInfo"
 * as newly bound. It appends that wearer to the SDK wearer list, or creates the tracker data when
 * no list exists, and records its function set and product id by IMEI. It then queues follow-up
 * requests for tracker info, LD data and the first alert area. If an activity page is showing it
 * broadcasts bind success. Otherwise it flags a new binding, queues a locate command for the last
 * wearer and posts a notification.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.content.Intent;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.TrackerData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.Utils;

import java.util.concurrent.CopyOnWriteArrayList;

public class CleanSessionSetRes extends Packet {

    public static final String CMD = "R_CLEAN_SESSION";
    private String msg;

    public CleanSessionSetRes() {
        super(CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    public Packet respond(SocketManager mgr) {
        return super.respond(mgr);
    }

    @Override
    protected void decodeArgs(String[] parts, int startOffset, int bodyOffset) {
        super.decodeArgs(parts, startOffset, bodyOffset);

        try {
            // Status and message come from absolute indexes 1 and 3, independent of startOffset.
            status = parts[1];
            if (status.equals("0")) {
                msg = parts[3];
                // 插入新数据
                Wearer mWear = LoveSdk.getLoveSdk().W.get("bindInfo");
                // Without a stored "bindInfo" wearer, a success reply only sets msg.
                if (mWear != null) {
                    if (LoveSdk.getLoveSdk().getWearers() != null) {
                        LoveSdk.getLoveSdk().getWearers().add(mWear);
                    } else {
                        CopyOnWriteArrayList<Wearer> mWearers = new CopyOnWriteArrayList<>();
                        mWearers.add(mWear);
                        LoveSdk.getLoveSdk().trackerData = new TrackerData(mWearers);
                    }

                    // wearer product functions
                    LoveSdk.getLoveSdk().functionMap.put(mWear.imei, Utils.mFunMap.get(mWear.productId.toLowerCase()));
                    // The function map entry above calls toLowerCase on productId. A null
                    // productId therefore throws before this line and skips all remaining
                    // registration steps.
                    LoveSdk.getLoveSdk().productIdMap.put(mWear.imei, mWear.productId);
                    // end

                    // 拉取关联数据
                    SocketManager.addTrackerInfoGetPkg(mWear.imei);
                    SocketManager.addTrackerLDGetPkg(mWear.imei);
                    // Only the first area's id is requested, and only when the list is non-empty.
                    if (mWear.areas != null && mWear.areas.size() > 0) {
                        // 拉取围栏
                        SocketManager.addAlertAreaGetPkg(mWear.areas.get(0).id);
                    }
                    LoveSdk.getLoveSdk().w();

                    if (LoveAroundService.isActivityPager) {
                        Intent intent = new Intent("com.teldalia.kt.babyband.bindsuccessbyapply");
                        SocketManager.sContext.sendBroadcast(intent);
                    } else {
                        LoveSdk.getLoveSdk().newWearerBound = true;

                        // 绑定成功后,定位当前手表
                        if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
                            // Uses the last entry in the wearer list. The command text is built
                            // from its IMEI, so IMEI 123 gives "kt*cxwz*123*".
                            String mIMEI = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1).imei;
                            SocketManager.addCMDSendPkg(LongSocketCmd.CMD_CXWZ, mIMEI,
                                    "kt*cxwz*" + mIMEI + "*");
                        }

                        // 添加通知提示
                        NotifiMessage.notifyRefuseBind(SocketManager.sContext, mWear.imei, "绑定成功!");
                    }
                }
            } else {
                msg = "";
            }
        } catch (Exception e) {
            // An exception, such as a reply with fewer than four fields, ends processing at the
            // failing step, and every later step is not run.
            e.printStackTrace();
        }
    }
}
