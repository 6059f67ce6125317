// Part of the back-end stand-in (see Backend): multi-licence (multicard) and cloud account (yunzhanghu).
package com.pririnix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class MulticardApi implements Backend.Module {

    private static final String PKG = "com.pririnix.app.multicard.activity.";

    private JsonObject mc;

    @Override
    public void register(Backend b) {
        mc = b.data.getAsJsonObject("multicard");
        // the offices the user may apply at
        b.on("mto_getDiqu", "index", req -> {
            req.user();
            JsonObject out = mc.getAsJsonObject("diqu").deepCopy();
            out.add("list", mc.getAsJsonArray("offices").deepCopy());
            return out;
        });
        // the user's businesses at one office (of one type when types is given); each row goes on by its state
        b.on("mto_company", "index", req -> {
            String uid = uid(req);
            JsonObject office = office(req.p("jgid"));
            if (office == null) throw new Backend.Refused("请选择审批机构");
            JsonArray list = new JsonArray();
            for (JsonElement e : mc.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                if (!s(it, "uid").equals(uid) || !s(it, "jgid").equals(req.p("jgid"))) continue;
                if (!req.p("types").isEmpty() && !s(it, "yw_type").equals(req.p("types"))) continue;
                JsonObject row = brief(it);
                row.addProperty("url", Integer.parseInt(s(it, "status")) < 2
                        ? Backend.screen(PKG + "InformationActivity", "yw_id", s(it, "id"), "jgid", s(it, "jgid"))
                        : Backend.screen(PKG + "DetailActivity", "ywid", s(it, "id"), "yw_type", s(it, "yw_type")));
                list.add(row);
            }
            JsonObject out = new JsonObject();
            String type = req.p("types").isEmpty() ? "" : " · " + s(mc.getAsJsonObject("types"), req.p("types"));
            out.addProperty("title", s(office, "name") + type);
            out.add("list", list);
            return out;
        });
        // a business and its legal person, before the person's phone and ID number are confirmed
        b.on("mto_showContent", "getContent", req -> {
            JsonObject it = item(req, req.p("yw_id"));
            JsonObject out = brief(it);
            for (String k : new String[]{"f_name", "is_edit", "phone", "id_card"}) out.addProperty(k, s(it, k));
            out.addProperty("yw_id", s(it, "id"));
            JsonArray list = new JsonArray();
            list.add(row("企业名称", s(it, "com_name")));
            list.add(row("法定代表人", s(it, "f_name")));
            list.add(row("审批机构", s(office(s(it, "jgid")), "name")));
            list.add(row("业务类型", s(mc.getAsJsonObject("types"), s(it, "yw_type"))));
            list.add(row("办理状态", statusText(it)));
            out.add("list", list);
            return out;
        });
        b.on("mto_showContent", "addUserInfo", req -> {
            JsonObject it = item(req, req.p("yw_id"));
            if (req.p("phone").isEmpty()) throw new Backend.Refused("请填写手机号");
            if (!req.p("phone").matches("1\\d{10}")) throw new Backend.Refused("手机号格式不正确");
            if (req.p("card").isEmpty()) throw new Backend.Refused("请填写身份证号");
            if (!req.p("card").matches("\\d{17}[\\dXx]")) throw new Backend.Refused("身份证号格式不正确");
            it.addProperty("phone", req.p("phone"));
            it.addProperty("id_card", req.p("card"));
            if (s(it, "status").equals("0")) it.addProperty("status", "1");
            JsonObject out = new JsonObject();
            out.addProperty("msg", "法人信息已保存");
            return out;
        });
        // what may be applied for: each option names the form groups to fill
        b.on("mto_option", "index", req -> {
            JsonObject it = item(req, req.p("yw_id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : mc.getAsJsonArray("options")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("url", Backend.screen(PKG + "FillingActivity", "group_ids", s(row, "group_ids"), "yw_id", s(it, "id")));
                list.add(row);
            }
            JsonObject out = brief(it);
            out.addProperty("title", "选择办理事项");
            out.add("list", list);
            return out;
        });
        // the form of the chosen groups, or the form as the user last sent it
        b.on("mto_showlabel", "index", req -> {
            JsonObject it = item(req, req.p("yw_id"));
            JsonObject out = new JsonObject();
            if (it.has("form") && s(it, "bm_ids").equals(req.p("bm_ids"))) {
                out.add("info", it.get("form").deepCopy());
                return out;
            }
            JsonArray items = new JsonArray();
            for (String id : req.p("bm_ids").split(",")) {
                JsonObject group = mc.getAsJsonObject("groups").getAsJsonObject(id.trim());
                if (group == null) throw new Backend.Refused("没有这个办理事项");
                JsonObject item = new JsonObject();
                item.addProperty("item_type", "group");
                item.add("group", group.deepCopy());
                items.add(item);
            }
            JsonObject info = new JsonObject();
            info.addProperty("group_name", "root");
            info.add("items", items);
            out.add("info", info);
            return out;
        });
        b.on("mto_showlabel", "labelAdd", req -> {
            JsonObject it = item(req, req.p("yw_id"));
            JsonObject form;
            try {
                form = JsonParser.parseString(req.p("_value")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Backend.Refused("表单内容有误");
            }
            if (!form.has("items")) throw new Backend.Refused("表单内容有误");
            JsonObject old = new JsonObject();
            if (it.has("rows")) for (JsonElement e : it.getAsJsonArray("rows")) {
                old.addProperty(s(e.getAsJsonObject(), "title"), s(e.getAsJsonObject(), "value"));
            }
            JsonArray rows = new JsonArray();
            collect(form, rows, old);
            it.add("form", form);
            it.addProperty("bm_ids", req.p("bm_ids"));
            it.add("rows", rows);
            it.addProperty("status", "2");
            JsonObject appt = new JsonObject();
            appt.addProperty("uid", s(it, "uid"));
            appt.addProperty("title", s(it, "com_name") + " 材料审核");
            appt.addProperty("time", "待审批机构安排");
            appt.addProperty("status", "已提交");
            appt.addProperty("is_alert", "1");
            appt.addProperty("msg_title", "提交成功");
            appt.addProperty("msg", "请在业务详情里确认, 审批机构确认后会通知您领取时间");
            JsonArray appts = new JsonArray();
            appts.add(appt);
            appts.addAll(mc.getAsJsonArray("appointments"));
            mc.add("appointments", appts);
            JsonObject out = new JsonObject();
            out.addProperty("msg", "提交成功, 请在业务详情里确认");
            return out;
        });
        // a sent business: what was filled, the texts of the agree and refuse dialogs, and the video link
        b.on("mto_getYwInfo", "index", req -> {
            JsonObject it = item(req, req.p("yw_id"));
            JsonObject out = brief(it);
            out.addProperty("f_name", s(it, "f_name"));
            out.addProperty("is_agree", s(mc, "is_agree"));
            out.addProperty("no_agree", s(mc, "no_agree"));
            out.addProperty("link", Backend.screen("com.ws.app.notarization.VideoActivity", "sqlist_id", s(it, "id"),
                    "maxtime", "30", "msg", s(mc, "video_msg")));
            JsonArray list = new JsonArray();
            if (it.has("rows")) for (JsonElement e : it.getAsJsonArray("rows")) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                if (!r.has("value_old")) r.addProperty("value_old", "");
                list.add(r);
            }
            out.add("list", list);
            return out;
        });
        b.on("mto_changeIndex", "changeStatusAgree", req -> change(req, "3", "已同意"));
        b.on("mto_changeIndex", "changeStatus", req -> change(req, "4", "已拒绝"));
        // cloud account: the user's appointments and seal orders, in pages from n=0
        b.on("ywyun", "myYueYlist", req -> {
            JsonObject out = userPage(req, "appointments");
            out.addProperty("title", "我的预约");
            out.addProperty("head_text", s(mc, "appointment_head"));
            return out;
        });
        b.on("ywyun", "getlists", req -> {
            JsonObject out = userPage(req, "seals");
            out.addProperty("title", "刻章服务");
            return out;
        });
    }

    private JsonObject change(Backend.Req req, String status, String msg) {
        JsonObject it = item(req, req.p("yw_id"));
        if (!s(it, "status").equals("2")) throw new Backend.Refused("该业务" + statusText(it) + ", 不能再操作");
        it.addProperty("status", status);
        JsonObject out = brief(it);
        out.addProperty("msg", msg);
        return out;
    }

    private JsonObject userPage(Backend.Req req, String key) {
        String uid = uid(req);
        JsonArray mine = new JsonArray();
        for (JsonElement e : mc.getAsJsonArray(key)) {
            if (s(e.getAsJsonObject(), "uid").equals(uid)) mine.add(e);
        }
        int n;
        try {
            n = Integer.parseInt(req.p("n"));
        } catch (NumberFormatException e) {
            throw new Backend.Refused("页码不正确");
        }
        JsonObject out = new JsonObject();
        out.add("list", Backend.page(mine, n, 0));
        return out;
    }

    /** The field titles and values of a sent form, groups and repeated rows flattened in order. */
    private static void collect(JsonObject node, JsonArray rows, JsonObject old) {
        if (node.has("field") && !node.has("listdata")) {
            JsonObject f = node.getAsJsonObject("field");
            if (!s(f, "type").equals("img") && s(f, "_value").isEmpty()) throw new Backend.Refused(s(f, "title") + "未填写");
            JsonObject r = row(s(f, "title"), s(f, "_value"));
            r.addProperty("value_old", s(old, s(f, "title")));
            rows.add(r);
        }
        if (node.has("group") && !node.has("listdata")) collect(node.getAsJsonObject("group"), rows, old);
        for (String k : new String[]{"items", "listdata"}) {
            if (node.has(k)) for (JsonElement e : node.getAsJsonArray(k)) {
                if (e.isJsonObject()) collect(e.getAsJsonObject(), rows, old);
            }
        }
    }

    private String uid(Backend.Req req) {
        return s(req.user(), "uid");
    }

    private JsonObject item(Backend.Req req, String id) {
        String uid = uid(req);
        for (JsonElement e : mc.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            if (s(it, "id").equals(id) && s(it, "uid").equals(uid)) return it;
        }
        throw new Backend.Refused("没有找到该业务");
    }

    private JsonObject office(String id) {
        for (JsonElement e : mc.getAsJsonArray("offices")) {
            if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject brief(JsonObject it) {
        JsonObject out = new JsonObject();
        out.addProperty("id", s(it, "id"));
        out.addProperty("com_name", s(it, "com_name"));
        out.addProperty("yw_type", s(it, "yw_type"));
        out.addProperty("status", s(it, "status"));
        out.addProperty("status_text", statusText(it));
        return out;
    }

    private String statusText(JsonObject it) {
        return mc.getAsJsonArray("status_texts").get(Integer.parseInt(s(it, "status"))).getAsString();
    }

    private static JsonObject row(String title, String value) {
        JsonObject r = new JsonObject();
        r.addProperty("title", title);
        r.addProperty("value", value);
        return r;
    }

    private static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
