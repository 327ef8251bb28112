/*
 * Shop server stand-in: endpoints (see ShopServer). Accounts: login, registration, member details and
 * profile, passwords, balance, dealer application, addresses, areas, feedback, version check, notices.
 */
package shopserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import static shopserver.ShopServer.FRONT;
import static shopserver.ShopServer.SELLER;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.ok;

/**
 * Registers the account handlers on a ShopServer and answers each request with an ok or fail map.
 * Each lambda reads request parameters from r, usually with a default as the second argument, then
 * reads or changes rows of the server's Db tables, such as members, verifyCodes, addresses,
 * channelRegisters, areas, versions and notices. A record is updated by putting into the map that
 * db.find, db.where or db.insert returned; there is no separate save call. Registration, password
 * reset and licence rebinding depend on an earlier verifyCode request, because verified compares
 * against the code stored there. Every answer that carries a member is built by user.
 */
class AccountRoutes {
    private static final Random RANDOM = new Random();

    /**
     * Called once with the server; each s.route call ties a path under the FRONT or SELLER prefix
     * to its handler.
     */
    static void register(ShopServer s) {
        Db db = s.db;
        s.route(FRONT + "/loginapi/login", r -> {
            if (r.get("username", "").isEmpty() || r.get("password", "").isEmpty()) {
                return fail("请输入用户名和密码");
            }
            // The username is matched against memberName, and the passwords are compared as plain
            // strings.
            Map<String, Object> m = db.find("members", "memberName", r.get("username"));
            if (m == null) {
                return fail("用户不存在");
            }
            // On success the member goes through user, so the stored password is not part of the
            // answer.
            return r.get("password").equals(m.get("password")) ? ok(List.of(user(db, m)), "msg", "登录成功") : fail("密码错误");
        });
        s.route(FRONT + "/memberapi/thirdLogin", r -> {
            if (r.get("openId", "").isEmpty()) {
                return fail("缺少openId");
            }
            // A member matches only when both openId and the type parameter are equal, so the same
            // openId under another type creates a second member.
            Map<String, Object> m = db.table("members").stream()
                    .filter(x -> Db.same(x.get("openId"), r.get("openId")) && Db.same(x.get("loginType"), r.get("type")))
                    .findFirst().orElse(null);
            if (m == null) {
                // For an unknown pair, a member is created with an empty password and a name that
                // defaults to 用户 plus the openId (openId abc gives 用户abc), with state 0.
                m = newMember(db, r.get("userName", "用户" + r.get("openId")), "");
                m.putAll(map("openId", r.get("openId"), "loginType", r.get("type"), "memberSex", r.get("sex", "1"), "memberMobile", "",
                        "memberTruename", r.get("userName", ""), "state", 0));
            }
            return ok(List.of(user(db, m)));
        });
        s.route(FRONT + "/memberapi/register", r -> {
            String name = r.get("name", ""), licence = r.get("businessLicenseNumber", "");
            if (name.isEmpty() || r.get("password", "").isEmpty()) {
                return fail("请输入手机号和密码");
            }
            // Registration needs the last code sent to that phone number, so verifyCode must be
            // called first.
            if (!verified(db, name, r.get("verifyCode", ""))) {
                return fail("验证码错误");
            }
            if (db.find("members", "memberName", name) != null) {
                return fail("该手机号已注册");
            }
            // bound is true when a licence is given and some member already holds it. The new
            // member then gets an empty licence, result 3 instead of 1, and a message pointing to
            // rebinding.
            boolean bound = !licence.isEmpty() && db.find("members", "businessLicenseNumber", licence) != null;
            Map<String, Object> m = newMember(db, name, r.get("password"));
            m.put("businessLicenseNumber", bound ? "" : licence);
            m.put("state", 1);
            m.put("registerInfo", map("companyName", "", "contactsName", "", "contactsPhone", name, "address", "", "bak", "",
                    "city", "", "province", "", "district", "", "lat", 0, "lon", 0));
            Map<String, Object> answer = ok(List.of(user(db, m)), "message", bound ? "该营业执照已绑定其他账号，验证手机后可改绑到本账号" : "");
            answer.put("result", bound ? 3 : 1);
            answer.put("msg", "注册成功");
            return answer;
        });
        s.route(FRONT + "/floor/api/verifyCode", r -> {
            // Only 11 digits starting with 1 pass, for example 13800000000; a missing mobile
            // becomes an empty string and fails.
            if (!r.get("mobile", "").matches("1\\d{10}")) {
                return fail("手机号码格式不正确");
            }
            // The code is zero-padded to six digits, so 4271 becomes 004271. Each request adds a
            // new row, and verified compares only with the latest one.
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            db.insert("verifyCodes", map("mobile", r.get("mobile"), "verifyCode", code, "time", now()));
            return ok(new ArrayList<>(), "msg", "验证码已发送");
        });
        s.route(FRONT + "/memberapi/memberDetail", r -> {
            Map<String, Object> m = db.find("members", "memberId", r.get("memberId"));
            return m == null ? fail("会员不存在，请重新登录") : ok(List.of(user(db, m)));
        });
        s.route(FRONT + "/memberapi/updateMember", r -> {
            Map<String, Object> m = db.find("members", "memberId", r.get("memberId"));
            if (m == null) {
                return fail("会员不存在");
            }
            // The birthday defaults to the stored value. A yyyy-MM-dd date becomes epoch
            // milliseconds at local midnight; any other text, including an earlier millisecond
            // value, is kept as it is.
            String birthday = r.get("birthday", Db.str(m.get("memberBirthday")));
            if (birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
                birthday = "" + LocalDate.parse(birthday).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
            // The image list is rebuilt from the URLs sent back in imgUrlList, with blank pieces
            // dropped, followed by the new uploads in imgList, and stored joined by commas.
            List<String> images = new ArrayList<>();
            for (String kept : r.get("imgUrlList", "").split(",")) {
                if (!kept.trim().isEmpty()) {
                    images.add(kept.trim());
                }
            }
            images.addAll(r.files("imgList"));
            // nichen and areaInfo default to empty, so leaving them out clears the stored nickname
            // and area; sex and birthday keep their stored values instead.
            m.putAll(map("memberAreainfo", r.get("areaInfo", ""), "memberSex", r.get("sex", Db.str(m.get("memberSex"))),
                    "memberTruename", r.get("nichen", ""), "memberBirthday", birthday, "imgUrlList", String.join(",", images)));
            // Only the first uploaded face file becomes the avatar.
            if (!r.files("face").isEmpty()) {
                m.put("memberAvatar", r.files("face").get(0));
            }
            return ok(new ArrayList<>(), "msg", "修改成功");
        });
        s.route(FRONT + "/memberapi/updatePassword", r -> {
            // This handler reads the lower-case memberid parameter, unlike the other member
            // handlers.
            Map<String, Object> m = db.find("members", "memberId", r.get("memberid"));
            if (m == null) {
                return fail("会员不存在");
            }
            if (!r.get("password", "").equals(m.get("password"))) {
                return fail("原密码错误");
            }
            // The old password is checked before the length, so a wrong old password is reported
            // even when the new one is too short.
            if (r.get("newpassword", "").length() < 6) {
                return fail("新密码至少6位");
            }
            m.put("password", r.get("newpassword"));
            return ok(new ArrayList<>(), "msg", "修改成功");
        });
        s.route(FRONT + "/memberapi/resetPassword", r -> {
            // The code is checked before the phone's member is looked up, so an unregistered
            // number with a wrong code gets 验证码错误.
            if (!verified(db, r.get("phone", ""), r.get("verifyCode", ""))) {
                return fail("验证码错误");
            }
            Map<String, Object> m = db.find("members", "memberName", r.get("phone"));
            if (m == null) {
                return fail("该手机号未注册");
            }
            if (r.get("newpassword", "").length() < 6) {
                return fail("新密码至少6位");
            }
            m.put("password", r.get("newpassword"));
            return ok(new ArrayList<>(), "msg", "修改成功");
        });
        s.route(FRONT + "/memberapi/memberAvailable", r -> {
            Map<String, Object> m = db.find("members", "memberId", r.get("memberId"));
            // A record without availablePredeposit reports 0.0.
            return m == null ? fail("会员不存在") : ok(List.of(map("availablePredeposit", m.getOrDefault("availablePredeposit", 0.0))));
        });
        s.route(SELLER + "/ChannelRegisterApi/register", r -> {
            Map<String, Object> m = db.find("members", "memberId", r.get("memberId"));
            if (m == null) {
                return fail("会员不存在");
            }
            for (String need : new String[] {"companyName", "contactsName", "contactsPhone"}) {
                if (r.get(need, "").isEmpty()) {
                    return fail("缺少" + need);
                }
            }
            // lat and lon default to 0; a value that is not a number throws NumberFormatException
            // from Double.parseDouble.
            Map<String, Object> info = map("lat", Double.parseDouble(r.get("lat", "0")), "lon", Double.parseDouble(r.get("lon", "0")));
            for (String k : new String[] {"companyName", "contactsName", "contactsPhone", "bak", "address", "city", "province", "district"}) {
                info.put(k, r.get(k, ""));
            }
            String licence = r.get("businessLicenseNumber", "");
            if (!licence.isEmpty()) {
                // A verify code is needed only when a member other than this one holds the
                // licence; sending one's own licence again needs none.
                List<Map<String, Object>> holders = db.where("members", "businessLicenseNumber", licence);
                // 改绑须先验证本账号的手机
                if (holders.stream().anyMatch(x -> x != m) && !verified(db, Db.str(m.get("memberName")), r.get("verifyCode", ""))) {
                    return fail("验证码错误");
                }
                // 改绑：营业执照从原账号移到本账号
                holders.forEach(x -> x.put("businessLicenseNumber", ""));
                // This runs after every holder's licence has been cleared, so this member ends up
                // as its only holder.
                m.put("businessLicenseNumber", licence);
            }
            // Each application sets state back to 0 and names the store after companyName.
            m.putAll(map("registerInfo", info, "storeName", info.get("companyName"), "state", 0));
            Map<String, Object> apply = new LinkedHashMap<>(info);
            apply.putAll(map("id", db.nextId(), "memberId", m.get("memberId"), "businessLicenseNumber", licence,
                    "images", r.files(r.get("imgList", "")), "createTime", now()));
            // Every submission adds a new channelRegisters row; earlier applications are kept.
            db.insert("channelRegisters", apply);
            return ok(new ArrayList<>(), "msg", "申请已提交");
        });
        s.route(FRONT + "/address/api/addressList", r -> ok(db.where("addresses", "memberId", r.get("memberId"))));
        s.route(FRONT + "/address/api/saveAddress", r -> {
            if (db.find("members", "memberId", r.get("memberId")) == null) {
                return fail("会员不存在");
            }
            if (r.get("trueName", "").isEmpty() || r.get("mobPhone", "").isEmpty() || r.get("address", "").isEmpty()) {
                return fail("请填写收货人、手机号和详细地址");
            }
            Map<String, Object> a;
            // An empty addressId or -1 creates a new address; a member's first address becomes the
            // default.
            if (r.get("addressId", "").isEmpty() || r.get("addressId").equals("-1")) {
                boolean first = db.where("addresses", "memberId", r.get("memberId")).isEmpty();
                a = db.insert("addresses", map("addressId", "" + db.nextId(), "memberId", r.get("memberId"), "isDefault", first ? "1" : "0"));
            } else {
                a = db.find("addresses", "addressId", r.get("addressId"));
                // An existing address can be edited only when its memberId equals the one in the
                // request.
                if (a == null || !Db.same(a.get("memberId"), r.get("memberId"))) {
                    return fail("地址不存在");
                }
            }
            // Fields that are not sent are stored as empty strings, overwriting any earlier value.
            for (String k : new String[] {"trueName", "mobPhone", "telPhone", "zipCode", "provinceId", "cityId", "areaId", "areaInfo", "address"}) {
                a.put(k, r.get(k, ""));
            }
            return ok(new ArrayList<>(), "msg", "保存成功");
        });
        s.route(FRONT + "/address/api/updateAddressDef", r -> {
            List<Map<String, Object>> mine = db.where("addresses", "memberId", r.get("memberId"));
            if (mine.stream().noneMatch(a -> Db.same(a.get("addressId"), r.get("addressId")))) {
                return fail("地址不存在");
            }
            // The chosen address gets isDefault 1 and every other address of the member gets 0.
            mine.forEach(a -> a.put("isDefault", Db.same(a.get("addressId"), r.get("addressId")) ? "1" : "0"));
            return ok(new ArrayList<>(), "msg", "设置成功");
        });
        s.route(FRONT + "/address/api/delAddress", r -> {
            Map<String, Object> a = db.find("addresses", "addressId", r.get("addressId"));
            if (a == null) {
                return fail("地址不存在");
            }
            // The row is removed before the remaining addresses are listed, so rest does not
            // include the deleted address.
            db.table("addresses").remove(a);
            List<Map<String, Object>> rest = db.where("addresses", "memberId", a.get("memberId"));
            // When the default address is deleted, the first remaining address of that member
            // becomes the default.
            if ("1".equals(a.get("isDefault")) && !rest.isEmpty()) {
                rest.get(0).put("isDefault", "1");
            }
            return ok(new ArrayList<>(), "msg", "删除成功");
        });
        // parentId defaults to 0; the whole tree below it comes back nested.
        s.route(FRONT + "/area/api/arealist", r -> ok(areas(db, r.get("parentId", "0"))));
        s.route(FRONT + "/feedbackApi/feeback", r -> {
            if (r.get("content", "").trim().isEmpty()) {
                return fail("请输入反馈内容");
            }
            db.insert("feedbacks", map("id", db.nextId(), "content", r.get("content"), "phone", r.get("phone", ""),
                    "email", r.get("email", ""), "phoneType", r.get("phoneType", ""), "title", r.get("title", ""), "createTime", now()));
            return ok(new ArrayList<>(), "msg", "反馈已收到");
        });
        s.route(SELLER + "/mobileupgradeapi/getupgrademessage", r -> {
            // orElse evaluates its argument even when a tag matches, so an empty versions table
            // throws from get(0) on every call.
            Map<String, Object> v = db.table("versions").stream().filter(x -> Db.same(x.get("releaseTag"), r.get("releaseTag")))
                    .findFirst().orElse(db.table("versions").get(0));
            // An update is offered only when the stored version is strictly newer than the
            // client's; a missing versionName counts as 0. This answer is built with map rather
            // than ok.
            if (compareVersions(Db.str(v.get("versionName")), r.get("versionName", "0")) <= 0) {
                return map("result", "0", "msg", "已是最新版本");
            }
            // The download url is the request's host followed by the stored apk path.
            return map("result", "1", "msg", v.get("msg") + " " + v.get("versionName"), "content", v.get("content"),
                    "ismust", v.get("ismust"), "versionName", v.get("versionName"), "url", r.host + v.get("apk"));
        });
        s.route(SELLER + "/allnoticeapi/channelNoticeList", r -> {
            List<Map<String, Object>> mine = db.where("notices", "memberId", r.get("memberId"));
            // Newest first, ordered by the text of createTimeStr inside each row's channelNotice
            // map.
            mine.sort(Comparator.comparing((Map<String, Object> n) -> Db.str(((Map<?, ?>) n.get("channelNotice")).get("createTimeStr"))).reversed());
            // Defaults are page 1 with 20 rows per page.
            return ok(ShopServer.page(mine, r.getInt("pageNo", 1), r.getInt("pageSize", 20)));
        });
        s.route(SELLER + "/allnoticeapi/updateChannelNotice", r -> {
            Map<String, Object> n = db.find("notices", "id", r.get("id"));
            if (n == null) {
                return fail("消息不存在");
            }
            // Marks the notice read and stores the read time in epoch milliseconds.
            n.put("isread", 1);
            n.put("readTime", System.currentTimeMillis());
            return ok(new ArrayList<>(), "msg", "已读");
        });
    }

    /** A record from alternating keys and values. */
    static Map<String, Object> map(Object... kv) {
        // Pairs kv[0] with kv[1], kv[2] with kv[3], and so on, keeping insertion order. An odd
        // count throws ArrayIndexOutOfBoundsException, and a key that is not a String throws
        // ClassCastException.
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Whether the code is the last one sent to the mobile (the SMS stays on the server). */
    private static boolean verified(Db db, String mobile, String code) {
        List<Map<String, Object>> sent = db.where("verifyCodes", "mobile", mobile);
        // With no code sent to the mobile the result is false; otherwise only the last row of the
        // matches is compared.
        return !sent.isEmpty() && Db.same(sent.get(sent.size() - 1).get("verifyCode"), code);
    }

    static String now() {
        // Local time as text, for example 2000-01-31 08:05:00.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static Map<String, Object> newMember(Db db, String name, String password) {
        // The id comes from db.nextId as a string, and memberMobile is set to the name, which is
        // the phone number for phone registration.
        return db.insert("members", map("memberId", "" + db.nextId(), "memberName", name, "password", password,
                "memberTruename", "", "memberAvatar", "", "memberSex", "1", "memberBirthday", "", "memberMobile", name,
                "memberEmail", "", "memberAreainfo", "", "memberPoints", "0", "storeName", "", "imgUrlList", "",
                "businessLicenseNumber", "", "state", 0, "registerInfo", null, "availablePredeposit", 0.0,
                "openId", "", "loginType", "", "memberTime", "" + System.currentTimeMillis()));
    }

    /** The member as User: the record without its password, with favourite counts and order-state counts. */
    static Map<String, Object> user(Db db, Map<String, Object> m) {
        // The record is copied before the password is removed, so the stored member keeps its
        // password.
        Map<String, Object> u = new LinkedHashMap<>(m);
        u.remove("password");
        Object id = m.get("memberId");
        List<Map<String, Object>> favs = db.where("favorites", "memberId", id);
        // favType 1 counts goods and 2 counts stores; the counts are stored as strings.
        u.put("favGoodsCount", "" + favs.stream().filter(f -> Db.same(f.get("favType"), 1)).count());
        u.put("favStoreCount", "" + favs.stream().filter(f -> Db.same(f.get("favType"), 2)).count());
        // Each row is a count name followed by the order states it counts. For orders in states
        // 10, 50 and 30, noPayOrder is 2 and noReceiveOrder is 1.
        String[][] badges = {{"noPayOrder", "10", "50"}, {"noFilledOrder", "20"}, {"noClaimOrder", "24"},
                {"deliveryOrder", "25"}, {"noReceiveOrder", "30"}};
        List<Map<String, Object>> orders = db.where("orders", "memberId", id);
        for (String[] b : badges) {
            List<String> states = Arrays.asList(b).subList(1, b.length);
            // States are compared as text through Db.str, so a numeric orderState still matches.
            u.put(b[0], "" + orders.stream().filter(o -> states.contains(Db.str(o.get("orderState")))).count());
        }
        return u;
    }

    /** The area tree under parentId, as City records (areaId, areaName, countChilren, isDel, childern). */
    private static List<Map<String, Object>> areas(Db db, String parentId) {
        // Depth-first recursion: each area carries its whole subtree, and countChilren is the
        // number of direct children only (0 for a leaf).
        return db.where("areas", "areaParentId", parentId).stream().map(a -> {
            List<Map<String, Object>> children = areas(db, Db.str(a.get("areaId")));
            return map("areaId", a.get("areaId"), "areaName", a.get("areaName"), "countChilren", "" + children.size(),
                    "isDel", "0", "childern", children);
        }).collect(Collectors.toList());
    }

    /** Compares dotted versions by their numbers: 1.2.10 is newer than 1.2.9. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A missing part counts as 0, so 1.2 equals 1.2.0. For 1.2.10 against 1.2.9, index 2
            // compares 10 with 9 and returns 1.
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String s) {
        // Keeps the leading digits of a part, so 3beta gives 3 and beta gives 0; a digit run
        // beyond the int range throws NumberFormatException.
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
