/*
 * Serializable, immutable snapshot of a student's profile. Seven String fields are set in the
 * constructor and exposed only through getters, with no parsing or validation.
 */
package com.soldelix.www.handwyu.Model;

import java.io.Serializable;

/**
 * 学生个人信息
 */
public class StudentInfo implements Serializable {
    private String id;
    private String name;
    private String stuclass;
    private String college;
    private String major;
    /**
     * Kept as text, not a number, so any arithmetic on the year needs the caller to parse it
     * first.
     */
    private String entrance_year;
    private String imageurl;

    public StudentInfo(String id, String name, String stuclass, String college, String major,
                       String entrance_year, String imageurl) {
        this.id = id;
        this.name = name;
        this.stuclass = stuclass;
        this.college = college;
        this.major = major;
        this.entrance_year = entrance_year;
        // Stored exactly as given; nothing here checks that it is a usable address.
        this.imageurl = imageurl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStuclass() {
        return stuclass;
    }

    public String getCollege() {
        return college;
    }

    public String getMajor() {
        return major;
    }

    public String getEntrance_year() {
        return entrance_year;
    }

    public String getImageurl() {
        return imageurl;
    }
}
