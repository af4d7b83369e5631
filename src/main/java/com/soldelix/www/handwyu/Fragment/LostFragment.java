/*
 * Shows a paged, pull-to-refresh list of lost-item records from the server, with one native ad row
 * mixed in. onCreateView has to call initData, initFragment and init in that order: the list and
 * adapter exist first, then the list view is found, then both are wired together and page 1 is
 * requested. getInfoFromNet performs every fetch, appends parsed rows to the shared list and
 * reports back through a DoCallBack. Through that callback the first load, pull-down refresh and
 * pull-up paging each handle the outcome their own way. onADLoaded receives the ad asynchronously
 * and hands it to mHandler, and initAd then splices it into the same list.
 */
package com.soldelix.www.handwyu.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soldelix.www.handwyu.Activity.LostAndFoundDetailActivity;
import com.soldelix.www.handwyu.Adapter.LostAndFoundAdapter;
import com.soldelix.www.handwyu.Dao.HandWyuDao;
import com.soldelix.www.handwyu.Model.LostAndFoundData;
import com.soldelix.www.handwyu.NetUtil.JsonUtils;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.CallBack.DoCallBack;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Load.MyLoadDlg;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LostFragment extends Fragment implements NativeADUnifiedListener {
    private Context mContext;
    private View view;
    private PullToRefreshListView mListView;
    /**
     * Backing list shared with the adapter. Network results are only appended, so refreshData
     * empties it first, and initAd inserts the ad row into it.
     */
    private List<LostAndFoundData> lostAndFoundDataList;
    private LostAndFoundAdapter lostAndFoundAdapter;
    /**
     * Page last requested: it starts at 1, refreshData resets it and getNextPage advances it.
     */
    private int iPage=1;
    private NativeUnifiedAD mAdManager;
    private MyLoadDlg myLoadDlg;
    /**
     * Null until an ad is delivered; onResume and onDestroy use it to pass lifecycle calls to the
     * ad.
     */
    private NativeUnifiedADData mAdData;
    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * creates the fragment. onADLoaded posts what=1 here so that initAd works on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    NativeUnifiedADData data = (NativeUnifiedADData) msg.obj;
                    initAd(data);
                case 2:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The activity is the context for the loading dialog, adapter, ad loader, toasts and
        // detail intents.
        mContext=getActivity();
        view=inflater.inflate(R.layout.fragment_lost,container,false);
        initData();
        initFragment(view);
        init();
        return view;
    }

    private void initData(){
        myLoadDlg=new MyLoadDlg(mContext);
        lostAndFoundDataList=new LinkedList<>();
        lostAndFoundAdapter=new LostAndFoundAdapter(mContext,lostAndFoundDataList);
        mAdManager = new NativeUnifiedAD(mContext, "YOUR_AD_POS_ID", this);
        // Asks for a single ad. onADLoaded or onNoAD answers later, possibly before or after the
        // first page arrives.
        mAdManager.loadData(1);
    }
    private void init(){
        // BOTH enables pull-down, which refreshes via refreshData, and pull-up, which pages via
        // getNextPage.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(lostAndFoundAdapter);
        // The header row shifts positions by one, so position 1 is list index 0. Type 3 rows are
        // ads and show a warning dialog. Every other row opens LostAndFoundDetailActivity with the
        // row under the key LostAndFoundData.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //位置需要减去头部
                i--;
                //判断是否是广告
                if(lostAndFoundDataList.get(i).getiType()==3){
                    PromptDialog promptDialog=new PromptDialog(view.getContext()).setDialogType(0).setAnimationEnable(true);
                    promptDialog.setTitleText("广告");
                    promptDialog.setContentText("这个是广告，请自己甄别，当心上当受骗！");
                    promptDialog.setPositiveListener("好的", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }else {
                    Intent intent=new Intent(mContext,LostAndFoundDetailActivity.class);
                    // putExtra only accepts this row object if LostAndFoundData is Serializable or
                    // Parcelable.
                    intent.putExtra("LostAndFoundData",lostAndFoundDataList.get(i));
                    mContext.startActivity(intent);
                }
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 获取数据
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getNextPage();
            }
        });
        //开始访问服务器
        getInfoFromNet(iPage, new DoCallBack() {
            // On the first load the loading dialog opens in doBefore and closes on both success
            // and error.
            @Override
            public void doBefore() {
                myLoadDlg.show();
            }

            @Override
            public void doAfter() {
                myLoadDlg.dismiss();
            }

            @Override
            public void doError() {
                myLoadDlg.dismiss();
            }
        });
    }

    public void initFragment(View view){
        // init depends on mListView, so this must run first.
        mListView=(PullToRefreshListView)view.findViewById(R.id.list_lost);
    }

    /**
     * 从网站获取数据
     */
    private void getInfoFromNet(int iPage,final DoCallBack callBack){
        // doBefore runs synchronously before the request starts, which lets refreshData clear the
        // list before results arrive.
        callBack.doBefore();
        Map<String,String> map=new HashMap<>();
        map.put("page",""+iPage);
        new HandWyuDao().HandWyuLostInfo(map, new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String response) {
                // Success appends the parsed rows to the existing ones. A server-reported failure
                // toasts the error message and adds nothing. Either way doAfter follows.
                if (JsonUtils.isSuccess(response)) {
                    lostAndFoundDataList.addAll(parseJSONWithJSONObject(response));
                    lostAndFoundAdapter.notifyDataSetChanged();
                } else {
                    Toasty.info(mContext, JsonUtils.getErrorMsg(response)).show();
                }
                callBack.doAfter();
            }

            @Override
            public void OnComplete() {

            }

            @Override
            public void OnError(Throwable e) {
                // Only a failed request gets here; OnComplete does nothing.
                callBack.doError();
            }
        });
    }

    /**
     * Reads data.lostdata as an array and turns each element into a row with type 1. A missing key
     * or a response that is not JSON throws, and the catch keeps the rows already built. Example:
     * if the fourth of six entries has no image, three rows are returned.
     */
    private List<LostAndFoundData> parseJSONWithJSONObject(String response) {
        List<LostAndFoundData> data=new LinkedList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray data_source = jsonObject.getJSONObject("data").getJSONArray("lostdata");
            for (int i = 0; i < data_source.length(); i++) {
                JSONObject inner=data_source.getJSONObject(i);
                String id=inner.getString("id");
                String name=inner.getString("name");
                String time=inner.getString("time");
                String phone=inner.getString("phone");
                String content=inner.getString("content");
                String message=inner.getString("message");
                String image=inner.getString("image");
                String avatar=inner.getString("avatar");
                // The constructor takes phone before name, unlike the read order above.
                data.add(new LostAndFoundData(id,phone,name,time,content,message,image,avatar,1));
            }
        } catch (Throwable e) {
        }
        return data;
    }
    private void refreshData() {
        // The page is reset before the request, and doBefore empties the list so the new first
        // page replaces the old rows. Emptying also removes any ad row, which nothing here inserts
        // again.
        iPage = 1;
        getInfoFromNet(iPage, new DoCallBack() {
            @Override
            public void doBefore() {
                lostAndFoundDataList.clear();
                lostAndFoundAdapter.notifyDataSetChanged();
            }

            @Override
            public void doAfter() {
                // Stops the pull animation, as doError does too.
                mListView.onRefreshComplete();
            }

            @Override
            public void doError() {
                mListView.onRefreshComplete();
            }
        });
    }

    private void getNextPage() {
        // The page number moves forward before the request; a failed request takes it back.
        iPage++;
        // Example: with page 4 shown, a pull-up requests page 5. If that request fails, doError
        // sets iPage back to 4 so the next pull-up asks for page 5 again. A failure reported by
        // the server goes through doAfter, so iPage stays at 5.
        getInfoFromNet(iPage, new DoCallBack() {
            @Override
            public void doAfter() {
                mListView.onRefreshComplete();
            }

            @Override
            public void doError() {
                iPage--; // 失败的页下次再取
                mListView.onRefreshComplete();
            }

            @Override
            public void doBefore() {
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only passed on once an ad has been loaded.
        if (mAdData != null) {
            mAdData.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdData != null) {
            mAdData.destroy();
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // A null or empty list is ignored; otherwise only the first ad is used.
        if (list != null && list.size() > 0) {
            Message message=Message.obtain();
            message.what=1;
            mAdData=list.get(0);
            message.obj=mAdData;
            // The ad is posted to mHandler instead of being inserted here, so the list and adapter
            // change on the handler's thread.
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Only logs the error; no ad row is added.
        Log.d("TAG", "onNoAd error code: " + adError.getErrorCode() + ", error msg: " + adError.getErrorMsg());
    }

    private void initAd(NativeUnifiedADData adData){
        Date date=new Date();
        // The ad row gets the current local time, formatted like yyyy-MM-dd HH:mm:ss, as its time
        // field.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Type 3 marks the row as an ad for the click handler. Its id and phone are "1" and its
        // message is "99", while the ad's description and image URL fill content and image.
        // SetExtra keeps the ad object on the row.
        LostAndFoundData lostAndFoundData=new LostAndFoundData(""+1,""+1,"优量汇",simpleDateFormat.format(date),adData.getDesc(),""+99,adData.getImgUrl(),"", 3);
        lostAndFoundData.SetExtra(adData);
        // With more than one row the ad goes in second place; otherwise it is appended. Example: 8
        // rows put it at index 1, and an empty list gives index 0, with the first page appended
        // after it.
        if(lostAndFoundDataList.size()>1){
            lostAndFoundDataList.add(1,lostAndFoundData);
        }else {
            lostAndFoundDataList.add(lostAndFoundData);
        }
        lostAndFoundAdapter.notifyDataSetChanged();
    }
}
