/*
 * Holds the current user for the main process, reading and writing it through the UserStore
 * singleton, and also serves as the main-process AccountService. Getting the singleton in the main
 * process runs a migration that moves user data from older separate keys into the UserStore
 * format. getMemberId goes through getUser. saveUser hands the model to UserStore, which keeps an
 * existing token when the new model lacks one.
 */
package com.norvarel.qukan.lib.account;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.qukan.lib.ServiceLocator;
import com.norvarel.qukan.lib.datasource.kv.KvWrapper;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

public class UserAccountManager implements AccountService {

    private List<Object> listeners;

    private static UserAccountManager instance;

    // Hot-patch hook; when set, it may take over a method call
    public static MethodTrampoline sMethodTrampoline;

    UserAccountManager(){
        listeners = new ArrayList<>();
    }

    public synchronized static UserAccountManager getInstance() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(41, 10731, null, new Object[0], UserAccountManager.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (UserAccountManager) patchResult.payload;
            }
        }
        if (instance == null) {
            instance = new UserAccountManager();
        }
        // App.get may be null early in startup; the migration then runs on a later getInstance
        // call instead.
        Application application = App.get();
        if (application != null && ProcessUtils.isApplicationProcess(application)){
            // This runs on every call in the main process while the class lock is held. Once the
            // old keys are gone it returns early, so repeat calls cost only the three reads.
            restoreLegacyUser(application,instance);
        }
        return instance;
    }

    public static void restoreLegacyUser(Context context,UserAccountManager accountManager){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 10732, null, new Object[]{context, accountManager},
                    void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (context == null){
            return;
        }
        // Old data lives in three keys: the member id, the token and an optional full user JSON.
        KvWrapper oldLocalStorage = ServiceLocator.getDataSource(context).getKvStore();
        String memberId = oldLocalStorage.getString("key_user_id","");
        String token = oldLocalStorage.getString("key_user_token","");
        String oldJson = oldLocalStorage.getString("key_user_json","");
        UserModel novel = null;
        try {
            if (!TextUtils.isEmpty(oldJson)){
                novel = new Gson().fromJson(oldJson,UserModel.class);
                // The JSON key is removed only after a successful parse, so a malformed value
                // stays in storage and is parsed again, and logged, on each later call.
                oldLocalStorage.remove("key_user_json");
            }
        } catch (JsonSyntaxException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Without both an id and a token nothing is migrated, and the id and token keys stay as
        // they were. The JSON key, if it was parsed, is already gone by this point.
        if (TextUtils.isEmpty(memberId) || TextUtils.isEmpty(token)){
            return;
        }
        if (novel == null){
            novel = new UserModel();
        }
        // The separate keys take precedence over any id and token inside the old JSON.
        novel.setMemberId(memberId);
        novel.setToken(token);
        oldLocalStorage.remove("key_user_id");
        oldLocalStorage.remove("key_user_token");
        // Saving through the passed manager writes the merged model to UserStore under its own
        // key.
        accountManager.saveUser(context,novel);
    }

    public UserModel getUser(@NonNull Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10735, this, new Object[]{context}, UserModel.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (UserModel) patchResult.payload;
            }
        }
        // A null context yields UserModel.EMPTY, so callers such as AccountXProcProvider get the
        // empty model instead of an exception.
        if (context == null) {
            return UserModel.EMPTY;
        }
        Context checkedContext = requireNonNull(context,"context shouldn't be null");
        return UserStore.getInstance().loadUser(checkedContext);
    }

    @Override
    public String getMemberId(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10736, this, new Object[]{context}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        UserModel userModel = getUser(context);
        // A null model maps to "0", the same fallback the provider and client use.
        return userModel == null ? "0" : userModel.getMemberId();
    }

    public void saveUser(@NonNull Context context, UserModel user) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10737, this, new Object[]{context, user}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // A null context makes the save a silent no-op.
        if (context == null) {
            return;
        }
        Context checkedContext = requireNonNull(context,"context shouldn't be null");
        UserStore.getInstance().saveUser(checkedContext,user);
    }

    /**
     * Returns its argument unchanged, and throws NullPointerException with the message when the
     * argument is null.
     */
    private static <T> T requireNonNull(T obj, String message) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(10, 10751, null, new Object[]{obj, message}, Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (T) patchResult.payload;
            }
        }
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
