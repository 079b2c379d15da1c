/*
 * Decodes a pushed WebRTC signalling message and hands it to the matching call kept by
 * One2OneRtcCallingManager. decodeArgs first parses the JSON as an offer only to read params.sn,
 * then parses the same string again into the shape that branch needs. Candidates and hangups are
 * matched with the current call's initiator flag, while answers and SDP are matched by calling id
 * alone. An incoming offer either creates an answering call or is refused with an ANSWER packet;
 * otherwise it may bring ConnectActivity to the front. respond broadcasts the status and msg that
 * decoding left behind.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.VideoChatAnswerData;
import com.teldalia.kt.loc.data.response.VideoChatCandidateData;
import com.teldalia.kt.loc.data.response.VideoChatOfferData;
import com.teldalia.kt.loc.data.response.VideoChatSdpData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.video.rtc.AbardeenSignalClient;
import com.teldalia.kt.loc.video.rtc.One2OneRtcCallingManager;
import com.teldalia.kt.loc.video.utils.SignalingUtil;
import com.teldalia.kt.loc.video.webrtc.CallingId;
import com.teldalia.kt.loc.video.webrtc.RtcCalling;
import com.teldalia.kt.loc.video.webrtc.signal.AnswerRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.CandidateRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.HangupRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.OfferRtcSignal;
import com.teldalia.kt.loc.video.webrtc.signal.SdpRtcSignal;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.util.List;

/**
 * Handles pushed WebRTC signalling. The whole payload is JSON in args[offset], and params.sn selects
 * the branch: CANDIDATE, OFFER, ANSWER, SDP or HANGUP.
 */
public class VideoChatWebRtcRes extends Packet {

    /**
     * Second value of the broadcast: "SDP_OFFER" after an offer, the hangup reason after HANGUP,
     * and empty for the other branches.
     */
    private String msg;
    private VideoChatOfferData offerData;
    private VideoChatSdpData sdpData;
    private VideoChatCandidateData candidateData;

    public VideoChatWebRtcRes() {
        super("");
        msg = "";
    }

    @Override
    protected Packet dup() {
        // Returns this instance rather than a copy, so fields left by one decode stay until a
        // later decode overwrites them.
        return this;
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        // Sends the status and msg set in decodeArgs to listeners of the videochatwebrtc action.
        SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.videochatwebrtc", SocketManager.sContext, status, msg);
        return super.respond(socketManager);
    }

    private boolean isTopActivity(Class paramClass, Context context)

    {

        String cmdName = null;

        ActivityManager manager = (ActivityManager) context.getSystemService(

                Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(2);

        if (runningTaskInfos != null && runningTaskInfos.size() > 1)

            cmdName = runningTaskInfos.get(0).topActivity.getClassName();

        return paramClass.getCanonicalName().equals(cmdName);

    }

    @Override
    protected void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset, length);


        try {
            Gson gson = new Gson();
            // Every message is parsed as an offer first only to read params.sn; if params is null,
            // getSn throws and the catch at the end handles it.
            offerData = gson.fromJson(args[offset], VideoChatOfferData.class);
            String sn = offerData.getParams().getSn();
            // Clearing both values keeps the previous message's values out of this broadcast;
            // ANSWER and OFFER leave status empty.
            status = "";
            msg = "";
            if ("CANDIDATE".equals(sn)) {
                status = "CANDIDATE";
                candidateData = gson.fromJson(args[offset], VideoChatCandidateData.class);
                One2OneRtcCallingManager manager = One2OneRtcCallingManager.getInstance();
                RtcCalling currentCalling = manager.getCurrent();
                if (currentCalling != null) {
                    // The initiator flag of the current call shapes the signal, and the candidate
                    // is applied only if a call exists for its calling id; with no current call it
                    // is dropped.
                    CandidateRtcSignal candidateRtcSignal = SignalingUtil.candidateSignaling(candidateData, currentCalling.isInitiator());
                    RtcCalling rtcCalling = manager.getRtcCalling(candidateRtcSignal.getCallingId());
                    if (rtcCalling != null) {
                        AbardeenSignalClient signalClient = rtcCalling.getSignalingClient();
                        signalClient.receiveRemoteIceCandidate(candidateRtcSignal);
                    }
                }
            } else {
                // Everything that is not a candidate is parsed again as SDP data, and sn is read
                // again from that shape.
                sdpData = gson.fromJson(args[offset], VideoChatSdpData.class);
                sn = sdpData.getParams().getSn();
                if ("OFFER".equals(sn)) {
                    msg = "SDP_OFFER";
                    OfferRtcSignal rtcSignal = SignalingUtil.parseOfferSignal(sdpData);
                    One2OneRtcCallingManager manager = One2OneRtcCallingManager.getInstance();
                    // A null result means no answering call could be made, so the offer is refused
                    // with an ANSWER packet that uses the offer id from the false-initiator
                    // calling id, and decoding stops with msg "SDP_OFFER".
                    RtcCalling rtcCalling = manager.createRtcCalling4Answer(rtcSignal.getCallingId());
                    if (rtcCalling == null) {
                        CallingId falseId = SignalingUtil.getFalseInitiatorCallingId(sdpData);
                        SocketManager.addVideoChatOfferOrAnswerPkg(LoveSdk.getLoveSdk().getCurrentWearer().imei, "ANSWER",
                                falseId.getOfferId(), false, true);
                        return;
                    } else {
                        // While the phone is in use, the call that was just created is refused
                        // with an ANSWER packet that uses its own offer id.
                        if(Utils.phoneIsInUse()){
                            SocketManager.addVideoChatOfferOrAnswerPkg(LoveSdk.getLoveSdk().getCurrentWearer().imei, "ANSWER",
                                    rtcCalling.getOfferId(), false, true);
                        }else {
                            // ConnectActivity is started only if it is not already on top, and
                            // only once at least one wearer is loaded; with no wearers the call is
                            // marked pending instead.
                            if (!ActivityTaskUtil.isTopActivity(SocketManager.sContext, "com.teldalia.kt.loc.activity.ConnectActivity")) {
                                if (LoveSdk.getLoveSdk().getWearerList() != null && LoveSdk.getLoveSdk().getWearerList().size() > 0) {
                                    LoveSdk.getLoveSdk().pendingVideoCall = false;
                                    Intent intent = new Intent();
                                    intent.setClassName(SocketManager.sContext, "com.teldalia.kt.loc.activity.ConnectActivity");
                                    // FLAG_ACTIVITY_NEW_TASK allows startActivity from a context
                                    // that is not an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    SocketManager.sContext.startActivity(intent);
                                } else {
                                    LoveSdk.getLoveSdk().pendingVideoCall = true;
                                }
                            }
                        }
                    }
                } else if ("ANSWER".equals(sn)) {
                    // Answers are matched by calling id only, with no initiator flag, and the raw
                    // answer data goes to the client along with the signal.
                    VideoChatAnswerData answerData = gson.fromJson(args[offset], VideoChatAnswerData.class);
                    AnswerRtcSignal answerRtcSignal = SignalingUtil.answerSignaling(answerData);
                    One2OneRtcCallingManager manager = One2OneRtcCallingManager.getInstance();
                    RtcCalling rtcCalling = manager.getRtcCalling(answerRtcSignal.getCallingId());
                    if (rtcCalling != null) {
                        AbardeenSignalClient signalClient = rtcCalling.getSignalingClient();
                        signalClient.receiveAnswer(answerRtcSignal, answerData);
                    }
                } else if ("SDP".equals(sn)) {
                    status = "SDP";
                    // Builds the SDP signal from a fresh parse and applies it only if a call with
                    // its calling id exists.
                    SdpRtcSignal sdpRtcSignal = SignalingUtil.sdpSignaling(gson.fromJson(args[offset], VideoChatSdpData.class));
                    One2OneRtcCallingManager manager = One2OneRtcCallingManager.getInstance();
                    RtcCalling rtcCalling = manager.getRtcCalling(sdpRtcSignal.getCallingId());
                    if (rtcCalling != null) {
                        AbardeenSignalClient signalClient = rtcCalling.getSignalingClient();
                        signalClient.setRemoteSdp(sdpRtcSignal);
                    }

                } else if ("HANGUP".equals(sn)) {
                    status = "HANGUP";
                    msg = args[offset];
                    VideoChatAnswerData answerData = gson.fromJson(args[offset], VideoChatAnswerData.class);
                    // The broadcast text becomes the reason from params.sp.
                    msg = answerData.getParams().getSp().getReason();
                    One2OneRtcCallingManager manager = One2OneRtcCallingManager.getInstance();
                    RtcCalling currentRtcCalling = manager.getCurrent();
                    if (currentRtcCalling != null) {
                        HangupRtcSignal hangupRtcSignal = SignalingUtil.hangupSignaling(answerData, currentRtcCalling.isInitiator());
                        RtcCalling rtcCalling = manager.getRtcCalling(hangupRtcSignal.getCallingId());
                        if (rtcCalling != null) {
                            AbardeenSignalClient signalClient = rtcCalling.getSignalingClient();
                            signalClient.receiveRemoteHandup(hangupRtcSignal);
                        }
                    }

                    // The pending flag is cleared on every hangup, even when no call matched.
                    LoveSdk.getLoveSdk().pendingVideoCall = false;
                }
            }
        } catch (Exception e) {
            // Whatever status and msg were set before the failure are the values respond
            // broadcasts.
            e.printStackTrace();
        }
    }
}
