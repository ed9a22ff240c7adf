/*
 * Holds a date, content text and a list of ImageUrl entries; date and content start as null, while
 * the list starts empty and non-null.
 */
package com.velvivik.bean;

import com.velvivik.activity.AddZhenLiaoJiluActivity;

import java.util.ArrayList;
import java.util.List;

public class ZhenLiaoJiLuModel extends BaseModel {

	public String date;// 时间
	public String content;// 诊疗内容
	public List<AddZhenLiaoJiluActivity.ImageUrl> urls = new ArrayList<AddZhenLiaoJiluActivity.ImageUrl>();// 图片

}
