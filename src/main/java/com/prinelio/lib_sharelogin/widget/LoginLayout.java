/*
 * Shows a vertical row of QQ, WeChat and Sina Weibo login icons and starts a third-party
 * authorization through JShareInterface when one is tapped. Each icon passes a type constant to
 * loginWith. loginWith uses that constant as an index into the platforms the SDK reports as able
 * to authorize. It hands the outcome to the AuthListener given through setAuthListener, which
 * should be set before a tap.
 */
package com.prinelio.lib_sharelogin.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.utils.Logger;

import com.prinelio.lib_sharelogin.R;

import java.util.ArrayList;
import java.util.List;

public class LoginLayout extends LinearLayout {

private Context context;
private AuthListener authListener;
/**
 * The three type values are list positions, not platform identifiers: loginWith reads
 * loginList.get(type), so which platform each one reaches depends on the order in which the SDK
 * returns its platforms.
 */
public static int TYPE_WECHAT=0;
public static int TYPE_QQ=1;
public static int TYPE_SINA=2;
private int loginMode = 9;

/**
 * Delegates to the three-argument constructor, which already stores context and builds the views.
 */
public LoginLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs,0);
		this.context = context;
		}

public LoginLayout(Context context) {
		this(context, null);
		this.context = context;
		}

public LoginLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews(context);
		}

private void initViews(Context context) {
		this.setOrientation(LinearLayout.VERTICAL);

		// Inflating with this as the root attaches the layout's children directly to this view, so
		// the findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.layout_loginborder, this);

		ImageView qq = this.findViewById(R.id.im_login_qq);
		ImageView wx = this.findViewById(R.id.im_login_wx);
		ImageView sina = this.findViewById(R.id.im_login_sina);
		qq.setOnClickListener(new View.OnClickListener() {
@Override public void onClick(View v) {
		loginWith(TYPE_QQ);
		}
		});
		wx.setOnClickListener(new View.OnClickListener() {
@Override public void onClick(View v) {
		loginWith(TYPE_WECHAT);

		}
		});
		sina.setOnClickListener(new View.OnClickListener() {
@Override public void onClick(View v) {
		loginWith(TYPE_SINA);

		}
		});
		}

public void loginWith(int type) {
		List<String> loginList = new ArrayList<>();
		List<String> platformList = JShareInterface.getPlatformList();
		// A null or empty list stops here with a toast asking to check the configuration, before
		// any index is read.
		if (platformList == null || platformList.isEmpty()) {
		Toast.makeText(context, "请检查配置文件是否正确", Toast.LENGTH_SHORT).show();
		return;
		}
		// only platforms that support authorization are indexed by type
		for (String pl : platformList) {
		// Example: if the SDK returns [Wechat, QQ, SinaWeibo] and all three support authorization,
		// TYPE_SINA (2) picks SinaWeibo; with only two authorizable entries, index 2 makes
		// loginList.get throw IndexOutOfBoundsException.
		if (JShareInterface.isSupportAuthorize(pl)) {
		loginList.add(pl);
		}
		}
		// When the platform is already authorized and a listener is present, the stored
		// authorization is removed before authorizing again, so the user goes through a fresh
		// login; with no listener it falls through to a plain authorize.
		if (JShareInterface.isAuthorize(loginList.get(type)) && (authListener != null)) {
		JShareInterface.removeAuthorize(loginList.get(type), null);
		JShareInterface.authorize(loginList.get(type), authListener);
		}
		else {
		JShareInterface.authorize(loginList.get(type), authListener);
		}
		}

public interface OnClickListener {
		void onClick(View v);
		}

public void setAuthListener(AuthListener listener) {
		this.authListener = listener;
		}

AuthListener authCallback = new AuthListener() {
@Override
public void onComplete(Platform platform, int action, BaseResponseInfo data) {
		if (data instanceof AccessTokenInfo) { // 登陆授权成功
		String token = ((AccessTokenInfo) data).getToken();
		long expiration = ((AccessTokenInfo) data).getExpiresIn();

		String refeshToken = ((AccessTokenInfo) data).getRefeshToken();
		String openid = ((AccessTokenInfo) data).getOpenid();
		data.getOriginData();
		}
		if (!platform.getName().equals("Wechat") && !platform.getName().equals("QQ")) {
		platform.getName().equals("SinaWeibo");
		}
		}

@Override
public void onError(Platform platform, int action, int errorCode, Throwable error) {
		// Errors are logged under the tag orherlogin with the platform, action and throwable.
		Logger.dd("orherlogin", "onError:" + platform + ",action:" + action + ",error:" + error);
		}

@Override
public void onCancel(Platform platform, int action) {

		}

		};
}
