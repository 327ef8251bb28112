/*
 * Form for adding or editing a shipping address. An Address passed as the intent extra "address"
 * pre-fills the fields and supplies the id; otherwise addressId stays "-1". The
 * province/city/district picker is built only after getCity fetches the region tree, and the three
 * wheels cascade: when the province or city wheel stops scrolling, the index recorded in onChanged
 * chooses whose children fill the next wheel. Confirming the picker stores the three region ids
 * and the joined names, and saving validates the form before posting everything and closing with
 * RESULT_OK on success.
 */
package com.tortetec.online.me;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordanix.shop.gyl.R;
import com.tortetec.entity.Address;
import com.tortetec.entity.City;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemConst;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.TextUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.FloatingDialog;
import com.tortetec.widget.wheel.OnWheelChangedListener;
import com.tortetec.widget.wheel.OnWheelScrollListener;
import com.tortetec.widget.wheel.WheelView;
import com.tortetec.widget.wheel.adapter.MyCityAdapter;

import java.util.List;

/**
 * 新增/修改收货地址
 *
 */
public class ActModifyAddress extends ActBase implements View.OnClickListener,OnWheelChangedListener,OnWheelScrollListener{

	private EditText etxtUserName; //真实姓名
	private EditText etxtMobile; //手机号
	private EditText etxtTelPhone; //电话号码
	private EditText etxtCode; //邮编
	private EditText etxtAddress; //详细地址
	
	private TextView txtDistrict; //收货地址省市县
	
	private FloatingDialog cityDialog;
	
	private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
	
    /**
     * Region tree from the server: provinces is the top level, while citys and districts hold the
     * children of the current province and city and are replaced as the wheels move.
     */
    private List<City> provinces; 
    private List<City> citys; 
    private List<City> districts; 
    /**
     * Stays "-1" when no address was passed in, and is sent to the save request unchanged.
     */
    private String addressId = "-1";
    private String provinceId;//省id
    private String cityId;//城市id
    private String areaId;//区域id
    
    private Address address;
    
	/**
	 * 滚轮省,市,区
	 */
	private MyCityAdapter provinceAdapter = null;
	private MyCityAdapter cityAdapter = null;
	private MyCityAdapter districtAdapter = null;
	
	/**
	 * Latest wheel positions from onChanged, used when scrolling finishes to decide which children
	 * to load.
	 */
	private int cityIndex = 0;
	private int provinceIndex = 0;
		
	@Override
	protected int getLayoutId() {
		return R.layout.modify_address;
	}

	@Override
	protected boolean isShouldHideInput() {
		return false;
	}

	@Override
	protected void initUI() {
		super.initUI();	
		
		// Null when adding a new address; then addressId keeps "-1" and the region ids stay null
		// until the picker is confirmed.
		address = (Address)getIntent().getSerializableExtra("address");
		
		txtDistrict = (TextView)findViewById(R.id.txt_district);
		LinearLayout layoutDistrict = (LinearLayout)findViewById(R.id.layout_district);
		layoutDistrict.setOnClickListener(this);
	
		Button btnSave = (Button)findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		
		etxtUserName = (EditText)findViewById(R.id.etxt_username);
		etxtMobile = (EditText)findViewById(R.id.etxt_mobile);
		etxtTelPhone = (EditText)findViewById(R.id.etxt_tel);
		etxtCode = (EditText)findViewById(R.id.etxt_code);
		etxtAddress = (EditText)findViewById(R.id.etxt_address);
		// Region data is requested before the fields are filled; the picker is built only when
		// that data arrives, separately from the pre-fill below.
		getCity();
		
		if (address != null ) {
			addressId = address.getAddressId();
			provinceId = address.getProvinceId();
			cityId = address.getCityId();
			areaId = address.getAreaId();
			// The stored area text is shown as is, and it is submitted as the district string
			// along with the pre-filled ids unless the picker is confirmed again.
			txtDistrict.setText(getUnNullString(address.getAreaInfo(),""));
			
			etxtAddress.setText(getUnNullString(address.getAddress(),""));
			// Each setSelection puts the cursor after the pre-filled text.
			etxtAddress.setSelection(etxtAddress.getText().length());
			
			etxtMobile.setText(getUnNullString(address.getMobPhone(),""));
			etxtMobile.setSelection(etxtMobile.getText().length());
			
			etxtTelPhone.setText(getUnNullString(address.getTelPhone(),""));
			etxtTelPhone.setSelection(etxtTelPhone.getText().length());
			
			etxtCode.setText(getUnNullString(address.getZipCode(),""));
			etxtCode.setSelection(etxtCode.getText().length());
			
			etxtUserName.setText(getUnNullString(address.getTrueName(),""));
			etxtUserName.setSelection(etxtUserName.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_district:
			// cityDialog stays null until getCity succeeds with at least one province, so until
			// then tapping the district row does nothing.
			if (cityDialog != null) {
				cityDialog.show();
			}
			break;
		case R.id.btn_save:
			if (checkIsRight()) {
				submitAddress();//提交地址
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发布的时候检查是否满足要求
	 * @return
	 */
	private boolean checkIsRight() {
		// Checks run in order and only the first failure shows a toast. For example, a name, a
		// valid mobile and a 4-character zip fail on the zip before the region is checked. The zip
		// may be empty or exactly 6 characters, and the region needs province and city ids but not
		// an area id.
		boolean isRight = false;
		if (TextUtils.isEmpty(getStringByUI(etxtUserName))) {
			doToast("收货人姓名不能为空");
		}else if (!TextUtil.isMobileNumber(getStringByUI(etxtMobile))) {
			doToast("手机号不合法");
		}else if (getStringByUI(etxtCode).length()==0||getStringByUI(etxtCode).length()==6) {
			if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId)) {
				doToast("所在地区不能为空");
			}else if (TextUtils.isEmpty(getStringByUI(etxtAddress))) {
				doToast("地址不能为空");
			}else {
				isRight = true;
			}
		}else {
			doToast("邮编不合法");
		}
		
		return isRight;
	}

	
    private void initPickerView() {
      
        // 城市选择Dialog
       cityDialog = new FloatingDialog(this, R.style.dialogAnim_Wheel, Gravity.BOTTOM);
        cityDialog.setContentView(R.layout.comm_city_picker);
        Button btnCancel = (Button) cityDialog.findViewById(R.id.btn_picker_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	cityDialog.dismiss();
            }
        });
        Button btnOK = (Button) cityDialog.findViewById(R.id.btn_picker_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	cityDialog.dismiss();
            	// The ids come from each adapter's item tag at the current wheel position, while
            	// the displayed text joins the three item names with commas.
            	provinceId = (String)provinceAdapter.getItemTag(provinceWheel.getCurrentItem());
               	cityId = (String)cityAdapter.getItemTag(cityWheel.getCurrentItem());
               	areaId = (String)districtAdapter.getItemTag(districtWheel.getCurrentItem());
               	txtDistrict.setText(getWheelText(11)+","+getWheelText(12)+","+getWheelText(13));
            }
        });

        // 初始化省市区滚轮控件
        provinceWheel = (WheelView) cityDialog.findViewById(R.id.picker_province);
        cityWheel = (WheelView) cityDialog.findViewById(R.id.picker_city);
        districtWheel = (WheelView) cityDialog.findViewById(R.id.picker_district);

        // Only the province and city wheels get listeners, because the district wheel feeds
        // nothing below it.
        provinceWheel.addChangingListener(this);
        provinceWheel.addScrollingListener(this);
        cityWheel.addChangingListener(this);
        cityWheel.addScrollingListener(this);

        // 设置省滚轮的Adapter
        provinceAdapter =  new MyCityAdapter(ActModifyAddress.this, provinces);  
        cityAdapter =  new MyCityAdapter(ActModifyAddress.this,  provinces);  
        districtAdapter =  new MyCityAdapter(ActModifyAddress.this,  districts);  
        provinceWheel.setViewAdapter(provinceAdapter);
        cityWheel.setViewAdapter(cityAdapter);
        districtWheel.setViewAdapter(districtAdapter);

        // 更新城市滚轮
        updateCityPicker(cityWheel, 0);
        updateDistrictPicker(districtWheel, 0);
    }


   

	 /**
     * 更新城市滚轮
     *
     * @param wheel
     */
    private void updateCityPicker(WheelView wheel, int selectIndex) {
        try {
        	// Replaces citys with the chosen province's children, resets the city wheel to 0, and
        	// then refreshes districts from the first city. An empty city list leaves the previous
        	// districts in place, and any exception, such as an out-of-range index, is printed and
        	// stops the update at that step.
        	citys = provinces.get(selectIndex).getChildern(); // 获取选中那一索引对应的城市
            cityAdapter = new MyCityAdapter(ActModifyAddress.this, citys);   
            cityWheel.setViewAdapter(cityAdapter);
            cityWheel.setCurrentItem(0);
            if (citys.size() > 0) {
                updateDistrictPicker(districtWheel, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新城镇滚轮
     *
     * @param wheel
     * @param selectIndex 城市滚轮当前选中的索引
     */
    private void updateDistrictPicker(WheelView wheel, int selectIndex) {
        try {
        	// Reads the children of the given city, so citys must already hold the current
        	// province's cities.
        	districts = citys.get(selectIndex).getChildern();  
        	districtAdapter = new MyCityAdapter(ActModifyAddress.this, districts);  
            districtWheel.setViewAdapter(districtAdapter);
            districtWheel.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only records the new index; the dependent wheel is rebuilt in onScrollingFinished, so
        // positions passed during a fling do not reload data.
        switch (wheel.getId()) {
            case R.id.picker_province:
            	provinceIndex = newValue;
                break;
            case R.id.picker_city:
            	cityIndex = newValue;
                break;
            default:
                break;
        }

    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // When the province wheel stops, cities are reloaded and, through updateCityPicker,
        // districts too; when the city wheel stops, only districts are reloaded.
        switch (wheel.getId()) {
            case R.id.picker_province:
         	updateCityPicker(cityWheel, provinceIndex);    
                break;
            case R.id.picker_city:
                updateDistrictPicker(districtWheel, cityIndex);
                
                break;
            default:
                break;
        }
    }

    /**
     * 获取滚轮选择文本
     *
     * @param wheelId 滚轮id
     * @return
     */
    private String getWheelText(int wheelId) {
        // 11, 12 and 13 select the province, city and district wheel; any other id gives an empty
        // string.
        String text = "";
        switch (wheelId) {
            case 11:
                text = provinceAdapter.getItemText(provinceWheel.getCurrentItem()).toString();
                break;
            case 12:
                text = cityAdapter.getItemText( cityWheel.getCurrentItem()).toString();  
                break;
            case 13:
                text = districtAdapter.getItemText( districtWheel.getCurrentItem()).toString();  
                break;
            default:
                break;
        }
        return text;
    }

	
	/**
	 * 获取省市区列表
	 */
	private void getCity() {
		// Requests the region tree with no parameters behind a loading dialog. Only a result of 1
		// with a non-empty list builds the picker; a null parse or a network error leaves it
		// unbuilt.
		VolleyUtils.requestService(SystemConst.GET_CITY_URL, null, 
				new LoadingDialogResultListenerImpl(this, "正在加载数据") {
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				CityVO  vo = GsonUtil.deser(response, CityVO.class);
				if (vo != null) {
					if (vo.getResult() == 1) {
						if (vo.getList() != null && vo.getList().size() > 0) {
							provinces = vo.getList();
							initPickerView();
						}
					}else {
						doToast(vo.getMsg());
					}
				}
			}
			
			 @Override
			 public void onError() {
				 super.onError();
			 }
        });
	}
	
	/**
	 * A concrete ResultVo<City> type for Gson to deserialise the region response into.
	 */
	class CityVO extends ResultVo<City>{
		
	}
	
	
	/**
	 * 提交地址
	 */
	private void submitAddress() {	
		// Sends the address id, the form text, the district label text and the three region ids;
		// on result 1 it toasts the server message, sets RESULT_OK and closes.
		VolleyUtils.requestService(SystemConst.SAVE_ADDRESS_URL,URL.saveAddress(addressId,getStringByUI(etxtMobile), getStringByUI(etxtTelPhone), 
				getStringByUI(etxtAddress), getStringByUI(txtDistrict), cityId, areaId,getStringByUI(etxtUserName), 
				getLoginUserId(),getStringByUI(etxtCode),provinceId), 
				new LoadingDialogResultListenerImpl(this, "正在提交数据") {
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// A null parse shows nothing and keeps the form open; a result other than 1 toasts
				// the server message.
				ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
				if (vo != null) {
					if (vo.getResult() == 1) {
						doToast(vo.getMsg());
						setResult(RESULT_OK);
						finish();
					}else {
						doToast(vo.getMsg());
					}
				}
			}
			
			 @Override
			 public void onError() {
				 super.onError();
			 }
        });
	}
}
