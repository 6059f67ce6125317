/*
 * Plain holder for one carousel entry: image path, caption and link, all null until set.
 */
package com.pririnix.app.lunbo;

/**
 * 轮播图的一项: 图片地址, 标题, 链接
 */
public class ADBean {
    private String imgUrl;
    private String adName;
    private String link;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
