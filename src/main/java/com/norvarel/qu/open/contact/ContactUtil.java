/*
 * Builds the contact list from the device contacts provider in two passes. The first pass queries
 * contacts ordered by their primary sort key and creates a model per row, with pinyin derived from
 * that key. The second pass queries the phone table, groups the numbers by contact id and attaches
 * them, dropping contacts that have none. The static sMethodTrampoline can take over readContact
 * when its result has skipCheck set and async clear.
 */
package com.norvarel.qu.open.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.SparseArray;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

public class ContactUtil {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Returns an empty list when the contacts query yields no cursor. An exception inside the try
     * block is only printed, and the list built up to that point is returned, so contacts may then
     * lack phone numbers or be missing.
     */
    public static List<ContactModel> readContact(Context context){
        MethodTrampoline sMethodTrampoline = ContactUtil.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 8788, null, new Object[]{context}, List.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (List) patchResult.payload;
            }
        }
        PinyinUtils pinyinUtils = PinyinUtils.getInstance(context);
        List<ContactModel> contacts = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projections = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.SORT_KEY_PRIMARY
        };
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, projections, null, null,
                ContactsContract.Contacts.SORT_KEY_PRIMARY);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return contacts;
        }
        Cursor phoneCursor = null;
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String sortKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY));

                ContactModel model = new ContactModel();
                model.setId(id);
                model.setName(name);
                // The pinyin stored here is what ContactModel later reduces to its first-letter
                // index for sorting.
                model.setPinyin(String.valueOf(pinyinUtils.getPinyin(sortKey)));
                contacts.add(model);
            }
            cursor.close();
            // Setting the cursor to null after closing it keeps the finally block from closing it
            // twice; phoneCursor is handled the same way.
            cursor = null;

            //读取联系人电话表
            phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            // SparseArray keys the numbers by int contact id. A contact with several phone rows
            // gets all of them in the order the cursor returns them, duplicates included.
            SparseArray<ArrayList<String>> contactPhones = new SparseArray<>();
            // With no phone cursor the map stays empty, and the loop below removes every contact.
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    int phoneNumberIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int contactIdIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                    String phoneNumber = phoneCursor.getString(phoneNumberIndex);
                    int contactId = phoneCursor.getInt(contactIdIndex);
                    ArrayList<String> phones = contactPhones.get(contactId);
                    if (phones == null) {
                        phones = new ArrayList<>();
                        contactPhones.put(contactId, phones);
                    }
                    phones.add(phoneNumber);
                }
                phoneCursor.close();
                phoneCursor = null;
            }
            //移除没有电话号码的联系人
            for (int i = contacts.size() - 1; i >= 0; i--) {
                ContactModel contactModel = contacts.get(i);
                ArrayList<String> phones = contactPhones.get(contactModel.getId());
                if (phones != null && !phones.isEmpty()) {
                    contactModel.setPhoneNumbers(phones);
                } else {
                    contacts.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }

        return contacts;
    }
}
