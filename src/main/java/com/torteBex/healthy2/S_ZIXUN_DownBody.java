/*
 * Plain getter/setter beans with no logic of their own: one body holding three lists, and one
 * nested class for each list's entries. Unset lists and strings are null, and unset ints are 0.
 */
package com.torteBex.healthy2;

import java.util.List;

/** The body of the health news answer: banner articles, categories and an article page. */
public class S_ZIXUN_DownBody {
    /**
     * Banner entries; null until setViewpager is called.
     */
    private List<Viewpager> viewpager;
    /**
     * Category entries; null until set.
     */
    private List<Categorys> categorys;
    /**
     * Article entries; null until set.
     */
    private List<Articles> articles;

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this body.
     */
    public List<Viewpager> getViewpager() {
        return viewpager;
    }

    /**
     * Stores the given reference as is; null is accepted.
     */
    public void setViewpager(List<Viewpager> viewpager) {
        this.viewpager = viewpager;
    }

    public List<Categorys> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<Categorys> categorys) {
        this.categorys = categorys;
    }

    public List<Articles> getArticles() {
        return articles;
    }

    public void setArticles(List<Articles> articles) {
        this.articles = articles;
    }

    /** A banner article. */
    public static class Viewpager {
        /**
         * 0 when never set.
         */
        private int articleid;
        /**
         * Kept as the raw string; nothing here parses or checks it.
         */
        private String img;
        private String title;

        public int getArticleid() {
            return articleid;
        }

        public void setArticleid(int articleid) {
            this.articleid = articleid;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /** A news category (tab). */
    public static class Categorys {
        /**
         * 0 when never set.
         */
        private int categoryid;
        private String categoryname;

        public int getCategoryid() {
            return categoryid;
        }

        public void setCategoryid(int categoryid) {
            this.categoryid = categoryid;
        }

        public String getCategoryname() {
            return categoryname;
        }

        public void setCategoryname(String categoryname) {
            this.categoryname = categoryname;
        }
    }

    /** An article of a category list. */
    public static class Articles {
        /**
         * 0 when never set.
         */
        private int articleid;
        private String title;
        private String img;
        /**
         * Raw text as received; nothing here strips or converts it.
         */
        private String content;
        /**
         * A string, not parsed into a date here, so any ordering done on it compares text.
         */
        private String releasedate;
        /**
         * Counts default to 0 when absent.
         */
        private int readcount;
        private int sharecount;
        /**
         * Kept as int; nothing here maps a value to yes or no, so callers decide which values mean
         * set.
         */
        private int iscollect;
        /**
         * Same as iscollect: an int with no meaning assigned in this class.
         */
        private int islook;

        /**
         * Plain accessor; it adds no checks.
         */
        public int getArticleid() {
            return articleid;
        }

        public void setArticleid(int articleid) {
            this.articleid = articleid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReleasedate() {
            return releasedate;
        }

        public void setReleasedate(String releasedate) {
            this.releasedate = releasedate;
        }

        public int getReadcount() {
            return readcount;
        }

        public void setReadcount(int readcount) {
            this.readcount = readcount;
        }

        public int getSharecount() {
            return sharecount;
        }

        public void setSharecount(int sharecount) {
            this.sharecount = sharecount;
        }

        public int getIscollect() {
            return iscollect;
        }

        public void setIscollect(int iscollect) {
            this.iscollect = iscollect;
        }

        public int getIslook() {
            return islook;
        }

        public void setIslook(int islook) {
            this.islook = islook;
        }
    }
}
