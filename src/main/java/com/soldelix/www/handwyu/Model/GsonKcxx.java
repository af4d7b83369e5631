/*
 * Holds four course codes and names; toString returns only mc, so printing or concatenating an
 * instance shows just that field.
 */
package com.soldelix.www.handwyu.Model;

/**
 * 课程信息类
 *
 */

public class GsonKcxx {
    //课程代码
    public String dm;
    //开课部门代码
    public String kkbmdm;
    //开课教研室代码
    public String kkjysdm;
    //课程信息
    public String mc;

    public GsonKcxx (String dm,String kkbmdm,String kkjysdm,String mc){
        this.dm=dm;
        this.kkbmdm = kkbmdm;
        this.kkjysdm = kkjysdm;
        this.mc = mc;
    }

    @Override
    public String toString() {
        return mc;
    }
}
