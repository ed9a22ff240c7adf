package com.velvivik.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ly.quickdev.library.app.BaseAppContext;
import com.velvivik.activity.PrepareToCallActivity;
import com.velvivik.bean.DoctorModel;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

public class VoipUtil {

	/**
	 * Description: 用户回拨接口 <BR>
	 */
	public static void makeCallBack(String caller, String calledNumber) {

		// 第一步:准备回拨参数
		ECVoIPCallManager.CallBackEntity entity = new ECVoIPCallManager.CallBackEntity();
		// An empty caller, or no VoIP manager yet, ends the call-back at once: no request is sent
		// and nothing is reported.
		if (TextUtils.isEmpty(caller) || ECDevice.getECVoIPCallManager() == null) {
			return;
		}
		// 主叫号码
		entity.caller = caller;
		// Both ends of the call-back use the same fixed service number.
		entity.callerSerNum = "4000000000";
		// 被叫号码
		entity.called = calledNumber;
		// 被叫的服务号码
		entity.calledSerNum = "4000000000";
		// 第二步调用回拨
		ECDevice.getECVoIPCallManager().makeCallBack(entity, new ECVoIPCallManager.OnMakeCallBackListener() {
			@Override
			public void onMakeCallback(ECError error, String caller, String callee) {

				// The outcome is only printed, so callers never learn whether the call-back
				// failed.
				System.out.println("回拨错误码：" + error.errorCode + "=====" + caller + "====" + callee);

			}
		});

	}

	public static void makeCallBack(final Context context, String caller, String calledNumber) {

		// 第一步:准备回拨参数
		ECVoIPCallManager.CallBackEntity entity = new ECVoIPCallManager.CallBackEntity();
		if (TextUtils.isEmpty(caller)) {
			return;
		}

		// Only the called number is checked as a mobile number; the caller only has to be
		// non-empty.
		if (!BaseAppContext.isMobileNO(calledNumber)) {
			Toast.makeText(context, "呼叫的号码不是正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		// 主叫号码
		entity.caller = caller;
		entity.callerSerNum = "4000000000";
		// 被叫号码
		entity.called = calledNumber;
		// 被叫的服务号码
		entity.calledSerNum = "4000000000";

		final Dialog d;

		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setTitle("提示");
		ad.setMessage("系统正在呼叫中...请留意来电");
		ad.setPositiveButton("确定", null);
		// The dialog is shown before the request and dismissed in the callback. If the manager is
		// null, no request is sent and the dialog stays until the user taps the button.
		d = ad.show();

		// 第二步调用回拨
		if (ECDevice.getECVoIPCallManager() != null) {
			ECDevice.getECVoIPCallManager().makeCallBack(entity, new ECVoIPCallManager.OnMakeCallBackListener() {
				@Override
				public void onMakeCallback(ECError error, String caller, String callee) {

					System.out.println("回拨错误码：" + error.errorCode + "=====" + caller + "====" + callee);
					d.dismiss();
				}
			});
		}

	}

	public static void startVoipCall(Context context, String toNumber, DoctorModel doctor) {
		DoctorModel doctorInfo = SpUtil.getInstance().getDoctorInfo();
		// The calling number comes from the stored doctor info. Without a doctor or a mobile number
		// there, the user is asked to set one and no activity starts.
		if (doctorInfo != null && !TextUtils.isEmpty(doctorInfo.mobile)) {
			context.startActivity(new Intent(context, PrepareToCallActivity.class).putExtra("fromNum", doctorInfo.mobile)
					.putExtra("toNum", toNumber));
		} else {
			Toast.makeText(context, "请先在个人信息中设置您的电话", Toast.LENGTH_SHORT).show();
		}
	}
}
