/*
 * Shows the recommendations of one travel plan as a single scrolling list. initData reads a
 * serialized plan detail from the fragment arguments and turns its five recommendation lists into
 * one flat list of ItemBean rows, in the order attractions, hotels, food, shopping, other.
 * initView then binds that list to a ListView through ItemAdapter, which fills one of five
 * sub-layouts per row according to the bean's type. A scroll listener keeps mCanScrollUp true only
 * while the list rests at its very top, and canScrollUp reports that flag under the
 * OverScrollController contract. The five per-category adapters each bind one raw list to its own
 * item layout, and every image goes through disPlayCover.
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
 * 精选推荐界面
 * 
 */
public class RecommendFragment extends BaseFragment implements
		OverScrollableScrollView.OverScrollController {
	/** 推荐景点 */
	public List<RecommendAttractions> RecommendAttractions;
	/** 推荐酒店 */
	public List<Recommendhotel> RecommendHotel;
	/** 推荐美食 */
	public List<Recommendfood> RecommendFood;
	/** 推荐购物 */
	public List<Recommendshopping> RecommendShopping;
	/** 推荐其他 */
	public List<Recommendother> RecommendOther;
	/** 单条路线的详细信息 */
	public PlandDetill detill;
	public AttractionsAdapter attractionsadapter;
	public HotelAdapter hoteladapter;
	public FoodAdapter foodadapter;
	public ShoppingAdapter shoppingadapter;
	public OtherAdapter otheradapter;
	/**
	 * Set to the ImageLoader singleton in initData and then shared by disPlayCover calls and by
	 * the PauseOnScrollListener that ItemAdapter attaches.
	 */
	ImageLoader imageLoader;
	/**
	 * One entry per displayed row, grouped by category in the fixed order built by initData; a
	 * row's index here is its ListView position and is also the index ItemAdapter's click handler
	 * writes back to.
	 */
	public List<ItemBean> itemList;
	public ListView recomment_lv;
	ItemAdapter itemAdapter;
	/**
	 * Written only by the ListView scroll listener and read through canScrollUp; it stays false
	 * until the list reports its first scroll callback.
	 */
	public boolean mCanScrollUp = false;
	/**
	 * Indexed by ItemBean.type (0 to 4) and paired by index with titles, so adding a category
	 * means extending both arrays in step and adding a matching switch case in
	 * ItemAdapter.getView.
	 */
	public int[] drawables = { R.drawable.recommend_icon, R.drawable.hotel_icon,
			R.drawable.food_icon, R.drawable.shop_icon, R.drawable.other_icon };
	public String[] titles = { "推荐景点", "推荐酒店", "推荐美食", "推荐购物", "其他"};

	/**
	 * Adds nothing to the base behaviour; layout and data setup happen in localOnCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// Must come before initView, because findViewById there looks the list up inside this
		// layout.
		setContentView(R.layout.recommend_fragment);
		// initData has to run before initView: ListView.setAdapter asks the adapter for its count
		// at once, and ItemAdapter.getCount would fail on a null itemList.
		initData();
		initView();
	}

	public void initView() {
		recomment_lv = (ListView) findViewById(R.id.recomment_lv);
		itemAdapter = new ItemAdapter();
		recomment_lv.setAdapter(itemAdapter);
		// Tracks whether the list is scrolled fully to its top so the enclosing over-scroll
		// container knows when it may take over the gesture.
		recomment_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
				// An empty list has no children, so topViewY stays 0 and, with firstVisibleItem 0,
				// the flag becomes true.
				int topViewY = 0;
				if (view.getChildCount() > 0) {
					topViewY = view.getChildAt(0).getTop();
				}
				// Both conditions are needed: the first row must be visible and flush with the
				// top. For example, firstVisibleItem 0 with the first child's top at -12 means the
				// row is partly scrolled off, so the flag becomes false. With firstVisibleItem 0
				// and a top of 0, it becomes true.
				if (firstVisibleItem == 0 && topViewY == 0) {

					mCanScrollUp = true;
				} else {
					mCanScrollUp = false;
				}
			}
		});
	}

	/**
	 * Requires arguments holding a PlandDetill under the key "planderill". With no arguments, or
	 * no value under that key, the field reads below throw a NullPointerException.
	 */
	public void initData() {
		imageLoader = ImageLoader.getInstance();
		detill = (PlandDetill) getArguments().getSerializable("planderill");
		RecommendAttractions = detill.recommendAttractions;
		RecommendHotel = detill.recommendHotel;
		RecommendFood = detill.recommendFood;
		RecommendShopping = detill.recommendShopping;
		RecommendOther = detill.recommendOther;
		// A new list is made on each call, so running initData again rebuilds the rows rather than
		// appending to the old ones.
		itemList = new ArrayList<ItemBean>();

		// A category whose list is null or empty adds no rows at all. Each element of a non-empty
		// list becomes one row that starts expanded. For example, 2 attractions, no hotels and 1
		// food give itemList = [type 0, type 0, type 2] at positions 0 to 2.
		if (RecommendAttractions != null
				&& RecommendAttractions.size() > 0) {
			for (int i = 0; i < RecommendAttractions
					.size(); i++) {
				ItemBean bean = new ItemBean();
				bean.type = 0;
				bean.icon = drawables[0];
				bean.title = titles[0];
				bean.isShow = true;
				bean.recommendAttractions = RecommendAttractions.get(i);
				itemList.add(bean);
			}
		}
		if (RecommendHotel != null && RecommendHotel.size() > 0) {
			for (int i = 0; i < RecommendHotel.size(); i++) {
				ItemBean bean = new ItemBean();
				bean.type = 1;
				bean.icon = drawables[1];
				bean.title = titles[1];
				bean.isShow = true;
				bean.recommendHotel = RecommendHotel.get(i);
				itemList.add(bean);
			}
		}

		if (RecommendFood != null && RecommendFood.size() > 0) {
			for (int i = 0; i < RecommendFood.size(); i++) {
				ItemBean bean = new ItemBean();
				bean.type = 2;
				bean.icon = drawables[2];
				bean.title = titles[2];
				bean.isShow = true;
				bean.recommendFood = RecommendFood.get(i);
				itemList.add(bean);
			}
		}
		if (RecommendShopping != null && RecommendShopping.size() > 0) {
			for (int i = 0; i < RecommendShopping.size(); i++) {
				ItemBean bean = new ItemBean();
				bean.type = 3;
				bean.icon = drawables[3];
				bean.title = titles[3];
				bean.isShow = true;
				bean.recommendShopping = RecommendShopping.get(i);
				itemList.add(bean);
			}
		}
		if (RecommendOther != null && RecommendOther.size() > 0) {
			for (int i = 0; i < RecommendOther.size(); i++) {
				ItemBean bean = new ItemBean();
				bean.type = 4;
				bean.icon = drawables[4];
				bean.title = titles[4];
				bean.isShow = true;
				bean.recommendOther = RecommendOther.get(i);
				itemList.add(bean);
			}
		}
	}

	/**
	 * Called by the over-scroll container; returns the value last computed by the scroll listener
	 * in initView.
	 */
	public boolean canScrollUp() {
		return mCanScrollUp;
	}

	/** 推荐景点的适配器 */
	public class AttractionsAdapter extends BaseAdapter {
		public List<RecommendAttractions> list;
		ImageLoader imageLoader;

		public AttractionsAdapter(List<RecommendAttractions> RecommendAttractions,
				ImageLoader imageLoader) {
			list = RecommendAttractions;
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

			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, but its child views are still looked up on every
			// call because no holder is cached.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.plan_special_attractions_item, null);
			}
			ImageView attractions_iv = (ImageView) convertView
					.findViewById(R.id.attractions_iv);
			TextView attractions_name = (TextView) convertView
					.findViewById(R.id.attractions_name);
			TextView attractions_time = (TextView) convertView
					.findViewById(R.id.attractions_time);
			TextView attractions_price = (TextView) convertView
					.findViewById(R.id.attractions_price);
			TextView attractions_desc = (TextView) convertView
					.findViewById(R.id.attractions_desc);
			RecommendAttractions attractions = list.get(index);
			// The image path is appended to the HttpPath.Head_PhotoIP prefix; a null image becomes
			// the text "null" through string concatenation.
			String str = HttpPath.Head_PhotoIP + attractions.image;

			disPlayCover(imageLoader, attractions_iv, str);
			attractions_name.setText(attractions.name);
			attractions_time.setText(attractions.time);
			attractions_price.setText(attractions.money);
			attractions_desc.setText(attractions.reason);
			return convertView;
		}

	}

	/** 推荐酒店的适配器 */
	public class HotelAdapter extends BaseAdapter {
		public List<Recommendhotel> list;
		ImageLoader imageLoader;

		public HotelAdapter(List<Recommendhotel> RecommendHotel,
				ImageLoader imageLoader) {
			list = RecommendHotel;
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
		public View getView(final int index, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.plan_special_hotel_item, null);
			}
			ImageView hotel_iv = (ImageView) convertView
					.findViewById(R.id.hotel_iv);
			TextView hotel_name = (TextView) convertView
					.findViewById(R.id.hotel_name);
			TextView hotel_jibei = (TextView) convertView
					.findViewById(R.id.hotel_jibei);
			TextView hotel_price = (TextView) convertView
					.findViewById(R.id.hotel_price);
			TextView hotel_desc = (TextView) convertView
					.findViewById(R.id.hotel_desc);
			Recommendhotel hotel = list.get(index);

			String str = HttpPath.Head_PhotoIP + hotel.image;
			disPlayCover(imageLoader, hotel_iv, str);

			hotel_name.setText(hotel.name);
			hotel_jibei.setText(hotel.level);
			hotel_price.setText(hotel.money);
			hotel_desc.setText(hotel.reason);
			return convertView;
		}

	}

	/** 推荐美食的适配器 */
	public class FoodAdapter extends BaseAdapter {
		public List<Recommendfood> list;
		ImageLoader imageLoader;

		public FoodAdapter(List<Recommendfood> RecommendFood,
				ImageLoader imageLoader) {
			list = RecommendFood;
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
		public View getView(final int index, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.plan_special_food_item, null);
			}
			ImageView food_iv = (ImageView) convertView
					.findViewById(R.id.food_iv);
			TextView food_name = (TextView) convertView
					.findViewById(R.id.food_name);
			TextView food_canting = (TextView) convertView
					.findViewById(R.id.food_canting);
			TextView food_price = (TextView) convertView
					.findViewById(R.id.food_price);
			TextView food_desc = (TextView) convertView
					.findViewById(R.id.food_desc);
			Recommendfood food = list.get(index);

			String str = HttpPath.Head_PhotoIP + food.image;
			disPlayCover(imageLoader, food_iv, str);
			food_name.setText(food.name);
			food_canting.setText(food.restaurant);
			food_price.setText(food.money);
			food_desc.setText(food.reason);
			return convertView;
		}

	}

	/** 推荐购物的适配器 */
	public class ShoppingAdapter extends BaseAdapter {
		public List<Recommendshopping> list;
		ImageLoader imageLoader;

		public ShoppingAdapter(List<Recommendshopping> RecommendShopping,
				ImageLoader imageLoader) {
			list = RecommendShopping;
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
		public View getView(final int index, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.plan_special_shop_item, null);
			}
			ImageView shop_iv = (ImageView) convertView
					.findViewById(R.id.shop_iv);
			TextView shop_name = (TextView) convertView
					.findViewById(R.id.shop_name);
			TextView shop_plase = (TextView) convertView
					.findViewById(R.id.shop_plase);
			TextView shop_price = (TextView) convertView
					.findViewById(R.id.shop_price);
			TextView shop_desc = (TextView) convertView
					.findViewById(R.id.shop_desc);
			Recommendshopping shopping = list.get(index);
			String str = HttpPath.Head_PhotoIP + shopping.image;
			disPlayCover(imageLoader, shop_iv, str);
			shop_name.setText(shopping.name);
			shop_plase.setText(shopping.addr);
			shop_price.setText(shopping.money);
			shop_desc.setText(shopping.reason);
			return convertView;
		}
	}

	/** 其他类型的适配器 */
	public class OtherAdapter extends BaseAdapter {
		public List<Recommendother> list;

		public OtherAdapter(List<Recommendother> RecommendOther) {
			list = RecommendOther;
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
		public View getView(final int index, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.plan_special_other_item, null);
			}
			TextView other_desc = (TextView) convertView
					.findViewById(R.id.other_desc);
			Recommendother recomm = list.get(index);
			other_desc.setText(recomm.content);
			return convertView;
		}
	}

	/** 设置图片 */
	public static void disPlayCover(ImageLoader imageLoader, ImageView image,
			String str) {
		if (imageLoader != null)
			imageLoader.displayImage(str, image,
					ImageLoaderHelper.coverOptions,
					ImageLoaderHelper.animateFirstListener);
	}

	/**
	 * Drives the main list from itemList, using one item_recommend layout that contains all five
	 * category sections and showing only the section that matches each row's type.
	 */
	class ItemAdapter extends BaseAdapter {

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
			// Uses the position as the id, so ids are unique only until itemList changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Holder pattern: all child views are found once when a row is inflated and cached in
			// the view's tag, so recycled rows skip the lookups.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_recommend, null);
				holder = new ViewHolder();
				holder.item = convertView.findViewById(R.id.special_rl);
				holder.iconImage = (ImageView) convertView
						.findViewById(R.id.item_icon);
				holder.showView = (ImageView) convertView
						.findViewById(R.id.item_show);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.item_text);
				holder.contentList = (MyListView) convertView
						.findViewById(R.id.plan_other_lv);
				holder.ll_item_show = (LinearLayout) convertView
						.findViewById(R.id.ll_item_show);

				holder.attractions_ll = (LinearLayout) convertView
						.findViewById(R.id.attractions_ll);
				holder.attractions_iv = (ImageView) convertView
						.findViewById(R.id.attractions_iv);
				holder.attractions_name = (TextView) convertView
						.findViewById(R.id.attractions_name);
				holder.attractions_time = (TextView) convertView
						.findViewById(R.id.attractions_time);
				holder.attractions_price = (TextView) convertView
						.findViewById(R.id.attractions_price);
				holder.attractions_desc = (TextView) convertView
						.findViewById(R.id.attractions_desc);

				holder.hotel_ll = (LinearLayout) convertView
						.findViewById(R.id.hotel_ll);
				holder.hotel_iv = (ImageView) convertView
						.findViewById(R.id.hotel_iv);
				holder.hotel_name = (TextView) convertView
						.findViewById(R.id.hotel_name);
				holder.hotel_jibei = (TextView) convertView
						.findViewById(R.id.hotel_jibei);
				holder.hotel_price = (TextView) convertView
						.findViewById(R.id.hotel_price);
				holder.hotel_desc = (TextView) convertView
						.findViewById(R.id.hotel_desc);

				holder.food_ll = (LinearLayout) convertView
						.findViewById(R.id.food_ll);
				holder.food_iv = (ImageView) convertView
						.findViewById(R.id.food_iv);
				holder.food_name = (TextView) convertView
						.findViewById(R.id.food_name);
				holder.food_canting = (TextView) convertView
						.findViewById(R.id.food_canting);
				holder.food_price = (TextView) convertView
						.findViewById(R.id.food_price);
				holder.food_desc = (TextView) convertView
						.findViewById(R.id.food_desc);

				holder.shop_ll = (LinearLayout) convertView
						.findViewById(R.id.shop_ll);
				holder.shop_iv = (ImageView) convertView
						.findViewById(R.id.shop_iv);
				holder.shop_name = (TextView) convertView
						.findViewById(R.id.shop_name);
				holder.shop_plase = (TextView) convertView
						.findViewById(R.id.shop_plase);
				holder.shop_price = (TextView) convertView
						.findViewById(R.id.shop_price);
				holder.shop_desc = (TextView) convertView
						.findViewById(R.id.shop_desc);

				holder.other_ll = (LinearLayout) convertView
						.findViewById(R.id.other_ll);
				holder.other_desc = (TextView) convertView
						.findViewById(R.id.other_desc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ItemBean bean = itemList.get(position);
			// The arrow image reflects the row's expanded state: choice_up when isShow is true,
			// choice_dwon otherwise.
			if (bean.isShow) {
				holder.showView.setImageResource(R.drawable.choice_up);
			} else {
				holder.showView.setImageResource(R.drawable.choice_dwon);
			}
			// The state is captured at bind time, so the click handler flips the value this row
			// had when it was last drawn.
			final boolean showImg = bean.isShow;
			holder.ll_item_show.setVisibility(View.GONE);
			holder.ll_item_show.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Writes the opposite of the captured value into the bean at this position,
					// then notifyDataSetChanged rebinds every visible row so the arrow updates.
					// For example, true becomes false and the arrow switches to choice_dwon.
					itemList.get(position).isShow = !showImg;
					ItemAdapter.this.notifyDataSetChanged();
				}

			});
			holder.iconImage.setImageDrawable(getResources().getDrawable(
					bean.icon));
			holder.titleText.setText(bean.title);
			// The nested list is hidden on every bind, so whatever a recycled row showed before
			// never carries over.
			holder.contentList.setVisibility(View.GONE);

			// PauseOnScrollListener(loader, true, false) pauses image loading while the nested
			// list is being dragged but not during a fling.
			holder.contentList.setOnScrollListener(new PauseOnScrollListener(
					imageLoader, true, false));
			// Rows are recycled across categories, so each case sets the visibility of all five
			// sections explicitly; without that, a row reused from another type would still show
			// the old section. A type outside 0 to 4 falls to default and keeps the old row's
			// content and visibility.
			switch (bean.type) {
			case 0:
				RecommendAttractions attractions = bean.recommendAttractions;
				String image = HttpPath.Head_PhotoIP + attractions.image;
				disPlayCover(imageLoader, holder.attractions_iv, image);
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
				Recommendhotel hotel = bean.recommendHotel;
				String imagehotel = HttpPath.Head_PhotoIP + hotel.image;
				disPlayCover(imageLoader, holder.hotel_iv, imagehotel);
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
				Recommendfood food = bean.recommendFood;
				String imagefood = HttpPath.Head_PhotoIP + food.image;
				disPlayCover(imageLoader, holder.food_iv, imagefood);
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
				Recommendshopping shopping = bean.recommendShopping;
				String imageshopping = HttpPath.Head_PhotoIP + shopping.image;
				disPlayCover(imageLoader, holder.shop_iv, imageshopping);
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
			// The other category has no image, so only its text is bound.
			case 4:
				Recommendother recomm = bean.recommendOther;
				holder.other_desc.setText(recomm.content);
				holder.attractions_ll.setVisibility(View.GONE);
				holder.hotel_ll.setVisibility(View.GONE);
				holder.food_ll.setVisibility(View.GONE);
				holder.shop_ll.setVisibility(View.GONE);
				holder.other_ll.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

			return convertView;
		}

		/**
		 * Cached child references for one inflated item_recommend row, kept in the row's tag.
		 */
		class ViewHolder {
			LinearLayout attractions_ll;
			LinearLayout hotel_ll;
			LinearLayout food_ll;
			LinearLayout shop_ll;
			LinearLayout other_ll;
			ImageView iconImage;
			ImageView showView;
			ImageView attractions_iv;
			ImageView hotel_iv;
			ImageView food_iv;
			ImageView shop_iv;
			TextView titleText;
			TextView attractions_name;
			TextView attractions_time;
			TextView attractions_price;
			TextView attractions_desc;
			TextView hotel_name;
			TextView hotel_jibei;
			TextView hotel_price;
			TextView hotel_desc;
			TextView food_name;
			TextView food_canting;
			TextView food_price;
			TextView food_desc;
			TextView shop_name;
			TextView shop_plase;
			TextView shop_price;
			TextView shop_desc;

			TextView other_desc;
			LinearLayout ll_item_show;
			View item;
			MyListView contentList;
		}
	}

	/**
	 * One list row. Its type (0 to 4) selects which of the five payload fields initData filled;
	 * the other four stay null. isShow holds the expanded state that the arrow and its click
	 * handler read and flip.
	 */
	class ItemBean {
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

}
