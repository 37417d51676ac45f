/*
 * Shows a counsellor's detail tab: good-at fields, bid statistics, certification details and a
 * star rating. On every resume it requests details for the "id" argument, or for the stored cid
 * when that argument is empty. The response is stored in counsletor, and handler message 0 runs
 * filldata only when it is non-null. The "isme" argument decides whether fetched good-at fields
 * are also saved to preferences and forces the plan-all row visible. That row opens PlanAll with
 * the cid last requested.
 */
package com.quarinia.travelhelp.playmate.counsletor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.bean.Counsletor;
import com.quarinia.travelhelp.bean.CounsletorDao;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.trends.activity.PlanAll;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;

import org.json.JSONException;

public class CounsletorInfoFragment extends BaseFragment {
    /**
     * Set from the response data, which may be null, so the handler checks it before filling.
     */
    private Counsletor counsletor;
    private TextView good_des;
    private TextView good_theme;
    private TextView good_type;
    private TextView good_intro;
    private TextView win_shu;
    private TextView win_count;
    private TextView win_rate;
    private TextView win_now_shu;
    private TextView ren_name;
    private TextView ren_company;
    private TextView ren_code;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private ImageView iv_card;
    private ImageView iv_idcard;
    private RelativeLayout rl_planall;
    /**
     * The cid most recently requested in onResume. The plan-all row passes it to PlanAll.
     */
    private String cid;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (counsletor != null) {
                        filldata();
                    }

                    break;

                default:
                    break;
            }
        }

        ;
    };
    private SharePreferenceUtil preferenceUtil;
    private boolean isme;
    private View renzheng;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        // initView must come first, because onResume and filldata depend on the preferenceUtil,
        // renzheng and isme it sets up.
        setContentView(R.layout.counsletorinfofragment);
        initView();
        initData();

    }

    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this tab refetches the details and refills the
        // views.
        if (!StringUtils.isEmpty(getArguments().getString("id"))) {
            cid = getArguments().getString("id");
            getCounselorInfo(getArguments().getString("id"));
        } else {
            cid = preferenceUtil.getCid();
            getCounselorInfo(preferenceUtil.getCid());
        }

    }

    /**
     * Only non-empty fields are written, to views and, for the user's own profile (isme), to the
     * preferences SetMainItem starts from. An empty server value leaves the previous text and
     * stored value in place.
     */
    private void filldata() {
        if (!StringUtils.isEmpty(counsletor.getGoodEndCity())) {
            good_des.setText(counsletor.getGoodEndCity());
            if (isme) preferenceUtil.setGoodEndCity(counsletor.getGoodEndCity());
        }
        if (!StringUtils.isEmpty(counsletor.getGoodTheme())) {
            good_theme.setText(counsletor.getGoodTheme());
            if (isme) preferenceUtil.setGoodTheme(counsletor.getGoodTheme());
        }
        if (!StringUtils.isEmpty(counsletor.getGoodLargeClass())) {
            good_type.setText(counsletor.getGoodLargeClass());
            if (isme) preferenceUtil.setGoodLargeClass(counsletor.getGoodLargeClass());
        }
        if (!StringUtils.isEmpty(counsletor.getPropaganda())) {
            good_intro.setText(counsletor.getPropaganda());
            if (isme) preferenceUtil.setPropaganda(counsletor.getPropaganda());
        }
        if (!StringUtils.isEmpty(counsletor.getSendBid())) {
            win_count.setText(counsletor.getSendBid());
        }
        if (!StringUtils.isEmpty(counsletor.getTotalBid())) {
            win_shu.setText(counsletor.getTotalBid());
        }
        if (!StringUtils.isEmpty(counsletor.getBidRate())) {
            // The rate must parse as a double. It is cut to an int, not rounded: "87.6" becomes 87
            // and is shown as "87%".
            double bidratetemp = Double.valueOf(counsletor.getBidRate());
            int bidrate = (int) bidratetemp;
            win_rate.setText(bidrate + "%");
        }
        if (!StringUtils.isEmpty(counsletor.getAttendBid())) {
            win_now_shu.setText(counsletor.getAttendBid());
        }
        // Only "3" shows the certification block; every other value, or none, hides it.
        if ("3".equals(counsletor.getIdentityAuth())) {
            //身份验证成功
            renzheng.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(counsletor.getRealname())) {
                ren_name.setText(counsletor.getRealname());
            }
            if (!StringUtils.isEmpty(counsletor.getCompany())) {
                ren_company.setText(counsletor.getCompany());
            }
            if (!StringUtils.isEmpty(counsletor.getTourGuideIdcard())) {
                ren_code.setText(counsletor.getTourGuideIdcard());
            }
        } else {
            renzheng.setVisibility(View.GONE);
        }
        // Values "1" to "5" reveal that many stars; any other value reveals none.
        for (ImageView star : new ImageView[] { star1, star2, star3, star4, star5 }) {
            // Every star is hidden first, so a refetch with a lower count does not leave extra
            // stars visible from an earlier fill.
            star.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(counsletor.getStart())) {
            if (counsletor.getStart().equals("1")) {
                star1.setVisibility(View.VISIBLE);
            } else if (counsletor.getStart().equals("2")) {
                star1.setVisibility(View.VISIBLE);
                star2.setVisibility(View.VISIBLE);
            } else if (counsletor.getStart().equals("3")) {
                star1.setVisibility(View.VISIBLE);
                star2.setVisibility(View.VISIBLE);
                star3.setVisibility(View.VISIBLE);
            } else if (counsletor.getStart().equals("4")) {
                star1.setVisibility(View.VISIBLE);
                star2.setVisibility(View.VISIBLE);
                star3.setVisibility(View.VISIBLE);
                star4.setVisibility(View.VISIBLE);
            } else if (counsletor.getStart().equals("5")) {
                star1.setVisibility(View.VISIBLE);
                star2.setVisibility(View.VISIBLE);
                star3.setVisibility(View.VISIBLE);
                star4.setVisibility(View.VISIBLE);
                star5.setVisibility(View.VISIBLE);
            }
        }

    }

    private void initData() {
        counsletor = new Counsletor();
    }

    private void initView() {
        preferenceUtil = SharePreferenceUtil.getInstance(getActivity());
        good_des = (TextView) findViewById(R.id.good_des);
        good_theme = (TextView) findViewById(R.id.good_theme);
        good_type = (TextView) findViewById(R.id.good_type);
        good_intro = (TextView) findViewById(R.id.good_intro);
        win_shu = (TextView) findViewById(R.id.win_shu);
        win_count = (TextView) findViewById(R.id.win_count);
        win_rate = (TextView) findViewById(R.id.win_rate);
        win_now_shu = (TextView) findViewById(R.id.win_now_shu);
        ren_name = (TextView) findViewById(R.id.ren_name);
        ren_company = (TextView) findViewById(R.id.ren_company);
        ren_code = (TextView) findViewById(R.id.ren_code);
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);
        iv_card = (ImageView) findViewById(R.id.iv_card);
        iv_idcard = (ImageView) findViewById(R.id.iv_idcard);
        rl_planall = (RelativeLayout) findViewById(R.id.rl_planall);
        rl_planall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PlanAll.class);
                intent.putExtra("cid", cid);
                startActivity(intent);
            }
        });
        // With no stored cid, or a stored cid of "0", the row is shown. With a real stored cid it
        // is hidden, unless isme below shows it again.
        String mycid = preferenceUtil.getCid();

        if (StringUtils.isEmpty(mycid) || "0".equals(mycid)) {
            //非自己
            rl_planall.setVisibility(View.VISIBLE);
        } else {
            //自己
            rl_planall.setVisibility(View.GONE);
        }
        // Bundle.getBoolean gives false for a missing key, so callers that omit "isme" get the
        // visitor behaviour.
        isme = getArguments().getBoolean("isme");
        if (isme) {
            rl_planall.setVisibility(View.VISIBLE);
        }
        renzheng = findViewById(R.id.renzheng_view);

    }

    /**
     * 获取信息
     */
    private void getCounselorInfo(String cid) {
        // No progress dialog is shown, and a failed request leaves the views with their previous
        // values.
        HttpResponseUtils
                .getInstace(getActivity())
                .postJsonNO(
                        HttpPath.getCounselorDetail,
                        HttpPostParams.getInstance(getActivity())
                                .getCounsletorParams(cid),
                        CounsletorDao.class, new PostCommentResponseListener() {
                            @Override
                            public void requestCompleted(Object response)
                                    throws JSONException {
                                if (response != null) {
                                    CounsletorDao counsletorDao = (CounsletorDao) response;

                                    // getData may be null, and the handler then skips filldata.
                                    counsletor = counsletorDao.getData();
                                    handler.sendEmptyMessage(0);
                                }
                            }

                            @Override
                            public void requestEndedWithError(String error) {
                            }
                        });
    }
}
