// Stand-in for the JPush SDK (cn.jpush.android.api): a small replacement written from the app's calls (the push service and its library are not available).
package cn.jpush.android.api;

import java.util.Set;

/** Result of JPushInterface.setAlias: responseCode 0 is success. */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
