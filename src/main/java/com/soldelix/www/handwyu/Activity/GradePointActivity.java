/*
 * Shows a student's grade report: the subject list passed in the "SubJect" intent extra, the name
 * and number from its first entry, a credit-weighted grade point and credit totals. onInitData
 * reads the extra and builds the adapter, and onInitView binds the text views. onInit then fills
 * them using newCalculatePoint and the three credit-sum methods. Each result is formatted with
 * DecimalFormat(".00"), which drops the leading zero, so 0.5 shows as ".50" and 0 as ".00".
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldelix.www.handwyu.Adapter.ScorePointListAdapter;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Model.SubJect;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.View.Custom.ScollViewListView;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class GradePointActivity extends BaseTopBarActivity {

    private ScollViewListView mListView = null;
    private ScorePointListAdapter scoreAdapter = null;
    private List<SubJect> subJectList = null;

    private TextView text_score_point = null;//绩点
    private TextView text_score_name = null;//姓名
    private TextView text_score_id = null;//学号
    private TextView text_score_total = null;//总学分
    private TextView text_score_obligatory = null;//必修学分
    private TextView text_score_optional = null;//选修学分

    private String strPoint = null;
    private String strName = null;
    private String strId = null;
    private String strTotal = null;
    private String strObligatory = null;
    private String stroptional = null;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("五邑大学成绩报告单");
        mListView.setAdapter(scoreAdapter);

        setNameText(strName);
        setIdText(strId);
        setPointText(newCalculatePoint(subJectList));
        setTotalText(getTotal(subJectList));
        setObligatoryText(getObligatory(subJectList));
        setOptionalText(getOptional(subJectList));

        text_score_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void onInitView() {
        mListView = (ScollViewListView) findViewById(R.id.score_list);
        text_score_point = (TextView) findViewById(R.id.text_score_point);
        text_score_name = (TextView) findViewById(R.id.text_score_name);
        text_score_id = (TextView) findViewById(R.id.text_score_id);
        text_score_total = (TextView) findViewById(R.id.text_score_total);
        text_score_obligatory = (TextView) findViewById(R.id.text_score_obligatory);
        text_score_optional = (TextView) findViewById(R.id.text_score_optional);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The serialized extra is cast unchecked; a null or empty list is replaced below with an
        // empty list, so the sum methods, which iterate without a null check, still run.
        subJectList = (List<SubJect>) intent.getSerializableExtra("SubJect");
        if (subJectList == null || subJectList.size() < 1) {
            subJectList = new LinkedList<>();
            strName = "";
            strId = "";
        } else {
            // Name and student number are read from the first subject only.
            strName = subJectList.get(0).getXsxm();
            strId = subJectList.get(0).getXsbh();
        }
        scoreAdapter = new ScorePointListAdapter(mContext,
                R.layout.score_point_item, subJectList);
    }

    private void setPointText(String strPoint) {
        text_score_point.setText("绩点: " + strPoint);
    }

    private void setNameText(String strName) {
        text_score_name.setText("姓名: " + strName);
    }

    private void setIdText(String strId) {
        text_score_id.setText("学号: " + strId);
    }

    private void setTotalText(String strTotal) {
        text_score_total.setText("总学分: " + strTotal);
    }

    private void setObligatoryText(String strObligatory) {
        text_score_obligatory.setText("必修学分: " + strObligatory);
    }

    private void setOptionalText(String stroptional) {
        text_score_optional.setText("选修学分: " + stroptional);
    }

    /**
     * Derives points from the numeric or graded score rather than the server's grade point: a
     * score s of 60 or more earns credit*(1+(s-60)/10), so 85 with 3 credits gives 3*(1+2.5)=10.5.
     * The sum is divided by all credits, including those of subjects below 60, which earn nothing.
     */
    public String oldCalculatePoint(List<SubJect> subJectList) {
        if (subJectList == null || subJectList.size() == 0)
            return new String("0.00");
        float fScorePoint = 0;
        float fTotalCreditPoint = 0;
        for (int i = 0; i < subJectList.size(); i++) {
            SubJect subJect = subJectList.get(i);
            float fScore = 0;
            // Only the score parse below is guarded; a credit that fails to parse throws
            // NumberFormatException out of this method.
            float fCreditPoint = Float.parseFloat(subJect.getXf());
            fTotalCreditPoint += fCreditPoint;
            try {
                fScore = Float.parseFloat(subJect.getZcj());
            } catch (Exception e) {
                // Non-numeric grades map to fixed scores: 优秀 95, 良好 85, 中等 75, 及格 60, 不及格 50, and
                // any other text 0.
                switch (subJect.getZcj()) {
                    case "优秀":
                        fScore = 95;
                        break;
                    case "良好":
                        fScore = 85;
                        break;
                    case "中等":
                        fScore = 75;
                        break;
                    case "及格":
                        fScore = 60;
                        break;
                    case "不及格":
                        fScore = 50;
                        break;
                    default:
                        fScore = 0;
                        break;
                }
            }
            float fDiff = fScore - 60;
            if (fDiff < 0) {
                fScorePoint += 0;
            } else {
                fScorePoint += fCreditPoint * (1 + fDiff / 10);
            }
        }
        fScorePoint = fScorePoint / fTotalCreditPoint;
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        String strCurPoint = decimalFormat.format(fScorePoint);
        return strCurPoint;
    }

    /**
     * Computes the credit-weighted mean of each subject's getCjjd grade point. For 3 credits at
     * 3.5 and 2 credits at 4.0 the result is (10.5+8)/5 = 3.7, formatted as "3.70".
     */
    public String newCalculatePoint(List<SubJect> subJectList) {
        if (subJectList == null || subJectList.size() == 0)
            return new String("0");
        float fScorePoint = 0;
        float fTotalCreditPoint = 0;
        for (int i = 0; i < subJectList.size(); i++) {
            SubJect subJect = subJectList.get(i);
            float fScore = 0;
            // Credit and grade point are parsed in one try, so a subject where either fails is
            // skipped and adds neither points nor credits.
            try {
                float fCreditPoint = Float.parseFloat(subJect.getXf());
                fScore = Float.parseFloat(subJect.getCjjd());
                fScorePoint += fScore * fCreditPoint;
                fTotalCreditPoint += fCreditPoint;
            }catch (Exception e){
                continue;
            }
        }
        // Reached when no subject parsed, or all parsed credits sum to zero, which would otherwise
        // divide 0 by 0; an empty list returns "0" above, while this path returns "0.0".
        if (fScorePoint == 0 && fTotalCreditPoint == 0) {
            return new String("0.0");
        }
        fScorePoint = fScorePoint / fTotalCreditPoint;
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        String strCurPoint = decimalFormat.format(fScorePoint);
        return strCurPoint;
    }

    /**
     * The subject's credits, or 0 when getXf does not parse, so that it is left out of the sums.
     */
    private float credit(SubJect subJect) {
        try {
            return Float.parseFloat(subJect.getXf());
        }catch (Exception e){
            return 0;
        }
    }

    private String getTotal(List<SubJect> subJectList) {
        float fTotalCreditPoint = 0;
        // A subject whose getXf does not parse is left out, as in newCalculatePoint.
        for (SubJect subJect : subJectList) {
            fTotalCreditPoint += credit(subJect);
        }
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        String strCurTotalCreditPoint = decimalFormat.format(fTotalCreditPoint);
        return strCurTotalCreditPoint;
    }

    private String getObligatory(List<SubJect> subJectList) {
        float fObligatoryCreditPoint = 0;
        for (SubJect subJect : subJectList) {
            // Only subjects whose getXdfsmc is exactly "必修" count toward the required total.
            if (subJect.getXdfsmc().equals("必修")) {
                fObligatoryCreditPoint += credit(subJect);
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        String strObCreditPoint = decimalFormat.format(fObligatoryCreditPoint);
        return strObCreditPoint;
    }

    private String getOptional(List<SubJect> subJectList) {
        float foptionalCreditPoint = 0;
        for (SubJect subJect : subJectList) {
            // Only subjects marked "限选" are counted here, so a subject that is neither "必修" nor
            // "限选" appears only in the overall total.
            if (subJect.getXdfsmc().equals("限选")) {
                foptionalCreditPoint += credit(subJect);
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        String strOptCreditPoint = decimalFormat.format(foptionalCreditPoint);
        return strOptCreditPoint;
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_grade_point;
    }

}
