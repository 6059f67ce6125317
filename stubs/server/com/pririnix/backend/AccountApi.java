// Part of the back-end stand-in (see Backend): the yewubanli account screens.
package com.pririnix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AccountApi implements Backend.Module {

    private static final String PKG = "com.pririnix.app.yewubanli.";

    @Override
    public void register(Backend b) {
        JsonObject acc = b.data.getAsJsonObject("account");
        // the yewubanli personal centre: the user's phone and address, the rows with their counts; a guest gets the rows
        b.on("user_center", "index", req -> {
            JsonObject u = req.p("u_token").isEmpty() ? null : req.user();
            JsonObject out = new JsonObject();
            out.addProperty("phone", u == null ? "" : str(u, "u_phone"));
            out.addProperty("text", u == null ? "" : str(u, "address"));
            JsonArray list = new JsonArray();
            for (JsonElement e : acc.getAsJsonArray("user_center")) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                String count = str(r, "count");
                r.remove("count");
                if (r.get("type").getAsString().equals("2")) {
                    r.addProperty("num", u == null || count.isEmpty() ? "" : String.valueOf(count(acc, count, str(u, "u_phone"))));
                }
                list.add(r);
            }
            out.add("list", list);
            return out;
        });
        // my rights: the user's data in the rows of the template, paged from 1
        b.on("user_center", "myinfo", req -> {
            JsonObject u = req.user();
            JsonArray rows = new JsonArray();
            for (JsonElement e : acc.getAsJsonArray("myinfo")) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                if (r.has("field")) r.addProperty("name", str(u, r.remove("field").getAsString()));
                rows.add(r);
            }
            JsonObject out = new JsonObject();
            out.add("list", Backend.page(rows, page(req.p("page"), 1), 1));
            return out;
        });
        // my business: per kind, how many applications the user has submitted
        b.on("yw_sqlist", "dlsq", req -> {
            String phone = str(req.user(), "u_phone");
            JsonArray list = new JsonArray();
            for (JsonElement e : acc.getAsJsonArray("kinds")) {
                JsonObject k = e.getAsJsonObject();
                JsonObject r = k.deepCopy();
                r.addProperty("nums", String.valueOf(applications(acc, "applicant", phone, str(k, "type"), null).size()));
                r.addProperty("url", "http://m.app.example/yw/list-" + str(k, "type") + ".html");
                list.add(r);
            }
            JsonObject out = new JsonObject();
            out.addProperty("title", "我的业务");
            out.add("list", list);
            return out;
        });
        // my authorizations: per kind, how many applications wait for the user's authorization
        b.on("yw_sqlist", "getMySqYwList", req -> {
            String phone = str(req.user(), "u_phone");
            JsonArray list = new JsonArray();
            for (JsonElement e : acc.getAsJsonArray("kinds")) {
                JsonObject k = e.getAsJsonObject();
                JsonObject r = k.deepCopy();
                r.addProperty("nums", String.valueOf(applications(acc, "authorizer", phone, str(k, "type"), "0").size()));
                r.addProperty("list_url", Backend.screen(PKG + "activity.ToBeAuthorizedActivity", "type", str(k, "type")));
                list.add(r);
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });
        // pending authorizations of one kind, paged from 0; a row opens the signature
        b.on("yw_sqlist", "getSqYwlist", req -> {
            String phone = str(req.user(), "u_phone");
            JsonObject kind = null;
            for (JsonElement e : acc.getAsJsonArray("kinds")) {
                if (str(e.getAsJsonObject(), "type").equals(req.p("type"))) kind = e.getAsJsonObject();
            }
            if (kind == null) throw new Backend.Refused("没有这类业务");
            JsonArray rows = new JsonArray();
            for (JsonObject a : applications(acc, "authorizer", phone, req.p("type"), "0")) {
                JsonObject r = a.deepCopy();
                r.addProperty("status_desc", "待授权");
                r.addProperty("url", Backend.screen(PKG + "activity.SignatureActivity", "sqlist_id", str(a, "id")));
                rows.add(r);
            }
            JsonObject out = new JsonObject();
            out.addProperty("title", str(kind, "title") + "待授权");
            out.add("list", Backend.page(rows, page(req.p("n"), 0), 0));
            return out;
        });
        // the user's agency business, paged from 0
        b.on("rz_yw_list", "yw_list", req -> {
            String phone = str(req.user(), "u_phone");
            JsonArray desc = acc.getAsJsonArray("status_desc");
            JsonArray rows = new JsonArray();
            for (JsonElement e : acc.getAsJsonArray("agency")) {
                JsonObject a = e.getAsJsonObject();
                if (!str(a, "phone").equals(phone)) continue;
                JsonObject r = a.deepCopy();
                r.addProperty("status_desc", desc.get(Integer.parseInt(str(a, "status"))).getAsString());
                r.addProperty("url", "http://m.app.example/yw/agency-" + str(a, "id") + ".html");
                rows.add(r);
            }
            JsonObject out = new JsonObject();
            out.add("list", Backend.page(rows, page(req.p("n"), 0), 0));
            return out;
        });
        // a new password for a phone, with the SMS code register/code sent to it
        b.on("register", "forget", req -> {
            JsonObject u = b.userByPhone(req.p("phone"));
            if (u == null) throw new Backend.Refused("该手机号未注册");
            String code = b.smsCodes.get(req.p("phone"));
            if (code == null || !code.equals(req.p("tgcode"))) throw new Backend.Refused("验证码错误");
            if (req.p("pass").length() < 6) throw new Backend.Refused("密码不能少于6位");
            b.smsCodes.remove(req.p("phone"));
            u.addProperty("pass", req.p("pass"));
            JsonObject out = new JsonObject();
            out.addProperty("msg", "密码修改成功");
            return out;
        });
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int page(String p, int first) {
        try {
            return Integer.parseInt(p);
        } catch (NumberFormatException e) {
            return first;
        }
    }

    /** Applications in which the phone has the role (applicant or authorizer), of a kind, with a status (null: any). */
    private static java.util.List<JsonObject> applications(JsonObject acc, String role, String phone, String kind, String status) {
        java.util.List<JsonObject> out = new java.util.ArrayList<JsonObject>();
        for (JsonElement e : acc.getAsJsonArray("sqlist")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, role).equals(phone) && (kind == null || str(a, "type").equals(kind))
                    && (status == null || str(a, "status").equals(status))) out.add(a);
        }
        return out;
    }

    /** The number a personal-centre row shows. */
    private static int count(JsonObject acc, String what, String phone) {
        if (what.equals("business")) return applications(acc, "applicant", phone, null, null).size();
        if (what.equals("pending")) return applications(acc, "authorizer", phone, null, "0").size();
        int n = 0;
        for (JsonElement e : acc.getAsJsonArray("agency")) {
            if (str(e.getAsJsonObject(), "phone").equals(phone)) n++;
        }
        return n;
    }
}
