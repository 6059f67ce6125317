// Part of the back-end stand-in (see Backend): individual business (getigongshang): areas and institutions,
// shop-name applications (my items), their documents, the authorisation and the attachment image.
package com.pririnix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class GetiApi implements Backend.Module {

    private static final String PKG = "com.pririnix.app.getigongshang.";
    private JsonObject geti;
    private int imgSeq = 1000;

    @Override
    public void register(Backend b) {
        geti = b.data.getAsJsonObject("geti");
        // my items: the user's applications of kind t, newest first, pages from n=0
        b.on("gt_list", "doList", req -> {
            String uid = req.user().get("uid").getAsString();
            JsonArray mine = new JsonArray();
            JsonArray items = geti.getAsJsonArray("items");
            for (int i = items.size() - 1; i >= 0; i--) {
                JsonObject it = items.get(i).getAsJsonObject();
                if (!s(it, "uid").equals(uid) || !(req.p("t").isEmpty() || s(it, "t").equals(req.p("t")))) continue;
                JsonObject row = new JsonObject();
                for (String k : new String[]{"ywid", "com_name", "add_time"}) row.addProperty(k, s(it, k));
                row.addProperty("status_name", statusName(it));
                row.addProperty("url", Backend.screen(PKG + ("2".equals(s(it, "t")) ? "BGheZXPerSonDetailInfoActivity" : "PerSonDetailInfoActivity"), "ywid", s(it, "ywid")));
                mine.add(row);
            }
            JsonObject out = new JsonObject();
            JsonObject titles = geti.getAsJsonObject("biaoti");
            out.addProperty("biaoti", titles.has(req.p("t")) ? titles.get(req.p("t")).getAsString() : titles.get("1").getAsString());
            out.addProperty("tishi", "共" + mine.size() + "项业务, " + s(geti, "list_tishi"));
            out.add("list", Backend.page(mine, num(req.p("n")), 0));
            return out;
        });
        // areas of a city, or of the located city and district (that district first)
        b.on("gs_getDiqu", "index", req -> {
            req.user();
            String name = req.p("cityname");
            JsonArray here = new JsonArray();
            JsonArray others = new JsonArray();
            String city = null;
            for (JsonElement e : geti.getAsJsonArray("areas")) {
                JsonObject a = e.getAsJsonObject();
                if (name.equals(s(a, "city") + s(a, "district"))) {
                    here.add(row("4", a));
                    city = s(a, "city");
                } else if (name.startsWith(s(a, "city"))) {
                    others.add(row("2", a));
                    city = s(a, "city");
                }
            }
            if (city == null) throw new Backend.Refused(name + "暂未开通个体工商户业务");
            JsonArray rows = new JsonArray();
            if (here.size() > 0) {
                rows.add(title("当前定位: " + name));
                rows.addAll(here);
                JsonObject line = new JsonObject();
                line.addProperty("type", "3");
                rows.add(line);
            }
            rows.add(title(here.size() > 0 ? city + "其他区域" : city));
            rows.addAll(others);
            JsonObject out = new JsonObject();
            out.add("list", rows);
            return out;
        });
        // institutions of the chosen area; a row goes on to the shop-name form
        b.on("gt_jigou", "index", req -> {
            req.user();
            JsonObject area = area(req.p("jgid"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : geti.getAsJsonArray("jigou")) {
                JsonObject j = e.getAsJsonObject();
                if (!s(j, "area_id").equals(req.p("jgid"))) continue;
                JsonObject r = new JsonObject();
                r.addProperty("title", s(j, "title"));
                r.addProperty("address", s(j, "address"));
                r.addProperty("url", Backend.screen(PKG + "AddShanghuNameActivity", "jgid", req.p("jgid"),
                        "name_id", s(j, "name_id"), "jg_sub", s(j, "id")));
                rows.add(r);
            }
            JsonObject out = new JsonObject();
            out.addProperty("biaoti", s(area, "title"));
            out.add("list", rows);
            return out;
        });
        b.on("gt_add", "add_pre", req -> {
            req.user();
            JsonObject out = new JsonObject();
            out.addProperty("tips", s(geti, "tips"));
            out.addProperty("tishi", s(geti, "tishi"));
            return out;
        });
        // a new application with three shop names
        b.on("gt_add", "add_data", req -> {
            JsonObject u = req.user();
            String name = req.p("com_name").trim();
            if (name.isEmpty()) throw new Backend.Refused("商户名称不能为空");
            area(req.p("jgid"));
            JsonArray items = geti.getAsJsonArray("items");
            int max = 0;
            for (JsonElement e : items) {
                if (s(e.getAsJsonObject(), "com_name").equals(name)) throw new Backend.Refused("名称“" + name + "”已被使用");
                max = Math.max(max, num(s(e.getAsJsonObject(), "ywid")));
            }
            JsonObject it = new JsonObject();
            it.addProperty("ywid", String.valueOf(max + 1));
            it.addProperty("uid", u.get("uid").getAsString());
            it.addProperty("t", "1");
            for (String k : new String[]{"com_name", "com_name1", "com_name2", "jgid", "jg_sub", "name_id"}) it.addProperty(k, req.p(k).trim());
            it.addProperty("add_time", java.time.LocalDate.now().toString());
            items.add(it);
            JsonObject out = new JsonObject();
            out.addProperty("ywid", s(it, "ywid"));
            out.addProperty("msg", "提交成功");
            return out;
        });
        // documents of an application, its objection text and the state of the authorise button
        b.on("gt_add", "doc_list", req -> {
            JsonObject it = item(req);
            JsonObject out = new JsonObject();
            out.addProperty("com_name", s(it, "com_name"));
            out.addProperty("status_name", statusName(it));
            JsonArray review = it.has("review") ? it.getAsJsonArray("review") : new JsonArray();
            out.addProperty("review_show", review.size() > 0 ? "1" : "0");
            if (review.size() > 0) {
                JsonArray text = new JsonArray();
                for (JsonElement e : review) {
                    JsonObject t = new JsonObject();
                    t.addProperty("text", e.getAsString());
                    text.add(t);
                }
                out.addProperty("yiyitext", text.toString());
                out.addProperty("yiyiurl", "http://m.app.example/geti/yiyi.html?ywid=" + s(it, "ywid"));
                out.addProperty("yiyi_link", "修改异议 >");
            }
            boolean done = "1".equals(s(it, "authorised"));
            out.addProperty("btn_status", done ? "1" : "0");
            out.addProperty("btn_name", done ? "已授权" : "确认授权");
            JsonArray rows = new JsonArray();
            for (JsonElement e : docs(it)) {
                JsonObject d = e.getAsJsonObject();
                JsonArray imgs = d.getAsJsonArray("imgs");
                JsonObject r = new JsonObject();
                r.addProperty("doc_type", s(d, "doc_type"));
                r.addProperty("title", s(d, "title"));
                r.addProperty("img", imgs.size() > 0 ? s(imgs.get(0).getAsJsonObject(), "img") : "");
                r.addProperty("imgid", imgs.size() > 0 ? s(imgs.get(0).getAsJsonObject(), "imgid") : "");
                r.addProperty("status_name", d.has("state") ? s(d, "state") : imgs.size() > 0 ? "已上传" : "未上传");
                rows.add(r);
            }
            out.add("list", rows);
            return out;
        });
        // the user authorises the documents: refused (status 0) when done already or a required one lacks its image
        b.on("gt_add", "shouquan", req -> {
            JsonObject it = item(req);
            JsonObject out = new JsonObject();
            String missing = "";
            for (JsonElement e : docs(it)) {
                JsonObject d = e.getAsJsonObject();
                if ("1".equals(s(d, "required")) && d.getAsJsonArray("imgs").size() == 0) missing += s(d, "title") + " ";
            }
            if ("1".equals(s(it, "authorised"))) {
                out.addProperty("status", "0");
                out.addProperty("msg", "已授权");
            } else if (!missing.isEmpty()) {
                out.addProperty("status", "0");
                out.addProperty("msg", "材料不全: " + missing.trim());
            } else {
                it.addProperty("authorised", "1");
                out.addProperty("status", "1");
                out.addProperty("url", "http://m.app.example/geti/shouquan.html?ywid=" + s(it, "ywid"));
            }
            return out;
        });
        b.on("gtupload", "delimg", req -> {
            JsonObject it = item(req);
            for (JsonElement e : docs(it)) {
                JsonObject d = e.getAsJsonObject();
                if (!s(d, "doc_type").equals(req.p("doc_type"))) continue;
                JsonArray imgs = d.getAsJsonArray("imgs");
                for (int i = 0; i < imgs.size(); i++) {
                    if (s(imgs.get(i).getAsJsonObject(), "imgid").equals(req.p("imgid"))) {
                        imgs.remove(i);
                        d.addProperty("state", "已删除");
                        JsonObject out = new JsonObject();
                        out.addProperty("msg", "删除成功");
                        return out;
                    }
                }
            }
            throw new Backend.Refused("图片不存在");
        });
        // the attachment's picture (t=fujian): the upload is kept by Backend, which answers with its paths
        final Backend.Route earlier = b.route("upload", "index");
        b.on("upload", "index", req -> {
            if (!"fujian".equals(req.p("t"))) {
                if (earlier != null) return earlier.handle(req);
                throw new Backend.Refused("不支持的上传");
            }
            req.user();
            if (req.file == null) throw new Backend.Refused("没有收到图片");
            return new JsonObject();
        });
        // the uploaded picture becomes the application's attachment, in place of the one it had
        b.on("gtupload", "fjsubmit", req -> {
            JsonObject it = item(req);
            if (req.p("val").isEmpty()) throw new Backend.Refused("没有图片");
            for (JsonElement e : docs(it)) {
                JsonObject d = e.getAsJsonObject();
                if (!"fujian".equals(s(d, "doc_type"))) continue;
                JsonArray imgs = new JsonArray();
                JsonObject img = new JsonObject();
                img.addProperty("imgid", String.valueOf(++imgSeq));
                img.addProperty("img", req.p("val"));
                imgs.add(img);
                d.add("imgs", imgs);
                d.addProperty("state", "已更换");
            }
            JsonObject out = new JsonObject();
            out.addProperty("msg", "附件已更换");
            return out;
        });
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String statusName(JsonObject it) {
        return "1".equals(s(it, "authorised")) ? "已授权" : "待授权";
    }

    private static JsonObject title(String text) {
        JsonObject r = new JsonObject();
        r.addProperty("type", "1");
        r.addProperty("title", text);
        return r;
    }

    private static JsonObject row(String type, JsonObject area) {
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("id", s(area, "id"));
        r.addProperty("title", s(area, "title"));
        r.addProperty("address", s(area, "address"));
        return r;
    }

    private JsonObject area(String id) {
        for (JsonElement e : geti.getAsJsonArray("areas")) {
            if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        throw new Backend.Refused("请选择登记区域");
    }

    /** The user's application of ywid. */
    private JsonObject item(Backend.Req req) {
        String uid = req.user().get("uid").getAsString();
        for (JsonElement e : geti.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            if (s(it, "ywid").equals(req.p("ywid")) && s(it, "uid").equals(uid)) return it;
        }
        throw new Backend.Refused("业务不存在");
    }

    /** The documents of an application: made from the data's kinds on first use, each generated one with its image. */
    private JsonArray docs(JsonObject it) {
        if (!it.has("docs")) {
            JsonArray docs = new JsonArray();
            for (JsonElement e : geti.getAsJsonArray("docs")) {
                JsonObject d = e.getAsJsonObject().deepCopy();
                JsonArray imgs = new JsonArray();
                if ("1".equals(s(d, "required"))) {
                    JsonObject img = new JsonObject();
                    img.addProperty("imgid", String.valueOf(++imgSeq));
                    img.addProperty("img", "http://img.example/img/geti_" + s(it, "ywid") + "_" + s(d, "doc_type") + ".png");
                    imgs.add(img);
                }
                d.add("imgs", imgs);
                docs.add(d);
            }
            it.add("docs", docs);
        }
        return it.getAsJsonArray("docs");
    }
}
