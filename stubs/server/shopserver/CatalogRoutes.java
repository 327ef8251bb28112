/*
 * Shop server stand-in: endpoints (see ShopServer). Catalog: goods classes, goods lists, filters and
 * details (with their two HTML pages), home adverts, brands and floors, stores and suppliers with their
 * goods groups, follows, favourites and prize goods.
 */
package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static shopserver.AccountRoutes.map;
import static shopserver.AccountRoutes.now;
import static shopserver.OrderRoutes.decimal;
import static shopserver.ShopServer.FRONT;
import static shopserver.ShopServer.SELLER;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.ok;
import static shopserver.ShopServer.page;

class CatalogRoutes {
    static void register(ShopServer s) {
        Db db = s.db;
        s.route(FRONT + "/goods/api/classlist", r -> ok(db.where("goodsClasses", "gcParentId", r.get("parentId", "0")).stream()
                .sorted(Comparator.comparingDouble(c -> decimal(c.get("gcSort"))))
                .map(c -> with(c, "hasChild", db.where("goodsClasses", "gcParentId", c.get("gcId")).isEmpty() ? 0 : 1))
                .collect(Collectors.toList())));
        s.route(FRONT + "/goods/api/goodslist", r -> {
            List<Map<String, Object>> list = search(db, r);
            Set<String> values = new HashSet<>(List.of(r.get("specFilter", "").split(",")));
            values.removeIf(v -> v.isEmpty() || v.equals("all"));
            list.removeIf(g -> !specValueIds(g).containsAll(values));
            String brand = r.get("brandId", "all"), store = r.get("storeId", "null"), area = r.get("areaId", "null");
            list.removeIf(g -> !brand.equals("all") && !brand.equals("null") && !Db.same(g.get("brandId"), brand)
                    || !store.equals("null") && !Db.same(g.get("storeId"), store)
                    || !area.equals("null") && !subtree(db, "areas", "areaId", "areaParentId", area).contains(Db.str(g.get("areaId"))));
            String field = r.get("sortField", "");
            Comparator<Map<String, Object>> order = field.equals("goodsStorePrice") || field.equals("salenum")
                    ? Comparator.comparingDouble(g -> decimal(g.get(field))) : Comparator.comparing(g -> Db.str(g.get("goodsAddTime")));
            // no sortField (the "new" tab) is the default order, newest first, whatever sortOrder the last tab left
            list.sort(!field.isEmpty() && r.get("sortOrder", "desc").equals("asc") ? order : order.reversed());
            return ok(rows(db, page(list, r.getInt("pageNo", 1), r.getInt("pageSize", 20))));
        });
        s.route(FRONT + "/goods/api/goodsfilter", r -> {
            List<Map<String, Object>> found = search(db, r);
            List<Map<String, Object>> specList = new ArrayList<>();
            if (found.stream().anyMatch(g -> g.get("brandId") != null)) {
                specList.add(map("spId", "0000", "spName", "品牌"));
            }
            for (Map<String, Object> sp : db.table("specs")) {
                if (found.stream().anyMatch(g -> ((Map<?, ?>) g.get("specName")).containsKey(Db.str(sp.get("spId"))))) {
                    specList.add(map("spId", sp.get("spId"), "spName", sp.get("spName")));
                }
            }
            return ok(List.of(map("specList", specList)));
        });
        s.route(FRONT + "/goods/api/specvalue", r -> {
            String spid = r.get("spid", "");
            if (spid.startsWith("0000")) {
                return ok(db.table("brands").stream().map(b -> map("brandId", b.get("brandId"), "brandName", b.get("brandName")))
                        .collect(Collectors.toList()));
            }
            if (db.find("specs", "spId", spid) == null) {
                return fail("规格不存在");
            }
            List<Map<String, Object>> values = db.where("specValues", "spId", spid).stream()
                    .map(v -> map("spValueId", v.get("spValueId"), "spValueName", v.get("spValueName"))).collect(Collectors.toList());
            // a spec without values answers success with no list
            return ok(values.isEmpty() ? null : values);
        });
        s.route(FRONT + "/goods/api/goodsdetail", r -> {
            Map<String, Object> g = onShelf(db, r.get("goodsId"));
            if (g == null) {
                return fail("商品不存在或已下架");
            }
            Map<String, Object> store = db.find("stores", "storeId", g.get("storeId"));
            List<Map<String, Object>> reviews = reviews(db, g.get("goodsId"));
            Map<String, Object> d = new LinkedHashMap<>(g);
            d.putAll(map("goodsStorePrice", String.format("%.2f", decimal(g.get("goodsStorePrice"))),
                    "storeLabel", store.get("storeLabel"), "storeclassname", store.get("storeclassname"),
                    "isFav", isFav(db, r.get("memberId"), 1, g.get("goodsId")), "evaluateStore", evaluateStore(db, store),
                    "evaluateGoodsList", reviews.stream().limit(3).map(CatalogRoutes::evaluateGoods).collect(Collectors.toList())));
            return ok(List.of(d));
        });
        s.route(FRONT + "/recommendGoodsApi/api/Recommedgoodslist", r -> ok(rows(db, db.where("goods", "goodsflagsname", r.get("goodsflagsname", "")).stream()
                .filter(g -> Db.same(g.get("state"), 1)).sorted(Comparator.comparing((Map<String, Object> g) -> Db.str(g.get("goodsAddTime"))).reversed())
                .collect(Collectors.toList()))));
        s.route(FRONT + "/m/goods/goodsIntroduce", r -> {
            Map<String, Object> g = onShelf(db, r.get("goodsId"));
            if (g == null) {
                return html("商品详情", "<p>商品不存在或已下架</p>");
            }
            StringBuilder b = new StringBuilder("<h3>" + esc(g.get("goodsName")) + "</h3>" + g.get("goodsBody"));
            for (Object img : (List<?>) g.get("goodsCallyList")) {
                b.append("<img style=\"width:100%\" src=\"").append(img).append("\"/>");
            }
            return html("商品详情", b.toString());
        });
        s.route(FRONT + "/m/goods/goodsEvaluteList", r -> {
            StringBuilder b = new StringBuilder();
            for (Map<String, Object> e : reviews(db, r.get("goodsId"))) {
                Map<String, Object> v = evaluateGoods(e);
                b.append("<div class=\"review\"><p><b>").append(esc(v.get("gevalFrommembername"))).append("</b> ")
                        .append(esc(v.get("gevalScore"))).append("分 ").append(esc(v.get("gevalAddTime"))).append("</p><p>")
                        .append(esc(v.get("gevalContent"))).append("</p></div>");
            }
            return html("商品评论", b.length() == 0 ? "<p>暂无评价</p>" : b.toString());
        });
        s.route(FRONT + "/advApi/adv", r -> ok(List.of(map("advList", db.where("advs", "apKey", r.get("apKey", "")).stream()
                .sorted(Comparator.comparingDouble(a -> decimal(a.get("sort")))).collect(Collectors.toList())))));
        s.route(FRONT + "/floor/api/brandList", r -> ok(db.table("brands").stream()
                .sorted(Comparator.comparingDouble(b -> decimal(b.get("brandSort")))).collect(Collectors.toList())));
        s.route(FRONT + "/floor/api/indexList", r -> ok(db.table("floors").stream().sorted(Comparator.comparingDouble(f -> decimal(f.get("sort"))))
                .map(f -> with(f, "goodsList", rows(db, inClass(db, db.table("goods"), Db.str(f.get("gcId"))).stream()
                        .filter(g -> Db.same(g.get("state"), 1)).sorted(Comparator.comparing((Map<String, Object> g) -> Db.str(g.get("goodsAddTime"))).reversed())
                        .limit(10).collect(Collectors.toList()))))
                .collect(Collectors.toList())));
        s.route(FRONT + "/storeapi/storedetail", r -> {
            Map<String, Object> store = db.find("stores", "storeId", r.get("storeId"));
            return store == null ? fail("店铺不存在") : ok(List.of(store(db, store, r.get("memberId"))));
        });
        s.route(FRONT + "/storeapi/storegoods", r -> {
            if (db.find("stores", "storeId", r.get("storeId")) == null) {
                return fail("店铺不存在");
            }
            List<Map<String, Object>> list = db.where("goods", "storeId", r.get("storeId"));
            list.removeIf(g -> !Db.same(g.get("state"), 1));
            return ok(rows(db, page(list, r.getInt("pageno", 1), r.getInt("pagesize", 20))));
        });
        s.route(SELLER + "/supplierapi/getGoodsGroup", r -> db.find("stores", "storeId", r.get("storeId")) == null
                ? fail("店铺不存在") : ok(groups(db, Db.str(r.get("storeId")), "0")));
        s.route(SELLER + "/supplierapi/getAllSupplier", r -> ok(db.table("stores").stream()
                .filter(x -> Db.str(x.get("storeName")).contains(r.get("search", ""))
                        && follow(db, r.get("memberId"), x.get("storeId")) == null)
                .map(x -> store(db, x, r.get("memberId"))).collect(Collectors.toList())));
        s.route(SELLER + "/supplierapi/getMySupplier", r -> ok(db.where("follows", "memberId", r.get("memberId")).stream()
                .map(f -> store(db, db.find("stores", "storeId", f.get("storeId")), r.get("memberId"))).collect(Collectors.toList())));
        s.route(SELLER + "/supplierapi/getSupplierDetail", r -> {
            Map<String, Object> store = db.find("stores", "storeId", r.get("storeId"));
            return store == null ? fail("供货商不存在") : ok(List.of(store(db, store, r.get("memberId"))));
        });
        s.route(SELLER + "/supplierapi/followSupplier", r -> {
            Map<String, Object> store = db.find("stores", "storeId", r.get("storeId"));
            if (db.find("members", "memberId", r.get("memberId")) == null) {
                return fail("请先登录");
            }
            if (store == null) {
                return fail("供货商不存在");
            }
            if (follow(db, r.get("memberId"), store.get("storeId")) != null) {
                return fail("您已关注该供货商");
            }
            int agree = Db.same(store.get("followAudit"), 1) ? 0 : 1;
            db.insert("follows", map("followId", db.nextId(), "memberId", r.get("memberId"), "storeId", store.get("storeId"),
                    "isAgree", agree, "followTime", now()));
            return ok(new ArrayList<>(), "msg", agree == 1 ? "关注成功" : "已提交关注申请，等待供货商审核");
        });
        s.route(SELLER + "/supplierapi/unfollowSupplier", r -> {
            Map<String, Object> f = follow(db, r.get("memberId"), r.get("storeId"));
            if (f == null) {
                return fail("未关注该供货商");
            }
            db.table("follows").remove(f);
            return ok(new ArrayList<>(), "msg", "取消成功");
        });
        s.route(FRONT + "/storeapi/prizelist", r -> ok(db.where("prizeGoods", "storeId", r.get("storeId")).stream()
                .map(p -> with(p, "num", 0)).collect(Collectors.toList())));
        s.route(FRONT + "/storeapi/storecollection", r -> {
            String type = r.get("favType", ""), id = type.equals("1") ? r.get("goodsId", "") : r.get("storeId", "");
            if (db.find("members", "memberId", r.get("memberId")) == null) {
                return fail("请先登录");
            }
            if (!type.equals("1") && !type.equals("2") || db.find(type.equals("1") ? "goods" : "stores", type.equals("1") ? "goodsId" : "storeId", id) == null) {
                return fail("收藏对象不存在");
            }
            Map<String, Object> fav = favorite(db, r.get("memberId"), type, id);
            if (r.getInt("operation", 0) == 1) {
                db.table("favorites").remove(fav);
                return with(ok(new ArrayList<>(), "isfav", 0), "msg", "已取消收藏");
            }
            if (fav == null) {
                db.insert("favorites", map("favId", db.nextId(), "memberId", r.get("memberId"), "favType", type,
                        type.equals("1") ? "goodsId" : "storeId", id, "favTime", "" + System.currentTimeMillis()));
            }
            return with(ok(new ArrayList<>(), "isfav", 1), "msg", "收藏成功");
        });
        s.route(FRONT + "/memberapi/memberfavotites", r -> {
            String type = r.get("type", "1");
            List<Map<String, Object>> favs = db.where("favorites", "memberId", r.get("memberId"));
            favs.removeIf(f -> !Db.same(f.get("favType"), type));
            favs.sort(Comparator.comparingDouble((Map<String, Object> f) -> decimal(f.get("favTime"))).reversed());
            return ok(page(favs, r.getInt("pageno", 1), r.getInt("pageSize", 20)).stream().map(f -> type.equals("1")
                    ? map("favTime", f.get("favTime"), "goods", row(db, db.find("goods", "goodsId", f.get("goodsId"))))
                    : map("favTime", f.get("favTime"), "store", store(db, db.find("stores", "storeId", f.get("storeId")), r.get("memberId"))))
                    .collect(Collectors.toList()));
        });
    }

    /** Goods on shelf matching keyword/searchType (keywordSearch: text in name or description; otherwise keyword = a class id). */
    private static List<Map<String, Object>> search(Db db, Req r) {
        String keyword = r.get("keyword", "null");
        List<Map<String, Object>> list = new ArrayList<>(db.table("goods"));
        list.removeIf(g -> !Db.same(g.get("state"), 1));
        if (r.get("searchType", "").equals("keywordSearch")) {
            String k = keyword.equals("null") ? "" : keyword.toLowerCase();
            list.removeIf(g -> !(Db.str(g.get("goodsName")) + " " + g.get("description")).toLowerCase().contains(k));
        } else if (keyword.matches("\\d+")) {
            list = inClass(db, list, keyword);
        }
        return list;
    }

    private static List<Map<String, Object>> inClass(Db db, List<Map<String, Object>> goods, String gcId) {
        Set<String> ids = subtree(db, "goodsClasses", "gcId", "gcParentId", gcId);
        return goods.stream().filter(g -> ids.contains(Db.str(g.get("gcId")))).collect(Collectors.toList());
    }

    /** The id and the ids of all records below it in a table linked by parent ids. */
    private static Set<String> subtree(Db db, String table, String idKey, String parentKey, String id) {
        Set<String> ids = new HashSet<>(List.of(id));
        for (Map<String, Object> child : db.where(table, parentKey, id)) {
            ids.addAll(subtree(db, table, idKey, parentKey, Db.str(child.get(idKey))));
        }
        return ids;
    }

    private static Set<String> specValueIds(Map<String, Object> g) {
        Set<String> ids = new HashSet<>();
        for (Object values : ((Map<?, ?>) g.get("goodsSpecValueAll")).values()) {
            for (Object v : (List<?>) values) {
                ids.add(Db.str(((Map<?, ?>) v).get("spValueId")));
            }
        }
        return ids;
    }

    private static Map<String, Object> onShelf(Db db, String goodsId) {
        Map<String, Object> g = db.find("goods", "goodsId", goodsId);
        return g != null && Db.same(g.get("state"), 1) ? g : null;
    }

    /** A goods record as a list row: with its review count and average score from the saved reviews. */
    static Map<String, Object> row(Db db, Map<String, Object> g) {
        List<Map<String, Object>> reviews = reviews(db, g.get("goodsId"));
        double avg = reviews.stream().mapToDouble(e -> decimal(e.get("gevalScore"))).average().orElse(0);
        Map<String, Object> row = with(g, "commentnum", reviews.size());
        row.put("evaluate", String.format("%.1f", avg));
        return row;
    }

    private static List<Map<String, Object>> rows(Db db, List<Map<String, Object>> goods) {
        return goods.stream().map(g -> row(db, g)).collect(Collectors.toList());
    }

    /** Saved reviews of a goods item (table reviews, written by SAVE_REVIEW), newest first. */
    private static List<Map<String, Object>> reviews(Db db, Object goodsId) {
        List<Map<String, Object>> list = db.where("reviews", "goodsId", goodsId);
        list.sort(Comparator.comparing((Map<String, Object> e) -> Db.str(e.get("gevalAddTime"))).reversed());
        return list;
    }

    private static Map<String, Object> evaluateGoods(Map<String, Object> e) {
        boolean anonymous = Db.same(e.get("gevalIsAnonymous"), 1);
        return map("gevalFrommembername", anonymous ? "匿名用户" : e.get("gevalFrommembername"),
                "gevalFrommemberAvatar", anonymous ? "" : e.get("gevalFrommemberAvatar"), "gevalAddTime", e.get("gevalAddTime"),
                "orderAddTime", e.get("orderAddTime"), "gevalContent", e.get("gevalContent"), "specInfo", e.get("specInfo"),
                "gevalScore", Db.str(e.get("gevalScore")));
    }

    /** The store's scores: the averages of the reviews of its goods, or its seeded scores before any review. */
    private static Map<String, Object> evaluateStore(Db db, Map<String, Object> store) {
        Set<String> goodsIds = db.where("goods", "storeId", store.get("storeId")).stream().map(g -> Db.str(g.get("goodsId"))).collect(Collectors.toSet());
        List<Map<String, Object>> reviews = db.table("reviews").stream().filter(e -> goodsIds.contains(Db.str(e.get("goodsId")))).collect(Collectors.toList());
        Map<String, Object> scores = new LinkedHashMap<>();
        for (String k : new String[] {"sevalDeliverycredit", "sevalDesccredit", "sevalServicecredit"}) {
            scores.put(k, reviews.isEmpty() ? store.get(k) : String.format("%.1f", reviews.stream().mapToDouble(e -> decimal(e.get(k))).average().orElse(0)));
        }
        return scores;
    }

    /** A store as the app reads it: with collect count, goods count, the member's favourite flag and follow state. */
    private static Map<String, Object> store(Db db, Map<String, Object> store, String memberId) {
        Map<String, Object> shown = new LinkedHashMap<>(store);
        Object id = store.get("storeId");
        Map<String, Object> f = follow(db, memberId, id);
        shown.putAll(map("storeCollect", "" + db.where("favorites", "storeId", id).stream().filter(v -> Db.same(v.get("favType"), 2)).count(),
                "storeGoodsCount", "" + db.where("goods", "storeId", id).size(), "isFav", isFav(db, memberId, 2, id),
                "isAgree", f == null ? 0 : f.get("isAgree")));
        return shown;
    }

    private static List<Map<String, Object>> groups(Db db, String storeId, String pid) {
        return db.where("goodsGroups", "storeid", storeId).stream().filter(g -> Db.same(g.get("pid"), pid))
                .sorted(Comparator.comparingDouble(g -> decimal(g.get("sort"))))
                .map(g -> with(g, "shopGoodsgroupList", groups(db, storeId, Db.str(g.get("id"))))).collect(Collectors.toList());
    }

    private static Map<String, Object> follow(Db db, Object memberId, Object storeId) {
        return db.where("follows", "memberId", memberId).stream().filter(f -> Db.same(f.get("storeId"), storeId)).findFirst().orElse(null);
    }

    private static Map<String, Object> favorite(Db db, Object memberId, String type, Object id) {
        return db.where("favorites", "memberId", memberId).stream().filter(f -> Db.same(f.get("favType"), type)
                && Db.same(f.get(type.equals("1") ? "goodsId" : "storeId"), id)).findFirst().orElse(null);
    }

    private static int isFav(Db db, Object memberId, int type, Object id) {
        return favorite(db, memberId, "" + type, id) == null ? 0 : 1;
    }

    private static Map<String, Object> with(Map<String, Object> record, String key, Object value) {
        Map<String, Object> copy = new LinkedHashMap<>(record);
        copy.put(key, value);
        return copy;
    }

    private static String esc(Object o) {
        return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body>" + body + "</body></html>";
    }
}
