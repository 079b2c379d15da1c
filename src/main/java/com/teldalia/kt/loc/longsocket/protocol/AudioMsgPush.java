/*
 * Handles a voice message pushed by the server. decodeArgs reads the JSON args into status and
 * para. When a binary payload has arrived and the sender imei has a known wearer name, respond
 * writes the payload to an .amr file under the account's folder and saves a matching ChatBean.
 * Once the database reports the save, respond broadcasts the bean and posts a notification unless
 * the voice chat screen is on top.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.response.AudioMsgResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

/**
 * 语音消息推送
 */
public class AudioMsgPush extends Packet {

    /**
     * Filled from the "para" object of the JSON args, by way of a throwaway AudioMsgPush that Gson
     * builds.
     */
    private AudioMsgResponseData para;
    public static final String CMD = "PAU";

    public AudioMsgPush() {
        super(9045, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String argsStr) {
        Gson gson = new Gson();
        try {
            // Gson maps the whole args string onto an AudioMsgPush so that its "para" key lands in
            // data.para. If parsing fails or "para" is absent, the exception is caught and status
            // and para keep their earlier values.
            AudioMsgPush data = gson.fromJson(argsStr, AudioMsgPush.class);
            status = data.para.status;
            para = data.para;
        } catch (Exception e) {
        }
    }

    @Override
    public Packet respond(final SocketManager socketManager) {
        try {
            if (payload != null) {
                // super.respond runs here only when the imei is null or has no known wearer name.
                // Otherwise it runs once at the end.
                if (para.imei == null || TextUtils.isEmpty(LoveSdk.getLoveSdk().getWearerName(para.imei))) {
                    return super.respond(socketManager);
                }

                // The same millisecond timestamp names the file and goes into the ChatBean, which
                // ties the database row to the file on disk.
                long saveTime2File = System.currentTimeMillis();
                // The account name stored under "key_nameex" picks the per-account subfolder of
                // AMR_PATH and is also stored in the ChatBean.
                String nickName = Utils.getStringSharedPreferences(SocketManager.sContext, "key_nameex", SocketManager.loginMethod);

                //保存成文件
                FileUtils.byte2File(payload, Utils.AMR_PATH + nickName, saveTime2File + ".amr");
                // playTime is in seconds and becomes milliseconds, so 5 gives 5000. Zero or a
                // negative value falls back to 1000 ms.
                final ChatBean chatBean = new ChatBean(0, para.imei, nickName, 0,
                        (para.playTime > 0 ? para.playTime * 1000 : 1000L),
                        saveTime2File, 0, para.audioID);

                LoveAroundDataBase.getInstance(SocketManager.sContext).saveVoice(SocketManager.sContext, chatBean, new LoveAroundDataBase.InotifyDBhasChange() {
                    @Override
                    public void onChange(Object... strs) {

                        SendBroadcasts.receiverVoiceOk(SocketManager.sContext, chatBean);

                        // This runs only after saveVoice reports the change, so the broadcast and
                        // the notification never come before the row exists.
                        if (!ActivityTaskUtil.isTopActivity(SocketManager.sContext, "com.teldalia.kt.loc.activity.VoiceChatActivity")) {
                            String imei = para.imei;
                            // The last four characters of the imei are parsed as the index for
                            // notifyVoice, so "...861234" gives 1234.
                            int beginIndex = imei.length();
                            int count = 4;
                            int nameIndex = Integer.parseInt(imei.substring(beginIndex - count, beginIndex));
                            NotifiMessage.notifyVoice(SocketManager.sContext, nameIndex, imei);
                        }

                    }

                    @Override
                    public void err(int... inte) {

                    }
                });

            }
        } catch (Exception e) {

        }
        // Any exception above is caught, so the reply still reaches super.respond.
        return super.respond(socketManager);
    }
}
