/*
 * Builds the connect (login) request. The protocol version decides between a positional ampersand
 * format and an RSA-encrypted JSON payload. The first full constructor passes 9001 to the base
 * class and takes the SDK token. The third-party constructor turns thirdPartType into a prefixed
 * login name. For the JSON form, encodeArgs stores the cipher text in the inherited payload field
 * and returns only a version header.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.utils.RSA;
import com.teldalia.kt.utils.Utils;

import org.json.JSONObject;

/**
 * 连接请求消息
 */
@SuppressLint("DefaultLocale")
public class ConnectReq extends Packet {
	public static final String CMD = "REQ";
	private String pVer = Utils.PROTOCOL_VERSION; // 协议版本号
	private String sVer = Utils.mAppVersion; // 软件版本号
	private String os = Utils.OS; // 操作系统
	private String loginID; // 登录ID
	private String password; // 密码
	private String lang = Utils.getLanguage(); // 语言类型
	private String clientID = "abardeen"; // 与其他平台的区分码
	private String mapType = Utils.getMapType(); // 地图类型
	private String deviceToken; // 设备唯一标识码
	private String source;
	private String uid;
	private String token = "";
	private String newName;

	public ConnectReq() {
		super(9001, CMD);
	}

	public ConnectReq(String loginID, String password, String clientID,
			String deviceToken) {
		super(9001, CMD);

		this.loginID = loginID;
		this.password = password;
		this.clientID = clientID;
		this.deviceToken = deviceToken;
		this.token = LoveSdk.token;
	}

	public ConnectReq(String loginID, String password, String clientID,
			String deviceToken, String uid, String thirdPartType) {
		super(CMD);

		this.loginID = loginID;
		this.password = password;
		this.clientID = clientID;
		this.deviceToken = deviceToken;
		this.uid = uid;

		if (!TextUtils.isEmpty(thirdPartType)) {
			source = thirdPartType;
			// Types "2", "3" and "4" prefix uid with WX_, QQ_ and WB_, so type "3" with uid "42"
			// gives loginID "QQ_42". Any other non-empty type keeps the caller's loginID, but
			// source still records the type.
			if (source.equals("2")) {
				newName = "WX_" + uid;
				this.loginID = newName;
			} else if (source.equals("3")) {
				newName = "QQ_" + uid;
				this.loginID = newName;
			} else if (source.equals("4")) {
				newName = "WB_" + uid;
				this.loginID = newName;
			}
		}
	}

	@Override
	protected Packet dup() {
		return new ConnectReq();
	}

	@Override
	protected String encodeArgs() {
		String result = "";
		try {

			// Only version "1.0.2" uses the positional format, and every other version goes to the
			// JSON branch.
			if (pVer.equals("1.0.2")) {

				// SDK builds append the SDK key as the final field and ignore any third-party
				// name.
				if (Utils.IS_SDK) { // SDK
					result = String.format(
							"&1&%s&%s&%s&%s|%s|%s&%s&%s&%s&%s&%s",
							pVer, loginID, password, os, sVer,
							Utils.currentProducts, lang, clientID, deviceToken,
							mapType, Utils.SDK_KEY);
				} else {
					// The third-party form needs both newName and uid. It puts "Android " before
					// os and appends source and uid. Otherwise "_babyband" is appended to loginID,
					// so "alice" is sent as "alice_babyband".
					if (!TextUtils.isEmpty(newName) && !TextUtils.isEmpty(uid)) {
						result = String.format(
								"&1&%s&%s&%s&Android %s|%s|%s&%s&%s&%s&%s&%s&%s",
								pVer, newName, password, os, sVer,
								Utils.currentProducts, lang, clientID,
								deviceToken, mapType, source, uid);
					} else {
						result = String.format(
								"&1&%s&%s&%s&%s|%s|%s&%s&%s&%s&%s",
								pVer, loginID + "_babyband", password, os,
								sVer, Utils.currentProducts, lang, clientID,
								deviceToken, mapType);
					}
				}

			} else {
				JSONObject object = new JSONObject();
				object.put("clientInfo", os + "|" + sVer + "|"
						+ Utils.currentProducts);
				object.put("locale", lang);
				object.put("clientCode", clientID);
				object.put("mapType", mapType);
				object.put("deviceId", deviceToken);
				object.put("username", loginID);
				object.put("password", password);
				// A missing source defaults to "1", and the field itself is set, so later encodes
				// see "1" too.
				if (TextUtils.isEmpty(source))
					source = "1";
				object.put("thirdPartType", source);
				object.put("openId", uid);
				object.put("tripleDesKey", Utils.get3DesCode());
				// The encrypted JSON travels in payload, so the returned arguments are just
				// "&1&<version>&".
				this.payload = RSA.encrypt(object.toString(), Utils.MODULUS,
						Utils.PUBLIC_EXPONENT);
				result = String.format("&1&%s&", pVer);
			}
		} catch (Exception e) {
			// If an exception occurs before result is assigned, it stays an empty string.
			e.getClass();
		}

		return result;

	}

}
