/*
 * Holds a banner id, a picture reference and content text, all strings. The only constructor takes
 * them in the order id, bannerPic, content, and setters can change them later. No no-arg
 * constructor is declared.
 */
package com.ly.domestic.driver.bean;

public class SchoolBannerBean {
    /**
     * id : uuid
     * bannerPic : 图片地址
     * content : 内容
     */

    private String id;
    private String bannerPic;
    private String content;

    public SchoolBannerBean(String id, String bannerPic, String content) {
        this.id = id;
        this.bannerPic = bannerPic;
        this.content = content;
    }

    public String getBannerPic() {
        return bannerPic;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }
}
