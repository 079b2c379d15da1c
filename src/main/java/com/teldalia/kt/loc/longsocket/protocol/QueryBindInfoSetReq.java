/*
 * Builds a binding-info query that carries a type and a code as a JSON object, placed after the
 * value of Utils.getDelayTimeId().
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询绑定信息.
 */

public class QueryBindInfoSetReq extends Packet {

  public static final String CMD = "Q_BIND_INFO";
  
  private int type;
  
  private String code;

  public QueryBindInfoSetReq() {
    super(CMD);
  }
  
  public QueryBindInfoSetReq(int type, String code) {
    super(CMD);
    this.type= type;
    this.code = code;
  }

  @Override
  protected Packet dup() {
    return this;
  }

  @Override
  protected String encodeArgs() {
    JSONObject obj = new JSONObject();
    try {
      obj.put("type", this.type);
      obj.put("code", this.code);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // For type 1 and code "abc", the args come out as "&<delay id>&{"type":1,"code":"abc"}". With
    // the no-argument constructor, code is null, and org.json drops a key put with null.
    return String.format("&%s&%s", Utils.getDelayTimeId(), obj.toString());
  }
  

}
