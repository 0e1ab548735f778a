/*
 * Base for ad-server requests. A subclass calls net_execute(key, url). A worker thread then runs
 * GetData, which sends key as a "jsonStr=" parameter to url through Brasaria_Go_Http, and posts
 * the raw reply to a Brasaria_Handler built on the UI thread. The handler passes the reply to
 * Response, which parses it into AdNetSuccess or AdNetFail on mCallback.
 */
package brasaria.android.channels.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;

public class Brasaria_Ad_BaseNet {

	protected String message;
	
	protected Context mContext;
	protected Ad_Net_callback mCallback;
	
	private Brasaria_Handler mBrasaria_Handler;
	
	 /**
	  * Results reach the subclass only through this interface, and always on the UI thread,
	  * because Response is reached through the handler.
	  */
	 public interface Ad_Net_callback{
			
			public void AdNetSuccess(JSONObject responJsonObject);
			
			public void AdNetFail(int state,String message);
	
		}
	 
	public Brasaria_Ad_BaseNet(Activity context,Ad_Net_callback callBack) {

			mCallback = callBack;
		  
			mContext = context;
			
		   // The handler is created on the UI thread so it binds to the main looper. Until this
		   // runnable runs, mBrasaria_Handler is null and net_execute silently drops its result.
		   context.runOnUiThread(new Runnable() {
			    public void run() {
			    	mBrasaria_Handler = new Brasaria_Handler();
			    }
			  });
		   
		
	}
		  /**
		   * params[0] is the key and params[1] the URL. With fewer than two values, the worker
		   * thread throws ArrayIndexOutOfBoundsException and no callback fires.
		   */
		  protected void net_execute(final String ...params){

				 new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						String data = GetData(params[0], params[1]);
						
						if (mBrasaria_Handler != null) {
							Message msg = new Message();
							msg.obj = data;
							// The callback is reinstalled on every call and always routes to this
							// object's Response.
							mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
								
								@Override
								public void handlerCallBack(String data) {
									Response(data);
								}
							});
							mBrasaria_Handler.sendMessage(msg);
						}
					}
				}).start();
				  
		  }
		   
		   
		   /**
		    * Returns true only when errorCode is "0". Every failure path reports AdNetFail(1,
		    * "null"), so the caller cannot tell an empty reply, bad JSON and a non-zero code
		    * apart.
		    */
		   protected boolean Response(String data){
			   
			   if(null != data && data.length()>0){
				   
					try {
						
						JSONObject responJsonObject = new JSONObject(data);
						
						// getString also turns a numeric code into text, so
						// {"errorCode":0,"data":{}} gives "0" and succeeds. A missing errorCode or
						// data key throws JSONException and goes to the catch block.
						String status = responJsonObject.getString("errorCode");
						
						if("0".equals(status)){
							
						JSONObject disdata = responJsonObject.getJSONObject("data");
							
						mCallback.AdNetSuccess(disdata);
							
						return true;	
							
						} else {
							mCallback.AdNetFail(1, "null");
							return false;
						}
						
						
					} catch (JSONException e) {
						
						e.printStackTrace();
						
						if (null != mCallback) {
							
							mCallback.AdNetFail(1, "null");

						}
						
						return false;
					} 
			   
			   } else {
				   
				   if (null != mCallback) {
					   mCallback.AdNetFail(1, "null");
				}
					
					return false;
			   }
		   }
		   
		
		
	   /**
	    * Returns null if the request throws. Response treats that like an empty reply.
	    */
	   public String GetData(String key,String url){
   			
   			String res = null;

   			try {
				
			Log.i("info", " GetDataGetDataGetData  new  ");
			
			Brasaria_Go_Http go_http = new Brasaria_Go_Http(mContext);
			
			res = go_http.Get_HttpString(url, "jsonStr="+key, false, true, null,0);
			
			Log.i("info", "GetData" + " res = "+res);
			
			} catch (Exception e) {
				
				e.printStackTrace();

			}

   			return  res;
   		}
}
