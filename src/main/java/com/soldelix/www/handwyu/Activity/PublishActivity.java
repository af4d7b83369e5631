/*
 * Lets the user publish a post made of a type, a phone number, a text and an optional image, and
 * sends it with the stored student id and name through HandWyuDao.HandWyuPostInfo. The image is
 * picked with the system content picker, and its file path is kept in path until publishing or a
 * long press clears it. The radio group keeps iType at 1 or 2. The server reply is read as JSON: a
 * true "status" shows a success toast and empties both text fields, and any other reply shows its
 * "msg" text. A loading dialog covers the request and is closed when a reply or an error arrives.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.HandWyuDao;
import com.soldelix.www.handwyu.Dao.StudentInfoDao;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.FileUtils;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Load.MyLoadDlg;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PublishActivity extends BaseTopBarActivity {

    private ImageView imageView;
    private Button btn_publish;
    private RadioGroup radioGroup;
    private EditText edit_phone;
    private EditText edit_content;
    /**
     * Request code that lets onActivityResult tell the image picker's result apart from other
     * results.
     */
    private int REQUEST_SYSTEM_PIC = 100;

    /**
     * File path of the chosen image; null means the post is sent with no file. Set in
     * onActivityResult and cleared by a long press.
     */
    private String path;

    private MyLoadDlg myLoadDlg = null;

    /**
     * Value sent as the "type" field: 1 by default and for radio_lost, 2 for radio_found; any
     * other checked id leaves it unchanged.
     */
    private int iType = 1;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // A tap opens the system content picker, limited to image MIME types; the result comes
        // back to onActivityResult.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_SYSTEM_PIC);
            }
        });

        // A long press drops the chosen image and shows the add_image drawable again; returning
        // true consumes the press so no click follows it.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                path = null;
                Glide.with(mContext).load(R.drawable.add_image).into(imageView);
                return true;
            }
        });

        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoadData();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_lost:
                        iType = 1;
                        break;
                    case R.id.radio_found:
                        iType = 2;
                        break;
                }
            }
        });
    }

    @Override
    protected void onInitView() {
        imageView = (ImageView) findViewById(R.id.image);
        btn_publish = (Button) findViewById(R.id.btn_publish);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_content = (EditText) findViewById(R.id.edit_content);
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_publish;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        myLoadDlg = new MyLoadDlg(mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick that carries data replaces path; a cancelled pick keeps the
        // earlier image.
        if (requestCode == REQUEST_SYSTEM_PIC && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            // The content Uri is turned into a file path because upLoadData builds a File from
            // path.
            path = FileUtils.getRealPathFromUri(mContext, uri);
            Glide
                    .with(mContext)
                    .load(path)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.no_pic)
                            .centerCrop())
                    .into(imageView);

        }
    }

    /**
     * 检测是否填写完整
     */
    private boolean isFill() {
        // Only isEmpty is checked, so text made of spaces counts as filled; for example, " "
        // passes.
        if (edit_content.getText().toString().isEmpty())
            return false;
        if (edit_phone.getText().toString().isEmpty())
            return false;
        return true;
    }


    private void upLoadData() {
        if (!isFill()) {
            Toast.makeText(mContext, "请填写完整", Toast.LENGTH_SHORT).show();
            return;
        }

        // Shown before the request starts; both OnNext and OnError dismiss it.
        myLoadDlg.show();

        File file = null;

        // With no image chosen, file stays null and is passed to HandWyuPostInfo as null.
        if (path != null)
            file = new File(path);

        StudentInfoDao studentInfoDao = new StudentInfoDao();

        Map<String, String> map = new HashMap<>();
        // Concatenation turns iType into "1" or "2".
        map.put("type", "" + iType);
        map.put("stuid", studentInfoDao.getStudentId());
        map.put("name", studentInfoDao.getStudentName());
        map.put("phone", edit_phone.getText().toString());
        map.put("content", edit_content.getText().toString());

        HandWyuDao handWyuDao = new HandWyuDao();

        handWyuDao.HandWyuPostInfo(map, file, new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String o) {
                myLoadDlg.dismiss();
                // isSuccess already requires "status" to be true, so parseJSONWithJSONObject
                // always takes its success branch here.
                if (isSuccess(o)) {
                    parseJSONWithJSONObject(o);
                    // Only the two text fields are emptied; the chosen image and the type stay for
                    // the next post.
                    clearEdit();
                } else
                    Toasty.info(mContext, getErrorMsg(o)).show();
            }

            @Override
            public void OnError(Throwable e) {
                // A failed request only closes the dialog and shows the user no message.
                myLoadDlg.dismiss();
            }

            @Override
            public void OnComplete() {

            }
        });


    }

    /**
     * 清空内容
     */
    private void clearEdit() {
        edit_content.setText("");
        edit_phone.setText("");
    }

    /**
     * 解析信息
     */
    private void parseJSONWithJSONObject(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            // getBoolean throws when "status" is missing or not a boolean; the empty catch then
            // shows no toast at all.
            if (jsonObject.getBoolean("status"))
                Toast.makeText(mContext, "发布成功", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(mContext, "发布失败", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * Returns false for a reply that is not JSON or has no boolean "status".
     */
    private boolean isSuccess(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            return jsonObject.getBoolean("status");
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Returns an empty string when the reply cannot be parsed or has no "msg", so the info toast
     * may be blank.
     */
    private String getErrorMsg(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            return jsonObject.getString("msg");
        } catch (Throwable e) {
        }
        return "";
    }

}
