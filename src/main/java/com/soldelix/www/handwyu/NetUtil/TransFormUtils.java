/*
 * Turns lists of parsed score and exam records into SubJect and ExamInf objects, one output per
 * input in the same order, each built field by field.
 */
package com.soldelix.www.handwyu.NetUtil;

import com.soldelix.www.handwyu.Model.ExamInf;
import com.soldelix.www.handwyu.Model.GsonExamInf;
import com.soldelix.www.handwyu.Model.GsonSubJect;
import com.soldelix.www.handwyu.Model.SubJect;

import java.util.LinkedList;
import java.util.List;

/**
 * 一些类型转换
 *
 */

public class TransFormUtils {
    /**
     * Returns a new LinkedList; an empty input gives an empty list and a null input throws
     * NullPointerException.
     */
    public static List<SubJect> gsonSubjectToSubJect(List<GsonSubJect> gsonSubjects){
        List<SubJect> subjects=new LinkedList<>();
        for(int i=0;i<gsonSubjects.size();i++){
            subjects.add(gsonStoSubJect(gsonSubjects.get(i)));
        }
        return subjects;
    }

    public static SubJect gsonStoSubJect(GsonSubJect gsonSubJect){
        // Copies zcj as is, so it stays "**" unless the parsed data set it; the last constructor
        // argument is always false.
        return new SubJect(gsonSubJect.xsxm,gsonSubJect.xsbh,
                gsonSubJect.kcbh,gsonSubJect.kcmc,gsonSubJect.zcj,
                gsonSubJect.cjjd,gsonSubJect.zxs,gsonSubJect.xf,
                gsonSubJect.xdfsmc,gsonSubJect.cjfsmc,false);
    }

    /**
     * Keeps the input order and returns a new LinkedList, empty for empty input.
     */
    public static List<ExamInf> gsonExamInfToExamInf(List<GsonExamInf> gsonExamInfs){
       List<ExamInf> examInfs=new LinkedList<>();
       for(int i=0;i<gsonExamInfs.size();i++){
           examInfs.add(gsonEtoExamInf(gsonExamInfs.get(i)));
       }
       return examInfs;
    }

    public static ExamInf gsonEtoExamInf(GsonExamInf gsonExamInf){
        // Arguments follow GsonExamInf's field order, from course name to jcdm2, with no
        // conversion.
        return new ExamInf(gsonExamInf.kcmc,gsonExamInf.jkteaxms,
                gsonExamInf.ksaplxmc,gsonExamInf.kscdmc,gsonExamInf.zc,
                gsonExamInf.xq,gsonExamInf.ksrq,gsonExamInf.kssj,
                gsonExamInf.jcdm2);
    }
}
