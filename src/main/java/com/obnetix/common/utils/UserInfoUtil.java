/*
 * Fetches a signed-in user's nickname and avatar from the social provider named by mEntity.type,
 * using the entity's access_token and openid. startGetSysnInfo picks one of three private methods.
 * Each builds a GET URL and enqueues it on a new OkHttpClient, then writes the parsed fields into
 * the shared mEntity and reports through the listener. An unknown type only shows a toast and
 * never calls the listener.
 */
package com.obnetix.common.utils;

import com.obnetix.app.AppApplication;
import com.obnetix.app.R;
import com.obnetix.app.entity.SyncEntity;
import com.obnetix.app.interf.OnSyncUserInfoListener;
import com.obnetix.common.notification.Notification;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoUtil {

	/**
	 * Mutated in place by the response callbacks; this same instance is passed to
	 * onUserInfoSuccess.
	 */
	public final SyncEntity mEntity;

	private final OnSyncUserInfoListener<SyncEntity> listener;

	public UserInfoUtil(final SyncEntity entity, final OnSyncUserInfoListener<SyncEntity> listener) {
		this.mEntity = entity;
		this.listener = listener;
	}

	private void syncQQUserInfo() {
		// 这里 请求 qq 的用户信息 并且拿到需要的数据
		final String path = host("https://graph.qq.com/") + "user/get_user_info?access_token=" + mEntity.access_token + "&oauth_consumer_key=YOUR_QQ_APP_ID&openid=" + mEntity.openid
				+ "&format=json";
		final OkHttpClient client = new OkHttpClient();
		final Request request = new Request.Builder().url(path).build();
		final Call call = client.newCall(request);
		// enqueue returns at once, and OkHttp runs these callbacks on a background thread, so
		// listener methods are not called on the main thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				// Any I/O failure, such as a connect error, reports an error without passing on
				// the exception.
				listener.onUserInfoError();
			}

			@Override
			public void onResponse(final Call call, final Response response) throws IOException {
				// A non-success HTTP status still arrives here and its body is parsed the same
				// way. An error JSON lacking the expected keys yields empty nickname and avatar,
				// yet onUserInfoSuccess is still called.
				final String jsonString = response.body().string();
				try {
					final JSONObject jsonObject = new JSONObject(jsonString);
					mEntity.nickname = jsonObject.optString("nickname");
					mEntity.avatar = jsonObject.optString("figureurl_qq_2");
					listener.onUserInfoSuccess(mEntity);
				} catch (final JSONException e) {
					e.printStackTrace();
					listener.onUserInfoError();
				}

			}
		});

	}

	private void syncWechatLoginInfo() {

		final String path = host("https://api.weixin.qq.com/") + "sns/userinfo?access_token=" + mEntity.access_token + "&openid=" + mEntity.openid;
		final OkHttpClient client = new OkHttpClient();
		final Request request = new Request.Builder().url(path).build();
		final Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				listener.onUserInfoError();
			}

			@Override
			public void onResponse(final Call call, final Response response) throws IOException {
				final String jsonString = response.body().string();
				try {
					final JSONObject jsonObject = new JSONObject(jsonString);
					mEntity.nickname = jsonObject.optString("nickname");
					mEntity.avatar = jsonObject.optString("headimgurl");
					// Only this provider fills unionid; the other two leave it unchanged.
					mEntity.unionid = jsonObject.optString("unionid");
					listener.onUserInfoSuccess(mEntity);
				} catch (final JSONException e) {
					e.printStackTrace();
					listener.onUserInfoError();
				}

			}
		});

	}

	private void syncSinaUserInfo() {
		// 这里 请求 信息
		final String path = host("https://api.weibo.com/") + "2/users/show.json?access_token=" + mEntity.access_token + "&uid=" + mEntity.openid;
		final OkHttpClient client = new OkHttpClient();
		final Request request = new Request.Builder().url(path).build();
		final Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				listener.onUserInfoError();
			}

			@Override
			public void onResponse(final Call call, final Response response) throws IOException {
				final String jsonString = response.body().string();
				try {
					final JSONObject jsonObject = new JSONObject(jsonString);
					// This provider names the fields name and avatar_large, and the uid parameter
					// carries mEntity.openid.
					mEntity.nickname = jsonObject.optString("name");
					mEntity.avatar = jsonObject.optString("avatar_large");
					listener.onUserInfoSuccess(mEntity);
				} catch (final JSONException e) {
					e.printStackTrace();
					listener.onUserInfoError();
				}

			}
		});

	}

	/**
	 * The provider's address, or the one that the "sync_info_url" setting names instead (a
	 * stand-in for the three providers' profile servers).
	 */
	private static String host(String provider) {
		// Each caller appends a relative path to this value, so whatever it returns must end with
		// a slash.
		return AppApplication.get("sync_info_url", provider);
	}

	public void startGetSysnInfo() {

		// Matching is exact and case-sensitive. A null type reaches the toast branch without
		// error, because equals is called on the literal.
		if ("qq".equals(mEntity.type)) {
			syncQQUserInfo();
		} else if ("sina".equals(mEntity.type)) {
			syncSinaUserInfo();
		} else if ("wechat".equals(mEntity.type)) {
			syncWechatLoginInfo();
		} else {
			Notification.showToastMsg(R.string.sync_type_error);
		}

	}

}
