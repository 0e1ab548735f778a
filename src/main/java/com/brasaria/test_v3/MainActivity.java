/*
 * An Android activity that drives an account and payment SDK through the Brasaria_Entry singleton.
 * onCreate starts Brasaria_Init, and only its init-success callback calls initGame, so the layout
 * and buttons exist only after that. The login callback stores the token, user id and name,
 * reports the fixed role constants and reads which optional features are enabled into three flags.
 * Every button shares one onClick that picks a branch by view identity and calls the SDK. Every
 * lifecycle, result and configuration event is forwarded to the SDK, and onDestroy ends the whole
 * process.
 */
package com.brasaria.test_v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_Webview;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.R;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * Implementing OnClickListener lets all nine buttons register the activity itself, so one onClick
 * handles every tap.
 */
public class MainActivity extends Activity implements OnClickListener {
	
	/**
	 * These six role constants are passed unchanged, in this order, to both Brasaria_SetGameInfo
	 * calls after login.
	 */
	private static final String ServerName = "游戏1服";
	private static final String RoleName = "测试角色";
	private static final String ServerId = "001";
	private static final String RoleId = "1000";
	private static final String RoleLv = "10";
	private static final String RoleVipLv = "3";
	
	/**
	 * Both versions go to Brasaria_Init together with the first argument "1".
	 */
	private static final String gameVer = "1.0.0", gameResVer = "0001";
	
	/**
	 * Each button stays null until initGame runs, and onClick matches a tapped view against these
	 * fields by reference.
	 */
	private Button
	mButton_webview,
	mButton_pay,
	mButton_exit,
	mButton_googleplay,
	mButton_logout,
	mButton_ucenter,
	mButton_language,
	mButton_service,
	mButton_invite;
	/**
	 * The flags start false and are only ever set to true, so once a feature is read as Enabled it
	 * stays allowed for this instance.
	 */
	private boolean cangocenter,canswitchaccount,canlogout;
	/**
	 * Brasaria_LoginSuccess is the only place these are set. If "id" is missing, getString throws
	 * before Brasaria_UNAME is assigned, so the name keeps its old value.
	 */
	private String Brasaria_Token,Brasaria_UID,Brasaria_UNAME;
	/**
	 * Both the order-success and payment-success callbacks overwrite this with their ssid. A
	 * failed payment leaves it unchanged.
	 */
	private String Brasaria_OrderId;
    public static Bitmap bitmap = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		//全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Logging is switched on before Brasaria_Init, so the init call already runs with it
        // enabled.
        Brasaria_Entry.getInstance(MainActivity.this).SetLogs(true);
        
        //初始化游戏
        Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Init("1", gameVer, gameResVer,new Brasaria_CallBackListener() {
			
			@Override
			public void Brasaria_LogoutSuccess() {
				//注销 回调
				Toast.makeText(MainActivity.this, "注销成功！！！", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void Brasaria_LogoutFail(int code) {
				//注销 回调  code 错误码
				Toast.makeText(MainActivity.this, "注销失败, code == "+code, Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void Brasaria_LoginSuccess(String tokenId, String data) {
                Logs.i("info", "MainActivity, login success, user data == "+data);
                // The token is stored before the JSON parse, so it is kept even when data cannot
                // be parsed.
                Brasaria_Token = tokenId;
                try {
					// A parse failure is only printed. The callback still goes on to report role
					// info and read the flags.
					JSONObject _jObject = new JSONObject(data);
					Brasaria_UID = _jObject.getString("id");
					Brasaria_UNAME = _jObject.getString("userName");
				} catch (JSONException e) {
					e.printStackTrace();
				}
                
        		// The same role data is sent twice, first with 1 and then with 2 as the first
        		// argument.
        		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_SetGameInfo(1, ServerName, ServerId, RoleName, RoleId, RoleLv, RoleVipLv);
        		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_SetGameInfo(2, ServerName, ServerId, RoleName, RoleId, RoleLv, RoleVipLv);
                
				Toast.makeText(MainActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
				
				// The enabled interfaces are read again after login, so features the SDK enables
				// only then turn their flags on.
				String enable = Brasaria_Entry.getInstance(MainActivity.this).Brasaria_GetEnableInterface();
				Logs.i("info", "enable == "+enable);
				// A missing key leaves only its own flag unset. The same block is repeated in
				// initGame and in the user-center click.
				try {
					JSONObject json = new JSONObject(enable);
					if ("Enabled".equals(json.optString("UserCenter"))) {
						cangocenter = true;
						Logs.i("info", "cangocenter = true");
					}
					if ("Enabled".equals(json.optString("SwitchAccount"))) {
						canswitchaccount = true;
						Logs.i("info", "canswitchaccount = true");
					}
					if ("Enabled".equals(json.optString("Logout"))) {
						canlogout = true;
						Logs.i("info", "canlogout = true");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void Brasaria_LoginFail(int code) {
				//登陆 回调  code 错误码
				Toast.makeText(MainActivity.this, "登陆失败, code == "+code, Toast.LENGTH_LONG).show();
				
				//重新调用登陆界面
				Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Login();
			}
			
			@Override
			public void Brasaria_InitSuccess() {
				//初始化 回调
				initGame();
			}
			
			@Override
			public void Brasaria_InitFail(int code) {
				//初始化 回调  code 错误码
			}

			@Override
			public void Brasaria_ExitGame() {
				//退出游戏
				finish();
			}

			@Override
			public void Brasaria_SwitchingAccount(boolean Success,String tokenId, String userInfo) {
			}
		});
    }
    
    /**
     * Runs once, from the init-success callback. It reads the feature flags and then inflates the
     * layout, chooses a background and wires every button.
     */
    private void initGame(){
    	
    	String enable = Brasaria_Entry.getInstance(MainActivity.this).Brasaria_GetEnableInterface();
		Logs.i("info", "enable == "+enable);
		try {
			JSONObject json = new JSONObject(enable);
			if ("Enabled".equals(json.optString("UserCenter"))) {
				cangocenter = true;
				Logs.i("info", "cangocenter = true");
			}
			if ("Enabled".equals(json.optString("SwitchAccount"))) {
				canswitchaccount = true;
				Logs.i("info", "canswitchaccount = true");
			}
			if ("Enabled".equals(json.optString("Logout"))) {
				canlogout = true;
				Logs.i("info", "canlogout = true");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The content view has to be set before the findViewById calls below, or they would find
		// no views.
		setContentView(R.layout.brasaria_service_question);
        LinearLayout layout = findViewById(com.facebook.R.string.brasaria_dialog_pulllist_title);
        //随机选择背景
        int key = new Random().nextInt(2);
        if(key==0){
        	layout.setBackgroundResource(com.facebook.R.attr.listPreferredItemHeightLarge);
        }else if(key==1){
        	layout.setBackgroundResource(com.facebook.R.attr.listPreferredItemHeightSmall);
        }
        
        mButton_webview = findViewById(com.facebook.R.string.brasaria_dialog_pushserver_Confirmation_tip);
        mButton_webview.setOnClickListener(MainActivity.this);
        
        mButton_pay = findViewById(com.facebook.R.string.brasaria_dialog_pushserver_download_tip);
        mButton_pay.setOnClickListener(MainActivity.this);
        
        mButton_exit = findViewById(com.facebook.R.string.brasaria_dialog_pwd_hint_string);
        mButton_exit.setOnClickListener(MainActivity.this);
        
        mButton_googleplay = findViewById(com.facebook.R.string.brasaria_dialog_pwd_login_hint_string);
        mButton_googleplay.setOnClickListener(MainActivity.this);
        
        mButton_logout = findViewById(com.facebook.R.string.brasaria_dialog_pwd_string);
        mButton_logout.setOnClickListener(MainActivity.this);
        
        mButton_ucenter = findViewById(com.facebook.R.string.brasaria_dialog_quick_regist_btn);
        mButton_ucenter.setOnClickListener(MainActivity.this);

        mButton_language = findViewById(com.facebook.R.string.brasaria_dialog_regist_agree);
        mButton_language.setOnClickListener(MainActivity.this);
        
        mButton_service = findViewById(com.facebook.R.string.brasaria_dialog_regist_agreement);
        mButton_service.setOnClickListener(MainActivity.this);

        mButton_invite = findViewById(com.facebook.R.string.brasaria_dialog_regist_button);
        mButton_invite.setOnClickListener(MainActivity.this);
    }
	
	//按键事件监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Starts as true because only Back is handled here. Every other key takes its result from
		// the superclass.
		boolean handled = true;
		// Back is always consumed here, so the default finish never happens. Leaving goes through
		// Brasaria_ExitGame and its Brasaria_ExitGame callback.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			//退出游戏
			Brasaria_Entry.getInstance(MainActivity.this).Brasaria_ExitGame(true);
			break;

		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		
		return handled;
	}

	@Override
	public void onClick(View view) {
		
		// The web dialog is built on Brasaria_Entry_Model.mActivity rather than on this activity,
		// and it loads a page bundled in the app's assets.
		if(view==mButton_webview){
			//显示网页弹窗，页面路径assets（ourpalmbase_html/brasaria_error.html)
			Brasaria_Account_Sea_Webview mWebview = new Brasaria_Account_Sea_Webview(Brasaria_Entry_Model.mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			String url = "file:///android_asset/ourpalmbase_html/brasaria_error.html";
			mWebview.show_webview(url);
			
			//查询输入法状态
			InputMethodManager inputMethodManager=(InputMethodManager) mWebview.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.isActive();

		}else if(view==mButton_pay){
			
			// Progress comes back through three callbacks. An order success and a payment success
			// both store ssid in Brasaria_OrderId.
			Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Pay("1", "10", "2", "测试-商品名称", "1", "测试-商品描述", "http://pay.shop.example/Pay_Accept/ResponseDeliver?ssid=2013030715493703719999", "测试-我是扩展参数", new Brasaria_PaymentCallBack() {
				
				@Override
				public void Brasaria_PaymentSuccess(int code, String ssid, String pbid) {
					//支付 回调  code 错误码

					Logs.i("info", "Brasaria_PaymentSuccess, code = "+code+" ,ssid = "+ssid+" ,pbid = "+pbid);
					
					Toast.makeText(MainActivity.this, "花钱成功了。。。*_*", Toast.LENGTH_SHORT).show();
					Brasaria_OrderId = ssid;
				}
				
				@Override
				public void Brasaria_PaymentFail(int code, String ssid, String pbid) {
					Logs.i("info", "Brasaria_PaymentFail, code = "+code+" ,ssid = "+ssid+" ,pbid = "+pbid);
					Toast.makeText(MainActivity.this, "支付失败了", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void Brasaria_OrderSuccess(int code, String ssid, String pbid) {
					//下单 回调  code 错误码
					
					Logs.i("info", "Brasaria_OrderSuccess, code = "+code+" ,ssid = "+ssid+" ,pbid = "+pbid);
					Toast.makeText(MainActivity.this, "下单成功了", Toast.LENGTH_SHORT).show();
					Brasaria_OrderId = ssid;
				}
			});
		}else if(view==mButton_exit){
			//游戏退出接口
			Brasaria_Entry.getInstance(MainActivity.this).Brasaria_ExitGame(true);
		}else if(view==mButton_googleplay){
			//推广：跳转 GooglePlay
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("to_GooglePlay");
			
		}else if(view==mButton_logout){
			
			// canlogout is only as current as the last read of the enabled interfaces, at init,
			// login or a user-center tap.
			if (canlogout) {
				Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Logout();
			}else {
				Toast.makeText(MainActivity.this, "当前渠道SDK不需要账号注销功能", Toast.LENGTH_SHORT).show();
			}
		}else if(view==mButton_ucenter){
			
			// The flags are re-read just before the check so that a newly enabled user center
			// works. A flag that is already true is never cleared.
			String enable = Brasaria_Entry.getInstance(MainActivity.this).Brasaria_GetEnableInterface();
			Logs.i("info", "enable == "+enable);
			try {
				JSONObject json = new JSONObject(enable);
				if ("Enabled".equals(json.optString("UserCenter"))) {
					cangocenter = true;
					Logs.i("info", "cangocenter = true");
				}
				if ("Enabled".equals(json.optString("SwitchAccount"))) {
					canswitchaccount = true;
					Logs.i("info", "canswitchaccount = true");
				}
				if ("Enabled".equals(json.optString("Logout"))) {
					canlogout = true;
					Logs.i("info", "canlogout = true");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Only this freshly updated flag decides between opening the center and showing the
			// not-supported toast.
			if (cangocenter) {
				Brasaria_Entry.getInstance(MainActivity.this).Brasaria_GoCenter();
			}else {
				Toast.makeText(MainActivity.this, "当前渠道SDK不需要用户中心或者论坛功能", Toast.LENGTH_SHORT).show();
			}
		}
		else if(view==mButton_language){
			  AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
	            builder.setIcon(com.facebook.R.attr.contentPaddingTop);
	            builder.setTitle("选择语言");
	            //    指定下拉列表的显示数据
	            final String[] languages={"马来西亚","菲律宾","泰国","印尼","新加坡","俄罗斯","英语其他","中国香港"};
	            //    设置一个下拉的列表选择项
	            builder.setItems(languages, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 // Case indexes must follow the order of the languages array. A new entry
						 // needs a case at the same position, or it falls to default and does
						 // nothing.
						 switch (which) {
						case 0:
							Brasaria_LocaleUtils.updateLocale(MainActivity.this, Brasaria_LocaleUtils.LOCALE_MY);
							break;
						case 1:
							Brasaria_LocaleUtils.updateLocale(MainActivity.this, Brasaria_LocaleUtils.LOCALE_TL);
							break;
						case 2:
							Brasaria_LocaleUtils.updateLocale(MainActivity.this, Brasaria_LocaleUtils.LOCALE_TH);
							break;
						case 3:
							Brasaria_LocaleUtils.updateLocale(MainActivity.this, Brasaria_LocaleUtils.LOCALE_IND);
							break;
						case 4:
							Brasaria_LocaleUtils.updateLocale(MainActivity.this, Brasaria_LocaleUtils.LOCALE_SG);
							break;
						case 5:
							Brasaria_LocaleUtils.updateLocale(MainActivity.this, Brasaria_LocaleUtils.LOCALE_RS);
							break;
						case 6:
							Brasaria_LocaleUtils.updateLocale(MainActivity.this, Brasaria_LocaleUtils.LOCALE_English);
							break;
						case 7:
							Brasaria_LocaleUtils.updateLocale(MainActivity.this, Brasaria_LocaleUtils.LOCALE_CHINESE_HK);
							break;
							
						default:
							break;
						}
						 // The new instance shows the chosen language.
						 restartAct();
					}
				});
	            //    显示对话框
	            builder.show();
		}
		else if(view==mButton_service){
			//手动进入Ourpalm客服系统，不需要参数。
			Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
		}
		else if(view==mButton_invite){
			// The invite call runs first and the spreads callback is registered after it. The
			// registered listener ignores both id and msg.
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Friend_Invitation","123","123");
			//设置推广接口的回调
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack(){
				@Override
				public void Brasaria_Spreads(String id,String ...msg) {
				}
			});

		}
		
	}
	
/**
 * finish is called before startActivity, and overridePendingTransition(0, 0) turns off the
 * animation so the restart looks like a plain language change.
 */
private void restartAct(){
	finish();
	startActivity(new Intent(MainActivity.this,MainActivity.class));
	overridePendingTransition(0, 0);
}

	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is wrapped by the locale utility before anything else uses it, so
		// resources resolve in the saved locale from the very first lookup.
		super.attachBaseContext(Brasaria_LocaleUtils.attachBaseContext(newBase));
		Log.i("msg", "Brasaria_Channels_Application attachBaseContext");
	}
	
	@Override
	protected void onPause() {
		// Every lifecycle override below calls super first, then logs, then passes the event to
		// the SDK under the matching name.
		super.onPause();
		Logs.i("info", "onPause");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Logs.i("info", "onRestart");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logs.i("info", "onResume");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logs.i("info", "onStart");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Logs.i("info", "onStop");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onStop();
	}
	
	@Override
	protected void onDestroy() {
		// onDestroy also runs after restartAct's finish, so the kill below runs in that case too.
		super.onDestroy();
		Logs.i("info", "onDestroy");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onDestroy();

		// Ending the process drops every static and SDK singleton, so nothing survives into a
		// later launch. Brasaria_onDestroy must stay above this line or it never runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code, result code and data go to the SDK unchanged after the superclass has
		// handled them.
		super.onActivityResult(requestCode, resultCode, data);
		
		Logs.i("info", "onActivityResult");
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The SDK and the locale utility get the new configuration before the superclass does, and
		// the locale utility re-applies the chosen locale.
		Brasaria_Entry.getInstance(MainActivity.this).Brasaria_onConfigurationChanged(newConfig);
		Brasaria_LocaleUtils.OurplamonConfigurationChangedLocale(newConfig, MainActivity.this);
		super.onConfigurationChanged(newConfig);
		
		Logs.i("info", "onConfigurationChanged");
	}
}
