/*
 * Keeps the current user as one JSON string under key_account_lib_user in the key-value store from
 * ServiceLocator, with an in-memory copy in cachedUser. Reads take the read lock and fill the
 * cache on first use. Writes take the write lock, store the JSON and replace the cache, so a load
 * never sees a half-finished save. Before storing, a user lacking a token inherits the token of
 * the user currently stored. A null Context is logged; it turns loads into the empty user and
 * saves into no-ops.
 */
package com.norvarel.qukan.lib.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvarel.qukan.lib.ServiceLocator;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UserStore {

    // Hot-patch hook; when set, it may take over a method call
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Null means not loaded yet or nothing stored. It is volatile so that the unsynchronized first
     * check in loadUser sees writes made by other threads.
     */
    private volatile UserModel cachedUser;

    private static final Map<Class<?>, Class<?>> PRIMITIVE_WRAPPERS = new HashMap<>();

    static {
        PRIMITIVE_WRAPPERS.put(boolean.class, Boolean.class);
        PRIMITIVE_WRAPPERS.put(byte.class, Byte.class);
        PRIMITIVE_WRAPPERS.put(char.class, Character.class);
        PRIMITIVE_WRAPPERS.put(double.class, Double.class);
        PRIMITIVE_WRAPPERS.put(float.class, Float.class);
        PRIMITIVE_WRAPPERS.put(int.class, Integer.class);
        PRIMITIVE_WRAPPERS.put(long.class, Long.class);
        PRIMITIVE_WRAPPERS.put(short.class, Short.class);
        PRIMITIVE_WRAPPERS.put(void.class, Void.class);
    }

    /**
     * Readers share the read lock, so loadUser can run on several threads at once, while saveUser
     * excludes all of them.
     */
    private ReentrantReadWriteLock rwLock;
    private ReentrantReadWriteLock.ReadLock readLock;
    private ReentrantReadWriteLock.WriteLock writeLock;
    /**
     * Serializes the first load among concurrent readers, which the shared read lock alone does
     * not do.
     */
    private final Object lock = new Object();
    private static UserStore instance;

    UserStore(){
        rwLock = new ReentrantReadWriteLock();
        readLock = rwLock.readLock();
        writeLock = rwLock.writeLock();
    }

    public synchronized static UserStore getInstance(){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(41, 10779, null, new Object[0], UserStore.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (UserStore) patchResult.payload;
            }
        }
        if (instance == null){
            instance = new UserStore();
        }
        return instance;
    }

    public UserModel loadUser(Context context){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10780, this, new Object[]{context}, UserModel.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (UserModel) patchResult.payload;
            }
        }
        readLock.lock();
        // Starts as the empty user, so every early return, empty store and parse error hands back
        // UserModel.EMPTY.
        UserModel userModel = UserModel.EMPTY;
        try {
            if (!checkContext(context)){
                return userModel;
            }
            if (cachedUser == null) {
                synchronized (lock) {
                    // Checked again inside the lock, because another reader may have filled the
                    // cache while this one waited.
                    if (cachedUser == null) {
                        String user = ServiceLocator.getDataSource(context).getKvStore().getString("key_account_lib_user", "");
                        // An empty stored string leaves the cache null, so the store is read again
                        // on the next load.
                        if (!TextUtils.isEmpty(user)) {
                            userModel = new Gson().fromJson(user, UserModel.class);
                            cachedUser = userModel;
                        }
                    } else {
                        userModel = cachedUser;
                    }
                }
            } else {
                userModel = cachedUser;
            }
        } catch (JsonSyntaxException e) {
            ThrowableExtension.printStackTrace(e);
        }finally {
            readLock.unlock();
        }
        return userModel;
    }

    public void saveUser(Context context,UserModel user){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 10781, this, new Object[]{context, user}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // The write lock waits for all readers and other writers, so the cache and the store
        // change together.
        writeLock.lock();
        try {
            if (!checkContext(context)){
                return;
            }
            if (user != null){
                // fillToken calls loadUser, which takes the read lock while this thread holds the
                // write lock. ReentrantReadWriteLock allows that, whereas taking them in the
                // reverse order would block forever.
                fillToken(context,user);
            }
            // A null user is stored as an empty string and clears the cache, so the next load
            // returns UserModel.EMPTY.
            String json = user != null ? new Gson().toJson(user) : "";
            ServiceLocator.getDataSource(context).getKvStore().putString("key_account_lib_user",json);
            cachedUser = user;
        } finally {
            writeLock.unlock();
        }
    }

    // Keeps the stored token when the new user has none
    private void fillToken(Context context,UserModel user){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 10782, this, new Object[]{context, user}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Reads the currently stored or cached user; when nothing is stored this is
        // UserModel.EMPTY.
        UserModel pre = loadUser(context);
        // Changes the caller's model in place, so the object passed to saveUser carries the
        // inherited token afterwards.
        if (TextUtils.isEmpty(user.getToken())){
            user.setToken(pre.getToken());
        }
    }

    private boolean checkContext(Context context){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(2, 10785, this, new Object[]{context}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // Logged with a fresh exception so the log shows the caller's stack trace.
        if (context == null){
            Log.e("InnerAccountLocal","setUid: context == null",new RuntimeException());
            return false;
        }
        return true;
    }
}
