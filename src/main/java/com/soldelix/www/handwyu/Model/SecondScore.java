/*
 * Immutable holder for one minor-degree grade row; every value, the score included, is kept as a
 * String and is not parsed or checked here.
 */
package com.soldelix.www.handwyu.Model;

/**
 * 辅修专业的一门成绩
 */
public class SecondScore {
    //课程名
    private String name;
    //课程类别
    private String part;
    //学期
    private String time;
    //成绩
    private String score;

    public SecondScore(String name, String part, String time, String score) {
        this.name = name;
        this.part = part;
        this.time = time;
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public String getPart() {
        return part;
    }

    public String getTime() {
        return time;
    }

    public String getScore() {
        return score;
    }
}
