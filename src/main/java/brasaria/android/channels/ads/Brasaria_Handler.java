/*
 * Forwards each posted message's string to the single registered callback, on the looper this
 * handler was created on.
 */
package brasaria.android.channels.ads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/** 
* 描述 : 处理返回的Json
*/

public class Brasaria_Handler extends Handler{

	private Brasaria_HandlerCallBack mBrasaria_HandlerCallBack;
	
	/**
	 * A null obj becomes "" so the callback always gets a string. A message that arrives with no
	 * callback set is dropped.
	 */
	@Override
    public void handleMessage(Message msg) {   
		
		Log.i("brasaria_ad_handler", "Brasaria_ad_Handler, object = " + msg.obj);
		
		if(mBrasaria_HandlerCallBack != null){
			
			if(msg.obj != null){
				mBrasaria_HandlerCallBack.handlerCallBack((String) msg.obj);
			}else{
				mBrasaria_HandlerCallBack.handlerCallBack("");
			}
		}
	}
	
	/**
	 * Replaces any earlier callback; only the last one set receives messages.
	 */
	public void setHandlerCallback(Brasaria_HandlerCallBack callback){
		mBrasaria_HandlerCallBack = callback;
	}
	
	public interface Brasaria_HandlerCallBack{
		 public void handlerCallBack(String data);
	}
}
