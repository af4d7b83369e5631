// Stand-in for the file picker library: lists a folder (tap a folder to enter it, a file to select it) and returns the selected paths.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePickerActivity extends Activity {
    static final String EXTRA_START_PATH = "start_path";
    static final String EXTRA_MUTILY_MODE = "mutily_mode";
    private final ArrayList<String> mSelected = new ArrayList<>();
    private final List<File> mFiles = new ArrayList<>();
    private boolean mMutilyMode;
    private File mDir;
    private TextView mPathView;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMutilyMode = getIntent().getBooleanExtra(EXTRA_MUTILY_MODE, true);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mPathView = new TextView(this);
        mPathView.setPadding(24, 24, 24, 24);
        root.addView(mPathView);
        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mFiles.get(position);
                if (file.isDirectory()) {
                    show(file);
                    return;
                }
                String path = file.getAbsolutePath();
                if (mSelected.remove(path)) {
                    show(mDir);
                    return;
                }
                if (!mMutilyMode) {
                    mSelected.clear();
                }
                mSelected.add(path);
                show(mDir);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未选文件时按取消处理
                setResult(mSelected.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra("paths", mSelected));
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
        // With no start path extra this throws NullPointerException, as new File(null) does; the
        // library's picker falls back to the external storage folder instead.
        show(new File(getIntent().getStringExtra(EXTRA_START_PATH)));
    }

    /** Lists a folder: ".." first (to its parent), then folders and files by name. */
    private void show(File dir) {
        mDir = dir;
        mPathView.setText(dir.getAbsolutePath() + "\n已选 " + mSelected.size() + " 个文件");
        mFiles.clear();
        mAdapter.clear();
        if (dir.getParentFile() != null) {
            mFiles.add(dir.getParentFile());
            mAdapter.add("..");
        }
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                mFiles.add(child);
                if (child.isDirectory()) {
                    mAdapter.add(child.getName() + "/");
                } else {
                    mAdapter.add((mSelected.contains(child.getAbsolutePath()) ? "✓ " : "") + child.getName());
                }
            }
        }
    }
}
