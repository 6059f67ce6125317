/*
 * Groups image items under a bucket name with a count.
 */
package com.ws.app.utils.editor;

import java.util.List;

/**
 * 图片实体类，每一个ImageBuckect里面有多个图片实体类
 * 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
