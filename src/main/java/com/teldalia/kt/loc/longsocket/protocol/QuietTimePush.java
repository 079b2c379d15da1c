/*
 * Handles a pushed list of quiet-time ranges. decodeArgs parses the JSON array and stores each
 * entry's mrs in the SDK's quietTimeMap under its imei. respond then broadcasts the raw JSON with
 * a status of "0".
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.response.QuietTimeQueryResponseData;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 收到勿扰时间段推送时间,解折后应该立即发送给广播.
 */
public class QuietTimePush extends Packet
{
  public static final String CMD = "P_MUTE_RANGE";
  
  public QuietTimeQueryResponseData para;
  
  private String msg;
  
  public QuietTimePush()
  {
    super(9009, CMD);
  }
  
  @Override
  protected Packet dup()
  {
    return this;
  }
  
  @Override
  protected void decodeArgs(String[] args, int idx, int size)
  {
    super.decodeArgs(args, idx, size);
  
    try {
      msg = args[idx++];
      // status is not read from the push. Once the JSON field is read, status becomes "0" even if
      // the parsing below fails.
      status = "0";
      Gson gson = new Gson();
      List<QuietTimeQueryResponseData> data = gson.fromJson(
          msg,new TypeToken<List<QuietTimeQueryResponseData>>() {}.getType());
      if (data != null) {
        for (QuietTimeQueryResponseData quietTimeQuery : data) {
          // Entries without an imei are not cached. Any exception is swallowed without logging, so
          // a malformed array leaves the cache as it was while msg is still broadcast.
          if (quietTimeQuery.imei != null) {
            LoveSdk.getLoveSdk().quietTimeMap.put(quietTimeQuery.imei, quietTimeQuery.mrs);
          }
        }
      }      
    } catch(Exception e) {
      
    }
  }
  
  @Override
  public Packet respond(SocketManager sock) {
    SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.quiettimepush",SocketManager.sContext,status, msg);    
    return super.respond(sock);
  }
}
