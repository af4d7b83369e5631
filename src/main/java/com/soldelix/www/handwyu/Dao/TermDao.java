/*
 * Keeps the selected term code in preferences and mirrors it in the static g_Term. It also fills
 * picker lists with term labels and year codes worked out from the current year. Only getTerm and
 * setTerm assign g_Term, so g_Term reflects the stored term only after one of them has run. The
 * fill methods append to lists the caller supplies and never clear them.
 */
package com.soldelix.www.handwyu.Dao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TermDao {
    private SharedPreferencesDao sharedPreferencesDao=new SharedPreferencesDao();
    public TermDao(){}
    public static  String g_Term;
    public String getTerm(){
        // Each read also refreshes the static copy; the default code is "202001".
        g_Term=sharedPreferencesDao.getString("term","202001");
        return g_Term;
    }
    public String setTerm(String term){
        g_Term=term;
        sharedPreferencesDao.putString("term",term);
        return g_Term;
    }
    /**
     * Appends labels in descending order, each of the form "start-end-n". The month from getMonth
     * is 0 to 11, so 1 is added. For May 2024 this gives eight entries, 2023-2024-2, 2023-2024-1
     * down to 2020-2021-1. January 2024 gives 2023-2024-1, followed by 2022-2023-2 down to
     * 2019-2020-1.
     */
    public static void fillTermDataList(List<String> dataList) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        int month=date.getMonth()+1;
        String now = sdf.format(date); //当期年份
        if (month >= 2 && month <= 7) {// 下学期，显示2,1
            int iNow = Integer.parseInt(now);
            int num = iNow - 1;
            for (int i = 0; i < 4; i++) {
                dataList.add( num + "-" + iNow + "-2");
                dataList.add( num + "-" + iNow + "-1");
                iNow--;
                num--;
            }
        } else if (month >= 8) {// 第二年第一学期,显示 1,2,1
            int iNow = Integer.parseInt(now);
            int num = iNow - 1;
            // num + 1 is added as an int before the string join, so in September 2024 this entry
            // reads 2024-2025-1. The eight looped entries follow, nine in all.
            dataList.add( num + 1 + "-" + (iNow + 1) + "-1");
            for (int i = 0; i < 4; i++) {
                dataList.add( num + "-" + iNow + "-2");
                dataList.add( num + "-" + iNow + "-1");
                iNow--;
                num--;
            }
        } else {// 2月前，显示 1,2,1
            int iNow = Integer.parseInt(now);
            int num = iNow - 1;
            dataList.add( num + "-" + iNow + "-1");
            for (int i = 0; i < 4; i++) {
                iNow--;
                num--;
                dataList.add( num + "-" + iNow + "-2");
                dataList.add( num + "-" + iNow + "-1");
            }
        }
    }
    /**
     * Adds eight years, from the current year minus 5 to the current year plus 2 (2024 gives 2019
     * to 2026), and the two values "01" and "02".
     */
    public static void fillSingleDataList(ArrayList<String> dataList, ArrayList<String> valueList)
    {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String now = sdf.format(date);
        int i_now = Integer.parseInt(now) - 5;
        for (int i = 0; i <= 7; i++) {
            dataList.add("" + (i_now + i));
        }
        valueList.add("01");
        valueList.add("02");
    }
    public static void fillDoubleDataList(ArrayList<String> dataList, ArrayList<String> valueList)
    {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String now = sdf.format(date);
        int i_now = Integer.parseInt(now) - 5;
        for (int i = 0; i <= 7; i++) {
            for(int j=1;j<=2;j++){
                // The year and a zero-padded 1 or 2 are joined, so 2024 yields 16 codes from
                // 201901 to 202602, and both lists receive the same codes.
                dataList.add((i_now + i)+"0"+j);
                valueList.add((i_now + i)+"0"+j);
            }
        }
    }
}
