/*
 * Lists users for one scheme and lets each be sent that scheme. initview reads sid from the intent
 * and tid from SharePreferenceUtil, then requestData posts both to app_getCaseFansList. A
 * successful reply fills data and posts a message to the handler, which sets a new MyAdapter on
 * the PullListView. Each row's button calls requestfen with that user's id to post app_sendCase,
 * and the item's flag keeps the button disabled afterwards. Both requests show the progress dialog
 * and close it on success and on error.
 */
package com.quarinia.travelhelp.routemanage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.routemanage.bean.CaseFans;
import com.quarinia.travelhelp.routemanage.bean.CaseFansListbean;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;
import com.quarinia.travelhelp.widget.PullListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;

public class likepeope extends BaseActivity {
	private ImageView leftImageView;
	private PullListView likt_pv;
	public List<CaseFans> data;
	/**
	 * The request callback only stores data and posts arg1 = 1 here; setAdapter runs when the
	 * handler processes that message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				// A null or empty list leaves the view without an adapter, so MyAdapter's getCount
				// never runs on a null list.
				if (data != null && data.size() > 0) {
					MyAdapter adapter = new MyAdapter();
					likt_pv.setAdapter(adapter);
				}
				break;

			default:
				break;
			}
		}
	};
	private String sid;
	private String tid;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_likepeople);
		initview();
	}

	private void initview() {
		setTitle("方案分发");
		leftImageView = getLeftImageView();
		leftImageView.setImageResource(R.drawable.back);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		likt_pv = (PullListView) findViewById(R.id.like_pv);
		// The scheme id arrives as an int extra; when it is missing, the default -1 becomes the
		// string "-1".
		sid=getIntent().getIntExtra("sid",-1)+"";
		tid=SharePreferenceUtil.getInstance(this).getID();
		requestData(1);
		showProgressDlg();
	}

	/**
	 * Posts tid and sid with the fixed strings "10" and "1". The list is stored only when the
	 * reply and its data are non-null and status is 0.
	 */
	private void requestData(int i) {
		HttpResponseUtils.getInstace(this).postJsonNO(
				HttpPath.app_getCaseFansList,
				HttpPostParams.getInstance(this).getCaseFansList(tid,sid, "10",
						"1"), CaseFansListbean.class,
				new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						CaseFansListbean models = (CaseFansListbean) response;
						if (models != null && models.data != null) {
							if (models.getStatus() == 0) {
								data = models.data.data;
								Message msg = Message.obtain();
								msg.arg1 = 1;
								handler.sendMessage(msg);
							}
						}
					}

					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();
					}
				});

	}
	
	/**
	 * Sends scheme sid to one user; a toast appears only when status is 0, and an error just
	 * closes the dialog.
	 */
	private void requestfen(int uid){
		showProgressDlg();
		HttpResponseUtils.getInstace(this).postJson(HttpPath.app_sendCase, 
				HttpPostParams.getInstance(likepeope.this).app_sendCase(uid+"",sid), BaseModel.class, new PostCommentResponseListener() {
					
					@Override
					public void requestCompleted(Object response) throws JSONException {
						dismissProgressDlg();
						BaseModel bean=(BaseModel) response;
						if (bean!=null&&bean.getStatus()==0) {
							Toast.makeText(likepeope.this, "分发成功", Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void requestEndedWithError(String error) {
						dismissProgressDlg();

					}
				});
		
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports the same id, 0.
			return 0;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the button image, enabled state and click listener are set
			// again for each item below.
			if (convertView == null) {
				convertView = View.inflate(likepeope.this,
						R.layout.activity_like_itme, null);
			}
			ImageView 			head=(ImageView) convertView.findViewById(R.id.like_iv_head);
			TextView 			name= (TextView) convertView.findViewById(R.id.like_name);
			TextView 			content= (TextView) convertView.findViewById(R.id.like_content);
			ImageView 			image_b= (ImageView) convertView.findViewById(R.id.identity_b);
			ImageView 			image_v= (ImageView) convertView.findViewById(R.id.identity_v);
			final ImageView 			fenfa= (ImageView) convertView.findViewById(R.id.like_fenfa);
			 final CaseFans caseFans = data.get(position);
			 // A user with schemeNum 1 is treated as already sent, so the button starts disabled.
			 if (caseFans.schemeNum==1) {
				caseFans.flag=true;
			}
			 // The image address is the head value appended to the base Head_PhotoIP.
			 ImageLoader.getInstance().displayImage(HttpPath.Head_PhotoIP+caseFans.head, head);
			 name.setText(caseFans.nickname);
			 if (caseFans.address!=null) {
				 if (caseFans.address.contains("-")) {
					 // Shows the part after the first dash, so "X-Y-Z" shows "Y" and "X-" nothing.
					 content.setText(caseFans.address.split("-", -1)[1]);
				}else{
					 content.setText(caseFans.address);
				}
			}
			 fenfa.setImageResource(R.drawable.distribute_btn);
			 // The listener is replaced on each bind, so a recycled row always sends to its
			 // current item's id.
			 fenfa.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					requestfen(caseFans.id);
					// The flag lives on the item, not the view, so a recycled row still shows it
					// as sent. It is set when the request starts, not when the reply arrives.
					caseFans.flag=true;
					fenfa.setImageResource(R.drawable.a_distribute_btn);
					fenfa.setEnabled(false);
				}
			});
			 // Applies the stored flag: sent items get the a_distribute_btn image and a disabled
			 // button, others the normal image and an enabled one.
			 if (caseFans.flag) {
				 fenfa.setImageResource(R.drawable.a_distribute_btn);	
					fenfa.setEnabled(false);
			}else{
				 fenfa.setImageResource(R.drawable.distribute_btn);
				 fenfa.setEnabled(true);
			}
			 // Status "2" shows both badges, "1" only identity_b, and any other value hides both.
			 // A null status leaves them as the reused view had them.
			 if (caseFans.travelersStatus!=null) {
					if (caseFans.travelersStatus.equals("2")) {
						image_b.setVisibility(View.VISIBLE);
						image_v.setVisibility(View.VISIBLE);
					}else{
						if (caseFans.travelersStatus.equals("1")) {
							image_b.setVisibility(View.VISIBLE);
						}else{
							image_b.setVisibility(View.GONE);
						}
						image_v.setVisibility(View.GONE);
					}
				}
			return convertView;
		}

	}
}
