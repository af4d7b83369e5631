/*
 * Adds an audited course to the timetable in two ways: sending a save request built from a chosen
 * Schedule and its post data, or inserting a Course into the local database under the current
 * term. Both paths end by broadcasting code 1002 to listening fragments.
 */
package com.soldelix.www.handwyu.Dao;

import android.content.Intent;
import android.os.Bundle;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Model.AuditPostData;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.Model.MsgType;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.zhuangfei.timetable.model.Schedule;

public class AuditCourseDao {
    /*
    * 根据所选课程构造提交数据后保存
    * */
    public void getCourseFromNet(Schedule schedule, AuditPostData auditPostData) {
        String term = new TermDao().getTerm();//获取学期
        String kkyxdm = auditPostData.getKkyxdm();
        String teacher = schedule.getTeacher();
        String jhlxdm = auditPostData.getJhlxdm();
        String name = schedule.getName();
        String rq = auditPostData.getRq();
        String js = auditPostData.getJs();
        // The term comes from TermDao, teacher and course name from the schedule, and the
        // remaining fields from the given post data; the second field is sent empty and the last
        // as "1".
        AuditPostData postData = new AuditPostData(term, "", kkyxdm, teacher, jhlxdm, name, rq, js, "1");
        saveCourse(postData);
    }

    //处理保存事件
    private void saveCourse(AuditPostData auditPostData) {
        new WyuEduNetDao().saveClass(auditPostData, new SubscribeCallBack() {
            @Override
            public void OnNext(Object o) {

            }

            @Override
            public void OnError(Throwable t) {

            }

            @Override
            public void OnComplete() {
                // The broadcast is sent only on completion; a request that ends in OnError sends
                // none.
                sendBroadcast();
            }
        });
    }

    /*
    * 把课表插入到本地SQL
    * */
    public void insertInToDb(Course course) {
        String term = new TermDao().getTerm();
        CourseDao mCourseDao = new CourseDao();
        mCourseDao.courseInsertToDb(term, course);
        // The broadcast follows the insert, so listeners reading the database see the new course.
        sendBroadcast();
    }

    //发送广播
    private void sendBroadcast() {
        Intent intent = new Intent("com.handwyu.www.FRAGMENT_BROADCAST");
        Bundle args = new Bundle();
        MsgType msg = new MsgType();
        msg.iCode = 1002;
        args.putSerializable("msg", msg);
        intent.putExtras(args);
        App.getContext().sendBroadcast(intent);
    }
}
