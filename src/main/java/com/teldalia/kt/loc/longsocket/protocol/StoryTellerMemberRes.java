/*
 * Decodes the reply to a story-teller member request and broadcasts its status and message.
 * respond relies on decodeArgs having filled both.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

/**
 * 故事机成员请求的返回.
 */
public class StoryTellerMemberRes extends Packet
{
  public static final String CMD = "R_C_TELLER_MEMBER";
  
  private String msg;
  
  
  public StoryTellerMemberRes()
  {
    super(9024,CMD);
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
    
    // Nothing here is inside a try, so a reply with too few fields throws out of decodeArgs.
    // Status "0" gives an empty message.
    status = args[idx++];
    
    if(status.equals("0")){
      msg = "";
    }else{
      // the message follows one skipped field
      idx++;
      msg = args[idx++];
    }
  }

  
  @Override
  public Packet respond(SocketManager sock) {
    
    SendBroadcasts.sendBroadcasts("com.teldalia.kt.babyband.storystatus",SocketManager.sContext, status,msg);
    return super.respond(sock);
  }  
}
