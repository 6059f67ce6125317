/*
 * Plain holder of two image path strings, read and written directly.
 */
package com.ws.app.utils.editor;

/**
 * 一张图片: 本地文件和上传后的地址
 */
public class ImageItem {
	public String thumbnailPath;
	public String imagePath;
}
