// Stand-in backend for the app's servers, which can't be had here: WTB accounts, avatars and analyst Q&A (root A).
package standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.Backend.A;
import static standin.Backend.need;
import static standin.Backend.str;

/**
 * WTB users kept per mobile (WtbUserEntity fields), SMS codes issued per mobile and used up by a
 * login, uploaded images, and interactions: seeded answered ones plus the questions users ask.
 */
class UserApi {
    private final Backend b;
    final Map<String, String> codes = new HashMap<>();
    /** The type of the code last sent to a mobile by Ha_User/GetCode (Ha and shop roots). */
    final Map<String, String> codeTypes = new HashMap<>();
    final Map<String, JsonObject> users = new HashMap<>();
    private final List<JsonObject> interactions = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    UserApi(Backend b) {
        this.b = b;
        for (JsonObject u : Backend.objects(b.seed.getAsJsonArray("users")))
            users.put(str(u, "mobile"), user(str(u, "mobile"), str(u, "nickname"), str(u, "userPhoto"), b.ago(u)));
        for (JsonObject i : Backend.objects(b.seed.getAsJsonArray("interactions"))) {
            i.addProperty("state", 1);
            i.addProperty("at", b.ago(i));
            interactions.add(i);
        }
        b.api.put(A + "Registered/VerifyCode", this::verifyCode);
        b.api.put(A + "Registered/Login", this::login);
        b.api.put(A + "Registered/UserInfo", p -> known(need(p, "mobile")));
        b.api.put(A + "UserInfo/UpdateUser", this::update);
        b.api.put(A + "Upload/upload", this::upload);
        b.api.put(A + "Interaction/Insert", this::ask);
        b.api.put(A + "Interaction/QueryByState", p -> Backend.page(interactions(null), p));
        b.api.put(A + "Interaction/QueryByMobile", p -> Backend.page(interactions(need(p, "mobile")), p));
    }

    private static JsonObject user(String mobile, String nickname, String photo, long at) {
        JsonObject u = new JsonObject();
        u.addProperty("mobile", mobile);
        u.addProperty("ts", Backend.ts(at));
        u.addProperty("nickname", nickname);
        u.addProperty("userPhoto", photo);
        u.addProperty("jireg", 0);
        u.addProperty("hareg", 0);
        return u;
    }

    private String verifyCode(Map<String, String> p) {
        String mobile = need(p, "mobile");
        if (!mobile.matches("1\\d{10}"))
            throw new Backend.Fail(400, "手机号码格式不正确");
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return "验证码已发送";
    }

    /** Ha_User/GetCode on both roots: a code as verifyCode sends it, kept with its type. */
    String typedCode(Map<String, String> p) {
        String sent = verifyCode(p);
        codeTypes.put(p.get("mobile"), need(p, "type"));
        return sent;
    }

    /** Checks the code issued to this mobile, uses it up, and signs the user up on first login. */
    private JsonObject login(Map<String, String> p) {
        String mobile = need(p, "mobile"), code = need(p, "verifycode");
        if (!codes.containsKey(mobile))
            throw new Backend.Fail(400, "请先获取验证码");
        if (!codes.get(mobile).equals(code.trim()))
            throw new Backend.Fail(400, "验证码错误");
        codes.remove(mobile);
        return users.computeIfAbsent(mobile, m -> user(m, "用户" + m.substring(7), "", b.now()));
    }

    JsonObject known(String mobile) {
        JsonObject u = users.get(mobile);
        if (u == null)
            throw new Backend.Fail(400, "用户不存在");
        return u;
    }

    private String update(Map<String, String> p) {
        JsonObject u = known(need(p, "mobile"));
        if (p.get("nickname") != null)
            u.addProperty("nickname", p.get("nickname"));
        if (p.get("userPhoto") != null)
            u.addProperty("userPhoto", p.get("userPhoto"));
        return "修改成功";
    }

    /** Keeps the base64 image; d is its URL as plain text (the app's String callback takes d as it comes). */
    private String upload(Map<String, String> p) {
        String type = need(p, "type");
        if (!type.matches("\\.(png|jpg|jpeg)"))
            throw new Backend.Fail(400, "图片格式不支持");
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(need(p, "file"));
        } catch (IllegalArgumentException e) {
            throw new Backend.Fail(400, "图片数据无效");
        }
        String name = "u" + (b.uploads.size() + 1) + type;
        b.uploads.put(name, image);
        return b.base() + "/wtbgjs/upload/" + name;
    }

    private String ask(Map<String, String> p) {
        String question = need(p, "question"), analystid = need(p, "analystid");
        JsonObject u = known(need(p, "mobile"));
        if (b.content.analyst(analystid) == null)
            throw new Backend.Fail(400, "分析师不存在");
        JsonObject i = new JsonObject();
        i.addProperty("mobile", str(u, "mobile"));
        i.addProperty("analystid", analystid);
        i.addProperty("question", question);
        i.addProperty("ask", "");
        i.addProperty("state", 0);
        i.addProperty("at", b.now());
        interactions.add(i);
        return "提问成功";
    }

    /** HuDongEntity list, newest first: the answered ones (mobile null) or all of one user's. */
    private List<JsonObject> interactions(String mobile) {
        List<JsonObject> list = new ArrayList<>();
        for (int n = interactions.size() - 1; n >= 0; n--) {
            JsonObject i = interactions.get(n);
            if (mobile == null ? i.get("state").getAsInt() != 1 : !mobile.equals(str(i, "mobile")))
                continue;
            JsonObject a = b.content.analyst(str(i, "analystid")), u = users.get(str(i, "mobile"));
            JsonObject o = new JsonObject();
            o.addProperty("state", i.get("state").getAsInt());
            o.addProperty("analystid", str(i, "analystid"));
            o.addProperty("realname", str(a, "realname"));
            o.addProperty("head", str(a, "head"));
            o.addProperty("present", str(a, "present"));
            o.addProperty("question", str(i, "question"));
            o.addProperty("ask", str(i, "ask"));
            o.addProperty("nickname", str(u != null ? u : i, "nickname"));
            o.addProperty("userPhoto", str(u != null ? u : i, "userPhoto"));
            o.addProperty("ts", Backend.ts(i.get("at").getAsLong()));
            list.add(o);
        }
        list.sort((x, y) -> y.get("ts").getAsString().compareTo(x.get("ts").getAsString()));
        return list;
    }
}
