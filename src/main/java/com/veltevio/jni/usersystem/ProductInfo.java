/*
 * Turns the game's purchase json into one RoleInfo and one ItemInfo. Each constructor reads its
 * fields from its own nested object, using the key names declared in UserSystemConfig.
 */
package com.veltevio.jni.usersystem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the game sends it: {KEY_ROLE_INFO: {...}, KEY_ITEM_INFO: {...}}. A missing
 * required key throws JSONException, which the callers catch.
 */
public class ProductInfo implements UserSystemConfig {
	public RoleInfo roleInfo;
	public ItemInfo itemInfo;

	public static ProductInfo parse(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		ProductInfo info = new ProductInfo();
		info.roleInfo = new RoleInfo(obj.getJSONObject(KEY_ROLE_INFO));
		info.itemInfo = new ItemInfo(obj.getJSONObject(KEY_ITEM_INFO));
		return info;
	}

	public static class RoleInfo {
		public String userID;
		public String serverID;
		public int zoneID;
		public String roleID;
		public String roleName;
		public int roleLevel;

		/**
		 * Parses a role object that is sent on its own rather than nested inside a purchase.
		 */
		public static RoleInfo parse(String json) throws JSONException {
			return new RoleInfo(new JSONObject(json));
		}

		RoleInfo(JSONObject obj) throws JSONException {
			userID = obj.getString(KEY_USER_ID);
			serverID = obj.getString(KEY_SERVER_ID);
			// getInt also accepts a numeric string such as "3", and throws JSONException when the
			// text is not a number.
			zoneID = obj.getInt(KEY_ZONE_ID);
			roleID = obj.getString(KEY_ROLE_ID);
			roleName = obj.getString(KEY_ROLE_NAME);
			roleLevel = obj.getInt(KEY_ROLE_LEVEL);
		}
	}

	public static class ItemInfo {
		public String productName;
		public String moneyName;
		public int amount;
		public int gold;
		public String orderID;
		public String notifyURL;
		public String notifyParams;

		ItemInfo(JSONObject obj) throws JSONException {
			productName = obj.getString(KEY_PRODUCT_NAME);
			moneyName = obj.getString(KEY_MONEY_NAME);
			amount = obj.getInt(KEY_AMOUNT);
			orderID = obj.getString(KEY_ORDER_ID);
			// optional
			gold = obj.optInt(KEY_GOLD);
			notifyURL = obj.optString(KEY_NOTIFY_URL);
			notifyParams = obj.optString(KEY_NOTIFY_PARAMS);
		}
	}
}
