/*
 * Collects search criteria for audited courses in a non-cancelable dialog and writes them into a
 * caller-supplied AuditPostData. The spinners update the term, plan type and offering unit as
 * their selections change. Typing a course name fetches suggestions from the network, at most
 * about once a second, into an autocomplete adapter. Confirming copies the text fields, and the
 * course code of a matching suggestion, into the post data and sets isClickYes, so whoever reads
 * the data can tell confirm from cancel. show must run before setOnDismissListener, because the
 * dialog object is only created in show.
 */
package com.soldelix.www.handwyu.View.Course;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldelix.www.handwyu.Adapter.AutoEditAdapter;
import com.soldelix.www.handwyu.Adapter.SpinnerAdapter;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Dao.WyuEduNetDao;
import com.soldelix.www.handwyu.Model.AuditPostData;
import com.soldelix.www.handwyu.Model.GsonKcxx;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.DealWithError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AuditSearchDlg {
    private Context mContext = null;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private List<String> dataTermList;
    private SpinnerAdapter spinnerTermAdapter;
    private AutoEditAdapter autoEditAdapter;
    private AuditPostData postData;
    /**
     * Holds the suggestions from the last lookup and is shared with autoEditAdapter, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<GsonKcxx> mListgson;
    private Spinner audit_spinner_xnxq = null, audit_spinner_jhlx = null, audit_spinner_kkdw = null;
    private Button audit_search_cancel = null, audit_search_yes = null;
    private AutoCompleteTextView autoEditText_kcmc = null;
    private EditText editText_teamc = null, editText_rq = null, editText_js = null;

    public AuditSearchDlg(Context mContext, AuditPostData postData) {
        this.mContext = mContext;
        this.postData = postData;
    }

    public void show() {
        builder = new AlertDialog.Builder(mContext);
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.audit_search, null);

        initDlg(view);

        builder.setView(view);
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dlg_round_shape);
    }

    /**
     * alertDialog is null until show runs, so calling this first throws.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        alertDialog.setOnDismissListener(listener);
    }

    public void initDlg(View view) {
        //获取学年学期
        audit_spinner_xnxq = view.findViewById(R.id.audit_spinner_xnxq);
        dataTermList = new LinkedList<>();
        // The list is filled in place, and the spinner's first entry becomes the initial term.
        TermDao.fillTermDataList(dataTermList);
        spinnerTermAdapter = new SpinnerAdapter(mContext, R.layout.spinner_item, dataTermList);
        audit_spinner_xnxq.setAdapter(spinnerTermAdapter);
        audit_spinner_jhlx = view.findViewById(R.id.audit_spinner_jhlx);
        audit_spinner_kkdw = view.findViewById(R.id.audit_spinner_kkdw);
        audit_spinner_xnxq.setOnItemSelectedListener(new MyItemSelectedListener());
        audit_spinner_jhlx.setOnItemSelectedListener(new MyItemSelectedListener());
        audit_spinner_kkdw.setOnItemSelectedListener(new MyItemSelectedListener());


        audit_search_cancel = view.findViewById(R.id.audit_search_cancel);
        audit_search_yes = view.findViewById(R.id.audit_search_yes);
        audit_search_cancel.setOnClickListener(new MyClickListener());
        audit_search_yes.setOnClickListener(new MyClickListener());

        autoEditText_kcmc = view.findViewById(R.id.audit_edit_kcmc);
        editText_teamc = view.findViewById(R.id.audit_edit_teamc);
        editText_rq = view.findViewById(R.id.audit_edit_rq);
        editText_js = view.findViewById(R.id.audit_edit_js);

        //默认值
        String xnxq = audit_spinner_xnxq.getSelectedItem().toString();
        postData.setXnxqdm(xnxq);
        // "00" is the same code the plan-type listener builds for position 0.
        postData.setJhlxdm("00");
        postData.setKkyxdm("全部");
        editText_rq.setOnClickListener(new MyClickListener());
        mListgson = new LinkedList<>();
        autoEditAdapter = new AutoEditAdapter(mContext, R.layout.spinner_item, mListgson);
        autoEditText_kcmc.setAdapter(autoEditAdapter);

        autoEditText_kcmc.addTextChangedListener(new TextWatcher() {
            // firstTime holds the moment the last lookup fired, and secondTime is stamped in
            // beforeTextChanged with the moment of the current edit.
            long firstTime = 0, secondTime = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                secondTime = System.currentTimeMillis();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Throttles lookups: if "abc" is typed within 1000 ms, only "a" triggers a fetch,
                // and the final text may never be looked up.
                if (secondTime - firstTime >= 1000) {
                    fillKcdm(s.toString());
                    Log.d("蹭课", "onTextChanged");
                    firstTime = secondTime;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The picker writes a zero-padded yyyy-MM-dd string back into editText_rq.
                case R.id.audit_edit_rq:
                    new DatePickerDialog(mContext, editText_rq).show();
                    break;
                case R.id.audit_search_cancel:
                    alertDialog.dismiss();
                    // Cancel keeps whatever the spinners already wrote into postData and only
                    // marks the search as not confirmed.
                    postData.isClickYes = false;
                    break;
                case R.id.audit_search_yes:
                    // The post data is filled before the flag is set and the dialog is dismissed.
                    fillPostData();
                    postData.isClickYes = true;
                    alertDialog.dismiss();
                    break;
            }
        }
    }

    class MyItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            switch (parent.getId()) {
                case R.id.audit_spinner_xnxq:
                    String xnxq = audit_spinner_xnxq.getSelectedItem().toString();
                    // Replaces one hyphen-delimited middle part with "0"; e.g. "2018-2019-1"
                    // matches "-2019-" and becomes "201801".
                    String termtmp = xnxq.replaceAll("\\-" + "\\w+" + "\\-", "0");
                    postData.setXnxqdm(termtmp);
                    break;
                case R.id.audit_spinner_jhlx:
                    // Position 0 gives "00" and position 3 gives "03"; positions from 10 up would
                    // give three characters, such as "010".
                    String jhlx = "0" + position;
                    postData.setJhlxdm(jhlx);
                    break;
                case R.id.audit_spinner_kkdw:
                    String kkdw = audit_spinner_kkdw.getSelectedItem().toString();
                    postData.setKkyxdm(kkdw);
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Clears the shared list at once, then appends the GsonKcxx items parsed from the JSON array
     * that findClassByName returns for query parameter q. The adapter is told of the change only
     * in OnComplete, not as items are added.
     */
    private void fillKcdm(String s) {
        Map<String, String> map = new HashMap<>();
        map.put("q", s);
        mListgson.clear();
        WyuEduNetDao wyuEduNetDao = new WyuEduNetDao();
        wyuEduNetDao.findClassByName(map, new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String string) {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<List<GsonKcxx>>() {
                }.getType();
                List<GsonKcxx> getmListGson = gson.fromJson(string, type);
                Log.d("蹭课", getmListGson.size() + "");
                for (GsonKcxx item : getmListGson) {
                    mListgson.add(item);
                }
            }

            @Override
            public void OnError(Throwable e) {
                // Network or parse errors are handed to DealWithError with the exception message.
                new DealWithError(mContext, e.getMessage()).gotoWhat();
            }

            @Override
            public void OnComplete() {
                autoEditAdapter.notifyDataSetChanged();
            }
        });
    }

    private void fillPostData() {
        // Each confirm restarts at page 1 and clears kcdm, so a course code is sent only when the
        // typed name exactly equals a suggestion's mc.
        postData.setPage("1");

        postData.setKcdm("");
        String strSet = editText_rq.getText().toString();
        //date pattern check
        String pattern = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
        // Accepts an empty field or the digit pattern yyyy-MM-dd, with no range check. Any other
        // text is reported in a toast, rq keeps its previous value, and the remaining fields are
        // still filled.
        if (strSet.isEmpty() || strSet.matches(pattern)) {
            postData.setRq(strSet);
        }else {
            Toast.makeText(mContext,strSet+"  日期不正确",Toast.LENGTH_SHORT).show();
        }

        postData.setJs(editText_js.getText().toString());
        postData.setTeaxm(editText_teamc.getText().toString());
        postData.setKcmc(autoEditText_kcmc.getText().toString());

        String tmp = autoEditText_kcmc.getText().toString();
        // If several suggestions share the typed name, the last match's code wins.
        for (GsonKcxx item : mListgson) {
            if (item.mc.equals(tmp)) {
                postData.setKcdm(item.dm);
            }
        }
    }
}
