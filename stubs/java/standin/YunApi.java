// Stand-in backend for the app's servers, which can't be had here: the Xfb platform's Yun_* endpoints (root A).
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

import static standin.Backend.A;
import static standin.Backend.need;
import static standin.Backend.str;

/**
 * Xfb products (seed "yunGoods": quote code to XfbGetallprdsEntity list) and accounts (seed
 * "yunUsers": AuthId, AuthToken, password and the XfbUserInfoEntity "info"). A call whose
 * authid/authtoken match no account answers 401, which logs the app's Xfb session out.
 */
class YunApi {
    private final Backend b;

    YunApi(Backend b) {
        this.b = b;
        b.api.put(A + "Yun_Transaction/Goods", p -> b.seed.get("yunGoods"));
        b.api.put(A + "Yun_User/YunGet", p -> account(p).get("info"));
    }

    /** The account of the request's authid/authtoken. */
    JsonObject account(Map<String, String> p) {
        String id = need(p, "authid"), token = need(p, "authtoken");
        for (JsonObject a : Backend.objects(b.seed.getAsJsonArray("yunUsers")))
            if (str(a, "AuthId").equals(id) && str(a, "AuthToken").equals(token))
                return a;
        throw new Backend.Fail(401, "登录已失效，请重新登录");
    }
}
