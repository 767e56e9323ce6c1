/*
 * Drives phone-number registration: the user enters an 11-character phone number, asks the server
 * to send a 6-character code, then submits phone, code and a DES-encrypted password. Both server
 * calls go through MyHttpClient.post with an anonymous MyAsyncResponseHandler, whose onStart shows
 * the shared WaitingDialog and whose onSuccess or onFailure dismiss it and parse the body into
 * RegistInfo. A successful code request starts mTimer, which keeps the code button disabled for 60
 * seconds. A later registration attempt, fragment destruction or detach cancels it. A successful
 * registration hands the phone number and plain password back to the host activity as a result and
 * finishes it.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.RegistInfo;
import com.ixraro.mgp.sdk.mbi.http.MyAsyncResponseHandler;
import com.ixraro.mgp.sdk.mbi.http.MyHttpClient;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.utils.DesUtil;
import com.ixraro.mgp.sdk.mbi.utils.JSONUtil;
import com.ixraro.mgp.sdk.mbi.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.type.TypeReference;

/**
 * <p/>
 * 注册（手机用户）
 */
public class CYMGRegistForTelFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 手机号码长度
     */
    private static final int PHONE_MAX_LENGTH = 11;

    /**
     * 60秒
     */
    private static final int COUNT_DOWN_TIME = 60 * 1000;

    /**
     * 验证码长度
     */
    private static final int VALIDATE_MAX = 6;

    /**
     * 密码最大长度
     */
    private static final int PASSWORD_MAX = 16;

    /**
     * 密码最小长度
     */
    private static final int PASSWORD_MIN = 4;

    /**
     * 定时器
     */
    private CountDownTimer mTimer;

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView. The dialog builders,
     * toasts and HTTP clients below all rely on it being non-null by then.
     */
    private Activity mActivity;

    /**
     * Compared with RegistInfo.getMessage() to tell an accepted request from a rejected one. Any
     * other message is treated as not accepted.
     */
    private static final String SUCCESS = "success";

    private EditText mPhoneET;

    private EditText mValidateET;

    private EditText mPassWordET;

    private Button mGetValidateBtn;

    private Button mRegistBtn;

    private View mView;

    /**
     * Retry dialog for registration. Its retry button calls regist() again, which re-runs every
     * input check before posting.
     */
    private AlertDialog mRegistNetErrorDialog;

    /**
     * Retry dialog for the code request. Its retry button calls getValidateNum() directly, without
     * checking the phone number again.
     */
    private AlertDialog mGetNetErrorDialog;

    /**
     * Single progress dialog shared by both requests. Each onStart sets its message and shows it,
     * and each outcome dismisses it.
     */
    private WaitingDialog mWaitingDialog;

    private TextView mProtocalTV;

    private CYLog log = CYLog.getInstance();

    private boolean mLoadError = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.d("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        log.d("onCreateView");

        // The inflated root is kept in mView so that initView can return the same view later.
        mView = inflater.inflate(R.layout.mgp_regist_for_tel, container, false);

        mWaitingDialog = new WaitingDialog(getActivity());

        mPhoneET = (EditText)mView.findViewById(R.id.mgp_regist_for_tel_acc_et);

        mValidateET = (EditText)mView.findViewById(R.id.mgp_regist_for_tel_validate_et);
        // Caps the code field at 6 characters, so verifyValidateNum effectively requires the field
        // to be completely filled.
        mValidateET.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(VALIDATE_MAX)
        });
        mPassWordET = (EditText)mView.findViewById(R.id.mgp_regist_for_tel_pass_et);

        mGetValidateBtn = (Button)mView.findViewById(R.id.mgp_regist_for_tel_validate_btn);
        mRegistBtn = (Button)mView.findViewById(R.id.mgp_regist_for_tel_regist_btn);
        mProtocalTV = (TextView)mView.findViewById(R.id.mgp_regist_for_tel_protocal_tv);

        // With input capped at 11 characters, verifyPhone's exact-length test only fails when the
        // number is too short. Only the length is checked, not whether the characters are digits.
        mPhoneET.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(PHONE_MAX_LENGTH)
        });
        mPhoneET.clearFocus();

        // In both dialogs the negative button is labelled retry and the positive one cancel.
        mRegistNetErrorDialog = new AlertDialog.Builder(mActivity)
                .setMessage(R.string.mgp_net_error_hint)
                .setNegativeButton(R.string.mgp_login_dialog_retry, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        regist();
                    }
                })
                .setPositiveButton(R.string.mgp_login_dialog_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        mGetNetErrorDialog = new AlertDialog.Builder(mActivity)
                .setMessage(R.string.mgp_net_error_hint)
                .setNegativeButton(R.string.mgp_login_dialog_retry, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getValidateNum();
                    }
                })
                .setPositiveButton(R.string.mgp_login_dialog_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        // Both calls need the views found above, so they must stay after the findViewById lookups.
        initData();
        initEvent();

        return mView;
    }

    /**
     * Returns null if it is called before onCreateView has run.
     */
    public View initView() {

        return mView;

    }

    @Override
    public void onAttach(Activity activity) {
        log.d("onAttach");
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    protected void initData() {

        // StringUtils.getCYProtocol wraps the protocol text with a ClickSpan. LinkMovementMethod
        // must be set, or taps on the span would not reach ClickSpan.onClick.
        String str = mActivity.getString(R.string.mgp_regist_protocal);
        mProtocalTV.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocalTV.setText(StringUtils.getCYProtocol(str, new ClickSpan()));
    }

    @Override
    protected void initEvent() {

        mGetValidateBtn.setOnClickListener(this);
        mRegistBtn.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {

        // 取消计时器
        super.onDestroy();
        // Cancelling stops further onTick or onFinish callbacks from touching the button after the
        // view is gone.
        if (mTimer != null) {
            mTimer.cancel();

        }
        // Dismissing closes the progress dialog if a request was still running when the fragment
        // was destroyed.
        if (mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        // The code request is sent only after the phone number passes its check. regist performs
        // all of its checks itself.
        if (v.getId() == R.id.mgp_regist_for_tel_regist_btn) {
            regist();

        } else if (v.getId() == R.id.mgp_regist_for_tel_validate_btn) {
            if (verifyPhone()) {

                getValidateNum();
            }
        }
    }

    /**
     * Shows a toast and returns false unless the phone text is exactly 11 characters. For example,
     * "1380013800" (10 characters) fails.
     */
    private boolean verifyPhone() {
        boolean flag = true;
        if (mPhoneET.getText().toString().length() != PHONE_MAX_LENGTH) {
            Toast.makeText(mActivity, R.string.mgp_regist_tel_acc_error, Toast.LENGTH_LONG).show();
            flag = false;
        }
        return flag;
    }

    private boolean verifyValidateNum() {
        boolean flag = true;
        if (mValidateET.getText().toString().length() != VALIDATE_MAX) {
            Toast.makeText(mActivity, R.string.mgp_validate_num_not_valide, Toast.LENGTH_LONG)
                    .show();
            flag = false;
        }
        return flag;
    }

    /**
     * Checks run in a fixed order, and only the first failure produces a toast: empty, then a
     * length outside 4 to 16, then forbidden characters. The password field has no length filter,
     * so 17 or more characters reach the length check. The pattern rejects straight and curly
     * quote marks, spaces, and ASCII or full-width commas. For example, "ab c1" has 5 characters,
     * so it passes the length check, but the space fails the pattern and the field is cleared.
     */
    private boolean checkPass() {
        boolean flag = true;
        String password = mPassWordET.getText().toString();
        Pattern p = Pattern
                .compile("^[^'“''”''‘''’'\"\\ ,，]+$");
        Matcher m = p.matcher(password);
        if (password.length() == 0) {
            flag = false;
            Toast.makeText(mActivity, R.string.mgp_regist_password_error2, Toast.LENGTH_LONG)
                    .show();
            return flag;
        }
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            flag = false;
            Toast.makeText(mActivity, R.string.mgp_regist_password_error, Toast.LENGTH_LONG)
                    .show();
        } else {
            if (!m.matches()) {
                flag = false;
                Toast.makeText(mActivity, R.string.mgp_regist_password_not_valide,
                        Toast.LENGTH_LONG).show();
                // Only the forbidden-character case clears the field. Length errors leave the
                // typed text in place.
                mPassWordET.setText("");
            }
        }
        return flag;
    }

    public void regist() {
        // The checks run phone, then code, then password, and stop at the first failure, so the
        // user sees a single toast naming the first problem.
        if (verifyPhone()) {
            if (verifyValidateNum()) {
                if (checkPass()) {
                } else {
                    return;
                }
            } else {

                return;
            }
        } else {

            return;
        }
        String password = null;
        try {
            // Only the encrypted form of the password is placed in the request. The plain text
            // stays in the field for the result intent sent on success.
            password = new DesUtil().encrypt(mPassWordET.getText().toString());
        } catch (Exception e) {
            log.e(e);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", mPhoneET.getText().toString());
        params.put("captcha", mValidateET.getText().toString());
        params.put("password", password);
        MyHttpClient client = new MyHttpClient(mActivity);
        client.post(HttpContants.getURL(HttpContants.TEL_REGIST), params,
                new MyAsyncResponseHandler() {

                    // If a code countdown is running, it is stopped and the code button is
                    // restored to its enabled look. The user can then request a new code if this
                    // registration fails.
                    @Override
                    public void onStart() {
                        if (mTimer != null) {
                            mGetValidateBtn.setEnabled(true);
                            mGetValidateBtn
                                    .setBackgroundResource(R.drawable.mgp_regist_for_tel_validate_btn_xbg);
                            mGetValidateBtn.setTextColor(getResources().getColor(
                                    R.color.mgp_sdk_color));
                            mGetValidateBtn.setText(R.string.mgp_regist_get_validate);
                            mTimer.cancel();
                        }
                        mWaitingDialog.setMessage(mActivity.getString(R.string.mgp_regist_registing));
                        mWaitingDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, final String response) {
                        // The timer is cancelled here without resetting the button. onStart has
                        // already done that for any timer that existed when the request began.
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        mWaitingDialog.dismiss();
                        try {
                            // A body that cannot be parsed, or a RegistInfo whose message is null,
                            // throws into the catch block. That shows the registration retry
                            // dialog.
                            RegistInfo info = JSONUtil
                                    .getMapper()
                                    .readValue(response, new TypeReference<RegistInfo>() {
                                    });
                            if (info != null) {
                                if (info.getMessage().equals(SUCCESS)) {

                                    Toast.makeText(mActivity, R.string.mgp_regist_success,
                                            Toast.LENGTH_LONG).show();
                                    try {
                                        new DesUtil().encrypt(mPassWordET.getText()
                                                .toString());
                                    } catch (Exception e) {
                                        log.e(e);
                                    }

                                    // The result carries the phone number as "username" and the
                                    // unencrypted password, under CYMGRegistActivity.REGIST. The
                                    // host activity can then use the new credentials before the
                                    // activity finishes.
                                    if (mActivity != null) {
                                        Intent intent = new Intent();
                                        intent.putExtra("username", mPhoneET.getText().toString());
                                        intent.putExtra("password", mPassWordET.getText()
                                                .toString());
                                        mActivity.setResult(CYMGRegistActivity.REGIST, intent);
                                        mActivity.finish();
                                    }
                                }
                            } else {
                                log.e("info is null");
                            }
                        } catch (Exception e) {
                            log.e(e);
                            mRegistNetErrorDialog.show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String response) {
                        // The countdown is stopped on failure as well, so the code button stays in
                        // the enabled state that onStart restored.
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        mWaitingDialog.dismiss();
                        try {
                            // On an error response the server's client_message is shown as a
                            // toast. The retry dialog appears only when the body cannot be parsed.
                            RegistInfo info = JSONUtil
                                    .getMapper()
                                    .readValue(response, new TypeReference<RegistInfo>() {
                                    });
                            if (info != null) {
                                Toast.makeText(mActivity, info.getClient_message(),
                                        Toast.LENGTH_LONG).show();

                            } else {
                                log.e("info is null");
                            }
                        } catch (Exception ee) {

                            mRegistNetErrorDialog.show();
                            log.e(ee);
                        }

                    }
                });
    }

    /**
     * Sends whatever is in the phone field. Only the button path in onClick checks it first; the
     * retry dialog calls this method directly.
     */
    public void getValidateNum() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", mPhoneET.getText().toString());
        MyHttpClient client = new MyHttpClient(mActivity);
        client.post(HttpContants.getURL(HttpContants.GET_VALIDATE_NUM), params,
                new MyAsyncResponseHandler() {

                    @Override
                    public void onStart() {
                        mWaitingDialog.setMessage(mActivity.getString(R.string.mgp_please_wait));
                        mWaitingDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, final String response) {
                        log.d("tel regist result = " + response);
                        mWaitingDialog.dismiss();
                        try {
                            RegistInfo info = JSONUtil.getMapper().readValue(response,
                                    new TypeReference<RegistInfo>() {
                                    });
                            if (info != null) {
                                // Only an accepted request starts the countdown and disables the
                                // button. A parsed but non-success message changes nothing on
                                // screen.
                                if (info.getMessage().equals(SUCCESS)) {
                                    // Runs for 60000 ms and ticks every 1000 ms. The label shows
                                    // whole seconds left; for example, 42500 ms remaining displays
                                    // as 42.
                                    mTimer = new CountDownTimer(COUNT_DOWN_TIME, 1000) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // The isAdded guards skip button updates once the
                                            // fragment is detached, because getString and
                                            // getResources need an attached fragment.
                                            if (isAdded()) {
                                                mGetValidateBtn.setText(getString(
                                                        R.string.mgp_count_down,
                                                        millisUntilFinished / 1000));
                                            }

                                        }

                                        @Override
                                        public void onFinish() {
                                            if (isAdded()) {
                                                // Restores the same enabled look that regist's
                                                // onStart applies, so the two places must be kept in
                                                // step.
                                                mGetValidateBtn.setEnabled(true);
                                                mGetValidateBtn
                                                        .setBackgroundResource(R.drawable.mgp_regist_for_tel_validate_btn_xbg);
                                                mGetValidateBtn.setTextColor(getResources()
                                                        .getColor(R.color.mgp_sdk_color));
                                                mGetValidateBtn
                                                        .setText(R.string.mgp_regist_get_validate);
                                            }
                                        }
                                    }.start();
                                    // Fixed greyed-out colours mark the disabled state until
                                    // onFinish or regist's onStart resets the button.
                                    mGetValidateBtn.setBackgroundColor(Color.parseColor("#dcdbdb"));
                                    mGetValidateBtn.setTextColor(Color.parseColor("#767576"));
                                    mGetValidateBtn.setEnabled(false);
                                    Toast.makeText(mActivity, R.string.mgp_regist_validate_had_send,
                                            Toast.LENGTH_LONG).show();

                                }
                            } else {
                                log.e("info is null");

                            }
                        } catch (Exception e) {
                            log.e(e);
                            mGetNetErrorDialog.show();
                        }

                    }

                    @Override
                    public void onFailure(Throwable e, String response) {

                        log.e("tel regist result = " + response);
                        mWaitingDialog.dismiss();
                        // Unlike registration, a body that cannot be parsed here is only logged,
                        // and no retry dialog is shown.
                        try {
                            RegistInfo info = JSONUtil.getMapper().readValue(response,
                                    new TypeReference<RegistInfo>() {
                                    });

                            if (info != null) {
                                Toast.makeText(mActivity, info.getClient_message(),
                                        Toast.LENGTH_LONG).show();

                            } else {
                                log.e("info is null");
                            }
                        } catch (Exception ee) {
                            log.e(ee);
                        }

                    }
                });
    }

    /**
     * The null check allows this to be called before onCreateView has assigned the field.
     */
    public void clearFocus() {
        if (mPassWordET != null) {
            mPassWordET.clearFocus();
        }

    }

    /**
     * Span placed on the protocol text. A tap asks the host activity to switch from the
     * registration fragment to the protocol fragment.
     */
    private class ClickSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // The cast assumes the host is a CYMGRegistActivity; any other activity would throw a
            // ClassCastException here.
            if (mActivity != null) {
                ((CYMGRegistActivity) mActivity).changeFragment(CYMGRegistActivity.REGIST, CYMGRegistActivity.PROTOCOL, null);
            }
        }

        /**
         * Leaving this empty keeps the span text drawn like the surrounding text.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // 不应用默认的链接颜色和下划线
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the countdown on detach as well as in onDestroy, so its callbacks stop once the
        // fragment leaves its activity.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
