package com.soldelix.www.handwyu.Model;

/**
 * 考试信息
 *
 */

public class GsonExamInf {
    //课程名称
    public String kcmc;
    //监考老师名字
    public String jkteaxms;
    //考试性质名称
    public String ksaplxmc;
    //考试地点
    public String kscdmc;
    //课程周次
    public String zc;
    //星期
    public String xq;
    //考试日期
    public String ksrq;
    //考试时间
    public String kssj;
    //节次代码
    public String jcdm2;
}
