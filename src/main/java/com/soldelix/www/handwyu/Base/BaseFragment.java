/*
 * Wraps each subclass layout in a shared shell with a title bar and a content area, and listens
 * for a fragment-wide broadcast. onAttach stores the host activity; onCreateView registers the
 * receiver and inflates the shell; onViewCreated inflates setView() into the content area, hides
 * both title images, then calls onInitData and onInitView; onActivityCreated then calls onInit. An
 * intent with the FRAGMENT_BROADCAST action reaches every registered fragment's doReceiver with
 * its extras. The receiver is dropped in onDestroyView, and the second drop in onDestroy is
 * skipped because the field is null by then.
 */
package com.soldelix.www.handwyu.Base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soldelix.www.handwyu.R;

//使用前需要检查Fragment是否与Activity绑定，否则空指针
public abstract class BaseFragment extends Fragment {
    /**
     * The host activity, set in onAttach. It registers and unregisters the receiver, so those
     * calls need the fragment to be attached.
     */
    protected Context mContext;
    protected View mView;
    /**
     * Action string shared with senders; an intent must carry this action to reach doReceiver.
     */
    public static final String FRAGMENT_BROADCAST="com.handwyu.www.FRAGMENT_BROADCAST";
    private TitleView titleView;
    private FrameLayout viewContent;
    /**
     * Null whenever no receiver is registered; unRegsterBroadcast relies on this so it never
     * unregisters twice.
     */
    private BaseBroadcastReceiver mbcr=null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The receiver is registered each time the view is created and unregistered with the view.
        regsterBroadcast();
        return inflater.inflate(R.layout.activity_base,container,false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.titleView);
        viewContent = view.findViewById(R.id.viewContent);
        // The subclass layout is attached inside viewContent, so its views are found under the
        // shell view passed to onInitView.
        LayoutInflater.from(mContext).inflate(setView(),viewContent);
        // Both title images start hidden; a subclass calls showBackImage or showMenuImage to bring
        // them back.
        hideBackImage();
        hideMenuImage();
        // mView is set before the subclass hooks run, so onInitData and onInitView can already use
        // it.
        mView = view;
        onInitData(savedInstanceState);
        onInitView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onInit(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegsterBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegsterBroadcast();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 方法抽线
     */
    protected abstract int setView();
    protected abstract void onInit(Bundle savedInstanceState);
    protected abstract void onInitData(Bundle savedInstanceState);
    protected abstract void onInitView(View view);


    /**
     * The title helpers go through titleView, which is only set in onViewCreated; calling them
     * earlier throws a NullPointerException.
     */
    protected void setTitle(String title) {
        titleView.setTitleText(title);
    }

    protected void setTitle(SpannableString title){
        titleView.setTitleText(title);
    }
    protected void setTopLeftButton() {
        titleView.setTopLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    protected void setTopRightButton(View.OnClickListener onClickListener) {
        titleView.setTopRightButtonListener(onClickListener);
    }
    protected void setTitleTextOnClickListener(View.OnClickListener onClickListener){
        titleView.setTitleTextOnClickListener(onClickListener);
    }
    protected void hideBackImage() {
        titleView.hideBackImage();
    }

    protected void hideMenuImage() {
        titleView.hideMenuImage();
    }

    protected void showBackImage() {
        titleView.showBackImage();
    }

    protected void showMenuImage() {
        titleView.showMenuImage();
    }

    protected void setImageRight(int imgResouce){
        titleView.setImageRight(imgResouce);
    }
    protected ImageView getImageRight(){
        return titleView.getImageRight();
    }

    protected void hideTitleView() {
        titleView.setVisibility(View.GONE);
    }

    private void regsterBroadcast(){
        Log.d("BroadcastReceiver","注册"+toString());
        mbcr=new BaseBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FRAGMENT_BROADCAST);
        mContext.registerReceiver(mbcr,intentFilter);
    }
    private void unRegsterBroadcast(){
        Log.d("BroadcastReceiver","解除"+toString());
        if (mbcr!=null)
        mContext.unregisterReceiver(mbcr);
        mbcr=null;
    }
    class BaseBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras returns null when the intent carries no extras, so doReceiver may receive
            // null.
            doReceiver(intent.getExtras());
        }
    }
    /**
     * No-op by default; override it to react to the broadcast. It runs on the main thread, since
     * the receiver is registered without a handler.
     */
    protected void doReceiver(Bundle bundle){
    }
}
