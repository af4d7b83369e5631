package com.soldelix.www.handwyu.Model;

/**
 * Gson fills these fields by name, so each name must match its response key.
 */
public class GsonCourse {

    public String jcdm;//节次代码
    public String jxbmc;//教学班名称
    public String jxcdmc;//地点
    public String kcmc;//课程名称
    public String sknrjj;//授课内容简介
    public String teaxms;//老师姓名
    public String xq;//星期
    public String zc;//周次
}
