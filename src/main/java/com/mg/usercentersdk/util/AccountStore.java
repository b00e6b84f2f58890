/*
 * Keeps remembered accounts as a JSON array string under one key in private SharedPreferences,
 * each entry holding an account and a password. Every operation reads the whole list, changes it
 * and writes it all back. saveAccount therefore puts the newest account first and leaves each
 * account name in the list at most once.
 */
package com.mg.usercentersdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mg.usercentersdk.platform.model.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 保存登录过的账号，最新的在前 */
public class AccountStore {
    private SharedPreferences preferences;

    public AccountStore(Context context) {
        preferences = context.getSharedPreferences("mg_sdk_accounts", Context.MODE_PRIVATE);
    }

    public List<UserBean> queryUserBean() {
        List<UserBean> list = new ArrayList<UserBean>();
        try {
            // With nothing saved yet, the default "[]" gives an empty list.
            JSONArray array = new JSONArray(preferences.getString("accounts", "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(new UserBean(array.getJSONObject(i).getString("account"), array.getJSONObject(i).getString("password")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String[] getAccountList() {
        List<UserBean> list = queryUserBean();
        String[] accounts = new String[list.size()];
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = list.get(i).getUsername();
        }
        return accounts;
    }

    public void saveAccount(String account, String password) {
        // Removing and then inserting at index 0 moves an existing account to the front; saving b
        // into [a, b, c] gives [b, a, c].
        deleteAccount(account);
        List<UserBean> list = queryUserBean();
        list.add(0, new UserBean(account, password));
        write(list);
    }

    public void deleteAccount(String account) {
        List<UserBean> list = queryUserBean();
        // Walking backwards means a removal does not shift the entries still to be checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUsername().equals(account)) {
                list.remove(i);
            }
        }
        write(list);
    }

    private void write(List<UserBean> list) {
        JSONArray array = new JSONArray();
        try {
            for (UserBean bean : list) {
                array.put(new JSONObject().put("account", bean.getUsername()).put("password", bean.getPassword()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes to disk in the background, but later reads through the same preferences
        // object see the new value at once.
        preferences.edit().putString("accounts", array.toString()).apply();
    }
}
