/*
 * Assembles the parameters for each server call and passes them to ApiHttpClient. Every method
 * except saveOrderInfo and saveOrderTrackingInfo sends a GET whose JSON body goes in the URL;
 * those two post URL-encoded form fields instead. Each method fills a RequestParams, sometimes
 * nesting one inside another (pagination, sync_info), and hands its getParams result over with the
 * api name, the caller's RequestHandler and a tag. config and home append a first_install flag to
 * the api name. cancelRequestByTag forwards to ApiHttpClient so callers can drop the requests they
 * started under a given tag.
 */
package com.obnetix.common.https.api;

import com.obnetix.app.AppApplication;
import com.obnetix.app.entity.SyncEntity;
import com.obnetix.app.entity.VerifyEntity;
import com.obnetix.common.https.ApiHttpClient;
import com.obnetix.common.https.RequestHandler;
import com.obnetix.common.utils.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**IO交接中转类**/
public class RequestApi {
	/**请求app配置信息**/
	public static void config(RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		params.put("versionCode", DeviceUtils.getVersionCode());
		String api = "androidConfig";
		// The First-install flag counts as true when it was never stored; while it is true,
		// first_install=1 is appended to the api name, so it lands in the query right after act.
		if(AppApplication.get("First-install", true)){
			api = api+ "&"+"first_install"+"=1";
		}
		ApiHttpClient.doGet(api, params.getParams(), listener, tag);
	}
	
	/**检查登陆状态**/
	public static void userSlogin(RequestHandler listener,String tag){
		// Has no body, so the server gets only the act value and the headers, including the
		// session header.
		ApiHttpClient.doGet("user_slogin", null, listener, tag);
	}
	
	/**用户登陆接口**/
	public static void userLogin(String phone,String verify,String itemId,String invite,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		params.put("verify", verify);
		params.put("mobile", phone);
		params.put("item_id", itemId);
		params.put("invite", invite);
		ApiHttpClient.doGet("user_login", params.getParams(), listener, tag);
	}
	
	/** 更新用户资料**/
	public static void userRefresh(RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		// is_ucenter is sent as the string "1", not a number.
		params.put("is_ucenter", "1");
		ApiHttpClient.doGet("refresh", params.getParams(), listener, tag);
	}
	
	/**个人中心 获取订单列表**/
	public static void userOrder(int page,String type,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		// The page goes into a nested pagination object; page 2 with sort s yields pagination
		// {page: 2} next to sort s before encoding.
		RequestParams pagination = new RequestParams();
		pagination.put("page", page);
		params.put("pagination", pagination.getParams());
		params.put("sort",type);
		ApiHttpClient.doGet("user_trade_list", params.getParams(), listener, tag);
	}
	
	/**获取七牛云上传token**/
	public static void getUploadToken(RequestHandler listener,String tag){
		ApiHttpClient.doGet("get_qiniu_token", null, listener, tag);
	}
	
	/**检查更新**/
	public static void chekcUplate(RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		// Sends both the version name and the numeric version code of the installed build.
		params.put("versionName", DeviceUtils.getVersion());
		params.put("versionCode", DeviceUtils.getVersionCode());
		ApiHttpClient.doGet("checkAndroidUpdate", params.getParams(), listener, tag);
	}
	
	/**发送验证码**/
	public static void sendPhoneVerfy(VerifyEntity vEntity,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		// Copies six fields from the VerifyEntity straight into the body with no checks; a null
		// entity fails here, before anything is sent.
		params.put("phone", vEntity.phone);
		params.put("is_voice", vEntity.isShowVoice);
		params.put("verify_token", vEntity.token);
		params.put("phone_verify", vEntity.verify);
		params.put("sync_type", vEntity.sysnType);
		params.put("type", vEntity.type);
		ApiHttpClient.doGet("sendSms", params.getParams(), listener, tag);
	}
	
	/**刷新图形验证码**/
	public static void refreshImage(RequestHandler listener,String tag){
		ApiHttpClient.doGet("refresh_phone_verify", null, listener, tag);
	}
	
	/**淘宝口令车无忧列表**/
	public static void searchTaoKeyList(String taoKey,String sort,String itemType,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		params.put("tao_key", taoKey);
		params.put("sort", sort);
		ApiHttpClient.doGet("search_tao_key_list", params.getParams(), listener, tag);
	}
	
	/**淘宝口令返利搜索**/
	public static void searchTaoKey(String taoKey,int type,String itemId,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		// The int type is sent under the qrcode key.
		params.put("tao_key", taoKey);
		params.put("item_id", itemId);
		params.put("qrcode", type);
		ApiHttpClient.doGet("search_tao_key&json=", params.getParams(), listener, tag);
	}
	
	/**修改头像**/
	public static void onUploadHead(String imageKey,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		params.put("avatar", imageKey);
		ApiHttpClient.doGet("editAvatar", params.getParams(), listener, tag);
	}
	
	/**联合登陆**/
	public static void syncLogin(SyncEntity syEntity,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		// The SyncEntity fields are sent flat at the top level of the body, together with item_id.
		params.put("openid", syEntity.openid);
		params.put("access_token", syEntity.access_token);
		params.put("type", syEntity.type);
		params.put("unionid", syEntity.unionid);
		params.put("item_id", syEntity.itemId);
		params.put("nickname", syEntity.nickname);
		params.put("avatar", syEntity.avatar);
		ApiHttpClient.doGet("sync_login", params.getParams(), listener, tag);
	}
	
	/**联合登陆注册接口**/
	public static void syncRegister(SyncEntity syEntity,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		// The identity fields are nested under sync_info while verify, phone and item_id stay at
		// the top level, unlike syncLogin, which sends everything flat.
		RequestParams syncInfo = new RequestParams();
		syncInfo.put("openid", syEntity.openid);
		syncInfo.put("unionid", syEntity.unionid);
		syncInfo.put("access_token", syEntity.access_token);
		syncInfo.put("type", syEntity.type);
		syncInfo.put("nickname", syEntity.nickname);
		syncInfo.put("avatar", syEntity.avatar);
		params.put("sync_info", syncInfo.getParams());
		params.put("verify", syEntity.verify);
		params.put("phone", syEntity.phone);
		params.put("item_id", syEntity.itemId);
		ApiHttpClient.doGet("sync_register", params.getParams(), listener, tag);
	}
	
	/**搜索历史记录**/
	public static void searchHistory(String itemId,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		params.put("item_id", itemId);
		ApiHttpClient.doGet("search_history", params.getParams(), listener, tag);
	}
	/**记录分享成功**/
	public static void shareSuccess(String fromId,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		params.put("id", fromId);
		ApiHttpClient.doGet("share_success", params.getParams(), listener, tag);
	}
	/**登出接口**/
	public static void logout(RequestHandler listener,String tag){
		ApiHttpClient.doGet("user_logout", null, listener, tag);
	}
	/**联合登陆绑定接口**/
	public static void syncBind(SyncEntity syEntity,RequestHandler listener,String tag){
		// Sends a subset of syncLogin's fields, without item_id and avatar.
		RequestParams params = new RequestParams();
		params.put("openid", syEntity.openid);
		params.put("access_token", syEntity.access_token);
		params.put("type", syEntity.type);
		params.put("unionid", syEntity.unionid);
		params.put("nickname", syEntity.nickname);
		ApiHttpClient.doGet("sync_bind", params.getParams(), listener, tag);
	}
	
	/**获取首頁接口**/
	public static void home(RequestHandler listener,String tag){
		String api = "home";
		// Same first_install rule as config; the flag is the only extra value, since there is no
		// body.
		if(AppApplication.get("First-install", true)){
			api = api+"&"+"first_install"+"=1";
		}
		ApiHttpClient.doGet(api, null, listener, tag);
	}
	
	/**获取社区** 超级优惠券**/
	public static void getCouponList(String itemId,int type,String param,int page,long stamp,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		RequestParams pagination = new RequestParams();
		pagination.put("page", page);
		// A negative stamp leaves the stamp key out while page is still sent; stamp -1 with page 1
		// gives pagination {page: 1}.
		if (stamp >= 0)
			pagination.put("stamp", stamp);
		params.put("pagination", pagination.getParams());
		// A type of 0 sends param as cid, and any other type sends it as keyword; type 1 with
		// "shoes" gives keyword "shoes".
		if (type == 0) {
			params.put("cid", param);
		} else {
			params.put("keyword",param);
		}
		params.put("id", itemId);
		ApiHttpClient.doGet("super_coupon", params.getParams(), listener, tag);
	}
	
	/**删除订单**/
	public static void deleteOrder(String id,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		params.put("id", id);
		ApiHttpClient.doGet("delete_trade", params.getParams(), listener, tag);
	}
	
	/**获取分享信息**/
	public static void getShareInfo(String itemId,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		params.put("item_id", itemId);
		ApiHttpClient.doGet("get_share_item_info", params.getParams(), listener, tag);
	}
	
	/**获取订单分享信息**/
	public static void getOrderShareInfo(String orderId,String itemId,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		params.put("id", orderId);
		params.put("item_id", itemId);
		ApiHttpClient.doGet("get_order_share_info", params.getParams(), listener, tag);
	}
	
	/**获取发现列表**/
	public static void find(RequestHandler listener,String tag){
		ApiHttpClient.doGet("discovery_menu", null, listener, tag);
	}
	
	/**接收订单信息**/	
	public static void saveOrderInfo(List orders,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		RequestParams data = new RequestParams();
		JSONArray orderArray = new JSONArray();
		// Each order is stored as its toString text, so the array holds strings, not nested JSON
		// objects.
		for(Object order:orders){
			orderArray.put(order.toString());
		}
	    data.put("orders", orderArray);
		params.put("data",data);
		HashMap<String,String> formParams = new HashMap<String, String>();
		String param = "";
		try {
			// data is turned into text with getParamsStr and URL-encoded before going into the
			// form field; if encoding failed, the field would stay the empty string.
			param = URLEncoder.encode(data.getParamsStr(),"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		formParams.put("data", param);
		// Posted with a null body, so no json value is added to the URL; the orders travel only in
		// the form field.
		ApiHttpClient.doPost("user_save_order_info", null, formParams, listener, tag);
	}
	
	/**获取商品返利**/
	public static void getGoodsRebate(String itemId,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		params.put("item_id", itemId);
		ApiHttpClient.doGet("search_item", params.getParams(), listener, tag);
	}
	
	/**获取商品分享详情**/
	public static void getItemShareInfo(String itemId,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		params.put("item_id", itemId);
		ApiHttpClient.doGet("item_share_info", params.getParams(), listener, tag);
	}
	
	/**获取社区分类接口信息**/
	public static void homeData(String itemId,int page,long stamp,RequestHandler listener,String tag){
		RequestParams params = new RequestParams();
		RequestParams pagination = new RequestParams();
		pagination.put("page", page);
		if (stamp >= 0)
			pagination.put("stamp", stamp);
		params.put("pagination", pagination.getParams());
		// Same pagination and stamp rule as getCouponList, with cid fixed to the string "0".
		params.put("cid","0");
		params.put("id", itemId);
		ApiHttpClient.doGet("home_data", params.getParams(), listener, tag);
	}

	/**接收淘宝物流查询信息**/
	public static void saveOrderTrackingInfo(String html,RequestHandler listener,String tag) {
		HashMap<String, String> param = new HashMap<>();
		try {
			// The page text is URL-encoded before it goes into the form field; if encoding failed,
			// the raw text would be sent.
			html = URLEncoder.encode(html,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		param.put("html",html);
		ApiHttpClient.doPost("user_save_order_info_from_apphtml",null,param,listener,tag);
	}

	public static void cancelRequestByTag(String tag){
		// ApiHttpClient ignores an empty tag, and it also ignores any tag before the queue exists.
		ApiHttpClient.cancelRequestByTag(tag);
	}
}
