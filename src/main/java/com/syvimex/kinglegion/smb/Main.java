/*
 * Hosts the Cocos2d-x game activity and bridges it to the native library and the platform SDK.
 * Native code sends pipe-separated command strings into OnCppToJavaMsg, which dispatches to login,
 * logout, account switch, payment, share, invite, browser, feedback mail or push-schedule writes.
 * Results go back to native code as pipe-separated strings through OnJavaToCppMsg. Login first
 * caches the platform user's ids in fields, then a background thread checks the token with a game
 * server before success is reported. Push entries live in PushNotify.xml in the app files
 * directory, one element per push type. onCreate also records the launch time and starts
 * PushMessageService if it is not already running.
 */
package com.syvimex.kinglegion.smb;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.syvimex.engine.SyvimexPlatform;
import com.syvimex.entity.User;
import com.syvimex.event.PaymentEvent;
import com.syvimex.event.handler.PaymentHandler;
import com.syvimex.event.handler.ShareHandler;
import com.syvimex.event.handler.SwitchUserHandler;
import com.syvimex.event.handler.UserLoginHandler;
import com.syvimex.event.handler.UserLogoutHandler;
import com.syvimex.manager.PaymentManager;
import com.syvimex.manager.ShareManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Screen-off and unlock broadcasts are forwarded to native code as pause and resume commands for
 * as long as the activity exists, since the receiver is registered in onCreate and removed in
 * onDestroy.
 */
public class Main extends Cocos2dxActivity {
	 
	/**
	 * Set by loginGameServer from the platform User and read later by the token-check thread (user
	 * id in the success reply) and by payForIt (game user id). It is null until a login has
	 * reached loginGameServer.
	 */
	private String strUserID;
    private String strUserName;
    private String strThirdPlatform;
    /**
     * Never null after loginGameServer, because a missing third-party id becomes an empty string,
     * so the success reply then ends in an empty field rather than the text null.
     */
    private String strThirdPlatformUserID;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private BroadcastReceiver screenReceiver;
    private Handler uiHandler;
    
 	/**
 	 * Loads libhellocpp once, when the class is initialised and before onCreate runs, so the
 	 * native side exists before any message crosses the bridge.
 	 */
 	static
    {
 		System.loadLibrary("hellocpp");
    }
 	 
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 	
 
 		//设置一直亮屏
 		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

 		Log.d("Cocos2dHelloCpp", "onCreate");
 		// Screen on only logs; the game resumes on ACTION_USER_PRESENT, that is after unlock, not
 		// when the display lights up behind the lock screen.
 		IntentFilter filter = new IntentFilter();
         filter.addAction(Intent.ACTION_SCREEN_OFF);
         filter.addAction(Intent.ACTION_SCREEN_ON);
         filter.addAction(Intent.ACTION_USER_PRESENT);
       
        screenReceiver = new BroadcastReceiver() { 
        	
            @Override
            public void onReceive(Context context, Intent intent) { 
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    Log.d("Cocos2dHelloCpp", "screen is on...");
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    Log.d("Cocos2dHelloCpp", "screen is off...");
                    Main.OnJavaToCppMsg("Third::OnDidEnterPause");
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    Log.d("Cocos2dHelloCpp", "screen is unlock...");
                    Main.OnJavaToCppMsg("Third::OnWillEnterResume");
                }
            }
            
        };
        registerReceiver(screenReceiver, filter);  
        
        //记录启动时间
        String fullPathName = getFilesDir().getAbsolutePath() ;        
        // Overwrites startTime.txt with the launch time in whole Unix seconds: 1700000000123 ms is
        // written as the text 1700000000. Failures are only logged and startup goes on.
        try{   
        	 fullPathName += "/startTime.txt";
        	 FileOutputStream stream = new FileOutputStream(fullPathName);
        	 if(stream!=null){
                 long seconds = System.currentTimeMillis()/1000;
                 stream.write(Long.toString(seconds).getBytes());
        		 stream.close();
        	 }    
        }catch (FileNotFoundException e) {   
        	    e.printStackTrace();   
        }  catch (IOException e) {  
        	    e.printStackTrace();  
        }   

        
        //判断本地推送的服务是否已启动
        boolean bsvr = false;
        // Looks at no more than 100 running services and compares each class name with
        // PushMessageService; the service is started only when it is not found among those
        // entries.
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);

        for (int i=0; i<serviceList.size(); i++)
        {
            if("com.syvimex.kinglegion.smb.PushMessageService".equals(serviceList.get(i).service.getClassName()) == true)
            { 
                bsvr = true;
            }
        }

        if (bsvr==false)
        {
            Intent it = new Intent(Main.this, PushMessageService.class);
            startService(it);
        }
               
 		// 平台初始化完成回调函数
  		SyvimexPlatform.PlatformInitCompleteCallback initCallback = new SyvimexPlatform.PlatformInitCompleteCallback() {  
 			@Override
 			public void onPlatformInitComplete(int status) {  
 				switch(status)
 				{
 				default:
 					
 					break;
 				}
 			}
 			
        };
        
        //初始化SevengaPlatform
        SyvimexPlatform.init(this, initCallback);
        
        // Created here on the main thread, so it is bound to the UI looper and messages sent from
        // any thread run on it; what 0 shows msg.obj as a long toast and other codes are ignored.
        uiHandler = new Handler() { 
            @Override
            public void handleMessage(Message msg) {
            	switch (msg.what) {
                case  0   : 
                	{
                		Toast toast = Toast.makeText(getApplicationContext(), 
                				msg.obj.toString(), 
                			    Toast.LENGTH_LONG);
                			
                		toast.show();
                		
                        break; 
                	}
                } 
            }

			
        }; 
        
        // Marks the app as running in PushNotify.xml with param2 "1"; native code can later
        // overwrite the same entry through Third::AppIsRun.
        WriteXML("AppIsRun", null, String.valueOf(1), null) ;
 	}

	
 	@Override
    protected void onStart() {
        super.onStart();
        
    }
    
    @Override
    protected void onStop() { 
    	SyvimexPlatform.getInstance().onActivityStop();
        super.onStop();
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Every activity result is handed to the platform SDK before the superclass, whatever the
    	// request code.
    	SyvimexPlatform.getInstance().onActivityResult(requestCode,resultCode,data);
    	
    	super.onActivityResult(requestCode, resultCode, data);
    }
 	
 	/**
 	 * Commands are split on the bar with limit -1, so trailing empty fields are kept:
 	 * "Third::Invite|t|" gives three elements, the last empty, and index 2 exists. A missing
 	 * field, a non-numeric number or an exception from the SDK or startActivity reaches the outer
 	 * catch and is only logged, so native code gets no reply for a malformed command.
 	 */
 	@Override
 	public void OnCppToJavaMsg(String pMsgString)
	{
		Log.d("Cocos2dHelloCpp:OnCppToJavaMsg", pMsgString);
		try{
			//命令分隔符
			String pMsgArray[] = pMsgString.split("\\|", -1);
			//命令参数
			String pMsgCmd = pMsgArray[0];
			// The first field is matched against each command name in turn by exact equality; an
			// unknown command matches nothing and is ignored.
			if ( pMsgCmd.compareTo("Third::Init") == 0 )	// 初始化
			{
				this.InitSDK();
			}
			else if ( pMsgCmd.compareTo("Third::showTool") == 0 )	// 显示工具条(N，NO；Y，YES；缺省NO)
			{
				pMsgArray[1].compareTo("NO");
			}
			else if ( pMsgCmd.compareTo("Third::login") == 0 )	// 登陆
			{
				AccountLogin();
			}
			else if ( pMsgCmd.compareTo("Third::loginOut") == 0 )	// 注销
			{
				this.Logout();
			}
			else if ( pMsgCmd.compareTo("Third::EnterAccountManage") == 0 )	// 账户管理
			{
				this.EnterAccountManage();
			}
			else if ( pMsgCmd.compareTo("Third::switchAccount") == 0 )	// 账号切换
			{
				this.SwitchAccount();
			}
			else if ( pMsgCmd.compareTo("Third::openPausePage") == 0 )	// 暂停页
			{
				this.openPausePage();
			}
			else if ( pMsgCmd.compareTo("Third::openExitPage") == 0 )	// 退出页
			{
				this.openExitPage();
			}
			else if ( pMsgCmd.compareTo("Third::openUserFeedback") == 0 )	// 问题反馈
			{
				// Needs three fields after the command (device, version, role); fewer throw an
				// index exception that the catch below logs.
				this.openUserFeedback(pMsgArray[1], pMsgArray[2], pMsgArray[3]);
			}
			else if ( pMsgCmd.compareTo("Third::openURL") == 0 )	// 打开网页
			{
				// Field 1 is parsed as a URI as it is; if no app can view it, startActivity throws
				// and the dispatcher logs it.
				Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(pMsgArray[1]));
                startActivity(browserIntent);
			}
			else if ( pMsgCmd.compareTo("Third::PayForBuy") == 0 )	// 支付
			{
				// Fields are passed out of order: 1 is the price, 2 the product name, 3 the game
				// id, 4 the order id, 5 the user name, 6 the server id and 7 the product id. For
				// example, Third::PayForBuy|499|Gems|g1|o42|bob|s3|7 passes order o42 and price
				// 499.
				payForIt(pMsgArray[4], pMsgArray[2], pMsgArray[1], pMsgArray[3], pMsgArray[5], pMsgArray[6], pMsgArray[7]);
			}
			else if ( pMsgCmd.compareTo("Third::Share") == 0 )	// 分享
			{
				// Fields 1 to 4 are the title, description, picture link and target link.
				share(pMsgArray[1], pMsgArray[2], pMsgArray[3], pMsgArray[4]);
			}
			else if ( pMsgCmd.compareTo("Third::Invite") == 0 )	// 邀请
			{
				inviteFriend(pMsgArray[1], pMsgArray[2]);
			}
			else if ( pMsgCmd.compareTo("Third::SoldierUpgraded") == 0 )	// 兵营升级
			{
				// Stored timestamps are absolute: field 1 is a delay in seconds added to now in
				// Unix seconds, so 600 at 1700000000 stores 1700000600 as param1. A non-numeric
				// delay makes Integer.parseInt throw, and the whole command is dropped.
				WriteXML( "SoldierUpgraded", Long.toString(Integer.parseInt(pMsgArray[1])+System.currentTimeMillis()/1000), pMsgArray[2], pMsgArray[3]) ;
			}
			 else if ( pMsgCmd.compareTo("Third::SkillStrengthened") == 0 )	// 技能加强建造完成
			 {
				 WriteXML( "SkillStrengthened", Long.toString(Integer.parseInt(pMsgArray[1])+System.currentTimeMillis()/1000), null, null) ;
			 }
			 else if ( pMsgCmd.compareTo("Third::GoldOreFull") == 0 )	// 矿石满仓
			 {
				 WriteXML( "GoldOreFull", Long.toString(Integer.parseInt(pMsgArray[1])+System.currentTimeMillis()/1000), null, null) ;
			 }
			 else if ( pMsgCmd.compareTo("Third::RecruitFinised") == 0 )	// 新兵入营
			 {
				 WriteXML( "RecruitFinised", Long.toString(Integer.parseInt(pMsgArray[1])+System.currentTimeMillis()/1000), null, pMsgArray[2]) ;
			 }
			 else if ( pMsgCmd.compareTo("Third::BuildingFinsihed") == 0 )	// 建筑施工完成
			 {
				 WriteXML( "BuildingFinsihed", Long.toString(Integer.parseInt(pMsgArray[1])+System.currentTimeMillis()/1000), null, pMsgArray[2]) ;
			 }
			 else if ( pMsgCmd.compareTo("Third::PhysicalFull") == 0 )	// 体力回满
			 {
				 WriteXML( "PhysicalFull", Long.toString(Integer.parseInt(pMsgArray[1])+System.currentTimeMillis()/1000), null, null) ;
			 }  
			 else if ( pMsgCmd.compareTo("Third::AppIsRun") == 0 )	// 游戏APP已经启动
			 {
				 // AppIsRun leaves param1 empty and stores field 1 in param2, the same layout as
				 // the write in onCreate.
				 WriteXML( "AppIsRun", null, pMsgArray[1], null) ;
			 }
			 else if ( pMsgCmd.compareTo("Third::UrlAddress") == 0 )	// 推送地址
			 {
				 // UrlAddress stores fields 1 and 2 as param1 and param2 as they are, with no
				 // timestamp arithmetic.
				 WriteXML( "UrlAddress", pMsgArray[1], pMsgArray[2], null) ;
			 }
		}
		catch (Exception e){
		    e.printStackTrace();
		    Log.d("Cocos2dHelloCpp:OnCppToJavaMsg", "命令解析错误!");
		}	
		
		return;
	}
	
	
	public void InitSDK()
	{
    	// Replies Third::cbInit|brand<model>|Android<release>|syvimex; for example brand B, model
    	// M and release 12 give Third::cbInit|B<M>|Android<12>|syvimex.
    	String strDeviceInfo = Build.BRAND + "<" + Build.MODEL + ">";
    	String strOSInfo = "Android<" + Build.VERSION.RELEASE +">";
    	String strChannelInfo = "syvimex";
		// 初始化
		
		String  InitMsg = "Third::cbInit|";
		InitMsg += strDeviceInfo + "|" + strOSInfo + "|" + strChannelInfo;
		OnJavaToCppMsg(InitMsg);	
		
        return;
	}
	
	
    @Override
    protected void onDestroy() {
        // Releases the SDK and the screen receiver, then ends the process, so the next launch
        // starts in a new process with fresh native state.
        super.onDestroy();
        
        Log.d("Cocos2dHelloCpp", "onDestroy");
        SyvimexPlatform.release();
        unregisterReceiver(screenReceiver);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    public void openPausePage()
	{
    }
	
	public void openExitPage()
	{
    }
	
	public void openUserFeedback(String strDeviceName, String strVersion, String strRoleName)
	{
		// Opens a mail composer through ACTION_SEND. Null or empty fields are left out of the
		// body, so device D and role R with an empty version give the two lines "Device: D" and
		// "Role: R".
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ "feedback@mail.example"});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Bug Report");
		
		String strContent = "";
		if(strDeviceName != null && !strDeviceName.equals(""))
			strContent += "Device: " + strDeviceName + "\n";
		
		if(strVersion != null && !strVersion.equals(""))
			strContent += "Version: " + strVersion + "\n";
		
		if(strRoleName != null && !strRoleName.equals(""))
			strContent += "Role: " + strRoleName + "\n";
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, strContent);
		startActivity(emailIntent);
    }
    
	/**
	 * Sends cbLogin with the given result and the fixed uid noUid, leaving a trailing empty field:
	 * YES gives Third::cbLogin|YES|noUid|.
	 */
	public void nativeLogin(String strRet)
    {
        String uid = "noUid";
        
        String ret = "Third::cbLogin|";
        ret += strRet + "|";
        ret += uid + "|";
        this.OnJavaToCppMsg(ret);
    }
    
    /**
     * Posts strContent as a form body and returns the response lines joined without their line
     * breaks. writeBytes keeps only the low byte of each char, so the body must already be
     * URL-encoded ASCII. On any exception it returns whatever was read before the failure, often
     * an empty string, and callers cannot tell that apart from an empty reply.
     */
    public static String readContentFromPost(String strUrl, String strContent)
    {
        String strResponse = "";
        HttpURLConnection connection = null;
        try{
            URL postUrl = new URL(strUrl);
            connection = (HttpURLConnection) postUrl.openConnection();
            
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");//使用指定的字符编码表示内容主体的MIME类型
      
            connection.connect();
            
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes(strContent);
            out.flush();
            out.close();
            
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"utf-8"));
            String lines;
            while ((lines = reader.readLine()) != null) {
                lines = new String(lines.getBytes(), "utf-8");
                strResponse += lines;
            }
            
            reader.close();
            connection.disconnect();
            
        }catch (Exception e) {
            e.printStackTrace();
            if (connection != null) {
                connection.disconnect();
            }
        }
        return strResponse;
    }
    
    /**
     * Plain GET that reads the reply in the platform default charset and joins the lines without
     * separators. On any exception it returns the text gathered so far, so an unreachable server
     * yields an empty string, which GetUserInfoRun then fails to parse as JSON.
     */
    static String getDataFromUrl(String strUrl) { 
    	InputStreamReader input = null; 
    	BufferedReader buffreader = null; 
    	HttpURLConnection connection = null; 
        String strRes = ""; 
    	try { 
    		URL url = new URL(strUrl); 
    		connection = (HttpURLConnection) url.openConnection(); 
    		connection.connect(); 
    		input = new InputStreamReader(connection.getInputStream()); 
    		buffreader = new BufferedReader(input); 
    		String line; 
    		for(;;) { 
    			line = buffreader.readLine(); 
    			if(line == null) 
    				break; 
    			strRes += line; 
    		} 
    		buffreader.close(); 
    		connection.disconnect(); 
    	} catch(Exception e) { 
    		 e.printStackTrace();
    		 if (connection != null) {
    			 connection.disconnect();
    		 }
    	} 
    	return strRes; 
    } 
    
    /**
     * Runs on its own thread, started by loginGameServer, because getDataFromUrl blocks on the
     * network. It reads strUserID and strThirdPlatformUserID from the activity when the reply
     * arrives and calls OnJavaToCppMsg from this worker thread.
     */
    class GetUserInfoRun implements Runnable {
        private String strUrl;
        public GetUserInfoRun(String strUrl) {
        	this.strUrl = strUrl;
        }

        @Override
        public void run() {
        	String strRes = getDataFromUrl(this.strUrl);
            try {
				JSONObject json = new JSONObject(strRes);
				// Only ret 0 counts as verified. Any other value, a missing ret, or a body that is
				// not JSON all send Third::cbLogin|NO||. For example, {"ret":0} with user 42 and
				// no third-party id sends Third::cbLogin|YES|42|.
				switch(json.getInt("ret")) {
				case 0:	// 服务器验证通过
                    OnJavaToCppMsg("Third::cbLogin|YES|" + strUserID + "|" + strThirdPlatformUserID);  //登录成功到服务器验证回调
					break;
				default:
					OnJavaToCppMsg("Third::cbLogin|NO||");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				OnJavaToCppMsg("Third::cbLogin|NO||");
			} 
        }
    }
    
	/**
	 * Success does not reply yet; it hands the user to loginGameServer, whose server check sends
	 * the final cbLogin. Cancel and failure reply NO at once.
	 */
	public void AccountLogin()
    {		
        //发起登陆请求并处理用户登陆事件
        SyvimexPlatform.getInstance().getUserManager().requestLogin(Main.this,
        	new UserLoginHandler()
        	{
				@Override
				protected void onLoginSuccess(User user) {
					loginGameServer(user);			
					
				}

				@Override
				protected void onUserCancel()
				{
					OnJavaToCppMsg("Third::cbLogin|NO||");
				}
				
				@Override
				protected void onLoginFailed()
				{
					OnJavaToCppMsg("Third::cbLogin|NO||");
				}
        		
        	}
        );
    }

	/**
	 * Third::OnLogout is sent only on success; when no user is logged in nothing goes back to
	 * native code.
	 */
	public void Logout()
    {
        SyvimexPlatform.getInstance().getUserManager().requestLogout(
        		new UserLogoutHandler()
        		{
					@Override
					protected void onUserNotLogin() {
					}

					@Override
					protected void onLogoutSuccess(User user) {
						//用户注销
						OnJavaToCppMsg("Third::OnLogout");
					}
        			
        		}
        );
    }
	
	public void EnterAccountManage()
	{
	}
	
	/**
	 * A new login goes through the same server check as AccountLogin, while the old user's logout
	 * is reported separately as Third::OnLogout.
	 */
	public void SwitchAccount()
    {		
        //发起切换账号请求并处理切换事件
		SyvimexPlatform.getInstance().getUserManager().requestSwitchUser(Main.this,
        	new SwitchUserHandler()
        	{
				@Override
				protected void onNewUserLogin(User user) {
					//New user login successfully
					loginGameServer(user);		
				}

				@Override
				protected void onOldUserLogout(User user) {
					//用户注销
					OnJavaToCppMsg("Third::OnLogout");
				}

				@Override
				protected void onUserCancel() {
					OnJavaToCppMsg("Third::cbLogin|NO||");
				}

				@Override
				protected void onLoginFailed() {
					OnJavaToCppMsg("Third::cbLogin|NO||");
				}        		
        	}
        );       
    }
	
	/**
	 * Caches the user fields before the check thread starts, because GetUserInfoRun reads them
	 * when the reply arrives. Both query values go through the one-argument URLEncoder.encode,
	 * which uses the platform default encoding.
	 */
	protected void loginGameServer(User user)
	{
		strUserID = user.getUserId();
    	strUserName = user.getDisplayName();
    	strThirdPlatform = user.getThirdPlatformName();
    	strThirdPlatformUserID = user.getThirdPlatformUserId();
    	if(strThirdPlatformUserID == null)
    		strThirdPlatformUserID = "";
    	
       	// 对登录结果客户端与服务器进行双重验证
    	String strUrl = "http://login.game.example/auth.php?channel_id=1&user_id="+URLEncoder.encode(user.getUserId())+"&login_token="+URLEncoder.encode(user.getToken());
    	Thread CheckTokenThread = new Thread(new GetUserInfoRun(strUrl));
    	CheckTokenThread.start();
	}
	
    public void payForIt(String strOrderId, String strProductName, String strPrice, String strGameId, String strUserName, String strServerId, String strProductId)
    {	
    	// The product id is a fixed prefix plus the native product id. The price arrives in cents
    	// and is divided by 100, so 499 becomes 4.99 USD; a non-numeric price makes parseFloat
    	// throw and the dispatcher drops the request. The game user id is the cached login id,
    	// which is null before any login.
    	String strProductGold = "com.syvimex.kinglegion.gold"+strProductId;
    	
    	// 第一步，获取对应版本渠道的PaymentManager实例
    	PaymentManager paymentManager = SyvimexPlatform.getInstance().getPaymentManager();
    	// 第二步，构造支付请求
    	PaymentManager.PaymentRequest paymentRequest = new PaymentManager.PaymentRequest();
    	paymentRequest.setProductId(strProductGold);
    	paymentRequest.setProductName(strProductName);
    	paymentRequest.setAmount(Float.parseFloat(strPrice) / 100.0F);
    	paymentRequest.setCurrency("USD");
    	paymentRequest.setGameUsername(strUserName);
    	paymentRequest.setGameUserId(strUserID);
    	paymentRequest.setServerId(strServerId);
    	// Game id and order id are packed into the extra as gameId|orderId, for example g1|o42.
    	paymentRequest.setGameExtra(strGameId + "|" + strOrderId);
    	
    	// 第三步,发起支付请求并处理支付事件
    	paymentManager.requestPay(Main.this, paymentRequest,
    	        new PaymentHandler() {
    	
    	            @Override
    	            protected void onPaymentSuccess(PaymentEvent event) {
    	                // 支付成功  
    	            }
    	
    	            @Override
    	            protected void onUserCancel() {
    	                // 用户取消
    	            }
    	
    	            @Override
    	            protected void onPaymentFailed() {
    	                // 支付失败
    	            }
    	
    	            @Override
    	            protected void onUserTokenUnavailable() {
    	                // 用户Token不可用           
    	            }
    	
    	            @Override
    	            protected void onServerError() {
    	                // 服务器错误
    	            } 

    	        }
    	);
    }
    
    /**
     * Shares with a fixed app name and description. On success the callback argument is parsed as
     * JSON and its post_id is sent as Third::cbShare|Success|id; a non-JSON argument or a missing
     * post_id reports Failed instead. Each outcome sends exactly one cbShare reply.
     */
    public void  share(String strTitle, String strDesc, String strPic, String strLink){
    	
    	 
    	// 第一步，构造一个分享信息
		ShareManager.ShareRequest shareRequest = new ShareManager.ShareRequest()
		    .setAppName("King Of Legions")
		    .setCaption(strTitle)
		    .setMessage(strDesc) 
		    .setPictureLink(strPic)
		    .setDescription("Your epic adventure starts here!")
		    .setTargetLink(strLink);
		
    	// 第二步，获取对应版本渠道的ShareManager实例
    	
		ShareManager shareManager = SyvimexPlatform.getInstance()
		    .getShareManager();

	// 第三步，请求分享并处理分享事件
		shareManager.requestShare(Main.this,  "Facebook", shareRequest,
		        new ShareHandler() {
		
		            @Override
		            protected void onShareSuccess(String closeArguments) { 
		            	try{
		            		JSONObject jsonObject = new JSONObject(closeArguments);
		            		
		            		OnJavaToCppMsg("Third::cbShare|Success|" + jsonObject.getString("post_id"));
		            		 
		            		  	            	
		            	}catch(JSONException e){
							 e.printStackTrace();
							 OnJavaToCppMsg("Third::cbShare|Failed|");
						 }
		            }
		
		            @Override
		            protected void onShareFailed() {
		            	//失败
		            	OnJavaToCppMsg("Third::cbShare|Failed|");
		            }
		
		            @Override
		            protected void onUserCancel() { 
		            	
		            	OnJavaToCppMsg("Third::cbShare|Cancel|");
		            }
		
		            @Override
		            protected void onPlatformDisabled() {
		            	
		            	//被屏蔽
		            	OnJavaToCppMsg("Third::cbShare|Disabled|");
		     
		            }
		
		            @Override
		            protected void onPlatformNotSupport() {
		            
		            	//当前版本的渠道不支持分享
		            	OnJavaToCppMsg("Third::cbShare|NotSupport|");
		            }
		        }
		);
		
     	return; 
    }
    
    /**
     * Same flow as share, but with share mode 1 and no picture or link. On success the reply's to
     * array is flattened with a bar after each id: ["a","b"] gives Third::cbInvite|Success|a|b|,
     * and an empty array gives Third::cbInvite|Success|.
     */
    public void  inviteFriend(String strTitle, String strDesc){
 	    
    	// 第一步，构造一个分享信息 
    	ShareManager.ShareRequest shareRequest = new ShareManager.ShareRequest()
    	    .setShareMode(1) // 此处设置邀请模式
    	    .setAppName("King Of Legions")
    	    .setCaption(strTitle)
    	    .setDescription("Your epic adventure starts here!")
    	    .setMessage(strDesc);
 
    	// 获取对应版本渠道的ShareManager 实例
    	ShareManager shareManager = SyvimexPlatform.getInstance()
    	    .getShareManager(); 
    	// 请求分享并处理分享事件
    	shareManager.requestShare(Main.this,  "Facebook", shareRequest,
    	        new ShareHandler() {
    	         
    	            @Override
    	            protected void onShareSuccess(String data) {
    	            	try{
    	            		JSONObject json = new JSONObject(data);
    	            		
    	            	    JSONArray jrr = json.getJSONArray("to");
    	            		
    	            		
    	            		String strIds = "";
    	            		for(int i=0;i<jrr.length();i++)
    	            		{
    	            			strIds += jrr.getString(i);
    	            			strIds += "|";	    	            	 
    	            		}
    	            		OnJavaToCppMsg("Third::cbInvite|Success|" + strIds);
    	            		
    	            	}catch(JSONException e){
							 e.printStackTrace();
							 OnJavaToCppMsg("Third::cbInvite|Failed|");
						 } 
    	            }
    	         
    	            @Override
    	            protected void onShareFailed() {
    	                // 失败
    	            	OnJavaToCppMsg("Third::cbInvite|Failed|");
    	            }
    	         
    	            @Override
    	            protected void onUserCancel() {
    	                // 用户取消分享
    	            	OnJavaToCppMsg("Third::cbInvite|Cancel|");
    	            }
    	         
    	            @Override
    	            protected void onPlatformDisabled() {
    	                // 此版本对应的渠道分享被屏蔽
    	            	OnJavaToCppMsg("Third::cbInvite|Disabled|");
    	            }
    	         
    	            @Override
    	            protected void onPlatformNotSupport() {
    	                // 此版本对应的渠道不支持分享
    	            	OnJavaToCppMsg("Third::cbInvite|NotSupport|");
    	            }
    	        }
    	); 
    	return;
    }

    /**
     * Upserts one element per push type under the PushList root of PushNotify.xml, storing null
     * parameters as empty strings. An existing file is parsed, and the first child whose tag
     * equals pushType gets its three attributes overwritten; otherwise a new element is appended.
     * A missing file is created with a fresh document. The whole document is then written back.
     * pushType must be a valid XML element name, or createElement throws and the outer catch skips
     * the write.
     */
    public void WriteXML(String pushType, String param1, String param2, String param3){
    	try{
			if (param1 == null)
				param1 = "";
			if (param2 == null)
				param2 = "";
			if (param3 == null)
				param3 = "";
        String fullPathName = getFilesDir().getAbsolutePath() ;
        fullPathName += "/PushNotify.xml";
        File file = new File(fullPathName) ;
        Document document = null;
        if(file.exists()){
        	DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        	document = builder.parse(file); 
      
        	Element root = document.getDocumentElement(); 

        	// 已有同类推送节点则更新其属性
        	boolean bNode = false;
        	NodeList nodelist = root.getChildNodes();
        	// Child nodes include whitespace text nodes named #text; they never match a push type
        	// and are passed over.
        	for (int i=0; i<nodelist.getLength(); i++)
        	{
        		Node pNode = nodelist.item(i);
        		if (pNode != null)
        		{
        			if (pNode.getNodeName().compareTo(pushType) == 0)
        			{
        				pNode.getAttributes().getNamedItem("param1").setNodeValue(param1);
        				pNode.getAttributes().getNamedItem("param2").setNodeValue(param2);
        				pNode.getAttributes().getNamedItem("param3").setNodeValue(param3);
        			
        				bNode = true;
        			 	break;
        			}
        		}
        	}
        	if (bNode == false)
        	{
        		Element elt = document.createElement(pushType); //创建推送子节点
        		elt.setAttribute("param1", param1);
        		elt.setAttribute("param2", param2);
        		elt.setAttribute("param3", param3); 
        		root.appendChild(elt); 
        	}
        }
        else{
        	try{
        		file.createNewFile();
        		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        		Element root = document.createElement("PushList"); 
        		document.appendChild(root);
        		Element elt = document.createElement(pushType); //创建推送子节点
        		elt.setAttribute("param1", param1);
        		elt.setAttribute("param2", param2);
        		elt.setAttribute("param3", param3); 
        		root.appendChild(elt); 
        	}
            catch(IOException e)
            {
                e.printStackTrace();
            }
        	 
        }
        
		// This is a full rewrite, not an append: opening the FileOutputStream truncates the file
		// before callDomWriter serialises the whole document into it.
		try {
			FileOutputStream fos = new FileOutputStream(file);
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			
			callDomWriter(document, osw, "UTF-8");
			osw.close(); 
			fos.close();
					
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		}	catch (Exception ex) {
			ex.printStackTrace();
		}
        return;
    }	
   
    /**
     * Serialises the DOM through an identity Transformer into the writer and declares the given
     * encoding in the XML prolog. It neither flushes nor closes the writer, so WriteXML closes it
     * afterwards. Transform errors are logged, not thrown, so the caller cannot tell that a write
     * failed.
     */
    public void callDomWriter(Document dom, Writer writer,String encoding)   
{   
	   try   
	   {   
		   Source source = new DOMSource(dom);   
		   Result res = new StreamResult(writer);   
		   //通过工厂得到transformer对象   
		   Transformer xformer = TransformerFactory.newInstance().newTransformer();  
		   //设置编码格式   
		   xformer.setOutputProperty( OutputKeys.ENCODING, encoding );   
		   xformer.transform(source, res);
	   }   
	   catch(TransformerConfigurationException e)   
	   {   
		   e.printStackTrace();   
	   }   
	   catch(TransformerException e)   
	   {   
		   e.printStackTrace();   
	   }   
}
  
 
/**
 * Decodes a raw resource as RGB_565, two bytes per pixel instead of four for ARGB_8888, so a
 * 512x512 image takes 512 KB rather than 1 MB. The stream is closed after decoding, and a decode
 * failure returns null.
 */
public static Bitmap readBitMap(Context context, int resId){
	BitmapFactory.Options opt = new BitmapFactory.Options();
	opt.inPreferredConfig = Bitmap.Config.RGB_565;
	opt.inPurgeable = true;
	opt.inInputShareable = true;
	//获取资源图片
	InputStream is = context.getResources().openRawResource(resId);
	
	Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
	try {
		is.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
	return bitmap;
} 

}
