/*
 * Handles the server's reply to a voice message the user sent. decodeArgs pulls status and para
 * (imei, audioID) from the JSON args. On status "0", respond sets the matching stored voice record
 * to state 2 and, after the database confirms, broadcasts that the send succeeded; any other
 * status goes straight to super.respond.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.response.AudioMsgResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

/**
 * 语音消息发送返回
 */
public class AudioMsgSendRes extends Packet {

    private AudioMsgResponseData para;
    public static final String CMD = "R_SAU";

    public AudioMsgSendRes() {
        super(9044, CMD);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    @Override
    protected void decodeArgs(String argsStr) {
        Gson gson = new Gson();
        try {
            // Parses through a throwaway AudioMsgSendRes so that the JSON "para" key fills
            // data.para. On failure the exception is caught and the earlier status and para stay.
            AudioMsgSendRes data = gson.fromJson(argsStr, AudioMsgSendRes.class);
            status = data.para.status;
            para = data.para;

        } catch (Exception e) {
        }
    }

    @Override
    public Packet respond(final SocketManager socketManager) {

        if ("0".equals(status)) {
            // The record is found by account name ("key_nameex"), imei and audioID, and 2 is the
            // state written to it.
            LoveAroundDataBase.getInstance(SocketManager.sContext).updateVoiceState(Utils.getStringSharedPreferences(SocketManager.sContext, "key_nameex", SocketManager.loginMethod), para.imei, para.audioID, 2,
                    new LoveAroundDataBase.InotifyDBhasChange() {
                        @Override
                        public void onChange(Object... strs) {

                            // Sent from the callback, so listeners hear of success only after the
                            // stored state has changed.
                            SendBroadcasts.sendVoiceOk(SocketManager.sContext, para.imei, para.audioID);

                        }

                        @Override
                        public void err(int... inte) {

                        }
                    });
        }

        return super.respond(socketManager);
    }
}
