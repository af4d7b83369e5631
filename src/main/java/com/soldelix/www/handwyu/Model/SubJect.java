/*
 * Serializable grade record for one course. The academic values are Strings, and selected is the
 * only field that changes after construction, through setSelected, to track list selection.
 */
package com.soldelix.www.handwyu.Model;

import java.io.Serializable;

/**
 * 一门课程的成绩
 */
public class SubJect implements Serializable {
    //学生姓名
    private String xsxm;
    //学号
    private String xsbh;
    //课程编号
    private String kcbh;
    //课程名称
    private String kcmc;
    //总成绩
    private String zcj;
    //绩点
    private String cjjd;
    //总学时
    private String zxs;
    //学分
    private String xf;
    //修读方式
    private String xdfsmc;
    //成绩方式
    private String cjfsmc;
    //列表中是否选中
    private boolean selected;

    public SubJect(String xsxm, String xsbh, String kcbh, String kcmc, String zcj, String cjjd,
                   String zxs, String xf, String xdfsmc, String cjfsmc, boolean selected) {
        this.xsxm = xsxm;
        this.xsbh = xsbh;
        // kcbh, zxs and cjfsmc have no getters, so outside this class they are stored but cannot
        // be read.
        this.kcbh = kcbh;
        this.kcmc = kcmc;
        this.zcj = zcj;
        this.cjjd = cjjd;
        this.zxs = zxs;
        this.xf = xf;
        this.xdfsmc = xdfsmc;
        this.cjfsmc = cjfsmc;
        // The selection flag starts with the value the caller passes; setSelected is the only
        // member that changes any field later.
        this.selected = selected;
    }

    public String getXsxm() {
        return xsxm;
    }

    public String getXsbh() {
        return xsbh;
    }

    public String getKcmc() {
        return kcmc;
    }

    public String getZcj() {
        return zcj;
    }

    /**
     * The grade point is returned as text, so any sum or average must parse it and handle values
     * that are not numbers.
     */
    public String getCjjd() {
        return cjjd;
    }

    public String getXf() {
        return xf;
    }

    public String getXdfsmc() {
        return xdfsmc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
