/*
 * Shows a travel plan's recommendations as one scrolling list. It reads a serialized PlandDetill
 * from the fragment arguments and flattens its five category lists (attractions, hotels, food,
 * shopping, other) into itemList, tagging each row with a type code from 0 to 4. ItemAdapter binds
 * itemList and, for each row, shows only the section of a shared row layout that matches that
 * type. A scroll listener keeps a flag saying whether the list sits exactly at its top, and
 * canScrollUp hands that flag to an enclosing OverScrollableScrollView. localOnCreate must set the
 * layout and run initData before initView, because the adapter that initView installs reads
 * itemList.
 */
package com.quarinia.travelhelp.routemanage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.routemanage.bean.plan.PlandDetill;
import com.quarinia.travelhelp.routemanage.bean.plan.RecommendAttractions;
import com.quarinia.travelhelp.routemanage.bean.plan.Recommendfood;
import com.quarinia.travelhelp.routemanage.bean.plan.Recommendhotel;
import com.quarinia.travelhelp.routemanage.bean.plan.Recommendother;
import com.quarinia.travelhelp.routemanage.bean.plan.Recommendshopping;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.widget.MyListView;
import com.quarinia.travelhelp.widget.OverScrollableScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OverScrollableScrollView.OverScrollController, so the enclosing scroll view can ask
 * canScrollUp, which returns the flag that the list's scroll listener keeps current.
 */
public class RecommendNewFragment extends BaseFragment implements OverScrollableScrollView.OverScrollController {

    /**
     * Holds the ImageLoader singleton taken in initData. It is shared by disPlayCover and by the
     * pause-on-scroll listener on each row, and disPlayCover loads nothing while it is null.
     */
    ImageLoader imageLoader;

    public MyListView recomment_lv;//列表类型

    /**
     * Each of these five lists is a reference taken straight from detill in initData and may be
     * null; initData skips a null or empty list, so that category adds no rows.
     */
    public List<RecommendAttractions> RecommendAttractions;// 推荐的景点列表
    public List<Recommendhotel> RecommendHotel;// 推荐的酒店列表
    public List<Recommendfood> RecommendFood;// 推荐的美食列表
    public List<Recommendshopping> RecommendShopping;// 推荐的购物列表
    public List<Recommendother> RecommendOther;// 推荐其他列表
    /**
     * Holds the plan read from the "planderill" argument; it is the only source of the five
     * category lists.
     */
    public PlandDetill detill;

    public FoodAdapter foodadapter;
    public OtherAdapter otheradapter;
    public AttractionsAdapter attractionsadapter;
    public HotelAdapter hoteladapter;
    public ShoppingAdapter shoppingadapter;
    ItemAdapter itemAdapter;

    /**
     * Starts false and is rewritten on every onScroll callback. It is true only when the first
     * adapter row is the first visible one and its top edge is exactly at the list's top.
     */
    public boolean mCanScrollUp = false;
    /**
     * drawables and titles are parallel arrays indexed by the row type code: 0 attractions, 1
     * hotel, 2 food, 3 shopping, 4 other. initData copies entry t of both into every row of type
     * t, so reordering one array without the other mismatches icons and titles.
     */
    public int[] drawables = new int[]{R.drawable.recommend_icon, R.drawable.hotel_icon, R.drawable.food_icon, R.drawable.shop_icon, R.drawable.other_icon};
    public String[] titles = new String[]{"推荐景点", "推荐酒店", "推荐美食", "推荐购物", "其他"};
    /**
     * The flattened rows, in fixed category order. For example, 2 attractions, no hotels and 1
     * food item give types [0, 0, 2]. Each row has exactly one non-null recommendation field, and
     * it matches its type.
     */
    public List<ItemBean> itemList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        // The layout must be set first because initView looks up recomment_lv in it, and initData
        // must fill itemList before initView attaches an adapter that reports itemList.size() as
        // its count.
        setContentView(R.layout.recommend_new_fragment);
        initData();
        initView();

    }

    /**
     * Sets the list's layout height to the sum of its rows' natural heights plus the dividers
     * between them, so the list shows every row without scrolling. For example, 3 rows of 100px
     * with a 2px divider give 300 + 2 × 2 = 304. A list without an adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
                // Passing null as convertView makes the adapter build a fresh row for each
                // position, so measuring never reuses or alters a view already on screen.
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs for both width and height, so each row
                // reports the height it wants without any width limit from the list.
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // There are only count − 1 gaps between count rows, so that many dividers are added;
            // the LayoutParams are then set back so the new height takes effect.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }


    public void initView() {
        recomment_lv = (MyListView) findViewById(R.id.recomment_lv);
        itemAdapter = new ItemAdapter();
        // The adapter is created here, after initData has already filled itemList, so the first
        // layout pass sees every row.
        recomment_lv.setAdapter(itemAdapter);
        recomment_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // On an empty list getChildAt(0) is null and top falls back to 0. Because
                // firstVisibleItem is also 0 then, an empty list sets the flag to true.
                View topChildView = view.getChildAt(0);
                int top = topChildView == null ? 0 : topChildView.getTop();

                // Both checks are needed: firstVisibleItem stays 0 while the first row is partly
                // scrolled off. If that row has moved 20px up, top is −20 and the flag goes false.
                if (firstVisibleItem == 0 && top == 0) {
                    mCanScrollUp = true;
                } else {
                    mCanScrollUp = false;
                }
            }
        });

    }


    public void initData() {
        imageLoader = ImageLoader.getInstance();
        // The fragment must be created with arguments that hold a PlandDetill under the key
        // "planderill". If there are no arguments, getArguments() returns null; if the key is
        // missing, detill is null and the field reads below throw NullPointerException.
        detill = (PlandDetill) getArguments().getSerializable("planderill");
        RecommendAttractions = detill.recommendAttractions;
        RecommendHotel = detill.recommendHotel;
        RecommendFood = detill.recommendFood;
        RecommendShopping = detill.recommendShopping;
        RecommendOther = detill.recommendOther;
        // A new list is built on every call, so calling initData again rebuilds the rows from
        // detill instead of adding to the old ones.
        itemList = new ArrayList<>();
        // The five blocks below differ only in the type code, the array index and the bean field
        // they fill. Their order here fixes the order in which the categories appear on screen.
        if (RecommendAttractions != null && RecommendAttractions.size() > 0) {
            for (int i = 0; i < RecommendAttractions.size(); i++) {
                ItemBean item = new ItemBean();
                item.type = 0;
                item.icon = drawables[0];
                item.title = titles[0];
                // Every row starts with isShow true, so ItemAdapter first draws each row's arrow
                // as choice_up.
                item.isShow = true;
                item.recommendAttractions = RecommendAttractions.get(i);
                itemList.add(item);
            }

        }

        // Hotels become type 1 rows and take drawables[1] and titles[1]; only recommendHotel is
        // set.
        if (RecommendHotel != null && RecommendHotel.size() > 0) {
            for (int i = 0; i < RecommendHotel.size(); i++) {
                ItemBean item = new ItemBean();
                item.type = 1;
                item.icon = drawables[1];
                item.title = titles[1];
                item.isShow = true;
                item.recommendHotel = RecommendHotel.get(i);
                itemList.add(item);
            }

        }
        // Food items become type 2 rows, with only recommendFood set.
        if (RecommendFood != null && RecommendFood.size() > 0) {
            for (int i = 0; i < RecommendFood.size(); i++) {
                ItemBean item = new ItemBean();
                item.type = 2;
                item.icon = drawables[2];
                item.title = titles[2];
                item.isShow = true;
                item.recommendFood = RecommendFood.get(i);
                itemList.add(item);
            }

        }
        // Shopping items become type 3 rows, with only recommendShopping set.
        if (RecommendShopping != null && RecommendShopping.size() > 0) {
            for (int i = 0; i < RecommendShopping.size(); i++) {
                ItemBean item = new ItemBean();
                item.type = 3;
                item.icon = drawables[3];
                item.title = titles[3];
                item.isShow = true;
                item.recommendShopping = RecommendShopping.get(i);
                itemList.add(item);
            }

        }
        // Other items become type 4 rows; they carry only the content text, with no image.
        if (RecommendOther != null && RecommendOther.size() > 0) {
            for (int i = 0; i < RecommendOther.size(); i++) {
                ItemBean item = new ItemBean();
                item.type = 4;
                item.icon = drawables[4];
                item.title = titles[4];
                item.isShow = true;
                item.recommendOther = RecommendOther.get(i);
                itemList.add(item);
            }

        }

    }

    /**
     * Returns the value last written by the list's onScroll callback, or false if that callback
     * has not run yet.
     */
    @Override
    public boolean canScrollUp() {
        return mCanScrollUp;
    }

    /**
     * Loads url into iv using the shared cover display options and first-display animation
     * listener from ImageLoaderHelper. With a null loader it does nothing, so a recycled ImageView
     * keeps whatever bitmap it showed before.
     */
    public static void disPlayCover(ImageLoader imageLoader, ImageView iv, String url) {
        if (imageLoader != null) {
            imageLoader.displayImage(url, iv, ImageLoaderHelper.coverOptions, ImageLoaderHelper.animateFirstListener);
        }
    }

    /**
     * One list row. type picks which of the five recommendation fields getView reads, and the
     * other four stay null.
     */
    class ItemBean{
        public int type;
        public int icon;
        public String title;
        public boolean isShow;
        public RecommendAttractions recommendAttractions;
        public Recommendhotel recommendHotel;
        public Recommendfood recommendFood;
        public Recommendshopping recommendShopping;
        public Recommendother recommendOther;
    }

    /**
     * Adapter for recomment_lv over itemList. Each row reuses one layout and shows the section
     * that matches the row's type.
     */
    class ItemAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position itself as the row id, so ids change whenever itemList is rebuilt
            // or reordered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // ViewHolder pattern: a view is inflated and all its children looked up only once, and
            // the holder is stored in the view's tag. A recycled convertView returns its holder
            // through getTag at the other branch.
            if (convertView == null){
                // Inflating with a null parent means the layout_* attributes on the row layout's
                // root are not applied; the list gives the row default layout params instead.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend,null);
                holder = new ViewHolder();

                holder.item = convertView.findViewById(R.id.special_rl);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.showView = (ImageView) convertView.findViewById(R.id.item_show);
                holder.titleText = (TextView) convertView.findViewById(R.id.item_text);
                holder.contentList = (MyListView) convertView.findViewById(R.id.plan_other_lv);
                holder.ll_item_show = (LinearLayout) convertView.findViewById(R.id.ll_item_show);

                //景点
                holder.attractions_ll = (LinearLayout) convertView.findViewById(R.id.attractions_ll);
                holder.attractions_iv = (ImageView) convertView.findViewById(R.id.attractions_iv);
                holder.attractions_name = (TextView) convertView.findViewById(R.id.attractions_name);
                holder.attractions_time = (TextView) convertView.findViewById(R.id.attractions_time);
                holder.attractions_price = (TextView) convertView.findViewById(R.id.attractions_price);
                holder.attractions_desc = (TextView) convertView.findViewById(R.id.attractions_desc);

                //酒店
                holder.hotel_ll = (LinearLayout) convertView.findViewById(R.id.hotel_ll);
                holder.hotel_iv = (ImageView) convertView.findViewById(R.id.hotel_iv);
                holder.hotel_name = (TextView) convertView.findViewById(R.id.hotel_name);
                holder.hotel_jibei = (TextView) convertView.findViewById(R.id.hotel_jibei);
                holder.hotel_price = (TextView) convertView.findViewById(R.id.hotel_price);
                holder.hotel_desc = (TextView) convertView.findViewById(R.id.hotel_desc);

                //美食
                holder.food_ll = (LinearLayout) convertView.findViewById(R.id.food_ll);
                holder.food_iv = (ImageView) convertView.findViewById(R.id.food_iv);
                holder.food_name = (TextView) convertView.findViewById(R.id.food_name);
                holder.food_canting = (TextView) convertView.findViewById(R.id.food_canting);
                holder.food_price = (TextView) convertView.findViewById(R.id.food_price);
                holder.food_desc = (TextView) convertView.findViewById(R.id.food_desc);

                //购物
                holder.shop_ll = (LinearLayout) convertView.findViewById(R.id.shop_ll);
                holder.shop_iv = (ImageView) convertView.findViewById(R.id.shop_iv);
                holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
                holder.shop_plase = (TextView) convertView.findViewById(R.id.shop_plase);
                holder.shop_price = (TextView) convertView.findViewById(R.id.shop_price);
                holder.shop_desc = (TextView) convertView.findViewById(R.id.shop_desc);

                //其他
                holder.other_ll = (LinearLayout) convertView.findViewById(R.id.other_ll);
                holder.other_desc = (TextView) convertView.findViewById(R.id.other_desc);

                convertView.setTag(holder);


            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The row is taken from the shared itemList by position, so any change to that list
            // must be followed by notifyDataSetChanged to keep the count and positions in step.
            final ItemBean item = itemList.get(position);
            if (item.isShow){
                holder.showView.setImageResource(R.drawable.choice_up);
            }else{
                holder.showView.setImageResource(R.drawable.choice_dwon);
            }
            // The click listener captures position and the isShow value at bind time. It flips the
            // flag, then notifyDataSetChanged rebinds every visible row and installs a new
            // listener with the updated value, so the captured value never goes stale.
            final boolean showImg = item.isShow;
            // The expand toggle and the nested content list are both set GONE on every bind,
            // whatever the row's state, so a recycled row never shows them.
            holder.ll_item_show.setVisibility(View.GONE);
            holder.ll_item_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemList.get(position).isShow=!showImg;
                    notifyDataSetChanged();
                }
            });

            // The icon and title come from the values initData copied into the row, not from the
            // type, so they follow whatever the drawables and titles arrays hold.
            holder.iconImage.setImageDrawable(getResources().getDrawable(item.icon));
            holder.titleText.setText(item.title);
            holder.contentList.setVisibility(View.GONE);
            // The UIL listener is built with pauseOnScroll true and pauseOnFling false, so image
            // loading pauses during a touch scroll of the nested list but not during a fling.
            holder.contentList.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, false));

            // Each case sets the visibility of all five sections, because a recycled row may still
            // show another type's section. For example, a view last used for a hotel row and
            // rebound to a food row must hide hotel_ll and show food_ll.
            switch (item.type){
                case 0:
                    RecommendAttractions attractions = item.recommendAttractions;
                    // The bean's image value is appended to the HttpPath.Head_PhotoIP prefix to
                    // form the full URL; the same prefix is used for hotels, food and shopping.
                    disPlayCover(imageLoader, holder.attractions_iv, HttpPath.Head_PhotoIP + attractions.image);
                    holder.attractions_name.setText(attractions.name);
                    holder.attractions_time.setText(attractions.time);
                    holder.attractions_price.setText(attractions.money);
                    holder.attractions_desc.setText(attractions.reason);
                    holder.attractions_ll.setVisibility(View.VISIBLE);
                    holder.attractions_ll.setVisibility(View.VISIBLE);
                    holder.hotel_ll.setVisibility(View.GONE);
                    holder.food_ll.setVisibility(View.GONE);
                    holder.shop_ll.setVisibility(View.GONE);
                    holder.other_ll.setVisibility(View.GONE);
                    break;
                case 1:
                    // The hotel section shows level in hotel_jibei, and money as the price.
                    Recommendhotel hotel = item.recommendHotel;
                    disPlayCover(imageLoader, holder.hotel_iv, HttpPath.Head_PhotoIP + hotel.image);
                    holder.hotel_name.setText(hotel.name);
                    holder.hotel_jibei.setText(hotel.level);
                    holder.hotel_price.setText(hotel.money);
                    holder.hotel_desc.setText(hotel.reason);
                    holder.attractions_ll.setVisibility(View.GONE);
                    holder.hotel_ll.setVisibility(View.VISIBLE);
                    holder.food_ll.setVisibility(View.GONE);
                    holder.shop_ll.setVisibility(View.GONE);
                    holder.other_ll.setVisibility(View.GONE);
                    break;
                case 2:
                    // The food section shows the restaurant in food_canting next to the dish name.
                    Recommendfood food = item.recommendFood;
                    disPlayCover(imageLoader, holder.food_iv, HttpPath.Head_PhotoIP + food.image);
                    holder.food_name.setText(food.name);
                    holder.food_canting.setText(food.restaurant);
                    holder.food_price.setText(food.money);
                    holder.food_desc.setText(food.reason);
                    holder.attractions_ll.setVisibility(View.GONE);
                    holder.hotel_ll.setVisibility(View.GONE);
                    holder.food_ll.setVisibility(View.VISIBLE);
                    holder.shop_ll.setVisibility(View.GONE);
                    holder.other_ll.setVisibility(View.GONE);
                    break;
                case 3:
                    // The shopping section shows addr in shop_plase.
                    Recommendshopping shopping = item.recommendShopping;
                    disPlayCover(imageLoader, holder.shop_iv, HttpPath.Head_PhotoIP + shopping.image);
                    holder.shop_name.setText(shopping.name);
                    holder.shop_plase.setText(shopping.addr);
                    holder.shop_price.setText(shopping.money);
                    holder.shop_desc.setText(shopping.reason);
                    holder.attractions_ll.setVisibility(View.GONE);
                    holder.hotel_ll.setVisibility(View.GONE);
                    holder.food_ll.setVisibility(View.GONE);
                    holder.shop_ll.setVisibility(View.VISIBLE);
                    holder.other_ll.setVisibility(View.GONE);
                    break;
                case 4:
                    // The "other" section has no image view, so no load request is made, and only
                    // the content text is bound.
                    Recommendother recomm = item.recommendOther;
                    holder.other_desc.setText(recomm.content);
                    holder.attractions_ll.setVisibility(View.GONE);
                    holder.hotel_ll.setVisibility(View.GONE);
                    holder.food_ll.setVisibility(View.GONE);
                    holder.shop_ll.setVisibility(View.GONE);
                    holder.other_ll.setVisibility(View.VISIBLE);
                    break;
            }

            return convertView;
        }

        class ViewHolder {

            public View item;
            public ImageView iconImage;
            public ImageView showView;
            public TextView titleText;
            public MyListView contentList;
            public LinearLayout ll_item_show;

            //景点
            LinearLayout attractions_ll;
            ImageView attractions_iv;
            TextView attractions_name;
            TextView attractions_time;
            TextView attractions_price;
            TextView attractions_desc;

            //酒店
            LinearLayout hotel_ll;
            ImageView hotel_iv;
            TextView hotel_name;
            TextView hotel_jibei;
            TextView hotel_price;
            TextView hotel_desc;

            //美食
            LinearLayout food_ll;
            ImageView food_iv;
            TextView food_name;
            TextView food_canting;
            TextView food_price;
            TextView food_desc;

            //购物
            LinearLayout shop_ll;
            ImageView shop_iv;
            TextView shop_name;
            TextView shop_plase;
            TextView shop_price;
            TextView shop_desc;

            //其他
            LinearLayout other_ll;
            TextView other_desc;



        }
    }
    /**
     * Binds one list of attractions to the plan_special_attractions_item layout. It keeps the list
     * and loader references it was given, so changes to that list show after notifyDataSetChanged.
     * A null list makes getCount throw.
     */
    public class AttractionsAdapter extends BaseAdapter {

        public List<RecommendAttractions> list;
        ImageLoader imageLoader;

        public AttractionsAdapter(List<RecommendAttractions> recommendAttractions, ImageLoader imageLoader) {
            this.list = recommendAttractions;
            this.imageLoader = imageLoader;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell items apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only inflation is skipped for recycled views; all five child lookups run again on
            // every call, because no holder is cached.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.plan_special_attractions_item, null);
            }
            ImageView attractions_iv = (ImageView) convertView.findViewById(R.id.attractions_iv);
            TextView attractions_name = (TextView) convertView.findViewById(R.id.attractions_name);
            TextView attractions_time = (TextView) convertView.findViewById(R.id.attractions_time);
            TextView attractions_price = (TextView) convertView.findViewById(R.id.attractions_price);
            TextView attractions_desc = (TextView) convertView.findViewById(R.id.attractions_desc);
            RecommendAttractions reattractions = list.get(position);
            // The image is loaded through the shared static helper, so a null loader passed to the
            // constructor leaves this row's image unset.
            disPlayCover(imageLoader, attractions_iv, HttpPath.Head_PhotoIP+reattractions.image);
            attractions_name.setText(reattractions.name);
            attractions_time.setText(reattractions.time);
            attractions_price.setText(reattractions.money);
            attractions_desc.setText(reattractions.reason);

            return convertView;
        }

    }


    /**
     * 酒店推荐
     * **/
    public class HotelAdapter extends BaseAdapter{

        public List<Recommendhotel> list;
        ImageLoader imageLoader;

        /**
         * Stores the given list and loader as they are, so getCount throws if the list is null.
         */
        public HotelAdapter(List<Recommendhotel> recommendHotel, ImageLoader imageLoader) {
            this.list = recommendHotel;
            this.imageLoader = imageLoader;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; its five children are looked up again and rebound
            // with this position's hotel.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.plan_special_hotel_item, null);
            }
            ImageView hotel_iv = (ImageView) convertView.findViewById(R.id.hotel_iv);
            TextView hotel_name = (TextView) convertView.findViewById(R.id.hotel_name);
            TextView hotel_jibei = (TextView) convertView.findViewById(R.id.hotel_jibei);
            TextView hotel_price = (TextView) convertView.findViewById(R.id.hotel_price);
            TextView hotel_desc = (TextView) convertView.findViewById(R.id.hotel_desc);
            Recommendhotel related = list.get(position);
            disPlayCover(imageLoader, hotel_iv, HttpPath.Head_PhotoIP+related.image);
            hotel_name.setText(related.name);
            hotel_jibei.setText(related.level);
            hotel_price.setText(related.money);
            hotel_desc.setText(related.reason);

            return convertView;
        }
    }

    /**
     * 美食推荐
     * **/
    public class FoodAdapter extends BaseAdapter{

        public List<Recommendfood> list;
        ImageLoader imageLoader;

        public FoodAdapter(List<Recommendfood> recommendFood, ImageLoader imageLoader) {
            this.list = recommendFood;
            this.imageLoader = imageLoader;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row layout is inflated only when no view can be recycled; the child lookups
            // below still run on every bind.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.plan_special_food_item, null);
            }
            ImageView food_iv = (ImageView) convertView.findViewById(R.id.food_iv);
            TextView food_name = (TextView) convertView.findViewById(R.id.food_name);
            TextView food_canting = (TextView) convertView.findViewById(R.id.food_canting);
            TextView food_price = (TextView) convertView.findViewById(R.id.food_price);
            TextView food_desc = (TextView) convertView.findViewById(R.id.food_desc);
            Recommendfood related = list.get(position);
            disPlayCover(imageLoader, food_iv, HttpPath.Head_PhotoIP+related.image);
            food_name.setText(related.name);
            food_canting.setText(related.restaurant);
            food_price.setText(related.money);
            food_desc.setText(related.reason);

            return convertView;
        }
    }

    /**
     * 购物推荐
     * **/
    public class ShoppingAdapter extends BaseAdapter{

        public List<Recommendshopping> list;
        ImageLoader imageLoader;

        public ShoppingAdapter(List<Recommendshopping> recommendShopping, ImageLoader imageLoader) {
            this.list = recommendShopping;
            this.imageLoader = imageLoader;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflation is skipped for recycled views; the child lookups still run on every bind.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.plan_special_shop_item, null);
            }
            ImageView shop_iv = (ImageView) convertView.findViewById(R.id.shop_iv);
            TextView shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            TextView shop_plase = (TextView) convertView.findViewById(R.id.shop_plase);
            TextView shop_price = (TextView) convertView.findViewById(R.id.shop_price);
            TextView shop_desc = (TextView) convertView.findViewById(R.id.shop_desc);
            Recommendshopping related = list.get(position);
            disPlayCover(imageLoader, shop_iv, HttpPath.Head_PhotoIP+related.image);
            shop_name.setText(related.name);
            shop_plase.setText(related.addr);
            shop_price.setText(related.money);
            shop_desc.setText(related.reason);

            return convertView;
        }
    }

    /**
     * 其他推荐
     * **/
    public class OtherAdapter extends BaseAdapter{

        public List<Recommendother> list;

        public OtherAdapter(List<Recommendother> recommendOther) {
            this.list = recommendOther;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view keeps its layout, and only other_desc is rebound with this
            // position's content.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.plan_special_other_item, null);
            }
            TextView other_desc = (TextView) convertView.findViewById(R.id.other_desc);
            Recommendother related = list.get(position);
            other_desc.setText(related.content);

            return convertView;
        }
    }
}
