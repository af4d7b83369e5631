/*
 * Builds a form for entering a course by hand and stores it as one Course row per selected week.
 * onInitData reads the optional weekday and section extras and prepares a twenty-cell week grid
 * with the current week preselected. onInitView binds the widgets, and onInit fills the three
 * spinners and applies the preselection using fields the other two set. On save the input is
 * checked, the rows are inserted into the current term through CourseDao, and a broadcast with
 * code 1002 and an empty bundle is sent before the screen closes.
 */
package com.soldelix.www.handwyu.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.soldelix.www.handwyu.Adapter.MySelectZcAdapter;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.CourseDao;
import com.soldelix.www.handwyu.Dao.SendBroadCastDao;
import com.soldelix.www.handwyu.Dao.TableDao;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Dao.WeekDao;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 手动添加课程
 * 可带 int 参数 "xq"（星期，0 为周一）与 "js"（第几大节，0 为第1、2节）
 */
public class ManualAddActivity extends BaseTopBarActivity {
    private EditText edit_name;
    private EditText edit_room;
    private EditText edit_teacher;
    private GridView grid_week;
    private Spinner spinner_day;
    private Spinner spinner_start;
    private Spinner spinner_step;
    private Button btn_save;

    /**
     * Holds the week selection; saveCourse reads it back through getArray.
     */
    private MySelectZcAdapter mySelectZcAdapter;
    /**
     * Weekday index from the intent, or -1 when absent; -1 and out-of-range values leave the day
     * spinner on its first item.
     */
    private int xq;
    /**
     * Big-section index from the intent, or -1; it is doubled to pick a start period, so 1 selects
     * the third start item.
     */
    private int js;

    @Override
    protected int setActivityView() {
        return R.layout.activity_manual_add;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        xq = getIntent().getIntExtra("xq", -1);
        js = getIntent().getIntExtra("js", -1);
        mySelectZcAdapter = new MySelectZcAdapter(mContext);
        // 与 WeekListDlg 一样 20 周，默认选中当前周
        String[] itemArray = new String[20];
        for (int i = 0; i < 20; i++) {
            itemArray[i] = (i + 1) + "";
        }
        // The adapter ignores the column and row arguments; the grid's own layout decides its
        // shape.
        mySelectZcAdapter.setContent(itemArray, 4, 5);
        List<Integer> weeks = new ArrayList<>();
        // If the current week is outside 1 to 20, no cell matches and the grid starts with nothing
        // selected.
        weeks.add(WeekDao.g_iWeek);
        mySelectZcAdapter.setList(weeks);
    }

    @Override
    protected void onInitView() {
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_room = (EditText) findViewById(R.id.edit_room);
        edit_teacher = (EditText) findViewById(R.id.edit_teacher);
        grid_week = (GridView) findViewById(R.id.grid_week);
        spinner_day = (Spinner) findViewById(R.id.spinner_day);
        spinner_start = (Spinner) findViewById(R.id.spinner_start);
        spinner_step = (Spinner) findViewById(R.id.spinner_step);
        btn_save = (Button) findViewById(R.id.btn_save);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("添加课程");
        grid_week.setAdapter(mySelectZcAdapter);

        List<String> days = new ArrayList<>();
        for (String day : new String[]{"一", "二", "三", "四", "五", "六", "日"}) {
            days.add("星期" + day);
        }
        List<String> starts = new ArrayList<>();
        // One start choice per table item, so a table with 12 items gives entries for periods 1 to
        // 12.
        for (int i = 1; i <= new TableDao().getMaxItem(); i++) {
            starts.add("第" + i + "节");
        }
        List<String> steps = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            steps.add(i + "节");
        }
        spinner_day.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, days));
        spinner_start.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, starts));
        spinner_step.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, steps));
        if (xq >= 0 && xq < days.size())
            spinner_day.setSelection(xq);
        // Checking js * 2 against the list size keeps the selection inside the spinner: with 12
        // start items, js 5 maps to index 10 (period 11), while js 6 would be index 12 and is
        // ignored.
        if (js >= 0 && js * 2 < starts.size())
            spinner_start.setSelection(js * 2);
        // 默认一次两节
        spinner_step.setSelection(1);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCourse();
            }
        });
    }

    private void saveCourse() {
        String name = edit_name.getText().toString().trim();
        if (name.isEmpty()) {
            Toasty.error(mContext, "课程名不能为空").show();
            return;
        }
        // Spinner positions are zero-based, so adding one gives weekday 1 for the first day, start
        // period 1 for the first start item and a length from 1 to 4 periods.
        int day = spinner_day.getSelectedItemPosition() + 1;
        int start = spinner_start.getSelectedItemPosition() + 1;
        int step = spinner_step.getSelectedItemPosition() + 1;
        // 每个选中的周次存一行
        List<Course> list = new LinkedList<>();
        // getArray has one slot per grid cell, holding the week text when selected and an empty
        // string otherwise; empty slots are skipped and the rest parse as week numbers, so
        // selecting weeks 3 and 5 creates two Course rows.
        for (String week : mySelectZcAdapter.getArray()) {
            if (week.equals(""))
                continue;
            list.add(new Course(name, edit_room.getText().toString().trim(),
                    edit_teacher.getText().toString().trim(), Integer.parseInt(week),
                    day, start, step, 0, "", ""));
        }
        // With no week selected nothing is written and the form stays open.
        if (list.isEmpty()) {
            Toasty.error(mContext, "请选择上课周次").show();
            return;
        }
        // Rows go into the term TermDao currently holds; the broadcast follows the insert so a
        // receiver that reads the database finds the new rows.
        new CourseDao().courseInsertToDb(new TermDao().getTerm(), list);
        new SendBroadCastDao().sendBroadcast(1002, new Bundle());
        Toasty.success(mContext, "添加成功").show();
        finish();
    }
}
