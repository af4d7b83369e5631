package com.soldelix.www.handwyu.Model;

/**
 * Gson fills fields by key. zcj keeps "**" when the response has no zcj key.
 */
public class GsonSubJect {

    //学生姓名
    public String xsxm;
    //学生编号
    public String xsbh;
    //课程编号
    public String kcbh;
    //课程名称
    public String kcmc;
    //缺省显示为"**"
    public String zcj ="**";
    //成绩绩点
    public String cjjd;
    //总学时
    public String zxs;
    //学分
    public String xf;
    //修读方式名称（必修等）
    public String xdfsmc;
    //成绩分数名称（百分制、五级或二级等）
    public String cjfsmc;
}
