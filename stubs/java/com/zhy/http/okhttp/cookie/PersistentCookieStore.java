// Stand-in for okhttputils (com.zhy.http.okhttp): a small replacement written from the app's calls (the library is not served).
package com.zhy.http.okhttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookies kept per host and saved to SharedPreferences, so a login survives a restart.
 * Each host's cookies are one JSON array under the host's name; expiry is stored as an absolute time.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String PREFS = "CookiePrefsFile";
    private final SharedPreferences prefs;
    private final Map<String, Map<String, HttpCookie>> cookies = new HashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            Map<String, HttpCookie> hostCookies = new LinkedHashMap<>();
            try {
                JSONArray arr = new JSONArray((String) e.getValue());
                for (int i = 0; i < arr.length(); i++) {
                    HttpCookie c = decode(arr.getJSONObject(i));
                    if (!c.hasExpired()) hostCookies.put(c.getName(), c);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            cookies.put(e.getKey(), hostCookies);
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        Map<String, HttpCookie> hostCookies = cookies.get(uri.getHost());
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<>();
            cookies.put(uri.getHost(), hostCookies);
        }
        if (cookie.hasExpired()) {
            hostCookies.remove(cookie.getName());
        } else {
            hostCookies.put(cookie.getName(), cookie);
        }
        save(uri.getHost());
    }

    /**
     * Looks up only the URI's exact host, so cookies stored under a parent domain are not
     * returned, unlike the java.net.CookieStore contract, which also gives cookies whose domain
     * matches the URI.
     */
    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        Map<String, HttpCookie> hostCookies = cookies.get(uri.getHost());
        List<HttpCookie> result = new ArrayList<>();
        if (hostCookies != null) {
            for (Iterator<HttpCookie> it = hostCookies.values().iterator(); it.hasNext(); ) {
                HttpCookie c = it.next();
                if (c.hasExpired()) it.remove();
                else result.add(c);
            }
        }
        return result;
    }

    /**
     * Expired cookies are returned too, unlike the java.net.CookieStore contract, which lists only
     * cookies that have not expired.
     */
    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<>();
        for (Map<String, HttpCookie> hostCookies : cookies.values()) {
            result.addAll(hostCookies.values());
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        for (String host : cookies.keySet()) {
            result.add(URI.create("http://" + host));
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        Map<String, HttpCookie> hostCookies = cookies.get(uri.getHost());
        if (hostCookies == null || hostCookies.remove(cookie.getName()) == null) return false;
        save(uri.getHost());
        return true;
    }

    /**
     * Returns true even when the store was already empty, whereas java.net.CookieStore asks for
     * true only if the call changed the store.
     */
    @Override
    public synchronized boolean removeAll() {
        cookies.clear();
        prefs.edit().clear().apply();
        return true;
    }

    private void save(String host) {
        JSONArray arr = new JSONArray();
        try {
            for (HttpCookie c : cookies.get(host).values()) {
                arr.put(new JSONObject().put("name", c.getName()).put("value", c.getValue())
                        .put("domain", c.getDomain()).put("path", c.getPath()).put("secure", c.getSecure())
                        .put("version", c.getVersion())
                        .put("expires", c.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + c.getMaxAge() * 1000));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.edit().putString(host, arr.toString()).apply();
    }

    private static HttpCookie decode(JSONObject o) throws JSONException {
        HttpCookie c = new HttpCookie(o.getString("name"), o.optString("value"));
        c.setDomain(o.optString("domain", null));
        c.setPath(o.optString("path", null));
        c.setSecure(o.optBoolean("secure"));
        c.setVersion(o.optInt("version"));
        long expires = o.optLong("expires", -1);
        c.setMaxAge(expires < 0 ? -1 : Math.max(0, (expires - System.currentTimeMillis()) / 1000));
        return c;
    }
}
