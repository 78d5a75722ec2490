/*
 * Receives WeChat SDK callbacks in a short-lived activity. onCreate first forces the intent's
 * extras to unpack inside a catch, then creates an IWXAPI with the app id from LoginConfig and
 * lets handleIntent dispatch to onReq or onResp. onResp publishes an authorization response on the
 * default EventBus as a WxAuthResult, and finishes after any response. Each method first offers
 * its call to sMethodTrampoline and returns early when skipCheck is set without async.
 */
package com.norvarel.open.biz.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvarel.open.biz.login.config.LoginConfig;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调
 */
public class LoginWXEntryActivity extends Activity implements IWXAPIEventHandler {


  /**
   * Recreated in every onCreate with the configured app id, because handleIntent needs it.
   */
  IWXAPI wxApi;

  public static MethodTrampoline sMethodTrampoline;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    if(sMethodTrampoline != null) {
      PatchSettings patchSettings = sMethodTrampoline.invoke(4, 3514, this, new Object[] {savedInstanceState}, Void.TYPE);
      if (patchSettings.skipCheck && !patchSettings.async) return;
    }

    super.onCreate(savedInstanceState);
    // Called before the SDK handles the intent, so the extras unpack inside safeUnparcel's catch.
    processIntent(this.getIntent());

    wxApi = WXAPIFactory.createWXAPI(this, LoginConfig.getInstance().getWxLoginAppId() );
    wxApi.handleIntent(getIntent(), this);
  }

  @Override
  public void onReq(BaseReq baseReq) {
    if(sMethodTrampoline != null) {
      PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3515, this, new Object[] {baseReq}, Void.TYPE);
      if (patchSettings.skipCheck && !patchSettings.async) return;
    }

  }


  @Override
  public void onResp(BaseResp baseResp) {
    if(sMethodTrampoline != null) {
      PatchSettings patchSettings = sMethodTrampoline.invoke(1, 3516, this, new Object[] {baseResp}, Void.TYPE);
      if (patchSettings.skipCheck && !patchSettings.async) return;
    }

    if (baseResp instanceof SendAuth.Resp) {
      // The code is read only on ERR_OK and any other error code carries an empty string; state is
      // passed through in both cases.
      String sendAuthCode = (baseResp.errCode == BaseResp.ErrCode.ERR_OK) ? ((SendAuth.Resp) baseResp).code : "";
      // Subscribers receive errCode, code and state; this activity keeps no result of its own.
      EventBus.getDefault().post(new WxAuthResult(baseResp.errCode, sendAuthCode, ((SendAuth.Resp) baseResp).state));
    }
    // Finishes for every response type, including those that are not SendAuth.Resp, which post
    // nothing.
    finish();
  }


  /**
   * 读取 intent 的 extras，并在捕获异常的前提下强制解包
   */
  private void processIntent(Intent intent) {
    if(sMethodTrampoline != null) {
      PatchSettings patchSettings = sMethodTrampoline.invoke(2, 3517, this, new Object[] {intent}, Void.TYPE);
      if (patchSettings.skipCheck && !patchSettings.async) return;
    }

    if (null == intent) {
      return;
    }
    safeUnparcel(intent.getExtras());
  }

  private void safeUnparcel(Bundle bundle) {
    if(sMethodTrampoline != null) {
      PatchSettings patchSettings = sMethodTrampoline.invoke(2, 3518, this, new Object[] {bundle}, Void.TYPE);
      if (patchSettings.skipCheck && !patchSettings.async) return;
    }

    if (null == bundle) {
      return;
    }
    try {
      // putString makes the Bundle unpack its parceled contents. The timestamped key keeps an
      // existing extra from being overwritten, and any Throwable is printed rather than ending
      // onCreate.
      bundle.putString("unparcel_" + System.currentTimeMillis(), "just_safe_unparcel");
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }
}
