/*
 * Inflates the fragment_empty layout and returns it without adding any behavior. onCreateView
 * keeps the host activity as context and passes the new view to initFragment, whose body is empty,
 * before returning it.
 */
package com.soldelix.www.handwyu.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelix.www.handwyu.R;

public class EmptyFragment extends Fragment {
    private View view;
    private Context mcontext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mcontext=getActivity();
        view=inflater.inflate(R.layout.fragment_empty,container,false);
        initFragment(view);
        return view;
    }
    public void initFragment(View view){

    }
}
