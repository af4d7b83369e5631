/*
 * Serializable value for one exam's arrangement; every field is a String set once in the
 * constructor and never changed afterwards.
 */
package com.soldelix.www.handwyu.Model;

import java.io.Serializable;

/**
 * 一场考试的安排
 */
public class ExamInf implements Serializable {
    //课程名称
    private String kcmc;
    //监考老师
    private String jkteaxms;
    //考试性质
    private String ksaplxmc;
    //考试地点
    private String kscdmc;
    //周次
    private String zc;
    //星期
    private String xq;
    //考试日期
    private String ksrq;
    //考试时间
    private String kssj;
    //节次
    private String jcdm2;

    public ExamInf(String kcmc, String jkteaxms, String ksaplxmc, String kscdmc, String zc,
                   String xq, String ksrq, String kssj, String jcdm2) {
        this.kcmc = kcmc;
        this.jkteaxms = jkteaxms;
        this.ksaplxmc = ksaplxmc;
        this.kscdmc = kscdmc;
        // zc and xq have no getters, so outside this class they are stored but cannot be read.
        this.zc = zc;
        this.xq = xq;
        this.ksrq = ksrq;
        this.kssj = kssj;
        this.jcdm2 = jcdm2;
    }

    public String getKcmc() {
        return kcmc;
    }

    public String getJkteaxms() {
        return jkteaxms;
    }

    public String getKsaplxmc() {
        return ksaplxmc;
    }

    public String getKscdmc() {
        return kscdmc;
    }

    public String getKsrq() {
        return ksrq;
    }

    public String getKssj() {
        return kssj;
    }

    /**
     * Returns the jcdm2 field; the getter name leaves out the 2.
     */
    public String getJcdm() {
        return jcdm2;
    }
}
