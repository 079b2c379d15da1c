/*
 * Decodes the reply to a binding-info query and broadcasts its status and message. decodeArgs
 * fills status and msg, which respond then sends.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 查询绑定信息的返回,解析后发送广播.
 */

public class QueryBindInfoSetRes extends Packet {
  
  public static final String CMD = "R_Q_BIND_INFO";
  
  private String msg;
  public String imei;
  public boolean has_admin;
  
  
  public QueryBindInfoSetRes() {
    super(CMD);
  }
  
  
  @Override
  protected Packet dup() {
    return this;
  }
  
  
  @Override
  public Packet respond(SocketManager sock) {
    
    SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.actionqbindinfo", SocketManager.sContext, status, msg);

    return super.respond(sock);
  }

  @Override
  protected void decodeArgs(String[] args, int idx, int size)
  {
    super.decodeArgs(args, idx, size);
    // A missing field is logged; msg is cleared first, so respond never broadcasts a stale message.
    msg = null;
    try {
    
      // One more field after the status is skipped through idx. The message itself is then read by
      // absolute index, not through idx.
      status = args[idx++];
      idx++;
      
      // Status "tracker-already-bind" takes its message from args[4]. "0", "W001" and any other
      // status all use args[3], so "W001" broadcasts args[3].
      if(status.equals("0")) {
        // 成功,有管理员
        msg = args[3];
      }else if(status.equals("W001")){
        //未绑定
        msg = args[3];
      }else if(status.equals("tracker-already-bind")) {
        //手表已经绑定了家人
        msg = args[4];
      } else {
        //手表已经绑定，但是没有设置亲情号码
        msg = args[3];
      }
    }catch (Exception e) {
      Log.e("SocketManager", e.toString());
    }
    
  }
}
