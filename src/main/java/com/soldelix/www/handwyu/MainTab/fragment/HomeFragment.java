/*
 * Builds the home tab: a banner carousel, four shortcut icons, an unread-message badge, and
 * today's course list with a line giving the count. onInitView finds the views and sets up the
 * banner. onInitData reads the term, week, day, today's courses and the banner entries from local
 * DAOs, and creates the adapter and the badge. onInit then wires the listeners and fills the
 * widgets, so it depends on both of the others having run. Later changes arrive through doReceiver
 * as a MsgType code that decides whether the banner, the badge or the course list is refreshed.
 */
package com.soldelix.www.handwyu.MainTab.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelix.www.handwyu.Activity.LostAndFoundActivity;
import com.soldelix.www.handwyu.Activity.MessageActivity;
import com.soldelix.www.handwyu.Activity.VolunteerActivity;
import com.soldelix.www.handwyu.Activity.WebViewActivity;
import com.soldelix.www.handwyu.Adapter.CourseListAdapter;
import com.soldelix.www.handwyu.Base.BaseFragment;
import com.soldelix.www.handwyu.Dao.AppInitDao;
import com.soldelix.www.handwyu.Dao.BannerDao;
import com.soldelix.www.handwyu.Dao.CourseDao;
import com.soldelix.www.handwyu.Dao.NoticeMsgDao;
import com.soldelix.www.handwyu.Dao.TermDao;
import com.soldelix.www.handwyu.Dao.WeekDao;
import com.soldelix.www.handwyu.Model.BannerInfo;
import com.soldelix.www.handwyu.Model.Course;
import com.soldelix.www.handwyu.Model.MsgType;
import com.soldelix.www.handwyu.NetUtil.UrlManager;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.Glide.GlideImageLoader;
import com.soldelix.www.handwyu.View.Course.CourseDetailDlg;
import com.soldelix.www.handwyu.View.Custom.BadgeView;
import com.soldelix.www.handwyu.View.Custom.ScollViewListView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.zhuangfei.timetable.model.ScheduleSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lumenghz.com.pullrefresh.PullToRefreshView;

public class HomeFragment extends BaseFragment {
    private Banner mBanner;
    private GlideImageLoader mMyImageLoader;
    private ScollViewListView mListView;
    private TextView textview_notice;
    /**
     * Day of week for today, parsed from WeekDao.getDayOfDate. It is used together with the term
     * and WeekDao.g_iWeek to select today's courses.
     */
    private int mDay;
    private int mWeek;
    private String mStrTerm;
    private BannerDao mBannerDao;
    private List<BannerInfo> mBannerInfoList;
    /**
     * Sorted course list kept in the same order as the adapter's data, so a list position can
     * index it directly when an item is clicked.
     */
    private List<Course> courseList;
    private CourseListAdapter courseListAdapter;
    private CourseDao courseDao;
    private MyClickListener myClickListener;
    private ImageView home_notice;
    private ImageView home_lostAndFound;
    private ImageView home_square;
    private ImageView home_yigong;
    private PullToRefreshView mPullToRefreshView;
    private BadgeView mBadgeView;

    @Override
    protected int setView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void onInit(Bundle onSavedInstanceState) {
        setTitle("主页");
        mListView.setAdapter(courseListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position comes from the adapter, which was built from this same sorted list, so
                // it picks the matching Course, and the dialog shows that course's schedule.
                new CourseDetailDlg(mContext, courseList.get(position).getSchedule()).show();
            }
        });
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AppInitDao dao = new AppInitDao(mContext);
                dao.appInitFromNet();
                // The spinner is cleared after a fixed 1500 ms, no matter when the network request
                // ends.
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        // Uses the list loaded in onInitData. A day without courses shows a count of 0.
        setTextNotice(courseList.size());

        home_notice.setOnClickListener(myClickListener);
        home_lostAndFound.setOnClickListener(myClickListener);
        home_square.setOnClickListener(myClickListener);
        home_yigong.setOnClickListener(myClickListener);

        // Needs mBadgeView from onInitData and the right title image set in onInitView. The badge
        // is anchored to that image and shows NoticeMsgDao's unread count.
        setNoticeCount();
        setTopRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MessageActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Starts the carousel from the locally stored banner list. Later changes go through
        // updateBanner instead of starting it again.
        beginBanner(mBannerInfoList);
    }


    @Override
    protected void onInitView(View v) {
        //初始化轮播图控件
        initBannerView();
        showMenuImage();
        // Sets the title bar's right image. setNoticeCount later anchors the unread badge to it
        // through getImageRight.
        setImageRight(R.drawable.notice_icon);

        mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.pull_to_refresh);

        mListView = (ScollViewListView) v.findViewById(R.id.list_notice);
        textview_notice = v.findViewById(R.id.textview_notice);

        home_notice = v.findViewById(R.id.home_notice);
        home_lostAndFound = v.findViewById(R.id.home_lostAndFound);
        home_square = v.findViewById(R.id.home_square);
        home_yigong = v.findViewById(R.id.home_yigong);

    }


    @Override
    protected void onInitData(Bundle savedInstanceState) {

        mBannerDao = new BannerDao();
        courseDao = new CourseDao();
        mStrTerm = new TermDao().getTerm();
        mWeek = new WeekDao().getWeek();
        // getDayOfDate yields the day as a string. Integer.parseInt throws NumberFormatException
        // if that string is not numeric.
        mDay = Integer.parseInt(WeekDao.getDayOfDate(new Date()));

        // Selects courses by term, the shared WeekDao.g_iWeek and today's day. They are then
        // sorted by Course's natural order before ScheduleSupport converts them for the adapter.
        courseList = courseDao.getCourseFromDb(mStrTerm, WeekDao.g_iWeek, mDay);
        Collections.sort(courseList);
        courseListAdapter = new CourseListAdapter(mContext, R.layout.list_course_item, ScheduleSupport.transform(courseList));
        myClickListener = new MyClickListener();

        // Banner entries loaded from local storage at start. doReceiver replaces them when code
        // 1003 arrives.
        mBannerInfoList = mBannerDao.getBannerList();

        mBadgeView = new BadgeView(mContext);
    }

    /**
     * 设置文本提示
     * @param size
     */
    private void setTextNotice(int size) {
        // With 3 courses the text reads 今天, then WeekDao.getDayString(), then ,有3节课: today's day
        // name followed by the course count.
        String strNotice = "今天" + WeekDao.getDayString() + ",有" + size + "节课";
        textview_notice.setText(strNotice);
    }

    /**
     * 初始化轮播图控件
     */
    private void initBannerView() {
        // Looks the banner up in mView rather than in the v passed to onInitView, so mView must
        // already hold the inflated layout when onInitView calls this.
        mBanner = mView.findViewById(R.id.banner);

        mMyImageLoader = new GlideImageLoader();
        //设置样式，里面有很多种样式可以自己都看看效果
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
        mBanner.setImageLoader(mMyImageLoader);
        // 动画效果
        mBanner.setBannerAnimation(Transformer.ZoomOutSlide);
        // 间隔时间
        mBanner.setDelayTime(3000);
        // 是否自动轮播
        mBanner.isAutoPlay(true);
        mBanner.setIndicatorGravity(BannerConfig.RIGHT);
    }

    /**
     * 开始轮播更新 banner 控件
     * @param list
     */
    private void beginBanner(List<BannerInfo> list) {
        // images and titles are filled in the same order, so slide i shows entry i's icon and
        // name, and a click at position i maps back to entry i.
        List<String> images = new ArrayList<String>();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            images.add(list.get(i).getIconUrl());
            titles.add(list.get(i).getName());
        }
        // 设置图片的文字
        mBanner.setBannerTitles(titles);
        // 设置图片到轮播中
        mBanner.setImages(images).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // The click indexes the field mBannerInfoList, not the list passed in. After
                // doReceiver swaps the field, clicks resolve against the new entries that
                // updateBanner shows.
                intent.putExtra("url", mBannerInfoList.get(position).getUrl());
                mContext.startActivity(intent);
            }
        }).start();
    }

    private void updateBanner(List<BannerInfo> list) {
        List<String> images = new ArrayList<String>();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            images.add(list.get(i).getIconUrl());
            titles.add(list.get(i).getName());
        }
        // Unlike beginBanner, this sets no listener and does not call start. The listener set
        // there keeps reading mBannerInfoList.
        mBanner.update(images, titles);
    }

    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            // Lost-and-found and volunteer open their own screens. Notice and square open
            // WebViewActivity with a URL that UrlManager looks up by name. Other ids are ignored.
            switch (v.getId()) {
                case R.id.home_lostAndFound:
                    intent = new Intent(mContext, LostAndFoundActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.home_notice:
                    intent = new Intent(mContext, WebViewActivity.class);
                    UrlManager manager = new UrlManager(mContext);
                    intent.putExtra("url", manager.getUrlByName("getSchoolInfoUrl"));
                    mContext.startActivity(intent);
                    break;
                case R.id.home_square:
                    intent = new Intent(mContext, WebViewActivity.class);
                    UrlManager managerH5 = new UrlManager(mContext);
                    intent.putExtra("url", managerH5.getUrlByName("H5AppListUrl"));
                    mContext.startActivity(intent);
                    break;
                case R.id.home_yigong:
                    intent = new Intent(mContext, VolunteerActivity.class);
                    mContext.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 设置未读信息个数
     */
    private void setNoticeCount() {
        mBadgeView.setTargetView(getImageRight());
        NoticeMsgDao dao = new NoticeMsgDao();
        int count = dao.getMsgNoReadCount();
        mBadgeView.setBadgeCount(count);
    }

    /**
     * 设置消息个数
     */
    private void refreshCount() {
        // Only refreshes the number. The badge must already be attached to its target by
        // setNoticeCount.
        NoticeMsgDao dao = new NoticeMsgDao();
        int count = dao.getMsgNoReadCount();
        mBadgeView.setBadgeCount(count);
    }

    @Override
    protected void doReceiver(Bundle bundle) {
        // The bundle must carry a MsgType under "msg", because its iCode is read without a null
        // check.
        MsgType msgType = (MsgType) bundle.getSerializable("msg");
        switch (msgType.iCode) {
            case 1003:
                // Code 1003 brings a new banner list under "banner". The old list is emptied, the
                // field is replaced, the new list is saved through BannerDao, and the carousel is
                // updated.
                mBannerInfoList.clear();
                mBannerInfoList = (List<BannerInfo>) bundle.getSerializable("banner");
                new BannerDao().updateInfo(mBannerInfoList);
                //更新完了采用更新方式
                updateBanner(mBannerInfoList);
                break;
            case 1004:
                // Code 1004 only re-reads the unread message count for the badge.
                refreshCount();
                break;
            case 1002:
            case 1008:
                // Codes 1002 and 1008 reload today's courses. The count text comes from the new
                // list, and sorting before updateData keeps the adapter positions matching
                // courseList for item clicks.
                courseList.clear();
                // an import or the term setting may have changed the term
                mStrTerm = new TermDao().getTerm();
                courseList = courseDao.getCourseFromDb(mStrTerm, WeekDao.g_iWeek, mDay);
                setTextNotice(courseList.size());
                Collections.sort(courseList);
                courseListAdapter.updateData(ScheduleSupport.transform(courseList));
                courseListAdapter.notifyDataSetChanged();
                break;
        }
        // The superclass gets the bundle after the switch for every code, including codes not
        // handled here.
        super.doReceiver(bundle);
    }
}
