// Part of the back-end stand-in (see Backend): more services: agents, lawyers, the profile form.
package com.pririnix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

class MoreApi implements Backend.Module {

    private static final String DETAIL = "com.pririnix.app.moreservice.activity.DaiBanRenDetailActivity";

    private JsonObject more;

    @Override
    public void register(Backend b) {
        more = b.data.getAsJsonObject("more");
        // the agents, a page at a time; each row opens its detail
        b.on("lawyer", "lawyer_list", req -> {
            req.user();
            JsonArray rows = new JsonArray();
            for (JsonElement e : more.getAsJsonArray("people")) {
                JsonObject p = e.getAsJsonObject();
                if (!"agent".equals(p.get("kind").getAsString())) continue;
                JsonObject row = p.deepCopy();
                row.addProperty("url", Backend.screen(DETAIL, "id", p.get("id").getAsString()));
                rows.add(row);
            }
            JsonObject out = new JsonObject();
            out.addProperty("title", "代办人");
            out.addProperty("desc", "共" + rows.size() + "位代办人为您服务");
            out.add("list", Backend.page(rows, req.p("page").isEmpty() ? 1 : Integer.parseInt(req.p("page")), 1));
            return out;
        });
        // one agent or lawyer, with what the contact buttons need
        b.on("lawyer", "lawyer_info", req -> {
            JsonObject u = req.user();
            JsonObject p = person(req.p("id"));
            JsonObject out = p.deepCopy();
            out.addProperty("title", "lawyer".equals(p.get("kind").getAsString()) ? "律师详情" : "代办人详情");
            out.addProperty("guanzhu", follows(u).contains(p.get("id")) ? "已关注" : "关注他");
            out.addProperty("chat_url", "http://m.app.example/chat.html?id=" + p.get("id").getAsString());
            return out;
        });
        // follow or unfollow
        b.on("lawyer", "follow", req -> {
            JsonObject u = req.user();
            JsonObject p = person(req.p("id"));
            JsonArray f = follows(u);
            boolean now = !f.remove(p.get("id"));
            if (now) f.add(p.get("id"));
            JsonObject out = new JsonObject();
            out.addProperty("msg", now ? "关注成功" : "已取消关注");
            out.addProperty("guanzhu", now ? "已关注" : "关注他");
            return out;
        });
        // the profile form of a type, with what the user sent before
        b.on("suser_info", "index", req -> {
            JsonObject u = req.user();
            JsonObject form = form(req.p("type"));
            JsonObject saved = saved(u, req.p("type"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : form.getAsJsonArray("rows")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                String flag = row.has("flag") ? row.get("flag").getAsString() : "";
                String v = saved.has(flag) ? saved.get(flag).getAsString() : "";
                switch (row.get("type").getAsString()) {
                    case "0":
                        row.addProperty("value1", u.has(flag) ? u.get(flag).getAsString() : "");
                        break;
                    case "1":
                        row.addProperty("value2", tagNames(req.p("type"), v));
                        row.addProperty("value3", v);
                        break;
                    case "2":
                    case "4":
                        row.addProperty("value2", v);
                        break;
                    case "3":
                        row.addProperty("value1", v.isEmpty() ? "上传图片" : "重新上传");
                        row.addProperty("value2", v.isEmpty() ? "http://img.example/img/no_photo.png" : v);
                        row.addProperty("value3", v);
                        break;
                    case "6":
                        String[] ids = (v + ",,").split(",", -1);
                        for (int i = 0; i < 3; i++) {
                            JsonObject a = area(ids[i]);
                            row.addProperty("value" + (i + 1), a == null ? "" : a.get("name").getAsString());
                            row.addProperty("value" + (i + 4), ids[i]);
                        }
                        break;
                    default:
                }
                rows.add(row);
            }
            JsonObject out = new JsonObject();
            out.addProperty("title", form.get("title").getAsString());
            out.addProperty("btn_name", form.get("btn_name").getAsString());
            out.addProperty("btn_status", form.get("btn_status").getAsString());
            out.add("list", rows);
            return out;
        });
        // the tags a type-1 row offers
        b.on("suser_info", "field_index", req -> {
            req.user();
            form(req.p("type"));
            JsonObject out = new JsonObject();
            out.add("list", more.getAsJsonObject("fields").getAsJsonArray(req.p("type")));
            return out;
        });
        // the areas under one (1: the provinces)
        b.on("suser_info", "area", req -> {
            req.user();
            JsonArray rows = new JsonArray();
            for (JsonElement e : more.getAsJsonArray("areas")) {
                if (e.getAsJsonObject().get("pid").getAsString().equals(req.p("area_id"))) rows.add(e);
            }
            if (rows.size() == 0) throw new Backend.Refused("没有下级地区");
            JsonObject out = new JsonObject();
            out.add("list", rows);
            return out;
        });
        // the filled form: str is the url-encoded "flag=value&..." of every row
        b.on("suser_info", "add", req -> {
            JsonObject u = req.user();
            String type = req.p("type");
            JsonObject form = form(type);
            Map<String, String> sent = new LinkedHashMap<String, String>();
            try {
                for (String pair : URLDecoder.decode(req.p("str"), "UTF-8").split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) sent.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            } catch (Exception e) {
                throw new Backend.Refused("资料格式错误");
            }
            JsonObject values = new JsonObject();
            for (JsonElement e : form.getAsJsonArray("rows")) {
                JsonObject row = e.getAsJsonObject();
                String t = row.get("type").getAsString();
                if ("0".equals(t) || "5".equals(t)) continue;
                String title = row.get("title").getAsString();
                String v = sent.get(row.get("flag").getAsString());
                // a row the user never touched comes as "null"
                v = v == null || "null".equals(v) ? "" : v.trim();
                if ("1".equals(t) && !v.isEmpty()) {
                    String[] ids = v.split(",");
                    if (ids.length > 3) throw new Backend.Refused(title + "最多选择3个");
                    for (String id : ids) {
                        if (tagNames(type, id).isEmpty()) throw new Backend.Refused(title + "中有无效的选项");
                    }
                }
                if ("6".equals(t)) v = address(v);
                boolean must = row.has("must") && "1".equals(row.get("must").getAsString());
                if (must && v.isEmpty()) {
                    throw new Backend.Refused(("2".equals(t) || "4".equals(t) ? "请填写" : "3".equals(t) ? "请上传" : "请选择") + title);
                }
                values.addProperty(row.get("flag").getAsString(), v);
            }
            JsonObject profiles = more.getAsJsonObject("profiles");
            String uid = u.get("uid").getAsString();
            if (!profiles.has(uid)) profiles.add(uid, new JsonObject());
            profiles.getAsJsonObject(uid).add(type, values);
            JsonObject out = new JsonObject();
            out.addProperty("msg", "资料提交成功");
            return out;
        });
        // the profile image: kept by Backend, which answers with its place (paths)
        final Backend.Route earlier = b.route("upload", "index");
        b.on("upload", "index", req -> {
            if (!"img".equals(req.p("t"))) {
                if (earlier != null) return earlier.handle(req);
                throw new Backend.Refused("不支持的上传");
            }
            req.user();
            if (req.file == null || req.file.length == 0) throw new Backend.Refused("没有收到图片");
            JsonObject out = new JsonObject();
            out.addProperty("msg", "上传成功");
            return out;
        });
    }

    private JsonObject person(String id) {
        for (JsonElement e : more.getAsJsonArray("people")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new Backend.Refused("没有找到这位代办人");
    }

    private JsonArray follows(JsonObject user) {
        JsonObject all = more.getAsJsonObject("follows");
        String uid = user.get("uid").getAsString();
        if (!all.has(uid)) all.add(uid, new JsonArray());
        return all.getAsJsonArray(uid);
    }

    private JsonObject form(String type) {
        JsonObject forms = more.getAsJsonObject("forms");
        if (!forms.has(type)) throw new Backend.Refused("没有这份资料");
        return forms.getAsJsonObject(type);
    }

    private JsonObject saved(JsonObject user, String type) {
        JsonObject p = more.getAsJsonObject("profiles").getAsJsonObject(user.get("uid").getAsString());
        return p != null && p.has(type) ? p.getAsJsonObject(type) : new JsonObject();
    }

    /** The names of the tag ids ("1,2"), "" when one is unknown. */
    private String tagNames(String type, String ids) {
        if (ids.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            String name = null;
            for (JsonElement e : more.getAsJsonObject("fields").getAsJsonArray(type)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) name = e.getAsJsonObject().get("name").getAsString();
            }
            if (name == null) return "";
            sb.append(sb.length() > 0 ? "," : "").append(name);
        }
        return sb.toString();
    }

    private JsonObject area(String id) {
        for (JsonElement e : more.getAsJsonArray("areas")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** "province,city,zone" when each lies in the one before, "" when none was chosen. */
    private String address(String v) {
        if (v.replace(",", "").replace("null", "").isEmpty()) return "";
        String[] ids = v.split(",", -1);
        String parent = "1";
        for (int i = 0; i < 3; i++) {
            JsonObject a = i < ids.length ? area(ids[i]) : null;
            if (a == null || !a.get("pid").getAsString().equals(parent)) throw new Backend.Refused("请选择完整的省市区");
            parent = ids[i];
        }
        return v;
    }
}
