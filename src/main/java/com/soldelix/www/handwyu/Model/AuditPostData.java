/*
 * Carries the audit query fields between the query form and WyuEduNetDao as plain strings with
 * getters and setters. saveClass sends every field except kcmc as a form field, and uses kcmc only
 * to keep rows whose course name matches it exactly.
 */
package com.soldelix.www.handwyu.Model;

/**
 * 蹭课查询提交的条件
 */
public class AuditPostData {
    //学年学期
    private String xnxqdm;
    //课程代码
    private String kcdm;
    //开课单位
    private String kkyxdm;
    //老师
    private String teaxm;
    //计划类型
    private String jhlxdm;
    //课程名称
    private String kcmc;
    //日期
    private String rq;
    //节次
    private String js;
    //页码
    private String page;
    //查询框是否点了确定
    public boolean isClickYes;

    /**
     * Every value is stored as given, with no null or format check; isClickYes is not set here and
     * starts false until a caller assigns it directly.
     */
    public AuditPostData(String xnxqdm, String kcdm, String kkyxdm, String teaxm, String jhlxdm, String kcmc, String rq, String js, String page) {
        this.xnxqdm = xnxqdm;
        this.kcdm = kcdm;
        this.kkyxdm = kkyxdm;
        this.teaxm = teaxm;
        this.jhlxdm = jhlxdm;
        this.kcmc = kcmc;
        this.rq = rq;
        this.js = js;
        this.page = page;
    }

    public String getXnxqdm() {
        return xnxqdm;
    }

    public void setXnxqdm(String xnxqdm) {
        this.xnxqdm = xnxqdm;
    }

    public String getKcdm() {
        return kcdm;
    }

    public void setKcdm(String kcdm) {
        this.kcdm = kcdm;
    }

    public String getKkyxdm() {
        return kkyxdm;
    }

    public void setKkyxdm(String kkyxdm) {
        this.kkyxdm = kkyxdm;
    }

    public String getTeaxm() {
        return teaxm;
    }

    public void setTeaxm(String teaxm) {
        this.teaxm = teaxm;
    }

    public String getJhlxdm() {
        return jhlxdm;
    }

    public void setJhlxdm(String jhlxdm) {
        this.jhlxdm = jhlxdm;
    }

    public String getKcmc() {
        return kcmc;
    }

    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    public String getRq() {
        return rq;
    }

    public void setRq(String rq) {
        this.rq = rq;
    }

    /**
     * Sent to the audit endpoint under the form key jcdm, not js.
     */
    public String getJs() {
        return js;
    }

    public void setJs(String js) {
        this.js = js;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
