// Part of the back-end stand-in (see Backend): the editor's uploads.
package com.pririnix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class EditorApi implements Backend.Module {

    @Override
    public void register(Backend b) {
        JsonArray uploads = b.data.getAsJsonObject("editor").getAsJsonArray("uploads");
        // an image of the editor (PhotoMainActivity): the core keeps the file and adds its place (paths)
        b.on("editor", "upload", req -> {
            JsonObject u = req.user();
            if (req.file == null) throw new Backend.Refused("没有选择图片");
            JsonObject img = new JsonObject();
            img.addProperty("uid", u.get("uid").getAsString());
            img.addProperty("t", req.p("t"));
            img.addProperty("paths", req.p("paths"));
            uploads.add(img);
            JsonObject out = new JsonObject();
            out.addProperty("msg", "上传成功");
            out.addProperty("num", uploads.size());
            return out;
        });
    }
}
