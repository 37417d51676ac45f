/*
 * Collects a trip-planning request and submits it as one demand. The user picks travel mode, start
 * and destination cities, dates, theme, destination category, headcount and budget. The city and
 * date pickers are separate activities, and their results come back through onActivityResult into
 * TextViews. Theme, category, headcount and budget come from wheel dialogs that write a field and,
 * on confirm, copy it into a TextView. requestdata then rereads the TextViews, validates them and
 * posts the values through HttpResponseUtils, or calls showDalog when no mobile number is stored.
 * A non-empty "name" extra aims the request at one provider, whose id arrives in the "cid" extra.
 */
package com.quarinia.travelhelp.playmate.counsletor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.personal.systermset.AddPhone;
import com.quarinia.travelhelp.routemanage.MyCalendar;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.utils.viewwheel.SimpleWheelView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

/**
 * Activity behind the form; every view registered in setListener, plus selectday, reports its
 * clicks to the single onClick switch below.
 */
public class CustomPlan extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_des, rl_start_country;
    private TextView tv_des, tv_start_country;
    /**
     * Most recent city list returned by a picker activity; destination and start city share it, so
     * it only reflects the last result received.
     */
    private ArrayList<String> citylist;
    private TextView start_time, end_time;
    private RadioButton rb_step1, rb_step2;
    private TextView tv_step3, tv_step3_2;
    private TextView tv_step4, tv_step4_2;
    private RelativeLayout rl_step1, rl_step1_2, rl_step3, rl_step3_2,
            rl_step4, rl_step4_2;
    private Button raise_need;
    private EditText extra_need;
    private TextView invite_name;
    /**
     * Provider name from the "name" extra; when empty or missing the request goes out to all
     * providers instead of one.
     */
    private String counsletorName;
    /**
     * Current user id from SharePreferenceUtil, sent as the first argument of setDemand.
     */
    private String id;
    /**
     * Provider id from the "cid" extra; copied into cid only when requestdata finds an invitee
     * name on screen.
     */
    private String cid1;

    private RelativeLayout creat_select_rl;
    private ImageView selectday;

    private static final String[] TARGET = new String[] { "自由行", "跟团" };
    private static final String[] TARGET2 = new String[0];
    /**
     * Wheel items for the theme picker; its first entry is also the value preset into theme before
     * that dialog opens.
     */
    private static final String[] TARGET3 = new String[] { "探索", "休闲", "蜜月", "亲子",
            "购物", "团建", "驴行", "自驾", "其他" };
    /**
     * Wheel items for the destination category picker; "城市" is the value preset before the dialog
     * opens.
     */
    private static final String[] TARGET4 = new String[] { "城市", "古迹", "海岛", "沙漠",
            "名山", "湖泊", "小镇", "周边", "其他" };
    /**
     * Headcount items from one to thirty plus an over-thirty choice; the chosen label text is sent
     * as is, not converted to a number.
     */
    private static final String[] TARGET5 = new String[] { "1人", "2人", "3人", "4人",
            "5人", "6人", "7人", "8人", "9人", "10人", "11人", "12人", "13人", "14人",
            "15人", "16人", "17人", "18人", "19人", "20人", "21人", "22人", "23人",
            "24人", "25人", "26人", "27人", "28人", "29人", "30人", "30人以上" };
    /**
     * Budget ranges, shown and submitted as their label text.
     */
    private static final String[] TARGET6 = new String[] { "500元以下", "500-1千元",
            "1千-3千元", "3千-5千元", "5千-1万元", "1万-2万元", "2万-5万元", "5万元以上" };

    public String ways;// 行程类型 1：自由行 2：跟团
    /**
     * Display forms of the dates returned by MyCalendar; only startTime and endTime are sent in
     * the request.
     */
    public String startString, endString;
    public String startTime;// 出发时间
    public String endTime;// 结束时间
    public String startCity;// 出发城市
    public String endCity;// 目的城市
    public String theme;// 行程主题
    public String largeClass;// 目的大类
    public String specialNeeds;// 补充说明
    public String num;// 出发人数
    public String money;// 预算
    public String matchWay;// 1：广泛投约 3：指定人
    public String flag;
    public String cid;// 服务商id
    public String nickName;// 客户昵称
    /**
     * Label of the selected travel mode, switched by rl_step1 and rl_step1_2 and turned into ways
     * at submit time; the default means ways gets a value even if neither row is tapped.
     */
    public String way = "自由行";

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.customplan);
        setTitle("方案定制");
        this.getLeftImageView().setImageDrawable(
                getResources().getDrawable(R.drawable.back));
        counsletorName = getIntent().getStringExtra("name");
        // The invitation banner is shown only when a provider name was passed in.
        if (StringUtils.isEmpty(counsletorName)) {
            this.findViewById(R.id.yaoqing_view).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.yaoqing_view).setVisibility(View.VISIBLE);
        }
        id = SharePreferenceUtil.getInstance(this).getID();
        cid1 = getIntent().getStringExtra("cid");
        // initView must follow the read of counsletorName, because it writes that name into
        // invite_name. setListener must come after initView, because it needs the looked-up views
        // to be non-null.
        initView();
        setListener();
    }

    private void setListener() {
        raise_need.setOnClickListener(this);
        rl_step1.setOnClickListener(this);
        rl_step1_2.setOnClickListener(this);
        rl_step3.setOnClickListener(this);
        rl_step3_2.setOnClickListener(this);
        rl_step4.setOnClickListener(this);
        rl_step4_2.setOnClickListener(this);
        rl_start_country.setOnClickListener(this);
        rl_des.setOnClickListener(this);
        creat_select_rl.setOnClickListener(this);
    }

    @Override
    protected void onLeftImageViewClick(View view) {
        super.onLeftImageViewClick(view);
        onBackPressed();
    }

    private void initView() {
        // Looks up every view once; the start city is prefilled from the stored profile address
        // when one exists.
        rl_des = (RelativeLayout) findViewById(R.id.rl_des);
        rl_start_country = (RelativeLayout) findViewById(R.id.rl_start_country);
        tv_des = (TextView) findViewById(R.id.tv_des);
        tv_start_country = (TextView) findViewById(R.id.tv_start_country);
        String address = SharePreferenceUtil.getInstance(this).getAddress();
        // getAddress answers "未填写" when no address is stored: that is no start city.
        if (!StringUtils.isEmpty(address) && !"未填写".equals(address)) {
            tv_start_country.setText(address);
        }
        invite_name = (TextView) findViewById(R.id.invite_name);
        invite_name.setText(counsletorName);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        rb_step1 = (RadioButton) findViewById(R.id.rb_step1);
        rb_step2 = (RadioButton) findViewById(R.id.rb_step2);
        tv_step3 = (TextView) findViewById(R.id.tv_step3);
        tv_step3_2 = (TextView) findViewById(R.id.tv_step3_2);
        tv_step4 = (TextView) findViewById(R.id.tv_step4);
        tv_step4_2 = (TextView) findViewById(R.id.tv_step4_2);
        rl_step1 = (RelativeLayout) findViewById(R.id.rl_step1);
        rl_step1_2 = (RelativeLayout) findViewById(R.id.rl_step1_2);
        rl_step3 = (RelativeLayout) findViewById(R.id.rl_step3);
        rl_step3_2 = (RelativeLayout) findViewById(R.id.rl_step3_2);
        rl_step4 = (RelativeLayout) findViewById(R.id.rl_step4);
        rl_step4_2 = (RelativeLayout) findViewById(R.id.rl_step4_2);
        raise_need = (Button) findViewById(R.id.raise_need);
        extra_need = (EditText) findViewById(R.id.extra_need);
        selectday = (ImageView) findViewById(R.id.customplan_select_day);
        creat_select_rl = (RelativeLayout) findViewById(R.id.creat_select_rl);
        selectday.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            // The destination and start-city pickers both use request code 0; onActivityResult
            // tells their answers apart by result code.
            case R.id.rl_des:
                intent = new Intent(CustomPlan.this, DestinationSelect.class);
                startActivityForResult(intent, 0);
                break;

            // Highlights the tapped mode label and dims the other, then records the mode label
            // that requestdata maps to a code.
            case R.id.rl_step1:
                rb_step1.setTextColor(getResources()
                        .getColor(R.color.main_color));
                rb_step2.setTextColor(getResources().getColor(
                        R.color.base_color_text_4));
                way = "自由行";
                break;
            case R.id.rl_step1_2:
                rb_step1.setTextColor(getResources().getColor(
                        R.color.base_color_text_4));
                rb_step2.setTextColor(getResources()
                        .getColor(R.color.main_color));
                way = "跟团";
                break;
            case R.id.rl_start_country:
                intent = new Intent(CustomPlan.this, StartCountry.class);
                startActivityForResult(intent, 0);
                break;
            // The calendar uses request code 2, so its result is handled apart from the city
            // pickers.
            case R.id.creat_select_rl:
                intent = new Intent(CustomPlan.this, MyCalendar.class);
                startActivityForResult(intent, 2);
                break;

            // Each wheel case follows one pattern: preset the field to the first list item, show
            // the wheel dialog, let onSelected overwrite the field as the wheel moves, and copy
            // the field into the row's TextView only when confirmed.
            case R.id.rl_step3: {
                theme = "探索";
                LayoutInflater inflater = LayoutInflater.from(this);
                View outerView = inflater.inflate(R.layout.wheel_view, null);
                SimpleWheelView wv = (SimpleWheelView) outerView
                        .findViewById(R.id.wheel_view_wv);
                wv.setOffset(1);
                wv.setItems(Arrays.asList(TARGET3));
                final AlertDialog create = new AlertDialog.Builder(this)
                        .create();
                create.setView(outerView);
                create.show();
                TextView sure = (TextView) outerView.findViewById(R.id.sure);
                // This local named theme shadows the field, which is why the listeners reach the
                // field through CustomPlan.this.theme.
                TextView theme = (TextView) outerView.findViewById(R.id.theme);
                theme.setText("擅长主题");
                sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        create.dismiss();
                        tv_step3.setText(CustomPlan.this.theme);

                    }
                });
                TextView cancle = (TextView) outerView.findViewById(R.id.cancle);
                // Cancel closes the dialog without touching tv_step3; the field may still hold a
                // wheel value, but requestdata rereads the TextView, so that value is not
                // submitted.
                cancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        create.dismiss();
                    }
                });
                /**
                 * 选择之后的回调事件
                 */
                wv.setOnWheelViewListener(new SimpleWheelView.OnWheelViewListener() {

                    public void onSelected(int selectedIndex, String item) {
                        CustomPlan.this.theme = item;
                    }
                });
                break;
            }
            // Destination category picker; same flow as the theme picker, with the confirmed value
            // shown in tv_step3_2.
            case R.id.rl_step3_2: {
                largeClass = "城市";
                LayoutInflater inflater = LayoutInflater.from(this);
                View outerView = inflater.inflate(R.layout.wheel_view, null);
                SimpleWheelView wv = (SimpleWheelView) outerView
                        .findViewById(R.id.wheel_view_wv);
                wv.setOffset(1);
                wv.setItems(Arrays.asList(TARGET4));
                final AlertDialog create = new AlertDialog.Builder(this)
                        .create();
                create.setView(outerView);
                create.show();
                TextView sure = (TextView) outerView.findViewById(R.id.sure);
                TextView theme = (TextView) outerView.findViewById(R.id.theme);
                theme.setText("擅长大类");
                sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        create.dismiss();
                        tv_step3_2.setText(largeClass);
                    }
                });
                TextView cancle = (TextView) outerView.findViewById(R.id.cancle);
                cancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        create.dismiss();
                    }
                });
                /**
                 * 选择之后的回调事件
                 */
                wv.setOnWheelViewListener(new SimpleWheelView.OnWheelViewListener() {

                    public void onSelected(int selectedIndex, String item) {
                        largeClass = item;
                    }
                });
                break;
            }

            // Headcount picker; for example, scrolling to "3人" and confirming puts "3人" in
            // tv_step4, and that text is what gets sent.
            case R.id.rl_step4: {
                num = "1人";
                LayoutInflater inflater = LayoutInflater.from(this);
                View outerView = inflater.inflate(R.layout.wheel_view, null);
                SimpleWheelView wv = (SimpleWheelView) outerView
                        .findViewById(R.id.wheel_view_wv);
                wv.setOffset(1);
                wv.setItems(Arrays.asList(TARGET5));
                final AlertDialog create = new AlertDialog.Builder(this)
                        .create();
                create.setView(outerView);
                create.show();
                TextView sure = (TextView) outerView.findViewById(R.id.sure);
                TextView theme = (TextView) outerView.findViewById(R.id.theme);
                theme.setText("人数");
                sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tv_step4.setText(CustomPlan.this.num);
                        create.dismiss();

                    }
                });
                TextView cancle = (TextView) outerView.findViewById(R.id.cancle);
                cancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        create.dismiss();
                    }
                });
                tv_step4.getText().toString();
                /**
                 * 选择之后的回调事件
                 */
                wv.setOnWheelViewListener(new SimpleWheelView.OnWheelViewListener() {

                    public void onSelected(int selectedIndex, String item) {
                        num = item;
                    }
                });
                break;
            }
            // Budget picker; the confirmed range label is shown in tv_step4_2.
            case R.id.rl_step4_2: {
                money = "500元以下";
                LayoutInflater inflater = LayoutInflater.from(this);
                View outerView = inflater.inflate(R.layout.wheel_view, null);
                SimpleWheelView wv = (SimpleWheelView) outerView
                        .findViewById(R.id.wheel_view_wv);
                wv.setOffset(1);
                wv.setItems(Arrays.asList(TARGET6));
                final AlertDialog create = new AlertDialog.Builder(this)
                        .create();
                create.setView(outerView);
                create.show();
                TextView sure = (TextView) outerView.findViewById(R.id.sure);
                TextView theme = (TextView) outerView.findViewById(R.id.theme);
                theme.setText("预算");
                sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        create.dismiss();
                        tv_step4_2.setText(CustomPlan.this.money);
                    }
                });
                TextView cancle = (TextView) outerView.findViewById(R.id.cancle);
                cancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        create.dismiss();
                    }
                });
                /**
                 * 选择之后的回调事件
                 */
                wv.setOnWheelViewListener(new SimpleWheelView.OnWheelViewListener() {

                    public void onSelected(int selectedIndex, String item) {
                        money = item;
                    }
                });
                break;
            }
            // Submit button: validation and the network call both happen in requestdata.
            case R.id.raise_need:
                requestdata();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on result code. RESULT_OK after request 0 carries a destination, and result
        // code 1 carries a start city.
        switch (resultCode) {

            case Activity.RESULT_OK:
                if (requestCode == 0) {
                    citylist = data.getStringArrayListExtra("citylist");
                    // Only a one-city result is shown; a list of any other size leaves tv_des as
                    // it was.
                    if (citylist.size() == 1) {
                        tv_des.setText(citylist.get(0));
                    }
                }
                break;
            /** 当从出发城市界面传回来的resultcode=1 */
            case 1:
                citylist = data.getStringArrayListExtra("citylist");
                // The same single-city rule applies here: one name replaces the start city, and
                // any other size is ignored.
                if (citylist.size() == 1) {
                    tv_start_country.setText(citylist.get(0));
                }
                break;

            default:
                break;
        }
        // 日历控件的返回结果
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {

            // startTime and endTime are the values submitted; startString and endString are only
            // displayed.
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            startString = data.getStringExtra("startString");
            endString = data.getStringExtra("endString");

            start_time.setText(startString);
            end_time.setText(endString);
        }
    }

    /**
     * 发送请求
     */
    private void requestdata() {
        // Values are read back from the TextViews rather than from the fields the pickers wrote,
        // so what is submitted matches what the screen shows.
        startCity = tv_start_country.getText().toString().trim();
        endCity = tv_des.getText().toString().trim();
        theme = tv_step3.getText().toString().trim();
        largeClass = tv_step3_2.getText().toString().trim();
        specialNeeds = extra_need.getText().toString().trim();
        num = tv_step4.getText().toString().trim();
        money = tv_step4_2.getText().toString().trim();
        // invite_name holds counsletorName, so its text decides whether the request targets one
        // provider.
        String matchWays = invite_name.getText().toString().trim();
        // Every request sent from this screen carries flag "2".
        flag = "2";
        nickName = SharePreferenceUtil.getInstance(this).getName();

        // 如果指定服务商的姓名为空 说明是广泛投约 matchway=1
        if ("".equals(matchWays)) {
            matchWay = "1";
        } else {
            matchWay = "3";
            cid = cid1;
        }
        // 判断服务类型并赋值

        if ("跟团".equals(way)) {
            ways = "2";
        } else if ("自由行".equals(way)) {
            ways = "1";
        }

        // Required fields are checked in this order, and only the first missing one is reported by
        // toast; nothing is sent until all pass.
        if (StringUtils.isEmpty(ways)) {
            showToast("请选择需求类型");
        } else if (StringUtils.isEmpty(startCity)) {
            showToast("请选择出发城市");
        } else if (StringUtils.isEmpty(startTime)) {
            showToast("请选择出发时间");
        } else if (StringUtils.isEmpty(endTime)) {
            showToast("请选择结束时间");
        } else if (StringUtils.isEmpty(num)) {
            showToast("请填写出发人数");
        } else if (StringUtils.isEmpty(money) || "预算".equals(money)) {
            showToast("请选择预算金额");
        } else {
            // Destination, theme and category are each optional, but at least one is needed. The
            // texts "主题" and "大类" count as empty and are cleared to "" before sending. For
            // example, no destination, theme "主题" and category "城市" give emptyCount 2, so the
            // request goes out with theme "" and largeClass "城市".
            int emptyCount = 0;
            if (StringUtils.isEmpty(endCity)) {
                emptyCount++;
            }
            if (StringUtils.isEmpty(theme) || "主题".equals(theme)) {
                emptyCount++;
                theme = "";
            }
            if (StringUtils.isEmpty(largeClass) || "大类".equals(largeClass)) {
                emptyCount++;
                largeClass = "";
            }
            if (emptyCount == 3) {
                showToast("目的地、主题、主题大类请选择一项");
            } else {
                // Submission needs a stored mobile number, which is sent with the demand; without
                // one the user is routed to add it instead.
                String mobile = SharePreferenceUtil.getInstance(this)
                        .getMobile();
                if (StringUtils.isEmpty(mobile)) {
                    showDalog();
                } else {

                    // 弹出等待对话框
                    showProgressDlg();
                    // Arguments follow the order setDemand expects; cid only changes in the
                    // invited-provider branch above.
                    HttpResponseUtils
                            .getInstace(CustomPlan.this).postJson(
                            HttpPath.app_setDemand,
                            HttpPostParams.getInstance(CustomPlan.this)
                                    .setDemand(id, startTime, ways, startCity,
                                            endCity, endTime, theme,
                                            largeClass, specialNeeds, num,
                                            money, matchWay, flag, cid,
                                            nickName, mobile),
                            BaseModel.class,
                            new PostCommentResponseListener() {

                                @Override
                                public void requestCompleted(Object response)
                                        throws JSONException {

                                    // 隐藏等待对话框
                                    dismissProgressDlg();
                                    // Status 0 means the demand was accepted: a dialog that cannot
                                    // be cancelled says bids will appear in messages, and its
                                    // button closes this screen. A null response or any other
                                    // status only hides the progress dialog.
                                    BaseModel bean = (BaseModel) response;
                                    if (bean != null) {
                                        if (bean.getStatus() == 0) {

                                            new com.quarinia.travelhelp.widget.AlertDialog(CustomPlan.this)
                                                    .builder()
                                                    .setMsg("您的需求已经提交，咨询师投标的方案后会在消息中出现，请等待!")
                                                    .setPositiveButton(
                                                            "知道了",
                                                            new View.OnClickListener() {

                                                                @Override
                                                                public void onClick(
                                                                        View v) {
                                                                    finish();
                                                                }
                                                            })
                                                    .setCancelable(false)
                                                    .show();
                                        }
                                    }

                                }

                                @Override
                                public void requestEndedWithError(String error) {
                                    // 隐藏等待对话框
                                    dismissProgressDlg();
                                }
                            });

                }

            }

        }
    }

    /**
     * Asks the user to verify a phone number. Confirming opens AddPhone and finishes this screen,
     * so the filled-in form is discarded. The cancel handler runs no code of its own.
     */
    public void showDalog() {
        new com.quarinia.travelhelp.widget.AlertDialog(this).builder().setTitle("  ")
                .setMsg("方案定制需要验证您的手机信息，以便中标后咨询师能为您服务。")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到填写手机页面
                        Intent intent = new Intent(CustomPlan.this,
                                AddPhone.class);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }
}
