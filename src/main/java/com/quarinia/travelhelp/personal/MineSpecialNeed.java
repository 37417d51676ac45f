package com.quarinia.travelhelp.personal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.bean.MineDemandListBean;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.trends.bean.DemandInfo;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的需求: the travel demands I posted, each of which I can delete.
 */
public class MineSpecialNeed extends BaseActivity {
	private List<DemandInfo> list = new ArrayList<DemandInfo>();
	private NeedAdapter adapter = new NeedAdapter();

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.minespecialneed);
		setTitle("我的需求");
		getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.back));
		((ListView) findViewById(R.id.pull_listView)).setAdapter(adapter);
		showProgressDlg();
		getNeeds();
	}

	@Override
	protected void onLeftImageViewClick(View view) {
		onBackPressed();
	}

	private void getNeeds() {
		HttpResponseUtils.getInstace(this).postJsonNO(HttpPath.findMyTravelDemand,
				HttpPostParams.getInstance(this).gettravlersParams(SharePreferenceUtil.getInstance(this).getID()),
				MineDemandListBean.class, new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response) {
						dismissProgressDlg();
						MineDemandListBean bean = (MineDemandListBean) response;
						if (bean != null && bean.getStatus() == 0 && bean.getData() != null) {
							list = bean.getData();
						}
						show();
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
						showToast(error);
					}
				});
	}

	private void delete(final DemandInfo need) {
		HttpResponseUtils.getInstace(this).postJsonNO(HttpPath.deleteDemand,
				HttpPostParams.getInstance(this).getDemandInfo(String.valueOf(need.id)), BaseModel.class,
				new PostCommentResponseListener() {
					@Override
					public void requestCompleted(Object response) {
						BaseModel bean = (BaseModel) response;
						if (bean != null && bean.getStatus() == 0) {
							showToast("删除成功");
							list.remove(need);
							show();
						} else if (bean != null) {
							showToast(bean.getMsg());
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						showToast(error);
					}
				});
	}

	private void show() {
		adapter.notifyDataSetChanged();
		findViewById(R.id.rl_customneed).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	class NeedAdapter extends BaseAdapter {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MineSpecialNeed.this, R.layout.need_item, null);
			}
			final DemandInfo need = list.get(position);
			((TextView) convertView.findViewById(R.id.need_itme_name)).setText(need.demandName);
			((TextView) convertView.findViewById(R.id.need_itme_date)).setText(need.startTime + " ~ "
					+ need.endTime + "  " + need.startCity + " → " + need.endCity);
			((TextView) convertView.findViewById(R.id.need_itme_people)).setText(need.num + "  " + need.wayStr);
			((TextView) convertView.findViewById(R.id.need_itme_piace)).setText(need.money);
			convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(need);
				}
			});
			return convertView;
		}
	}
}
