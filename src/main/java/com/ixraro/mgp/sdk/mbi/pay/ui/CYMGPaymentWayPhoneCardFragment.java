/*
 * Collects a prepaid phone card's carrier, number and password, checks them, and posts them
 * together with the order from the fragment arguments to a payment endpoint. onCreateView builds
 * the title, the views and the three dialogs before initData and initEvent, so the listeners
 * attached in initEvent find every view and dialog already in place. Choosing a carrier in the
 * select dialog sets mPayChannel and the prompt lines. The pay button runs checkET and, when it
 * passes, shows a confirm dialog whose positive button calls YeePay. On a "success" reply the
 * arguments Bundle is handed to the prompt fragment, and every other outcome goes through
 * YeePaySystemException.
 */
package com.ixraro.mgp.sdk.mbi.pay.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.http.MyAsyncResponseHandler;
import com.ixraro.mgp.sdk.mbi.http.MyHttpClient;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.utils.DesUtil;
import com.ixraro.mgp.sdk.mbi.utils.MyToast;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CYMGPaymentWayPhoneCardFragment extends BaseFragment implements View.OnClickListener {

	/*联通*/
	private static final String UINCOM = "UNICOM";
	/*电信*/
	private static final String TELECOM = "TELECOM";
	/*神州行*/
	private static final String SZX = "SZX";
	
	private View mTitle;/*标题*/
	private TextView mTitleTv;//标题的文字
	private ImageButton mBackIBtn;//左上按钮(返回)
	private Button mRightBtn;//右上按钮
	private ImageButton mServiceImgBtn;//右上按钮
	
	private WaitingDialog mWaitingDialog;
	private	AlertDialog.Builder mAlertDialog;
	private	Dialog mSelectDialog;
	
	/*控件*/
	private TextView mSelectTv;//选择
	private EditText mNumberEt;//卡号码
	private EditText mPasswordEt;//卡密码
	private Button mPay;//支付按钮
	private LinearLayout mPromptLl;//提示语
	
	private TextView mPromptTv1;//提示语
	private TextView mPromptTv2;//提示语
	private TextView mPromptTv3;//提示语
	private TextView mPromptTv4;//提示语
	private TextView mPromptTv5;//提示语
	private TextView mPromptTv6;//提示语
	private TextView mPromptTv7;//提示语
	
	private RadioGroup mRadioGroup;/*RadioGroup*/
	private RadioButton mCMCCRb;/*RadioButton移动*/
	private RadioButton mUINCOMRb;/*RadioButton联通*/
	private RadioButton mTELECOMRb;/*RadioButton电信*/
	
	/**
	 * Set in onAttach, which runs before onCreateView, so every dialog, toast and
	 * CYMGPaymentActivity cast below can rely on it.
	 */
	private Activity mActivity;
	private CYLog log = CYLog.getInstance();
	/*所需参数*/
	private Bundle mBundle;
	
	/*运营商渠道*/
	private String mPayChannel = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.mgp_payment_way_card,	container, false);
		initTitle(rootView);
		initView(rootView);
		// The dialogs need mActivity, and initEvent must come last because it registers listeners
		// on the radio buttons and dialogs created here.
		initWaitingDialog();
		initAlertDialog();
		initSelectDialog();
		initData();
		initEvent();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;	
		
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initTitle(View rootView) {
		mTitle = rootView.findViewById(R.id.mgp_payment_way_card_title);
		mTitleTv = (TextView) mTitle.findViewById(R.id.mgp_title_tv);
		mTitleTv.setText(R.string.mgp_title_tv_payment_way_phone_card);
		mBackIBtn = (ImageButton) mTitle.findViewById(R.id.mgp_title_left_ibtn);
		mRightBtn = (Button) mTitle.findViewById(R.id.mgp_title_right_btn);
		mServiceImgBtn = (ImageButton) mTitle.findViewById(R.id.mgp_title_right_imgbtn);
		mRightBtn.setVisibility(View.GONE);
		mServiceImgBtn.setVisibility(View.GONE);		
	}

	private void initView(View rootView) {
		mSelectTv = (TextView) rootView.findViewById(R.id.mgp_payment_way_card_select_TextView);
		// Only a hint is set, so getText stays empty until a carrier is chosen, which is how
		// checkET detects a missing selection.
		mSelectTv.setHint(R.string.mgp_payment_way_card_select1_tv);
		mNumberEt = (EditText) rootView.findViewById(R.id.mgp_payment_way_card_number_EditText);
		mPasswordEt = (EditText) rootView.findViewById(R.id.mgp_payment_way_card_Password_EditText);
		mPay = (Button) rootView.findViewById(R.id.mgp_payment_way_card_pay_Button);
		mPromptLl = (LinearLayout) rootView.findViewById(R.id.mgp_payment_way_card_prompt_LinearLayout);
		mPromptTv1 = (TextView) rootView.findViewById(R.id.mgp_payment_way_card_prompt2_TextView1);
		mPromptTv2 = (TextView) rootView.findViewById(R.id.mgp_payment_way_card_prompt2_TextView2);
		mPromptTv3 = (TextView) rootView.findViewById(R.id.mgp_payment_way_card_prompt2_TextView3);
		mPromptTv4 = (TextView) rootView.findViewById(R.id.mgp_payment_way_card_prompt2_TextView4);
		mPromptTv5 = (TextView) rootView.findViewById(R.id.mgp_payment_way_card_prompt2_TextView5);
		mPromptTv6 = (TextView) rootView.findViewById(R.id.mgp_payment_way_card_prompt2_TextView6);
		mPromptTv7 = (TextView) rootView.findViewById(R.id.mgp_payment_way_card_prompt2_TextView7);
	}
	
	/**
	 *              初始化等待框 
	 */
	private void initWaitingDialog() {
		mWaitingDialog = new WaitingDialog(this.mActivity);
		mWaitingDialog.setMessage(mActivity.getString(R.string.mgp_paying));
	}
	
	private void initAlertDialog() {
		// A Builder is kept rather than a Dialog, so each show() call creates a fresh dialog from
		// these settings plus the setCancelable(false) added in initEvent.
		mAlertDialog = new AlertDialog.Builder(mActivity);
		mAlertDialog.setTitle(mActivity.getString(R.string.mgp_payment_way_card_dialog_title));
		mAlertDialog.setMessage(mActivity.getString(R.string.mgp_payment_way_card_dialog_message));
		mAlertDialog.setPositiveButton(mActivity.getString(R.string.mgp_payment_way_card_dialog_commit), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The only path that reaches YeePay, so a payment always goes through checkET and
				// this confirmation first.
				YeePay();
			}
		});
		mAlertDialog.setNegativeButton(mActivity.getString(R.string.mgp_payment_way_card_dialog_cannel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
	}
	
	/**
	 *              选择对话框 
	 */
	private void initSelectDialog() {
		// Created once and reused for every selection; the radio buttons exist only after
		// setContentView, so they are looked up in the dialog's own view tree.
		mSelectDialog = new Dialog(mActivity, R.style.mgp_onlineserver_custom_dialog_style);
		mSelectDialog.setContentView(R.layout.mgp_payment_way_phone_card_dialog);
		mRadioGroup = (RadioGroup) mSelectDialog.findViewById(R.id.mgp_payment_way_phone_card_RadioGroup);
		mCMCCRb = (RadioButton) mRadioGroup.findViewById(R.id.mgp_payment_way_phone_card_RadioButton1);
		mUINCOMRb = (RadioButton) mRadioGroup.findViewById(R.id.mgp_payment_way_phone_card_RadioButton2);
		mTELECOMRb = (RadioButton) mRadioGroup.findViewById(R.id.mgp_payment_way_phone_card_RadioButton3);
	}
	
	@Override
	protected void initData() {
		mBundle = this.getArguments();
	}

	@Override
	protected void initEvent() {
		mBackIBtn.setOnClickListener(this);
		mSelectTv.setOnClickListener(this);
		mPay.setOnClickListener(this);
		mCMCCRb.setOnClickListener(this);
		mUINCOMRb.setOnClickListener(this);
		mTELECOMRb.setOnClickListener(this);
		mSelectDialog.setCanceledOnTouchOutside(true);
		mSelectDialog.setCancelable(true);
		mAlertDialog.setCancelable(false);
		// The limits 24 and 26 count the inserted spaces and only decide whether the watcher
		// re-places the cursor after reformatting.
		setEditTextListener(mNumberEt,24);
		setEditTextListener(mPasswordEt,26);
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves the title, select, pay and radio views, so the view id picks the
		// branch.
		if(v.getId() == R.id.mgp_title_left_ibtn) {
			((CYMGPaymentActivity) mActivity).goback();
		} else if(v.getId() == R.id.mgp_payment_way_card_select_TextView) {
			showSelectDialog();
		} else if(v.getId() == R.id.mgp_payment_way_card_pay_Button) {
			if(checkET()) {
				this.log.d("电话卡支付");
				mAlertDialog.show();
			} else {
				// checkET has already shown the toast for the failed field, so only a log line is
				// needed here.
				this.log.d("电话卡输入参数不完整");
			}
		} 
		/*选择菜单*/
		else if(v.getId() == R.id.mgp_payment_way_phone_card_RadioButton1) {
			// Each radio branch sets the channel, the label, the prompt lines, reveals the prompt
			// block and closes the dialog; a later choice overwrites all of them.
			mPayChannel = SZX;
			
			mSelectTv.setText(R.string.mgp_payment_way_card_phone1);
			setPromptTv(SZX);
			mPromptLl.setVisibility(View.VISIBLE);
			dismissSelectDialog();
		}else if(v.getId() == R.id.mgp_payment_way_phone_card_RadioButton2) {
			
			mPayChannel = UINCOM;
			mSelectTv.setText(R.string.mgp_payment_way_card_phone2);
			setPromptTv(UINCOM);
			mPromptLl.setVisibility(View.VISIBLE);
			dismissSelectDialog();
		}else if(v.getId() == R.id.mgp_payment_way_phone_card_RadioButton3) {
			mPayChannel = TELECOM;
			
			mSelectTv.setText(R.string.mgp_payment_way_card_phone3);
		    setPromptTv(TELECOM);
			mPromptLl.setVisibility(View.VISIBLE);
			dismissSelectDialog();
		}  
	}
	

	
	/**
	 * 显示对话框
	 */
	private void showWaitingDialog() {
		if (mWaitingDialog != null) {
			mWaitingDialog.show();
		}
	}

	/**
	 * 消除对话框
	 */
	private void dismissWaitingDialog() {
		if (mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
	}
	
	private void showSelectDialog() {
		if (mSelectDialog != null) {
			mSelectDialog.show();
		}
	}

	/**
	 * 消除对话框
	 */
	private void dismissSelectDialog() {
		if (mSelectDialog.isShowing()) {
			mSelectDialog.dismiss();
		}
	}
	
	
	
	/**
	 * 检查ET内容
	 * @return
	 */
	private boolean checkET() {
		boolean checkout = false;
		// Checks stop at the first failure and show only its toast. Lengths include the
		// formatter's spaces, so "1234 5678 90" is 12 characters with only 10 digits and passes
		// the number check.
		if(TextUtils.isEmpty(mSelectTv.getText())) {
			
			
			MyToast.showToast(mActivity, mActivity.getString(R.string.mgp_payment_way_card_phone_null_toast));
		} else if(TextUtils.isEmpty(mNumberEt.getText())) {
			MyToast.showToast(mActivity, mActivity.getString(R.string.mgp_payment_way_card_number_null_toast));
		} else if(TextUtils.isEmpty(mPasswordEt.getText())) {
			MyToast.showToast(mActivity, mActivity.getString(R.string.mgp_payment_way_card_password_null_toast));
		} else if(mNumberEt.getText().length() < 12) {
			MyToast.showToast(mActivity, mActivity.getString(R.string.mgp_payment_way_card_number_error_toast));
		} else if(mPasswordEt.getText().length() < 9) {
			MyToast.showToast(mActivity, mActivity.getString(R.string.mgp_payment_way_card_password_error_toast));
		} else {
			checkout = true;
		}
		return checkout;
	}
	
	
	/**
	 * 密码DES加密
	 * @return
	 */
	private String desPassword(String cardPassword) {
		// Returns null when encrypt throws; the exception is only logged.
		String des = null;
		
		try {
			des = new DesUtil().encrypt(cardPassword);
		} catch (Exception e) {
			log.e(e);
		}
		
		return des;
	}
	
	
	/**
	 * 设置提示TV
	 * @param phoneId
	 */
	private void setPromptTv(String phoneId) {
		// SZX fills all seven lines, UNICOM two and TELECOM three, blanking the rest so text left
		// from an earlier choice is cleared; any other id leaves the lines untouched.
		if("SZX".equals(phoneId)) {
			mPromptTv1.setText(R.string.mgp_payment_way_card_prompt2_szx_tv1);
			mPromptTv2.setText(R.string.mgp_payment_way_card_prompt2_szx_tv2);
			mPromptTv3.setText(R.string.mgp_payment_way_card_prompt2_szx_tv3);
			mPromptTv4.setText(R.string.mgp_payment_way_card_prompt2_szx_tv4);
			mPromptTv5.setText(R.string.mgp_payment_way_card_prompt2_szx_tv5);
			mPromptTv6.setText(R.string.mgp_payment_way_card_prompt2_szx_tv6);
			mPromptTv7.setText(R.string.mgp_payment_way_card_prompt2_szx_tv7);
		} else if("UNICOM".equals(phoneId)) {
			mPromptTv1.setText(R.string.mgp_payment_way_card_prompt2_unicom_tv1);
			mPromptTv2.setText(R.string.mgp_payment_way_card_prompt2_unicom_tv2);
			mPromptTv3.setText("");
			mPromptTv4.setText("");
			mPromptTv5.setText("");
			mPromptTv6.setText("");
			mPromptTv7.setText("");
		} else if("TELECOM".equals(phoneId)) {
			mPromptTv1.setText(R.string.mgp_payment_way_card_prompt2_telecom_tv1);
			mPromptTv2.setText(R.string.mgp_payment_way_card_prompt2_telecom_tv2);
			mPromptTv3.setText(R.string.mgp_payment_way_card_prompt2_telecom_tv3);
			mPromptTv4.setText("");
			mPromptTv5.setText("");
			mPromptTv6.setText("");
			mPromptTv7.setText("");
		} 
	}
	
	
	/**
	 * 每隔4位插入字符
	 * @param editText
	 */
	private void setEditTextListener(final EditText editText,final int maxLength){
		// Each field gets its own watcher instance, so these fields keep their values between
		// edits of that field only.
		editText.addTextChangedListener(new TextWatcher() {
		    int beforeTextLength = 0; 
		    int onTextLength = 0; 
		    boolean isChanged = false; 
		    
		    int location = 0;//记录光标的位置 
		    private char[] tempChar; 
		    private StringBuffer buffer = new StringBuffer(); 
		    int konggeNumberB = 0;

		    public void onTextChanged(CharSequence s, int start, int before, int count){ 
		        onTextLength = s.length();
		        
		        // buffer was emptied in beforeTextChanged, so after this it holds exactly the
		        // edited text.
		        buffer.append(s.toString());
		        // No reformat when the length did not change or is 3 or less. The isChanged test
		        // catches the nested call caused by setText in afterTextChanged: the flag is still
		        // true then, so it is cleared and the nested afterTextChanged does nothing, which
		        // stops endless recursion.
		        if(onTextLength == beforeTextLength || onTextLength <= 3 || isChanged){ 
		    isChanged = false;
		    return; } 
		        isChanged = true; 
		    } 
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){
		        // Records the length and the number of spaces before the edit, so afterTextChanged
		        // can tell how many spaces it added.
		        beforeTextLength = s.length();
		        if(buffer.length() > 0){ 
		            buffer.delete(0, buffer.length()); 
		        } 
		        konggeNumberB = 0;
		        for(int i=0; i<s.length(); i++) {
					if(s.charAt(i) == ' ') {
			     konggeNumberB++;
					}
				}
		    }

		    public void afterTextChanged(Editable s){
		        
		        if(isChanged){ 
		            // Cursor position after the user's edit, before any spaces move it.
		            location = editText.getSelectionEnd(); 
		            int index = 0; 
		            // Removes every space first, so the groups are rebuilt from the bare
		            // characters each time.
		            while(index < buffer.length()){ 
		                if(buffer.charAt(index) == ' '){ 
		                    buffer.deleteCharAt(index); 
		                } else { 
		                    index++; 
		                } 
		            } 
		            
		            index = 0; 
		            int konggeNumberC = 0; 
		            while(index < buffer.length()){ 
		                // The loop walks the growing buffer, so each insert shifts what follows
		                // and yields groups of four. For "12345678", a space goes in at index 4,
		                // giving "1234 5678" of length 9, and the loop stops before index 9, so no
		                // trailing space is added.
		                if((index == 4 || index == 9 || index == 14 || index ==19 || index == 24)){ 
		                	buffer.insert(index, ' ');
		                	konggeNumberC++; 
		                } 
		     index++; 
		            } 

		            // The cursor moves forward only when spaces were added. Typing a fifth digit
		            // after "1234" gives 0 spaces before and 1 after, so the cursor goes from 5 to
		            // 6, behind the "5".
		            if(konggeNumberC > konggeNumberB){ 
		                location += (konggeNumberC - konggeNumberB); 
		            }


		            tempChar = new char[buffer.length()]; 
		            buffer.getChars(0, buffer.length(), tempChar, 0); 
		            String str = buffer.toString(); 
		            // Keeps the cursor inside the new text, since Selection.setSelection needs an
		            // index from 0 to the length.
		            if(location > str.length()){ 
		                location = str.length(); 
		            }else if(location < 0){ 
		                location = 0; 
		            } 
		    
		            // Replacing the text fires the watcher again; isChanged is still true at this
		            // point, which is what makes that nested pass a no-op.
		            editText.setText(str);
		            Editable etable = editText.getText();
		            // The cursor is restored only while the formatted text fits maxLength; longer
		            // text keeps whatever selection setText leaves.
		            if(str.length() <=maxLength){
		            	Selection.setSelection(etable, location); 
		            }
		            isChanged = false; 
		        } 
		    }
		});
	}
	
	/**
	 *	支付
	 */

	private void YeePay() {
		// Without a connection only a toast is shown and no request is made.
		if(NetWorkUtils.isNetworkConnected(mActivity)) {
			/*所需参数*/
			String uid = mBundle.getString("uid");
			GoodsItem item = (GoodsItem) mBundle.getSerializable("goods_item");
			String orderId = mBundle.getString("order_id");
			// The spaces added by the watcher are stripped so the server receives only the typed
			// characters.
			String cardNumber = mNumberEt.getText().toString().replace(" ", "");
			String cardPassword = mPasswordEt.getText().toString().replace(" ", "");
			MyHttpClient client = new MyHttpClient(mActivity);
			RequestParams params = new RequestParams();
			params.put("orderNum", orderId);
			params.put("goodsPrice", item.getGoods_price());
			params.put("cardAmt", "0");
			params.put("cardNum", cardNumber);
			params.put("cardPwd", desPassword(cardPassword));
			params.put("payChannel", mPayChannel);
			params.put("userId", uid);
			// onStart shows the waiting dialog, and both result callbacks dismiss it before
			// acting, so it never stays up after a reply.
			client.post(HttpContants.getURL(HttpContants.YEE_PAY), params, new MyAsyncResponseHandler() {
				@Override
				public void onStart() {
					showWaitingDialog();
				};
				@Override
				public void onSuccess(int statusCode, String content) {
					log.d("onSuccess,content:" + content);
					dismissWaitingDialog();
					if(!TextUtils.isEmpty(content)) {
						try {
							JSONObject obj = new JSONObject(content);
							String message = obj.getString("message");
							
							// Only a message equal to "success" counts; another value, a missing
							// "message" key (JSONException) or an empty body all go to
							// YeePaySystemException.
							if("success".equals(message)) {
								/*跳入说明界面*/
								mBundle.putString("type", "phone");
								((CYMGPaymentActivity) mActivity).changeFragment("PaymentWayGameCardPromptFragment", mBundle);
							} else {
								YeePaySystemException();
							}
						} catch (JSONException e) {
							log.e(e);
							YeePaySystemException();
						}

					} else {
						YeePaySystemException();
					}
				};

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					log.d("onFailure,content:" + content);
					dismissWaitingDialog();
					YeePaySystemException();
					
				};
			});
		} else {
			MyToast.showToast(mActivity, mActivity.getString(R.string.mgp_net_error_hint));
		}
	}

	private void YeePaySystemException() {
		// Shows an error toast, sends the activity back to the payment fragment and reports code
		// 101 to CYMGPayHelper, in that order.
		String YeePayInfo = getString(R.string.mgp_payment_way_card_toast_error);
		MyToast.showToast(mActivity, YeePayInfo);
		((CYMGPaymentActivity)mActivity).back2PaymentFragment();
		CYMGPayHelper.getInstance().payException(101);
	}
}
