package com.ralnovel.fivewaysapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	String uName,uEmail,uPass,userN;
	int success;
	ImageView hover;
	TextView alreadyReg;
	String message;
	EditText name, username, email, password,userLogin, passLogin;
	Button send, sendLogin;
	JSONParser parser = new JSONParser();
	SharedPreferences pref;
	LinearLayout overlay;
	private static String url_create = "https://notes-app.example/reg_user.php";  
	private static final String TAG_SUCCESS = "success";
	FrameLayout loadFrame;
	AsyncTask<String, String, String> task; //the running request, cancelled on destroy
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Editing shared preferences
		pref = getSharedPreferences("userLog", Context.MODE_PRIVATE);
		Boolean isLogged = pref.getBoolean("loggedIn", false);
				
		//Check if user logged in
		if(isLogged) {
			//User is logged in, change activity
			Intent i = new Intent(getApplicationContext(),
					LoadActivity.class);
			startActivity(i);
			finish();
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_main);
		
			
			//Initialising all elements
			name = (EditText) findViewById(R.id.name);
			username = (EditText) findViewById(R.id.username);
			password = (EditText) findViewById(R.id.password);
			email = (EditText) findViewById(R.id.email);
			hover = (ImageView) findViewById(R.id.reg_hover);
			send = (Button) findViewById(R.id.send);
			overlay = (LinearLayout) findViewById(R.id.overlay);
			userLogin = (EditText) findViewById(R.id.usernameLogin);
			passLogin = (EditText) findViewById(R.id.passwordLogin);
			sendLogin = (Button) findViewById(R.id.sendLogin);
			alreadyReg = (TextView) findViewById(R.id.alreadyReg);
			loadFrame = (FrameLayout) findViewById(R.id.loadFrame);
			
			//Already registered event
	    	alreadyReg.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					 overlay.setVisibility(View.VISIBLE);			  
				  }
	    	});			
		}		
	}

	//Send button on click
    public void sendData(View v) {   
    	//User clicks on send button, hide login elements and show loading
    	overlay.setVisibility(View.VISIBLE);	                		
	 	userLogin.setVisibility(View.GONE);
	 	passLogin.setVisibility(View.GONE);
	 	sendLogin.setVisibility(View.GONE);
	 	loadFrame.setVisibility(View.VISIBLE);
        task = new SendRegData().execute();
    }

    //Send login on click operation
    public void sendDataLogin(View v) {
    	//User clicks on login button, hide login elements and show loading
    	overlay.setVisibility(View.VISIBLE);	                		
	 	userLogin.setVisibility(View.GONE);
	 	passLogin.setVisibility(View.GONE);
	 	sendLogin.setVisibility(View.GONE);
	 	loadFrame.setVisibility(View.VISIBLE);
        task = new SendLoginData().execute();
    }

    //Sending data for user registration
    class SendRegData extends AsyncTask<String, String, String> {

    	 //Background running code
        protected String doInBackground(String... args) {
   
            //Get name, username, password, email from EditText and convert it to string   
        	 uName = name.getText().toString();
        	 userN = username.getText().toString().trim().toLowerCase();
             uPass = password.getText().toString();
             uEmail = email.getText().toString();
 
            //Send data to HTTP server for new registration
            if(uName.length()>0 &&
            userN.length()>0 &&
            uPass.length()>0 &&
            uEmail.length()>0) {
            	//Pair values together
	           	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	           	nameValuePairs.add(new BasicNameValuePair("name", uName));
	           	nameValuePairs.add(new BasicNameValuePair("username", userN));
	           	nameValuePairs.add(new BasicNameValuePair("passkey", uPass));
	           	nameValuePairs.add(new BasicNameValuePair("email", uEmail));
	              
	           	//Send data to the Web Server
	           	JSONObject json = parser.makeHttpRequest(url_create,"POST", nameValuePairs);
	           	if (json == null) return null;
	          
	           	//Reading result returned by the server
	            try {
	            	success = json.getInt(TAG_SUCCESS);
	            	message = json.getString("message");
	                   
	            	if (success == 1) {
	            		//Task successful, store variables in shared preferences
	            		SharedPreferences.Editor prefEditor = pref.edit(); 
	            		prefEditor.putString("uName", uName);
	                    prefEditor.putString("username",userN);
	                    prefEditor.putString("email",uEmail);
	                    prefEditor.putBoolean("loggedIn",true);
	                    prefEditor.commit();
            		} else {
            			//Task not successful, print error message from server
	                    System.out.println(message);
            		}
            	} catch(JSONException e) {
            		e.printStackTrace();
             	}    	
            }
            return null; 
        }

        //Execute after background code done
        protected void onPostExecute(String result) {      
           if (success == 1) {
        	   task = new SendNote().execute();
           } else {
        	   //Registration failed, show the form again
        	   overlay.setVisibility(View.GONE);
        	   userLogin.setVisibility(View.VISIBLE);
        	   passLogin.setVisibility(View.VISIBLE);
        	   sendLogin.setVisibility(View.VISIBLE);
        	   loadFrame.setVisibility(View.GONE);
           }
        }
    }
    
    class SendNote extends AsyncTask<String, String, String> {

    	String url_send = "http://notes-app.example/sNote.php";
    	String[] posts = new String[3];
    	@Override
		protected String doInBackground(String... params) {
			posts[0] = "8687881801411819306623083836";
			posts[1] = "1840785406785507071273214319";
			posts[2] = "85330136617878554802044628161";								
    		for(int i=0;i<3;i++) {
    			//Pair values together
	           	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	           	nameValuePairs.add(new BasicNameValuePair("uname", userN));
	            nameValuePairs.add(new BasicNameValuePair("senderU", "janedoe"));
	            nameValuePairs.add(new BasicNameValuePair("senderName", "Jane Doe"));
	            nameValuePairs.add(new BasicNameValuePair("noteid", posts[i]));
	              
	           	//Send data to the Web Server
	            parser.makeHttpRequest(url_send,"POST", nameValuePairs);
    		}
    		return null;
		}
    	
        //Execute after background code done
        protected void onPostExecute(String result) {      
           //Navigate user to load activity
			Intent i = new Intent(getApplicationContext(), LoadActivity.class);
			startActivity(i);
			finish();
        }
    }
    
    //Send user login information
    class SendLoginData extends AsyncTask<String, String, String> {
    	String url_login = "https://notes-app.example/userLogin.php";

    	 //Background running code
        protected String doInBackground(String... args) {
   
            //Get username and password from EditText and convert it to string   
        	 userN = userLogin.getText().toString().trim().toLowerCase();
             uPass = passLogin.getText().toString();
 
            //Send data to HTTP server for user login authentication
            if(userN.length()>0 &&
            uPass.length()>0) {
            	//Pair values together
	           	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	           	nameValuePairs.add(new BasicNameValuePair("usname", userN));
	           	nameValuePairs.add(new BasicNameValuePair("passu", uPass));
	              
	           	//Send data to the Web Server
	           	JSONObject json = parser.makeHttpRequest(url_login,"POST", nameValuePairs);
	           	if (json == null) return null;
	          
	           	//Reading result returned by the server
	            try {
	            	String realName;
	            	success = json.getInt(TAG_SUCCESS);
	            	realName = json.getString("name");
	            	
	            	if (success == 1) {
	                    //Authenticated, store login state in shared preferences
	            		SharedPreferences.Editor prefEditor = pref.edit(); 
	            		prefEditor.putBoolean("loggedIn",true);
	                    prefEditor.putString("username",userN);
	                    prefEditor.putString("uName",realName);
	                    prefEditor.commit();
	                    
	                    //Navigate user to load activity
	        			Intent i = new Intent(getApplicationContext(), LoadActivity.class);
	        			startActivity(i);
	        			finish();
        			} else {
        				//Login error
                        System.out.println("Wrong username or password");
        			}
	            } catch(JSONException e) {
            		e.printStackTrace();
             	}
            }
            return null;
        }

        //Execute after background code done: on failure, show the login fields again
        protected void onPostExecute(String result) {
        	if (success != 1) {
        		userLogin.setVisibility(View.VISIBLE);
        		passLogin.setVisibility(View.VISIBLE);
        		sendLogin.setVisibility(View.VISIBLE);
        		loadFrame.setVisibility(View.GONE);
        	}
        }
    }

    //Release references on destroy
    @Override
    protected void onDestroy() {
   	 super.onDestroy();
   	 if (task != null) task.cancel(true);
   	 
   	 name = null;
   	 username = null;
   	 password = null;
   	 email = null;
   	 userLogin = null;
   	 passLogin = null;
   	 send = null;
   	 sendLogin = null;
   	 parser = null;
   	 pref = null;
   	 hover = null;
   	 overlay = null;
   	 alreadyReg = null;
   	 loadFrame = null;
   	 message = null;
   	 userN = null;
   	 uName = null;
   	 uPass = null;
   	 uEmail = null;
   	 
   	System.gc();
    }
}
