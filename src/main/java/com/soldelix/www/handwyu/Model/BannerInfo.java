/*
 * Holds one banner entry's title, image address, target address and require value, all set once in
 * the constructor with no setters; being Serializable lets it travel in an Intent or Bundle.
 */
package com.soldelix.www.handwyu.Model;

import java.io.Serializable;

/**
 * 首页轮播图的一项
 */
public class BannerInfo implements Serializable {
    //标题
    private String name;
    //图片地址
    private String iconUrl;
    //点击打开的地址
    private String url;
    private String require;

    public BannerInfo(String name, String iconUrl, String url, String require) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.url = url;
        this.require = require;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getRequire() {
        return require;
    }
}
