/*
 * Binds Address rows and wires each row's default, edit and delete buttons. The default and delete
 * buttons send requests through VolleyUtils and show a loading dialog while they run. When the
 * server returns result code 1, the adapter refreshes the pull-to-refresh list it was given, so
 * the owning screen reloads its addresses. The edit button opens ActModifyAddress for a result
 * with request code 0, and the hosting activity receives that result.
 */
package com.tortetec.online.me;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Address;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.App;
import com.tortetec.online.SystemConst;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 我的地址adapter
 */
public class ManagerAddressAdapter extends ViewHolderListAdapter<Address, AddressHolder> {
    /**
     * This is kept as an Activity, not a plain Context, because startActivityForResult is only
     * available on an Activity.
     */
    private Activity context;
	/**
	 * This is the owner's list, and it is refreshed here after a successful default or delete.
	 */
	private PullToRefreshListView mPullListView;

    public ManagerAddressAdapter(Activity context,
			PullToRefreshListView mPullListView) {
        super(context);
        this.context = context;
        this.mPullListView = mPullListView;
    }

    @Override
    protected void findView(View convertView, AddressHolder holder, Address item) {
        holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
        holder.txtMobile = (TextView) convertView.findViewById(R.id.txt_mobile);
        holder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
        holder.txtEdit = (TextView) convertView.findViewById(R.id.txt_edit);
        holder.txtDelete = (TextView) convertView.findViewById(R.id.txt_delete);
        holder.txtIsDefault = (TextView) convertView.findViewById(R.id.txt_is_default);
    }

    @Override
    protected View getConvertView(Address item, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.manager_address_list_item, null);
    }

    @Override
    protected AddressHolder getHolder() {
        return new AddressHolder();
    }

    @Override
    protected void refreshView(int position, final Address item, View convertView, AddressHolder holder) {
        holder.txtName.setText(getUnNullString(item.getTrueName(), ""));
        holder.txtMobile.setText(getUnNullString(item.getMobPhone(), ""));
        // Area info and street address are joined with no separator. A missing part is replaced by
        // an empty string.
        holder.txtAddress.setText(getUnNullString(item.getAreaInfo(), "") + getUnNullString(item.getAddress(), ""));
        // Only the exact string "1" marks the default, and null counts as not default. Both
        // branches set the state so a reused row view carries no selection from a previous item.
        if("1".equals(item.getIsDefault())){
            holder.txtIsDefault.setSelected(true);
        }else{
            holder.txtIsDefault.setSelected(false);
        }
        holder.txtIsDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultAddress(item.getAddressId());
            }
        });
        holder.txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActModifyAddress.class);
                // Passing the whole Address as an extra requires the entity to be Serializable or
                // Parcelable.
                intent.putExtra("address", item);
                context.startActivityForResult(intent, 0);
            }
        });
        holder.txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress(item.getAddressId());
            }
        });
    }

    private void setDefaultAddress(String addressId){
    	// The default flag is set for the logged-in member, so a login user must exist when this
    	// is called.
    	String member_id = App.getInstance().getLoginUser().getMemberId();
    	VolleyUtils.requestService(SystemConst.SET_DEFAULT_ADDRESS_URL, URL.getSetDefaultParams(member_id, addressId), new LoadingDialogResultListenerImpl(context, "正在设置默认地址") {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultVo<?> vo = GsonUtil.deser(result, ResultVo.class);
                if (vo == null) {
                    UIUtil.doToast(R.string.msg_wso_error);
                } else if (vo.getResult() == 1) {
                    UIUtil.doToast("设置成功");
                    // The list is reloaded rather than patched locally so that the old default row
                    // loses its mark as well.
                    mPullListView.doPullRefreshing(true, 500);
                } else {
                    UIUtil.doToast(vo.getMsg());
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    private void deleteAddress(String addressId){
    	String member_id = App.getInstance().getLoginUser().getMemberId();
    	// Only the address id is sent for deletion.
    	VolleyUtils.requestService(SystemConst.DELETE_ADDRESS_URL, URL.getDeleteAddressParams(addressId), new LoadingDialogResultListenerImpl(context, "正在删除收货地址") {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultVo<?> vo = GsonUtil.deser(result, ResultVo.class);
                if (vo == null) {
                    UIUtil.doToast(R.string.msg_wso_error);
                } else if (vo.getResult() == 1) {
                    UIUtil.doToast("删除成功");
                    // A reload removes the deleted row. On a failure the row stays and the
                    // server's message is shown.
                    mPullListView.doPullRefreshing(true, 500);
                } else {
                    UIUtil.doToast(vo.getMsg());
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }
}
