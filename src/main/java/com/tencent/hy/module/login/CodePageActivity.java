/*
 * Shows a picture code from the launching intent and lets the user type and submit it, or tap the
 * image for a new one. Both actions go through the account manager's WtloginHelper, and the
 * results arrive through the PictureListener callbacks. This activity registers itself as that
 * listener in onCreate and unregisters in onDestroy. A result of 2 keeps the page open with a
 * fresh image. Any other result is passed back to the caller with the account and closes the page.
 */
package com.tencent.hy.module.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tencent.huayang.R;
import com.tencent.huayang.R;
import com.tencent.huayang.R;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.BaseActivity;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.LoginManager;
import com.tencent.hy.module.setting.SettingActionBar;

import oicq.wlogin_sdk.request.WUserSigInfo;

public class CodePageActivity extends BaseActivity implements LoginManager.PictureListener {
	
	private ImageView codeImage;
	private EditText codeInput;
	private Button confirmButton;
	private String account;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_codepage);
		
		SettingActionBar settingActionBar = new SettingActionBar(this);
     	setActionBar(settingActionBar);
     	settingActionBar.setActionBarView(settingActionBar.getCenterTitleView());
     	settingActionBar.setLeftIcon(R.drawable.back);
     	settingActionBar.setTitle("验证码");
		
		// The account service must already be registered, or the field access below throws.
		Account acc = (Account)ServiceRegistry.getInstance().get("account_service");
		// Replaces any earlier picture listener, so callbacks reach this activity until another
		// one registers or this one is destroyed.
		acc.accountManager.pictureListener = this;
		
		codeImage = (ImageView)findViewById(R.id.code);
		codeInput = (EditText)findViewById(R.id.inputCode);
		confirmButton = (Button)findViewById(R.id.btnCode);
		confirmButton.setOnClickListener(clickListener);
		codeImage.setOnClickListener(clickListener);
		
		// The intent must carry extras with "CODE"; a missing bundle or array throws, because the
		// catch below covers only OutOfMemoryError.
		Bundle bundle = this.getIntent().getExtras();
		account = bundle.getString("ACCOUNT");
		byte[] buf = bundle.getByteArray("CODE");
		try {
			Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
			codeImage.setImageBitmap(bitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPictureChecked(int result, String account, Bitmap bitmap) {
		// Result 2 is handled as a rejected code: the new image is shown, the input cleared, and
		// the page stays open.
		if (result == 2) {
			codeImage.setImageBitmap(bitmap);
			UiUtil.showToast("验证码有误，请尝试重新输入。", false);
			codeInput.setText("");
		} else {
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("ACCOUNT", account);
			data.putExtras(bundle);
			// The helper's result value becomes the activity result code unchanged, and
			// HyLoginActivity branches on it.
			CodePageActivity.this.setResult(result, data);
			CodePageActivity.this.finish();
		}
	}
	
	@Override
	public void onPictureRefreshed(Bitmap bitmap) {
		this.codeImage.setImageBitmap(bitmap);
	}
	
	@Override
	public void onDestroy() {
		Account acc = (Account)ServiceRegistry.getInstance().get("account_service");
		// Clears the listener only if it still points here, so a newer page's registration is not
		// wiped.
		if (acc != null && acc.accountManager != null && acc.accountManager.pictureListener == this) {
			acc.accountManager.pictureListener = null;
		}
		super.onDestroy();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Account accountService = (Account)ServiceRegistry.getInstance().get("account_service");
			switch (v.getId()) {
			case R.id.btnCode:
				WUserSigInfo data = new WUserSigInfo();
				// Submits the typed text as bytes in the platform default charset; the outcome
				// comes back through onPictureChecked.
				accountService.accountManager.helper.CheckPictureAndGetSt(account, codeInput.getText().toString().getBytes(), data);
				break;
			case R.id.code:
				WUserSigInfo refreshSigInfo = new WUserSigInfo();
				// Asks for a new picture; the image arrives through onPictureRefreshed.
				accountService.accountManager.helper.RefreshPictureData(account, refreshSigInfo);
				break;
			default:
				break;
			}
		};
	};
}
