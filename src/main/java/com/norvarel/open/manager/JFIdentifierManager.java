/*
 * Keeps one process-wide set of three device identifiers (oaid, vaid, aaid) and answers lookups
 * for them. initIdentifier must run first: it records the context and starts an IdentifierFetcher
 * whose callback fills the shared static IdentifierModel and saves each non-null value through
 * IdentifierStore. The public getters read that model, and when a value is null or empty they ask
 * a content provider under the app's own package for the same identifier. Every method first
 * checks its class's static sMethodTrampoline; if one is set and its settings have skipCheck true
 * and async false, the method returns the settings payload and its own body does not run.
 */
package com.norvarel.open.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.open.model.IdentifierModel;
import com.norvarel.open.utils.IdentifierFetcher;
import com.norvarel.open.utils.IdentifierStore;
import com.norvarel.open.utils.RomUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class JFIdentifierManager {

  /**
   * Lazily created single instance; the identifier model and the context beside it are static too,
   * so all callers share them.
   */
  private static JFIdentifierManager jfIdentifierManager;
  /**
   * Set before the fetch is attempted and never reset, so a second initIdentifier call on this
   * instance returns at once, even when the first attempt threw.
   */
  private boolean isInit = false;
  /**
   * Replaced by a fresh empty model on the first initIdentifier and filled by the fetch callback;
   * getters install an all-empty-string model if it is still null.
   */
  private static IdentifierModel identifierModel;
  /**
   * Set only by initIdentifier; while it is null the getters skip the content-provider fallback
   * and return the model value alone.
   */
  private static Context context;

  public static JFIdentifierManager getInstance() {
    MethodTrampoline sMethodTrampoline = JFIdentifierManager.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      // When a trampoline is installed and its settings have skipCheck set and async clear, the
      // method ends here with the payload cast to its return type; in any other case the normal
      // body below runs.
      PatchSettings __settings__ = sMethodTrampoline.invoke(9, 5913, null, new Object[0], JFIdentifierManager.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return (JFIdentifierManager) __settings__.payload;
      }
    }
    // The second null check inside the class lock keeps two threads that both passed the first
    // check from each building an instance.
    if (jfIdentifierManager == null) {
      synchronized (JFIdentifierManager.class) {
        if (jfIdentifierManager == null) {
          jfIdentifierManager = new JFIdentifierManager();
        }
      }
    }
    return jfIdentifierManager;
  }

  /**
   * Fetched values reach the model only through the callback below, so getters called before
   * onIdsLoaded see null fields and rely on the provider fallback.
   */
  public void initIdentifier(Context context) {
    MethodTrampoline sMethodTrampoline = JFIdentifierManager.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(1, 5914, this, new Object[]{context}, void.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return;
      }
    }
    if (isInit) {
      return;
    }
    isInit = true;
    this.context = context;
    // Any Exception or Error from building the fetcher or starting the request is swallowed;
    // isInit stays true, so the caller gets no signal and later calls will not retry.
    try {
      // The no-argument model leaves all three fields null until onIdsLoaded runs.
      identifierModel = new IdentifierModel();
      new IdentifierFetcher(new IdentifierFetcher.IdentifierCallback() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void onIdsLoaded(String oaid, String vaid, String aaid) {
          MethodTrampoline trampoline = sMethodTrampoline;
          if (trampoline != null) {
            PatchSettings __settings__ = trampoline.invoke(1, 5924, this, new Object[]{oaid, vaid, aaid}, void.class);
            if (__settings__.skipCheck) {
              if (!(__settings__.async)) return;
            }
          }
          // All three values go into the model as given, null included, while only the non-null
          // ones are saved through IdentifierStore.
          identifierModel.setOaid(oaid);
          identifierModel.setVaid(vaid);
          identifierModel.setAaid(aaid);
          if (oaid != null && oaid instanceof String) {
            IdentifierStore.saveOaid(context, oaid);
          }
          if (vaid != null && vaid instanceof String) {
            IdentifierStore.saveVaid(context, vaid);
          }
          if (aaid != null && aaid instanceof String) {
            IdentifierStore.saveAaid(context, aaid);
          }
        }

        @Override
        public void onInitResult(long code) {
          MethodTrampoline trampoline = sMethodTrampoline;
          if (trampoline != null) {
            PatchSettings __settings__ = trampoline.invoke(1, 5925, this, new Object[]{code}, void.class);
            if (__settings__.skipCheck) {
              if (!(__settings__.async)) return;
            }
          }
          // The result code is only logged, at error level, under the identifierError tag; the
          // model is left unchanged.
          Log.e("identifierError", code+"");
        }
      }).requestIdentifiers(context);
    } catch (Exception | Error ignored) {
    }
  }

  /**
   * Never returns null. If initIdentifier runs after this call, it replaces the placeholder with a
   * new model, so a caller still holding the earlier object will not see the fetched ids.
   */
  public IdentifierModel getIdentifierModel() {
    MethodTrampoline sMethodTrampoline = JFIdentifierManager.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(1, 5915, this, new Object[0], IdentifierModel.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return (IdentifierModel) __settings__.payload;
      }
    }
    if (identifierModel == null) {
      identifierModel = new IdentifierModel("", "", "");
    }
    return identifierModel;
  }

  /**
   * Returns the context stored by initIdentifier, or null before that call.
   */
  public Context getContext() {
    MethodTrampoline sMethodTrampoline = JFIdentifierManager.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(1, 5916, this, new Object[0], Context.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return (Context) __settings__.payload;
      }
    }
    return context;
  }

  /**
   * The model value wins unless it is null or empty and the provider returned a non-empty string.
   * Example: model oaid null and provider "abc" gives "abc"; model "xyz" gives "xyz" whatever the
   * provider says. If both are empty the model value is returned as is, which is null before the
   * fetch delivers. The provider is queried even when the model already has a value.
   */
  public String getOaid() {
    MethodTrampoline sMethodTrampoline = JFIdentifierManager.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(1, 5917, this, new Object[0], String.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return (String) __settings__.payload;
      }
    }
    String oaidFromCpV2 = "";
    if (context != null) {
      oaidFromCpV2 = getOaid(context);
    }
    if (identifierModel == null) {
      identifierModel = new IdentifierModel("", "", "");
    }
    String modelOaid = identifierModel.getOaid();
    if ((modelOaid == null || modelOaid.isEmpty()) && oaidFromCpV2 != null && !oaidFromCpV2.isEmpty()) {
      return oaidFromCpV2;
    }
    return modelOaid;
  }

  /**
   * Same rule as getOaid; TextUtils.isEmpty treats null and "" alike, so a null model vaid with an
   * empty provider answer returns null.
   */
  public String getVaid() {
    MethodTrampoline sMethodTrampoline = JFIdentifierManager.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(1, 5918, this, new Object[0], String.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return (String) __settings__.payload;
      }
    }
    String vaidFromCpV2 = "";
    if (context != null) {
      vaidFromCpV2 = getVaid(context);
    }
    if (identifierModel == null) {
      identifierModel = new IdentifierModel("", "", "");
    }
    if (TextUtils.isEmpty(identifierModel.getVaid()) && !TextUtils.isEmpty(vaidFromCpV2)) {
      return vaidFromCpV2;
    }
    return identifierModel.getVaid();
  }

  /**
   * Same model-first rule as getVaid, applied to aaid.
   */
  public String getAaid() {
    MethodTrampoline sMethodTrampoline = JFIdentifierManager.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(1, 5919, this, new Object[0], String.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return (String) __settings__.payload;
      }
    }
    String aaidFromCpV2 = "";
    if (context != null) {
      aaidFromCpV2 = getAaid(context);
    }
    if (identifierModel == null) {
      identifierModel = new IdentifierModel("", "", "");
    }
    if (TextUtils.isEmpty(identifierModel.getAaid()) && !TextUtils.isEmpty(aaidFromCpV2)) {
      return aaidFromCpV2;
    }
    return identifierModel.getAaid();
  }

  /**
   * Asks the provider method get_vaid and reads key vaid. A null bundle, a missing key or any
   * exception, such as no provider being registered, yields "".
   */
  private String getVaid(Context context) {
    MethodTrampoline sMethodTrampoline = JFIdentifierManager.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(2, 5920, this, new Object[]{context}, String.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return (String) __settings__.payload;
      }
    }
    try {
      String authority = "content://" + context.getPackageName() + ".provide.OaidContentProvider";
      Bundle bundle = context.getContentResolver().call(Uri.parse(authority), "get_vaid", null, null);
      return bundle != null ? bundle.getString("vaid", "") : "";
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Same provider lookup as getVaid, using method get_oaid and key oaid.
   */
  private String getOaid(Context context) {
    MethodTrampoline sMethodTrampoline = JFIdentifierManager.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(2, 5921, this, new Object[]{context}, String.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return (String) __settings__.payload;
      }
    }
    try {
      String authority = "content://" + context.getPackageName() + ".provide.OaidContentProvider";
      Bundle bundle = context.getContentResolver().call(Uri.parse(authority), "get_oaid", null, null);
      return bundle != null ? bundle.getString("oaid", "") : "";
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Same provider lookup, using method get_aaid and key aaid.
   */
  private String getAaid(Context context) {
    MethodTrampoline sMethodTrampoline = JFIdentifierManager.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(2, 5922, this, new Object[]{context}, String.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return (String) __settings__.payload;
      }
    }
    try {
      String authority = "content://" + context.getPackageName() + ".provide.OaidContentProvider";
      Bundle bundle = context.getContentResolver().call(Uri.parse(authority), "get_aaid", null, null);
      return bundle != null ? bundle.getString("aaid", "") : "";
    } catch (Exception e) {
      return "";
    }
  }

  private boolean isSupportOaid() {
    MethodTrampoline sMethodTrampoline = JFIdentifierManager.sMethodTrampoline;
    if (sMethodTrampoline != null) {
      PatchSettings __settings__ = sMethodTrampoline.invoke(2, 5923, this, new Object[0], boolean.class);
      if (__settings__.skipCheck) {
        if (!(__settings__.async)) return (boolean) __settings__.payload;
      }
    }
    try {
      if ("Funtouch".equals(RomUtils.getRomName())) {
        if (RomUtils.getRomMajorVersion() < 9) {
          return false;
        }
      } else if ("ColorOS".equals(RomUtils.getRomName())) {
        if (RomUtils.getRomMajorVersion() < 7) {
          return false;
        }
      }
    } catch (Exception e) {
    }
    return true;
  }

  /**
   * Static hook shared by every instance; while it is null each method runs its normal body.
   */
  public static MethodTrampoline sMethodTrampoline;

}
