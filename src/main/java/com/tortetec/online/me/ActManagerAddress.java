/*
 * Lists the logged-in user's saved addresses fetched from the server. When the intent extra "type"
 * is 1, the list also works as an address picker that returns the tapped entry. Loading goes
 * through the pull-to-refresh widget: doPullRefreshing triggers onPullDownToRefresh, which calls
 * requestService, and the response callback stops the indicator and refills the adapter. The add
 * button opens ActModifyAddress, and a RESULT_OK for request code 0 re-triggers the same refresh.
 */
package com.tortetec.online.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Address;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 我的地址
 *
 */
public class ActManagerAddress extends ActBase implements PullToRefreshBase.OnRefreshListener<View>{

	private PullToRefreshListView mPullListView;
	
	private ListView lv;
	private ManagerAddressAdapter adapter;
	private TextView txtNoData;
	/**
	 * Read once in initUI, defaulting to 0 when the extra is absent; only the value 1 changes what
	 * a row click does.
	 */
	private int type = 0; //0 正常 1 下单选择地址
	
	@Override
	protected int getLayoutId() {
		return R.layout.manager_address_list;
	}

	@Override
	protected void initUI() {
		super.initUI();	
		type = getIntent().getIntExtra("type", 0);
		
		mPullListView = (PullToRefreshListView)findViewById(R.id.pullrefresh_lv);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		
		lv = (ListView)mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = (TextView)mPullListView.getRefreshableView().findViewById(R.id.tv_nodata); 
		adapter = new ManagerAddressAdapter(this,mPullListView);
		lv.setAdapter(adapter);
		// Starts a pull-down refresh from code with 500 as its delay argument; this reaches
		// onPullDownToRefresh and so performs the first server load.
		mPullListView.doPullRefreshing(true, 500);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// In normal mode (type 0) a tap does nothing; in picker mode the tapped Address
				// goes back to the caller in the result intent and the screen closes.
				Address address = (Address)parent.getAdapter().getItem(position);
				if (1 == type) {//下单页面返回用户选择的地址
					Intent intent = new Intent();
					intent.putExtra("address", address);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		Button btnAdd = (Button)findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				transfer(ActModifyAddress.class);
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		requestService();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
	
	}
	
	/**
	 * Requests the user's address list. Every outcome ends the refresh indicator, and on success
	 * this happens before parsing, so a bad response still stops the spinner.
	 */
	public void requestService() {	
		VolleyUtils.requestService(SystemConst.MANAGER_ADDRESS_URL,URL.getAddressListParams(getLoginUserId()), 
                new ResultListenerImpl(ActManagerAddress.this) {
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ActManagerAddress.this.mPullListView.onPullUpRefreshComplete();
		   		ActManagerAddress.this.mPullListView.onPullDownRefreshComplete();
		   		
				// A null deserialisation result gets a generic error toast and leaves the current
				// list as it was.
				AddressVo  vo = GsonUtil.deser(response, AddressVo.class);
				if (vo == null) {
					doToast(R.string.msg_wso_error);
					return;
				}
				
				// Result 1 means success: the list is replaced, not merged, and a null or empty
				// list leaves the adapter empty so the no-data label shows.
				if (vo.getResult() == 1) {
					adapter.clearListData();
					if (vo.getList() != null && vo.getList().size() > 0) {
						adapter.addListData(vo.getList());
					}
                    adapter.notifyDataSetChanged();
                    if(adapter.getListData().size()>0){
                    	txtNoData.setVisibility(View.GONE);
                    }else{
                    	txtNoData.setVisibility(View.VISIBLE);
                    }
                    
				}else {
					doToast(vo.getMsg());
				}
			}
			
			 @Override
			 public void onError() {
				 // A network failure only stops the indicator; the list keeps whatever it showed
				 // before.
				 super.onError();
				 ActManagerAddress.this.mPullListView.onPullUpRefreshComplete();
			  	 ActManagerAddress.this.mPullListView.onPullDownRefreshComplete();
			 }
        });
	}
	
	
	/**
	 * A concrete subclass gives GsonUtil a non-generic type to deserialise the ResultVo<Address>
	 * response into.
	 */
	class AddressVo extends ResultVo<Address>{
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 with RESULT_OK reloads the list by re-triggering the pull refresh; other
		// codes and non-OK results are ignored.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				mPullListView.doPullRefreshing(true, 500);
			}
			break;

		default:
			break;
		}
	}

}
