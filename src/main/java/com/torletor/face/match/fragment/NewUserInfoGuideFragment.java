/*
 * A routed page that shows a match button over the looping background video built by
 * PeerMatchBaseVideoFragment, and drives login, privacy and runtime-permission steps. onCreate
 * prepares fast login and, when both a PrivacyService and the host activity exist, registers a
 * PrivacyAgreeCallback that can later call startPermissionRequest. That method asks for storage
 * and phone-state permissions through RxPermissions. A click on the match button that is not
 * judged a double click triggers a login check. onDestroyView lets the base release the video
 * views first and then shows the privacy dialog. Every method first consults the shared patch
 * trampoline, which can replace its body.
 */
package com.torletor.face.match.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.example.face.R;
import com.norvarel.agile.exception.ApiException;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.open.biz.login.LoginManager;
import com.norvarel.open.common.spi.privacy.PrivacyService;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.torletor.face.match.presenter.PeerMatchPresenter;
import com.torletor.face.match.widget.PeerMatchBtnView;
import com.torletor.modle.MatchResultListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 填写资料
 */
@Route("qt_friend_ship://com.norvarel.friendship/fragment/newuser/infoguide")
public class NewUserInfoGuideFragment extends PeerMatchBaseVideoFragment
    implements View.OnClickListener, MatchResultListener {

  // Set by the hot-patch runtime; when present it may take over the methods below.
  public static MethodTrampoline sMethodTrampoline;

  /**
   * Looked up in initView, so it is null until initView has run.
   */
  PeerMatchBtnView matchButton;
  PeerMatchPresenter presenter;
  TextView matchCountTip;

  /**
   * Obtained in onCreate; it stays null when the service manager returns no PrivacyService, so
   * onDestroyView checks it before use.
   */
  private PrivacyService privacyService;

  @Override
  public void initPresenter() {
    // The patch runtime receives the method's receiver and its boxed arguments. The original body
    // is skipped only when skipCheck is true and async is false. For example, skipCheck true with
    // async true still runs the body below.
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13602, this, new Object[0], Void.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        return;
      }
    }
    // The fragment passes itself because it implements MatchResultListener. Base initView calls
    // this before building the player.
    presenter = new PeerMatchPresenter(this);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13603, this, new Object[]{savedInstanceState}, Void.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        return;
      }
    }
    super.onCreate(savedInstanceState);
    LoginManager.getInstance().prepareFastLogin(hostActivity);
    privacyService = QKServiceManager.getService(PrivacyService.class);
    // If either value is null, no privacy callback is registered, so nothing reaches
    // startPermissionRequest through it.
    if (privacyService != null && hostActivity != null) {
      privacyService.init(hostActivity, new PrivacyAgreeCallback(this));
    }
  }

  /**
   * Package-private hook that lets the privacy callback start the permission request on this
   * fragment, while it is still attached: onDestroyView may show the dialog again after it is gone.
   */
  final void startPermissionRequest() {
    // A null activity means the fragment is detached. RxPermissions is built on this fragment, so
    // the request is skipped in that state.
    if (getActivity() != null) {
      requestAppPermissions();
    }
  }

  @Override
  public void initView() {
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13604, this, new Object[0], Void.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        return;
      }
    }
    // Must come first: the base creates the presenter and the video player, and the lookups below
    // read the already inflated contentView.
    super.initView();
    matchButton = contentView.findViewById(R.id.peerMatchBtnView);
    matchButton.setText("填资料，匹配有缘人");
    // Taps go to onClick, which filters them by id.
    matchButton.setOnClickListener(this);
    matchCountTip = contentView.findViewById(R.id.tv_match_count_tip);
  }

  @Override
  public void onVisible() {
    // Base onVisible(boolean, boolean) calls this hook each time the page appears. Here it has no
    // work beyond the patch check.
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13605, this, new Object[0], Void.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        return;
      }
    }
  }

  @Override
  public void onVisible(boolean needLogin, boolean needCheckTime) {
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13606, this, new Object[]{Boolean.valueOf(needLogin), Boolean.valueOf(needCheckTime)}, Void.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        return;
      }
    }
    // The base calls the onVisible() hook and resumes the video when needCheckTime is false.
    super.onVisible(needLogin, needCheckTime);
  }

  public void requestAppPermissions() {
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13607, this, new Object[0], Void.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        return;
      }
    }
    // requestEach emits one Permission per requested name, so onNext runs once for each of the
    // three permissions before onComplete.
    new RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        .subscribe(new Observer() {

          // The anonymous observer has its own trampoline field, separate from the fragment's, so
          // it can be patched on its own.
          public static MethodTrampoline sMethodTrampoline;

          @Override
          public void onSubscribe(Disposable disposable) {
            if (sMethodTrampoline != null) {
              PatchSettings dispatch = sMethodTrampoline.invoke(1, 13614, this, new Object[]{disposable}, Void.TYPE);
              if (dispatch.skipCheck && !dispatch.async) {
                return;
              }
            }
          }

          // Each permission result reaches only the patch check; granted and denied results are
          // handled alike here.
          public void handlePermissionResult(Permission result) {
            if (sMethodTrampoline != null) {
              PatchSettings dispatch = sMethodTrampoline.invoke(1, 13615, this, new Object[]{result}, Void.TYPE);
              if (dispatch.skipCheck && !dispatch.async) {
                return;
              }
            }
          }

          @Override
          public void onNext(Object object) {
            // The raw Observer receives Object, so each item is cast back to the Permission type
            // that requestEach emits.
            handlePermissionResult((Permission) object);
          }

          @Override
          public void onError(Throwable throwable) {
            if (sMethodTrampoline != null) {
              PatchSettings dispatch = sMethodTrampoline.invoke(1, 13616, this, new Object[]{throwable}, Void.TYPE);
              if (dispatch.skipCheck && !dispatch.async) {
                return;
              }
            }
          }

          @Override
          public void onComplete() {
            if (sMethodTrampoline != null) {
              PatchSettings dispatch = sMethodTrampoline.invoke(1, 13617, this, new Object[0], Void.TYPE);
              if (dispatch.skipCheck && !dispatch.async) {
                return;
              }
            }
          }
        });
  }

  @NonNull
  @Override
  public String getPageName() {
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13611, this, new Object[0], String.class);
      if (dispatch.skipCheck && !dispatch.async) {
        // When the patch takes over, its payload is cast to String and returned as the page name.
        return (String) dispatch.payload;
      }
    }
    return null;
  }

  @Override
  public void onClick(View v) {
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13608, this, new Object[]{v}, Void.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        return;
      }
    }
    int id = v.getId();
    // The check is keyed on the button's id, not on v's id, so a repeat judged a double click
    // returns before any id comparison.
    if (ClickUtil.isDoubleClick(R.id.peerMatchBtnView)) {
      return;
    }

    if (id == R.id.peerMatchBtnView) {
      // Only the match button leads to a login check, made with the current activity.
      LoginHelper.checkLogin(getActivity());
    }
  }

  @Override
  public void onSuccess(String token, Object data) {
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13609, this, new Object[]{token, data}, Void.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        return;
      }
    }
  }

  @Override
  public void onFail(String msg, ApiException exp) {
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13610, this, new Object[]{msg, exp}, Void.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        return;
      }
    }
  }

  @Override
  public void onDestroyView() {
    if (sMethodTrampoline != null) {
      PatchSettings dispatch = sMethodTrampoline.invoke(1, 13612, this, new Object[0], Void.TYPE);
      if (dispatch.skipCheck && !dispatch.async) {
        return;
      }
    }
    // The base releases the video views before the privacy dialog is shown.
    super.onDestroyView();
    if (privacyService != null) {
      privacyService.showDialog();
    }
  }
}
