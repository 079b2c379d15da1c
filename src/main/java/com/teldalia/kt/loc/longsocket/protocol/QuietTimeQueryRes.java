/*
 * Decodes the reply to a quiet-time query. On status "0", the JSON array after one skipped field
 * is parsed and each entry's mrs is cached in quietTimeMap under its imei. respond then broadcasts
 * the status with the raw text.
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
 * 查询勿扰时间段,解析后发送广播 ,成功后面缓存数据.
 */
public class QuietTimeQueryRes extends Packet
{
  public static final String CMD = "R_Q_MUTE_RANGE";
  
  private QuietTimeQueryResponseData para;
  
  private String msg;
  
  public QuietTimeQueryRes()
  {
    super(9007, CMD);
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
    // RESULT&STATUS&JSON&[{"imei":"jshd88wuj","mrs":"调试日志"},{"imei":"jshd88wuj","mrs":"haha"}]
  
    status = args[idx++];
    try {
      idx++;
      if(status.equals("0")) {
        msg = args[idx++];
        
        // Malformed JSON falls into the empty catch. msg then keeps the raw text for the
        // broadcast, and nothing is cached.
        Gson gson = new Gson();
        List<QuietTimeQueryResponseData> data = gson.fromJson(
            msg,new TypeToken<List<QuietTimeQueryResponseData>>() {}.getType());
        if (data != null) {
          for (QuietTimeQueryResponseData quietTimeQuery : data) {
            if (quietTimeQuery.imei != null) {
              LoveSdk.getLoveSdk().quietTimeMap.put(quietTimeQuery.imei, quietTimeQuery.mrs);
            }
          }
        }
      }else {
        // A status other than "0" reads its message from the same position the JSON would hold,
        // and nothing is cached.
        msg = args[idx++];
      }
    } catch(Exception e) {
      
    }
  }
  
  @Override
  public Packet respond(SocketManager sock) {
    SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.quiettimequery",SocketManager.sContext,status, msg);
    return super.respond(sock);
  }
}
