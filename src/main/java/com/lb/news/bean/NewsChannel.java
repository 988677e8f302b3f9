package com.lb.news.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 新闻信息类
 *
 */
public class NewsChannel {

    /**
     * id : 0
     * title : 热点
     * catagory : hotspot
     */

    @SerializedName("id")
    public int id;//编号
    @SerializedName("title")
    public String title;//新闻名称
    @SerializedName("catagory")
    public String catagory;//类别

    /**
     * It has no SerializedName, so Gson reads and writes it under the key isShow.
     */
    public boolean isShow;//标记是否显示

}
