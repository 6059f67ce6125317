/*
 * Plain holder for one image folder: its name, image count, selection flag and list of image
 * items.
 */
package com.pririnix.app.getigongshang.photograph.util;

import com.ws.app.utils.editor.ImageItem;

import java.util.List;

/**
 * 封装了图片的路径和目录的名字
 */
public class ImageBucket {
    public int count = 0;// 图片的数量
    public String bucketName;// 图片的文件夹路径
    public boolean isSelected=false;
    public List<ImageItem> imageList;// 记录了图片的名字

}
