/*
 * Runs an NFC self-checkout screen for library books. onResume routes tag intents to this
 * activity. onNewIntent hands the tag to NfcVReaderTask, which reads a registration number from
 * the tag. That number goes to the server for book details, then to a borrow-eligibility check,
 * then a tag write, then the loan request. Each server step runs in its own AsyncTask and starts
 * the next one from onPostExecute. The nfcScan flag blocks new scans from the moment a tag is
 * taken until a dialog or toast ends the chain, and nfcvTag carries the open tag connection from
 * the read to the later write.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class SmartLendBookByNFC extends Activity implements View.OnClickListener  {
	
	SunsinImageDialog ShowImgAlert;
	SunsinDialog ShowAlert;
	
	LCCommon LC = new LCCommon();
	NfcAdapter mNfcAdapter;
	PendingIntent mNfcPendingIntent;
	IntentFilter[] mWriteTagFilters;
	IntentFilter[] mNdefExchangeFilters;
	private boolean mWriteMode = false;
	Boolean TagReadOnly = false;
	/**
	 * Built once in the constructor because it is final; onResume passes it with the intent filter
	 * to foreground dispatch.
	 */
	private final String[][] techList;
	
	public SmartLendBookByNFC(){
		techList = new String[][] { new String[] { 
				NfcA.class.getName(),
				NfcB.class.getName(),
				NfcF.class.getName(),
				NfcV.class.getName(),
				NdefFormatable.class.getName(),
				TagTechnology.class.getName(),
				IsoDep.class.getName(),
				MifareClassic.class.getName(),
				MifareUltralight.class.getName(), 
				Ndef.class.getName()} };
	}
	
	/**
	 * Connected in NfcVReaderTask and only closed in NfcWriteAFI, so the tag must still be in the
	 * field when the loan is confirmed.
	 */
	NfcV nfcvTag = null;
	/**
	 * Text decoded from the two block reads; the reader task concatenates their trimmed forms to
	 * get the registration number.
	 */
	String scanValue = "";
	String scanValue1 = "";
	Boolean circulationStatus = false;
	String userId = "";
	String userPass = "";
	
	/**
	 * Gate for tag handling: cleared when a tag is accepted and set back to true by every dialog
	 * button, error toast or exception path that ends a scan.
	 */
	Boolean nfcScan = true;
	/**
	 * Registration number as returned by the server's l_realreg field, not the raw tag text; the
	 * eligibility check and loan request both use it.
	 */
	String nfcRealReg = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LC.MenuSetting(SmartLendBookByNFC.this);
	    Main.actList.add(SmartLendBookByNFC.this);
	    LC.actLists = Main.actList;
	    
	    // The stored credentials are passed through two LCCommon helpers once here, and the
	    // results are placed directly into later request URLs.
	    userId = LC.GetUserRead(SmartLendBookByNFC.this,"userid");
		userPass = LC.GetUserRead(SmartLendBookByNFC.this,"userpassword");
	    
		userId = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(userId));
		userPass = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(userPass));
		
		// Lifts all thread-policy checks for the main thread before any tag or network work is
		// started.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy); 
        
        ImageView iv_nfc = (ImageView)findViewById(R.id.imagenfc);
        TextView textView = (TextView) findViewById(R.id.text_item_room_message);
        LinearLayout ll = (LinearLayout)findViewById(R.id.text_item_room_message_layout);
        
        //애니매이션 부드럽게
        Animation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(1000); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        textView.startAnimation(anim);
        ll.startAnimation(anim);
        
        // Moves the image vertically from 60 to -100 pixels over 1500 ms and back again, with no
        // horizontal movement.
        TranslateAnimation anim2 = new TranslateAnimation(
        		Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,0f,
		    	Animation.ABSOLUTE,60f, Animation.ABSOLUTE,-100f);
        anim2.setDuration(1500);
        anim2.reset();
        anim2.setFillAfter(true);
        anim2.setRepeatMode(Animation.REVERSE); 
        anim2.setRepeatCount(Animation.INFINITE);
        iv_nfc.clearAnimation();
        iv_nfc.startAnimation(anim2);
        
        TextView tv = (TextView)findViewById(R.id.helpTxt);
        String text = "핸드폰을 반드시 도서 위에 둔 상태에서 진행";
		// Colours only the warning sentence red, which requires that sentence to appear in
		// helpTxt's current text.
		setTextViewColorPartial(tv, tv.getText().toString(), text, Color.rgb(255, 0, 0));
		
		final Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(this);
	}

	@Override
    protected void onResume() {
        super.onResume();
        mWriteMode = true;
        // SINGLE_TOP delivers tag intents to onNewIntent of this instance instead of starting a
        // new activity; FLAG_MUTABLE lets the system add the tag extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, 
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        
        // 태그, NDEF, 기술 탐지를 하나의 필터로 받음
        IntentFilter tag = new IntentFilter();
        
		tag.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
		tag.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        tag.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this); 
                
        // Devices without NFC return a null adapter, and the screen then stays open without
        // receiving any tags.
        if (mNfcAdapter != null){
			mNfcAdapter.enableForegroundDispatch(this, pendingIntent, new IntentFilter[] {tag}, techList);
        }

    }
	
	@Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch must be turned off before the activity pauses, matching the enable
        // call in onResume.
        if (mNfcAdapter!= null){
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }
	
	@Override
    protected void onNewIntent(Intent intent) {

		try{
			// Only the TAG_DISCOVERED action is handled, and only while nfcScan is true; other
			// actions the filter admits fall through with no effect.
			if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) && nfcScan) { 
	            Tag mytag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
	    		// Tries three extras in order and keeps the first one that is not null.
	    		if(mytag == null) {
	    			mytag = intent.getParcelableExtra("android.nfc.extra.DATA");
	    			if (mytag == null) {
	    		        mytag = intent.getParcelableExtra(NfcAdapter.EXTRA_ID);
	    		    }
	    		} 

	    		// Cleared before the task starts so that a second touch during the read cannot
	    		// start a parallel read.
	    		nfcScan = false;
	    		new NfcVReaderTask().execute(mytag);
		    }
		}catch(Exception e){
			e.printStackTrace();
			// Re-enables scanning so that the user can simply touch the book again after the
			// toast.
			nfcScan = true;
			LC.clickerToast(this, "도서에 다시 핸드폰을 접촉시켜주시기 바랍니다.");
		}
    }
	
	private class NfcVReaderTask extends AsyncTask<Tag, Void, String> {
		@Override
		protected void onPostExecute(String result) {
			// Gives feedback on every finished read, whether or not a number was found.
			LC.SoundChange(SmartLendBookByNFC.this,"진동");
			if(result != null){
				// An empty string means the reads returned only whitespace; both this case and
				// null show the same rescan dialog.
				if(!result.equals("")){
					GetBookInformation(result);
				}else{
					SunsinDialog.Builder dialog = new SunsinDialog.Builder(SmartLendBookByNFC.this).setTitle("NFC 태그를 찾았지만 등록번호를 확인할 수 없습니다.\nNFC 태그를 다시 스캔하시기 바랍니다.").setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									nfcScan = true;
									dialog.cancel();
								}
							});

					ShowAlert = dialog.create();
					ShowAlert.show();
				}
			}else{
				SunsinDialog.Builder dialog = new SunsinDialog.Builder(SmartLendBookByNFC.this).setTitle("NFC 태그를 찾았지만 등록번호를 확인할 수 없습니다.\nNFC 태그를 다시 스캔하시기 바랍니다.").setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								nfcScan = true;
								dialog.cancel();
							}
						});

				ShowAlert = dialog.create();
				ShowAlert.show();
			}
		}

		@Override
		protected String doInBackground(Tag ...params) {
			Tag tag = params[0];
			// Keeps the connected handle in the shared field, because NfcWriteAFI reuses it after
			// the server checks.
			nfcvTag = NfcV.get(tag);

			try {
				nfcvTag.connect();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed connect returns null, which onPostExecute turns into the rescan dialog.
				return null;
			}
			
			try{
				// 블록 1, 2를 읽어 등록번호를 구성
				byte[] read_block1 = {(byte) 0x00, (byte) 0x20, (byte) 0x01};
				// Both reads go to the same connection; the two command arrays differ only in
				// their last byte, 0x01 versus 0x02.
				byte[] txvalue = nfcvTag.transceive(read_block1);
				scanValue = new String(txvalue,Charset.forName("UTF-8"));
				
				byte[] read_block2 = {(byte) 0x00, (byte) 0x20, (byte) 0x02};
				byte[] txvalue1 = nfcvTag.transceive(read_block2);
				scanValue1 = new String(txvalue1,Charset.forName("UTF-8"));
			}catch(Exception e){
				e.printStackTrace();
				LC.clickerLongToast(SmartLendBookByNFC.this,"NFC 태그를 인식할 수 없습니다.\nNFC 태그를 다시 스캔하시기 바랍니다.");
				nfcScan = true;
			}
			// Example: if block 1 decodes as "AB12 " and block 2 as "345 ", the result is
			// "AB12345".
			return (scanValue.trim()+scanValue1.trim());
		}
	}
	
	private void GetBookInformation(String realregNum){
		try {
			// 웹 통신
	    	String strURL = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL+"/Mobile/getMastReg?realReg="+realregNum;
	    	new GetBookInformation_AsyncTask().execute(strURL);
		} catch (Exception e) {
			e.printStackTrace();
	    }
	}
	
	//도서 정보 조회
	private class GetBookInformation_AsyncTask extends AsyncTask<String, Integer, JSONObject>{
	    protected JSONObject doInBackground(String... urls) {
		    JSONObject jsonobject = null;
		   	try {
		   		
		   		JSONmethod jParser = new JSONmethod();
		   		jsonobject = jParser.downloadUrl(urls[0],SmartLendBookByNFC.this);

		   	}catch(Exception e){
		   		Log.d("Background Task", e.toString());
		   	}
		   	return jsonobject;
	    }
	    
	    protected void onPostExecute(JSONObject result) {
	    	try {
	    		if(result != null){
					// Any missing key throws JSONException and falls into the catch below, which
					// shows the error dialog and re-enables scanning.
					nfcRealReg = result.getString("l_realreg");
					String title  = result.getString("l_title");
					String author  = result.getString("l_author");
					String publisher  = result.getString("l_publisher");
					String l_image_url  = result.getString("l_image_url");
					// getString renders a JSON null as the text "null", so that text counts as a
					// missing title.
					if(LC.isNullOrWhiteSpace(title) || title.equals("null")){

						SunsinDialog.Builder dialog = new SunsinDialog.Builder(SmartLendBookByNFC.this).setTitle("도서 정보를 확인할 수 없습니다.\nNfc 태그를 다시 스캔하시기 바랍니다.").setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										nfcScan = true;
										dialog.cancel();
									}
								});

						ShowAlert = dialog.create();
						ShowAlert.show();

					}else{
						//도서 정보 AlertDialog 만들기
						SunsinImageDialog.Builder dialog = new SunsinImageDialog.Builder(SmartLendBookByNFC.this).setTitle("\n도서명 : "+title+"\n저자 : "+author+"\n출판사 : "+publisher+"\n\n대출하시겠습니까?")
								.setImageUrl(l_image_url)
								.setPositiveButton("대출하기", new DialogInterface.OnClickListener() {  
									public void onClick(DialogInterface dialog, int whichButton) {  
										// Leaves nfcScan false, so scanning stays blocked until
										// the eligibility and loan steps finish.
										GetUserCirculationStatus();
									}  
								}).setNegativeButton("취소", new DialogInterface.OnClickListener() {  
									public void onClick(DialogInterface dialog, int whichButton) {
										nfcScan = true;
										// Cancelling closes the image dialog and reopens scanning;
										// no loan request is sent.
										ShowImgAlert.cancel();
									}  
								});
						ShowImgAlert = dialog.create();
						ShowImgAlert.show();
					}
	    		}else{
					SunsinDialog.Builder dialog = new SunsinDialog.Builder(SmartLendBookByNFC.this).setTitle("도서 정보를 읽어오는데 오류가 발생하였습니다.\nNfc 태그를 다시 스캔하시기 바랍니다.").setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								nfcScan = true;
								dialog.cancel();
							}
						});

					ShowAlert = dialog.create();
					ShowAlert.show();
	    		}
	    		
	    	}catch (Exception e) {
				e.printStackTrace();
				SunsinDialog.Builder dialog = new SunsinDialog.Builder(SmartLendBookByNFC.this).setTitle("도서 정보를 읽어오는데 오류가 발생하였습니다.\nNfc 태그를 다시 스캔하시기 바랍니다.").setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								nfcScan = true;
								dialog.cancel();
							}
						});

				ShowAlert = dialog.create();
				ShowAlert.show();
	    	}
	   	}
	}
	
	
	//Java에서 웹 서버 대출/반납 처리
	private void NfcCirculationProcess(String realregNum,String userId,String userPass){
		try {
			// 웹 통신
			String strURL = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL + 
					"/Mobile/NfcCirculationFromMobile?userId=%@1&userPass=%@2&bookId=%@3";
			
				// Each placeholder is swapped for its value in turn; for example, userId "u1"
				// turns "userId=%@1" into "userId=u1".
				strURL = strURL.replace("%@1", userId);
				strURL = strURL.replace("%@2", userPass);
				strURL = strURL.replace("%@3", realregNum);
				
			new NfcCirculationProcess_AsyncTask().execute(strURL); 
		} catch (Exception e) {
			e.printStackTrace();
	    }
	}
	
	private class NfcCirculationProcess_AsyncTask extends AsyncTask<String, Integer, JSONObject>{
	    protected JSONObject doInBackground(String... urls) {
		    JSONObject jsonobject = null;
		   	try {
		   		
		   		JSONmethod jParser = new JSONmethod();
		   		jsonobject = jParser.downloadUrl(urls[0],SmartLendBookByNFC.this);

		   	}catch(Exception e){
		   		Log.d("Background Task", e.toString());
		   	}
		   	return jsonobject;
	    }
	    
	    protected void onPostExecute(JSONObject result) {
	    	if(result != null){
				try {
					// A missing l_status or l_msg throws and lands in the catch, which reopens
					// scanning with a toast.
					circulationStatus = result.getBoolean("l_status");

					String l_msg;
					l_msg = result.getString("l_msg");
					// A refused loan keeps the server message but puts the refusal notice in front
					// of it.
					if(!circulationStatus){
						l_msg = "대여 불가능합니다.\n" + l_msg;
					}
					//처리 결과 AlertDialog 만들기
					SunsinDialog.Builder dialog = new SunsinDialog.Builder(SmartLendBookByNFC.this).setTitle(l_msg).setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									nfcScan = true;
									dialog.cancel();
								}
							});

					ShowAlert = dialog.create();
					ShowAlert.show();
				} catch (Exception e) {
					e.printStackTrace();
					nfcScan = true;
					LC.clickerToast(SmartLendBookByNFC.this, "대출 처리 중 오류가 발생하였습니다.\n" + getString(R.string.tryAgain));
				} 
	    	}else{ // 서버의 답을 읽지 못함: 알리고 다시 스캔을 받는다
	    		nfcScan = true;
	    		LC.clickerToast(SmartLendBookByNFC.this, "대출 처리 중 오류가 발생하였습니다.\n" + getString(R.string.tryAgain));
	    	}
	   	}
	}
	
	private void GetUserCirculationStatus(){
		try {
			// 웹 통신
			String strURL = ((LibtechGlobal)getApplication()).GLOBAL_LIBRARY_URL+"/Mobile/GetUserCirculationAvaility";
				// Uses nfcRealReg from the book lookup rather than the scanned text.
				strURL += "?userId="+userId+"&userPass="+userPass+"&bookId="+nfcRealReg;
				
			new GetUserCirculationStatus_AsyncTask().execute(strURL);
		} catch (Exception e) {
			e.printStackTrace();
	    }
	}
	
	private class GetUserCirculationStatus_AsyncTask extends AsyncTask<String, Integer, JSONObject>{
	    protected JSONObject doInBackground(String... urls) {
		    JSONObject jsonobject = null;
		   	try {
		   		
		   		JSONmethod jParser = new JSONmethod();
		   		jsonobject = jParser.downloadUrl(urls[0],SmartLendBookByNFC.this);
		   	}catch(Exception e){
		   		Log.d("Background Task", e.toString());
		   	}
		   	return jsonobject;
	    }
	    
	    protected void onPostExecute(JSONObject result) {
	    	try{
	    		if(result != null){
	    			circulationStatus = result.getBoolean("l_status");
	    			
	    			String l_msg;
	    			l_msg = result.getString("l_msg");
	    			
	    			// Only an eligible user reaches the tag write; a refusal shows the server
	    			// message with the refusal notice added after it.
	    			if(circulationStatus){
	    				NfcWriteAFI();
	    			}else{
	    				SunsinDialog.Builder dialog = new SunsinDialog.Builder(SmartLendBookByNFC.this).setTitle(l_msg+"\n대여 불가능합니다.").setPositiveButton("확인",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										nfcScan = true;
										dialog.cancel();
									}
								});

						ShowAlert = dialog.create();
						ShowAlert.show();
	    			}
	    		}else{
					SunsinDialog.Builder dialog = new SunsinDialog.Builder(SmartLendBookByNFC.this).setTitle("도서 정보를 읽어오는데 오류가 발생하였습니다.\nNfc 태그를 다시 스캔하시기 바랍니다.").setPositiveButton("확인",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														nfcScan = true;
														dialog.cancel();
													}
												});

											ShowAlert = dialog.create();
											ShowAlert.show();
	    		}
	    	} catch (Exception e) {
				e.printStackTrace();
				SunsinDialog.Builder dialog = new SunsinDialog.Builder(SmartLendBookByNFC.this).setTitle("도서 정보를 읽어오는데 오류가 발생하였습니다.\nNfc 태그를 다시 스캔하시기 바랍니다.").setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								nfcScan = true;
								dialog.cancel();
							}
						});

				ShowAlert = dialog.create();
				ShowAlert.show();
	    	}
	   	}
	}
	

	// 태그에 AFI를 기록한 뒤 서버에 대출 처리 요청
	private void NfcWriteAFI() {
		try{
			byte[] afi_command = {(byte) 0x00, (byte) 0x27, (byte) 0xC2};

			// The tag write must succeed before the loan request is sent; an IOException skips the
			// request and shows the rescan dialog.
			nfcvTag.transceive(afi_command);
			// Closes the connection opened by NfcVReaderTask, so every later scan starts with a
			// fresh connect.
			nfcvTag.close();
			NfcCirculationProcess(nfcRealReg,userId,userPass);
		}catch (IOException e) {
				e.printStackTrace();
				SunsinDialog.Builder dialog = new SunsinDialog.Builder(SmartLendBookByNFC.this).setTitle("NFC 태그를 인식할 수 없습니다.\nNFC 태그를 다시 스캔하시기 바랍니다.").setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								nfcScan = true;
								dialog.cancel();
							}
						});

				ShowAlert = dialog.create();
				ShowAlert.show();
		}
	}

	/**
	 * Digit lookup for bytesToHex, indexed by a 4-bit value from 0 to 15.
	 */
	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	
	/**
	 * Formats each char as "0x" plus at least two upper-case hex digits and a trailing space; "AB"
	 * gives "0x41 0x42 ", and an empty string gives "".
	 */
	public static String stringToHex0x(String str){  // "0x45 0x50 0x55 0x53 ..."
	    String s = "";
	    String r = "";
	 
	    for(int i=0; i<str.length(); i++){
	        s = String.format("0x%02X ", (int)str.charAt(i));
	        r += s;
	    }
	     
	    return r;
	}
	/**
	 * Produces two characters per byte with no separators; masking with 0xFF turns a negative byte
	 * into 0 to 255, so {0x0A, (byte)0xFF} gives "0AFF".
	 */
	public static String bytesToHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}

	
	/**
	 * Gives the same output as bytesToHex; the 0x0F mask after the shift drops the sign bits, so
	 * (byte)0xFF yields "F" then "F".
	 */
	private String ByteArrayToHexString(byte[] bytes){//바이트 배열을 16진수의 헥사 문자열로 바꿈
	    final String[] hex = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
	    String result = "";
	    for(int i=0; i<bytes.length; i++){
	        //상위 4비트
	        result+= hex[(bytes[i] >> 4) & 0x0F];
	 
	        //하위 4비트
	        result+= hex[bytes[i] & 0x0F];
	 
	    }
	 
	    return result;
		 
	}

	/**
	 * Requires mNfcAdapter to have been set by onResume, and registers only TAG_DISCOVERED with no
	 * tech list.
	 */
	private void enableTagWriteMode() {
		mWriteMode = true;
		IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		mWriteTagFilters = new IntentFilter[] { tagDetected };
		mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mWriteTagFilters, null);
	}
	
	/**
	 * Colours the first occurrence of subtext; for "abc" and "b", the span covers index 1 to 2.
	 * The caller must pass a subtext found in fulltext, because indexOf otherwise returns -1.
	 */
	public static void setTextViewColorPartial(TextView view, String fulltext, String subtext, int color) {
	    view.setText(fulltext, TextView.BufferType.SPANNABLE);
	    Spannable str = (Spannable)view.getText();
	    int i = fulltext.indexOf(subtext);
	    str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(),
	            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public void onClick(View v) {
		// The home button closes this screen; any other clicked view is ignored.
		switch (v.getId()) {
		case R.id.homeBtn:
			this.finish();
			break;
		default:
			break;
		}
	}
}
