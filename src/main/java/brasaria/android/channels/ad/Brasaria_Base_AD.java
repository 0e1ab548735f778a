/*
 * Forwards ad setup, ad display and activity lifecycle events to a plugin class that it loads by
 * name through reflection, so the host code runs whether or not that plugin is packaged. Each
 * forwarder looks the class up again, finds a static method by name and exact parameter types,
 * invokes it with a null receiver, and only logs a failure. initAD must run before showAD. It
 * stores the shared callback listener, and it sets canUseAD only when the plugin's initAD returns
 * without throwing. While canUseAD is false, showAD opens a local test dialog whose buttons fire
 * the same listener callbacks a real ad would.
 */
package brasaria.android.channels.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class Brasaria_Base_AD {
	
	
	/**
	 * Listener shared by the showAD failure paths and the test dialog buttons; only the first
	 * initAD call assigns it, and every use checks it for null first.
	 */
	public  static Brasaria_Base_AD_CallBackListener mBrasaria_Base_AD_CallBackListener;
	
    /**
     * Set after the first initAD whether or not the plugin call succeeded, so a failed init is
     * never retried in this process.
     */
    private static boolean isInit = false;
    /**
     * True only after the plugin's initAD returned normally; while false, every showAD call opens
     * the test dialog instead.
     */
    private static boolean canUseAD = false;
	
	public static final String VERSION = "1.0.0" ;
	public static final String Tag = "brasaria_ad" ;
    /**
     * Types are compared by exact value in the switch statements, so a combined value such as 3
     * (insert | video) matches no case and shows nothing when the plugin is usable.
     */
    public static final int Type_Insert = 0x00000001 ;//插屏
    public static final int Type_Video = 0x00000002 ;//视频 

    
    /**
     * Neither this method nor initApplication reads or changes isInit or canUseAD, so a failure
     * here does not block later ad use.
     */
    public static void initattachBaseContext (Context paramContext){
    	Log.i(Tag, "Brasaria_Base_AD, initattachBaseContext...");
    	try {
			Class<?> channel = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method initattachBaseContext = channel.getDeclaredMethod("initattachBaseContext",new Class[] { Context.class });
			initattachBaseContext.invoke(null, new Object[] { paramContext });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd initattachBaseContext is error, e == " + e);
		}
    	
    }
    
    public static void initApplication (Application paramApplication){
    	Log.i(Tag, "Brasaria_Base_AD, initApplication...");
    	try {
			Class<?> channel = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method initApplication = channel.getDeclaredMethod("initApplication",new Class[] { Application.class });
			initApplication.invoke(null, new Object[] { paramApplication });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd initApplication is error, e == " + e);
		}
    	
    }

	/**
	 * 初始化SDK
	 */
	public static void initAD(final Activity activity,Brasaria_Base_AD_CallBackListener BrasariaBase_AD_CallBackListener) {
		// A second call returns here before the listener is touched, so the listener passed first
		// stays in use even if later callers pass another one.
		if (isInit) {
			Log.i(Tag, "Brasaria_Base_AD, already initAD...");
			return;
		} else
			Log.i(Tag, "Brasaria_Base_AD, initAD...");

		/** 定义接口的实例 */
		mBrasaria_Base_AD_CallBackListener = BrasariaBase_AD_CallBackListener;

		// The listener is already stored at this point, so the dialog fallback can still report
		// callbacks if the plugin lookup below fails.
		try {
			Class<?> channel = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method initAD = channel.getDeclaredMethod("initAD",
					new Class[] { Activity.class });
			initAD.invoke(null, new Object[] { activity });
			// Reached only when forName, getDeclaredMethod and invoke all succeed; any exception
			// skips it, including one thrown inside the plugin's initAD and wrapped by invoke.
			canUseAD = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd initAD is error, e == " + e);
		}
		// Sits outside the try, so it runs on success and on failure alike.
		isInit = true;
	}

	/**
	 * 显示广告
	 * @param act
	 * @param ADType
	 */
	public static void showAD(final Activity act,final int ADType) {
		Log.i(Tag, "Brasaria_Base_AD, showAD, type == " + ADType +", canUseAD == "+canUseAD);

		// With no usable plugin, the ad type goes to the dialog so its close button knows which
		// callbacks to fire.
		if (!canUseAD) {
			showTipDialog(act, ADType);
		}else {
			switch (ADType) {   
			case Type_Insert:
				
						try {
							Class<?> channel = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
							// The insert type is shown through the plugin's showSplashAD; a plugin
							// without it answers ShowFailed.
							Method showAD = channel.getDeclaredMethod("showSplashAD",
									new Class[] { Activity.class });
							showAD.invoke(null, new Object[] { act });
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(Tag, "Brasaria_Base_AD, 3rd showAD is error, e == " + e);
							if (mBrasaria_Base_AD_CallBackListener != null)
								mBrasaria_Base_AD_CallBackListener.ShowFailed();
						}
						
						
				break;
			// Unlike the insert branch, a failure here is only logged and the listener gets no
			// ShowFailed, so a caller waiting for a video result hears nothing.
			case Type_Video:
						try {
							Class<?> channel = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
							Method showAD = channel.getDeclaredMethod("showVideoAD",
									new Class[] { Activity.class });
							showAD.invoke(null, new Object[] { act });
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(Tag, "Brasaria_Base_AD, 3rd showAD is error, e == " + e);
						}
				break;
			// Unknown types, including combined flag values, are ignored without any callback.
			default:
				break;
			}
			
		}

		
		
	}

	/**
	 * 显示广告
	 * @param act
	 * @param ADType
	 * @param map
	 */
	@SuppressWarnings("unchecked")
	public static void showAD(final Activity act, int ADType,
			Map<String, String> map) {
		Log.i(Tag, "Brasaria_Base_AD, showAD, type == " + ADType +", canUseAD == "+canUseAD);
		// Same flow as the two-argument showAD; the map reaches the plugin only for video ads and
		// is dropped for insert ads.
		if (!canUseAD) {
			showTipDialog(act, ADType);
		}else {
			switch (ADType) {
			case Type_Insert:
				
					try {
						Class<?> channel = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
						Method showAD = channel.getDeclaredMethod("showSplashAD",
								new Class[] { Activity.class });
						showAD.invoke(null, new Object[] { act });
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(Tag, "Brasaria_Base_AD, 3rd showAD is error, e == " + e);
						if (mBrasaria_Base_AD_CallBackListener != null)
							mBrasaria_Base_AD_CallBackListener.ShowFailed();
					}
					
				
				break;
			case Type_Video:
				
					try {
						Class<?> channel = Class.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
						// The plugin must declare showVideoAD(Activity, Map) for this lookup to
						// match; the single-argument showVideoAD used by the other overload is not
						// tried as a fallback.
						Method showAD = channel.getDeclaredMethod("showVideoAD",
								new Class[] { Activity.class,Map.class });
						showAD.invoke(null, new Object[] { act,map });
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(Tag, "Brasaria_Base_AD, 3rd showAD is error, e == " + e);
					}
				
				break;

			default:
				break;
			}
		}
		
		

	}

	/** 以下几个函数是声明周期 */
	public static void onStart(Activity act) {
		// The lifecycle forwarders run regardless of isInit or canUseAD, so they reach the plugin
		// even before initAD or after a failed init; a missing plugin just logs one error per
		// call.
		try {
			Class<?> channel = Class
					.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method m = channel.getDeclaredMethod("onStart",
					new Class[] { Activity.class });
			m.invoke(null, new Object[] { act });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd onStart is error, e == " + e);
		}
	}

	public static void onRestart(Activity act) {
		try {
			Class<?> channel = Class
					.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method m = channel.getDeclaredMethod("onRestart",
					new Class[] { Activity.class });
			m.invoke(null, new Object[] { act });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd onRestart is error, e == " + e);
		}
	}

	public static void onResume(Activity act) {
		try {
			Class<?> channel = Class
					.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method m = channel.getDeclaredMethod("onResume",
					new Class[] { Activity.class });
			m.invoke(null, new Object[] { act });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd onResume is error, e == " + e);
		}
	}

	public static void onPause(Activity act) {
		try {
			Class<?> channel = Class
					.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method m = channel.getDeclaredMethod("onPause",
					new Class[] { Activity.class });
			m.invoke(null, new Object[] { act });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd onPause is error, e == " + e);
		}
	}

	public static void onStop(Activity act) {
		try {
			Class<?> channel = Class
					.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method m = channel.getDeclaredMethod("onStop",
					new Class[] { Activity.class });
			m.invoke(null, new Object[] { act });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd onStop is error, e == " + e);
		}
	}

	public static void onDestroy(Activity act) {
		try {
			Class<?> channel = Class
					.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method m = channel.getDeclaredMethod("onDestroy",
					new Class[] { Activity.class });
			m.invoke(null, new Object[] { act });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag, "Brasaria_Base_AD, 3rd onDestroy is error, e == " + e);
		}
	}

	public static void onConfigurationChanged(Activity act,
			Configuration paramConfiguration) {
		try {
			Class<?> channel = Class
					.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			Method m = channel.getDeclaredMethod("onConfigurationChanged",
					new Class[] { Activity.class, Configuration.class });
			m.invoke(null, new Object[] { act, paramConfiguration });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag,
					"Brasaria_Base_AD, 3rd onConfigurationChanged is error, e == "
							+ e);
		}
	}

	public static void onActivityResultBrasariaPay(Activity act, int requestCode,
			int resultCode, Intent data) {
		try {
			Class<?> channel = Class
					.forName("brasaria.android.channels.ads.Brasaria_3rd_ad");
			// getDeclaredMethod matches parameter types exactly, so the plugin method must take
			// Integer rather than int parameters; requestCode and resultCode are boxed to Integer
			// when the argument array is built.
			Method m = channel.getDeclaredMethod("onActivityResultBrasariaPay",
					new Class[] { Activity.class, Integer.class, Integer.class,
							Intent.class });
			m.invoke(null, new Object[] { act, requestCode, resultCode, data });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Tag,
					"Brasaria_Base_AD, 3rd onActivityResultBrasariaPay is error, e == "
							+ e);
		}
	}
	
	
	/**
	 * 测试广告提示弹出框
	 */
	private static void showTipDialog(Activity act, final int type) {

		// Built on the activity passed to showAD, so that activity must be able to host a dialog
		// at the time of the call.
		AlertDialog.Builder dialog = new AlertDialog.Builder(act);

		dialog.setTitle("无广告插件模拟测试");
		dialog.setMessage("请选择你要测试的按钮。");

		dialog.setPositiveButton("点击广告",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Toast.makeText(act, "广告已被点击！", Toast.LENGTH_LONG)
								.show();
						// Clicked fires for any type, unlike the close button, which reports only
						// the two known types.
						if (Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null) {
							Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener
									.Clicked();
						}

						/** 然后取消弹出框 */
						try {
							// Clears mShowing on the dialog's superclass before dismiss, so this
							// click leaves the dialog up and the tester can click again or close
							// it; if the field lookup throws, the exception is only printed.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, false); // false时dismiss()不会关闭弹出框,true时才能关闭
							dialog.dismiss();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		dialog.setNegativeButton("关闭广告",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// With no listener, the close button still dismisses the dialog but
						// reports nothing.
						if (Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null) {

							// Any other type closes the dialog without callbacks.
							if (type == Type_Insert) {
								Toast.makeText(act, "插屏广告已被关闭！", Toast.LENGTH_LONG)
										.show();
								Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener
										.Closed();
							} else if (type == Type_Video) {
								// For video, completion is reported before Closed, so a reward
								// handler runs ahead of the close handler.
								Toast.makeText(act, "视频广告已完成并被关闭！",
										Toast.LENGTH_LONG).show();
								Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener
										.VideoAdCompleted();
								Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener
										.Closed();
							}

						}
						/** 然后取消弹出框 */
						try {
							// Setting mShowing back to true lets the following dismiss actually
							// close the dialog, whether or not the click button was pressed first.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true); // false时dismiss()不会关闭弹出框,true时才能关闭
							dialog.dismiss();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		dialog.show();

	}
    
}
