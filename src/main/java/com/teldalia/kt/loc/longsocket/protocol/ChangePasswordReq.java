package com.teldalia.kt.loc.longsocket.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teldalia.kt.utils.DES;

/**
 * U_PASSWORD request; the server answers R_U_PASSWORD (ChangePasswordRsp). Both passwords are
 * encoded with DES as the login encodes its password. The request id is the one the caller passes.
 */
public class ChangePasswordReq extends Packet {
	public static final String CMD = "U_PASSWORD";
	private String id;
	private String password;
	private String oldPassword;

	public ChangePasswordReq() {
		super(CMD);
	}

	public ChangePasswordReq(String id, String password, String oldPassword) {
		super(CMD);
		this.id = id;
		this.password = password;
		this.oldPassword = oldPassword;
	}

	@Override
	protected Packet dup() {
		return this;
	}

	@Override
	protected String encodeArgs() {
		JsonObject o = new JsonObject();
		o.addProperty("password", new DES().crypt(password, "ENCODE", DES.getCodeKey()));
		o.addProperty("oldPassword", new DES().crypt(oldPassword, "ENCODE", DES.getCodeKey()));
		return String.format("&%s&%s", id, new Gson().toJson(o));
	}
}
