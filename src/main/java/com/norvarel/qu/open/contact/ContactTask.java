/*
 * Loads contacts off the main thread through ContactUtil.readContact and reports the outcome to an
 * optional observer: onSuccess with a non-empty list, or onFailed when nothing came back.
 * AsyncTask runs doInBackground on a worker thread and runs onPreExecute and onPostExecute on the
 * main thread, so the observer callbacks arrive on the main thread. Each method first defers to
 * the static sMethodTrampoline when its result has skipCheck set and async clear.
 */
package com.norvarel.qu.open.contact;

import android.content.Context;
import android.os.AsyncTask;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.List;

public class ContactTask extends AsyncTask<Void, Void, List<ContactModel>> {
    public static MethodTrampoline sMethodTrampoline;

    private Context context;
    /**
     * May be null; both callbacks are then skipped.
     */
    private ContactTaskStateObserver mObserver;

    public ContactTask(Context context, ContactTaskStateObserver observer) {
        this.mObserver = observer;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        MethodTrampoline sMethodTrampoline = ContactTask.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 8785, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.onPreExecute();
    }

    @Override
    protected List<ContactModel> doInBackground(Void... voids) {
        MethodTrampoline sMethodTrampoline = ContactTask.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(132, 8786, this, new Object[]{voids}, List.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (List) patchResult.payload;
            }
        }
        List<ContactModel> contacts = ContactUtil.readContact(context);
        // A null or empty list becomes null, so that onPostExecute reports an empty address book
        // as a failure.
        if (contacts == null || contacts.isEmpty()) {
            return null;
        }
        return contacts;
    }

    @Override
    protected void onPostExecute(List<ContactModel> contacts) {
        MethodTrampoline sMethodTrampoline = ContactTask.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 8787, this, new Object[]{contacts}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (contacts == null) {
            if (mObserver != null) {
                mObserver.onFailed();
            }
            return;
        }
        // super.onPostExecute is reached only on this success path.
        if (mObserver != null) {
            mObserver.onSuccess(contacts);
        }
        super.onPostExecute(contacts);
    }

    public interface ContactTaskStateObserver {
        void onSuccess(List<ContactModel> contacts);

        void onFailed();
    }
}
