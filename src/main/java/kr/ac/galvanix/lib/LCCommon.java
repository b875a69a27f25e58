/*
 * Shared helpers for the app's activities: choosing a layout from the activity's class name,
 * saving and reading user values in SharedPreferences, checking Wi-Fi, IP ranges and permissions,
 * building server URLs by replacing %@n placeholders, and scrambling or unscrambling strings
 * between two marker strings. The server methods DoClickerWifiAction and DoSeatExtend first store
 * the given Activity in the field act and then start an AsyncTask that reads act again in
 * doInBackground and onPostExecute. So a later call on the same instance changes which activity an
 * unfinished task reports to. GetSpongeEncryptString and GetSpongeDecryptString form a pair:
 * output of the first, passed to the second, gives back the input, up to 100 characters. The
 * remaining methods each do one self-contained job: toasts, dialogs, time formatting, locale
 * changes, the store version check and reading beacon scan bytes.
 */
package kr.ac.galvanix.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Holds no static state apart from the two marker strings, so each caller's instance keeps its own
 * act, seatID and ShowAlert.
 */
public class LCCommon {
    /**
     * Prefix that IsSpongeEncrypted looks for at index 0 and that GetSpongeDecryptString strips;
     * changing it makes earlier scrambled strings unreadable to the decoder.
     */
    public static String SpongeEncryptIdStart = "AiZdoAGnNMyVmibRH";
    /**
     * Suffix appended after the scrambled middle and removed again by the decoder.
     */
    public static String SpongeEncryptIdStop = "HvEDbxxKwrtyHTJLbxzu";    
	
	/**
	 * Screen-type codes "1" to "47"; they are instance fields, not constants, so reading one needs
	 * an LCCommon object.
	 */
	public String ClickerTypeReadingRoom ="1";
	public String ClickerTypeMediaRoom ="2";
	public String ClickerTypeStudyRoom ="3";
	public String ClickerTypeLockerRoom ="4";
	public String ClickerTypeCarrel ="5";
	public String ClickerTypeMyClicker ="6";
	public String ClickerTypeMyLibraryHome ="7";
	public String ClickerTypeMySeatInformation ="8";
	public String ClickerTypeMyProfile ="9";
	public String ClickerTypePcVersion ="10";
	public String ClickerTypeBookDetail ="11";
	public String ClickerTypeReadingShare ="12"; // 열람실 공유좌석용
	public String ClickerTypeReadingRenewal ="13"; // 열람실 연장좌석용
	public String ClickerTypeReadingCancel ="14"; // 열람실 예약취소좌석용
	public String ClickerTypeReadingNFC ="15"; // 분관, 공용/일반 NFC용
	public String ClickerTypeReadingQrcode ="16"; // 열람실 QRCODE용
	public String ClickerTypeReadingIdcard ="17"; // 열람실 ID카드용
	public String ClickerTypeAttendance ="18"; // 열람실 출석현황용
	public String ClickerTypeConfirmStation ="19"; // 열람석 확인용
	public String ClickerTypeSchedule ="20"; // 일정 관리용
	public String ClickerTypeBooking ="21"; // 시설 예약용
	public String ClickerTypeMobileMoney ="22"; // 모바일머니용
	public String ClickerTypeReadingRoomList ="23"; // 자유예약용 열람실 탭형태
	public String ClickerTypeFAQ ="24"; // 스마트도서관 FAQ용
	public String ClickerTypeSeatExtend ="25"; // 열람실 좌석연장용
	public String ClickerTypeTimeTable ="26"; // 시간표 설정용
	public String ClickerTypeGuide ="27";
	public String ClickerTypeNewBook ="28"; // 신착자료용
	public String ClickerTypeBestBook ="29"; // 인기대출용
	public String ClickerTypeBookStatus ="30"; // 대출현황용
	public String ClickerTypeWishBookList = "31"; //희망도서용
	public String ClickerTypeNoticeList ="32"; // 공지사항 리스트용
	public String ClickerTypeNoticeDetail ="33"; // 공지사항 상세용
	public String ClickerTypeLibraryFaq ="34"; // 도서관FAQ용
	public String ClickerTypeBookSearch ="35"; // 도서관 자료검색용
	public String ClickerTypeDBList ="36"; // 도서관 전자자료검색용
	public String ClickerTypeVideo ="37"; // 도서관 실시간강좌용
	public String ClickerTypeMyFolder ="38"; // 도서관 내서재용
	public String ClickerTypeRecommendBook ="39"; // 도서관 추천도서용
	public String ClickerTypeFreeBoard ="40"; // 자유게시판용
	public String ClickerTypeEventBoard ="41"; // 이벤트게시판용
	public String ClickerTypeSmartLend ="42"; // 스마트대출용
	
	public String ClickerTypeNonFaceQR ="43"; // 비대면 출입QR용
	public String ClickerTypeCovidCheck ="44"; // 방역조치용
	public String favoriteSeatType = "45";
	public String beforeSeatType = "46";
	public String GoBeaconType = "47";
	
	
	// 참조
    public Activity act = null;
    
	/**
	 * Set to the last seat id passed to DoWifiConfirmMenu.
	 */
	String seatID = "";
	/**
	 * Log tag used by WifiIpAddress.
	 */
	String Tag = "CHECK!";

	/**
	 * Exit finishes every activity in this list; nothing in this class adds to it, so callers must
	 * fill it.
	 */
	public ArrayList<Activity> actLists = new ArrayList<Activity>();

    /* 공통된 데이터 로딩 */
    // 기본 메뉴
    public void MenuSetting(Activity aAct) {
    	act = aAct;
        ImageView img; Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn10,btn11; String UrlPath;
        // getLocalClassName drops the application package prefix, so an activity in a sub-package
        // yields a dotted name that matches none of the branches.
        String roadMenuName = getDataConvertLower(aAct.getLocalClassName().toString());
        if(roadMenuName.equals("main")){ // 메인
            aAct.setContentView(R.layout.main);
            img = (ImageView) aAct.findViewById(R.id.librarylogo);
            // Logo URL is the library base URL, then "/users/", the library code and a fixed image
            // path; Glide loads it into the view asynchronously after setContentView.
            UrlPath = ((LibtechGlobal)aAct.getApplication()).GLOBAL_LIBRARY_URL + "/users/" + ((LibtechGlobal)aAct.getApplication()).GLOBAL_LIBRARY_CODE + "/images/main/sponge-logo.png";
			Glide.with(aAct).load(UrlPath).into(img);
        } else if(roadMenuName.equals("clickeradmin")){ // 관리자 메뉴
            aAct.setContentView(R.layout.clickeradminmain);
        } else if(roadMenuName.equals("apprequestcanclemanage")){ // 관리자 바코드 권한 취소
            aAct.setContentView(R.layout.clickeradminmain);
        } else if(roadMenuName.equals("clickerqrread")){ // QR코드
            aAct.setContentView(R.layout.qrcode);
        } else if(roadMenuName.equals("smartlendbookbybarcode")){ // 스마트도서관
            aAct.setContentView(R.layout.qrcode_smartlend);
        } else if(roadMenuName.equals("clickerrooms")){ // 열람실
            aAct.setContentView(R.layout.rooms);
        } else if(roadMenuName.equals("clickerwebview")){ // 웹뷰
            aAct.setContentView(R.layout.webviews);
        } else if(roadMenuName.equals("libraryapplist")){ // 도서관 APP
            aAct.setContentView(R.layout.library_app);
        } else if(roadMenuName.equals("mypushlist")){ // 푸시리스트
            aAct.setContentView(R.layout.mypushlist);
        } else if(roadMenuName.equals("imagezoom")){ // 이미지 확대
            aAct.setContentView(R.layout.image_zoom);
        } else if(roadMenuName.equals("beaconblecheck")){
            aAct.setContentView(R.layout.beacon);
        } else if(roadMenuName.equals("seatlistblescan")){ // 빈화면
            aAct.setContentView(R.layout.empty);
        } else if(roadMenuName.equals("clickerlanguage")){ // 다국어 설정 메뉴
            aAct.setContentView(R.layout.language);
        } else if(roadMenuName.equals("startbg")){ // 스플래시 화면
            aAct.setContentView(R.layout.startbg);
        } else if(roadMenuName.equals("dbresearch") || roadMenuName.equals("ebooklist") || roadMenuName.equals("videocourse")){ // 전자자료/E-BOOKS DB/무료Video강좌
            aAct.setContentView(R.layout.contents);
            img = (ImageView) aAct.findViewById(R.id.content_logo_img);
            UrlPath = ((LibtechGlobal)aAct.getApplication()).GLOBAL_LIBRARY_URL + "/users/" + ((LibtechGlobal)aAct.getApplication()).GLOBAL_LIBRARY_CODE + "/images/main/sponge-logo.png";
			Glide.with(aAct).load(UrlPath).into(img);
			
			// The contents layout must contain Btn1 to Btn11; a missing id makes findViewById
			// return null and the following setBackgroundResource call throws.
			btn1  = (Button)aAct.findViewById(R.id.Btn1);
            btn2  = (Button)aAct.findViewById(R.id.Btn2);
            btn3  = (Button)aAct.findViewById(R.id.Btn3);
            btn4  = (Button)aAct.findViewById(R.id.Btn4);
            btn5  = (Button)aAct.findViewById(R.id.Btn5);
            btn6  = (Button)aAct.findViewById(R.id.Btn6);
            btn7  = (Button)aAct.findViewById(R.id.Btn7);
            btn8  = (Button)aAct.findViewById(R.id.Btn8);
            btn9  = (Button)aAct.findViewById(R.id.Btn9);
            btn10  = (Button)aAct.findViewById(R.id.Btn10);
            btn11  = (Button)aAct.findViewById(R.id.Btn11);

            btn1.setBackgroundResource(R.drawable.round_border);
            btn2.setBackgroundResource(R.drawable.round_border);
            btn3.setBackgroundResource(R.drawable.round_border);
            btn4.setBackgroundResource(R.drawable.round_border);
            btn5.setBackgroundResource(R.drawable.round_border);
            btn6.setBackgroundResource(R.drawable.round_border);
            btn7.setBackgroundResource(R.drawable.round_border);
            btn8.setBackgroundResource(R.drawable.round_border);
            btn9.setBackgroundResource(R.drawable.round_border);
            btn10.setBackgroundResource(R.drawable.round_border);
            btn11.setBackgroundResource(R.drawable.round_border);
		}else if(roadMenuName.equals("smartlendbookbynfc")){ // NFC
            aAct.setContentView(R.layout.lendbook);
        } else if(roadMenuName.equals("gesturesetting")){ // 사용자 패턴 설정
            aAct.setContentView(R.layout.gesture_setting);
        }

    }

	// 액티비티 이름 소문자 변경
    public String getDataConvertLower(String data){
        char[] arr = data.toCharArray();
        for(int i = 0; i < data.length(); i++){
            arr[i] = Character.toLowerCase(data.charAt(i));
        }
        return String.valueOf(arr);
    }

    // 쉐어드 저장
    public void LocalFileSave (Activity ntAct, String save_id,String save_password,String save_username,String save_userphonenumber,String save_userdepart,String save_userdepartname, String save_usersystemlevel, String save_usersystemstatuscode,String save_userlevel, String save_userstatus,String save_userlibraryid,String save_useradmin) {
        SharedPreferences sf = ntAct.getSharedPreferences("LibtechUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sf.edit();
        ed.putString("userid", save_id);
        ed.putString("userpassword", save_password);
        ed.putString("username", save_username);
        ed.putString("userphonenumber", save_userphonenumber);
        ed.putString("userdepart", save_userdepart);
        ed.putString("userdepartname", save_userdepartname);
        ed.putString("usersystemlevel", save_usersystemlevel);
        ed.putString("usersystemstatuscode", save_usersystemstatuscode);
        ed.putString("userpush", "ok"); // 푸시 동의 or 거부
        ed.putString("userlevel", save_userlevel);
        ed.putString("userstatus", save_userstatus);
        ed.putString("userLibraryID", save_userlibraryid);
        ed.putString("useradmin", save_useradmin);
        ed.commit();
    }

    /**
     * Reads eight keys from "LibtechUser" and returns the one named by dataname; an unknown name
     * or a key never saved gives "". Saved keys such as userdepart are not reachable here, only
     * through GetContextUserRead.
     */
    public String GetUserRead(Activity gtAct,String dataname){
        SharedPreferences sf = gtAct.getSharedPreferences("LibtechUser", Context.MODE_PRIVATE);
        String username_read = sf.getString("username", "");
        String userid_read = sf.getString("userid", "");
        String userpassword_read = sf.getString("userpassword", "");
        String userpush_read = sf.getString("userpush", "");
        String userlevel_read = sf.getString("userlevel", "");
        String userstatus_read = sf.getString("userstatus", "");
        String userlibraryid_read = sf.getString("userLibraryID", "");
        String useradmin_read = sf.getString("useradmin", "");

        String returnTxt = "";
        if(dataname.equals("username")){
            returnTxt = username_read;
        }else if(dataname.equals("userid")){
            returnTxt = userid_read;
        }else if(dataname.equals("userpassword")){
            returnTxt = userpassword_read;
        }else if(dataname.equals("userpush")){
            returnTxt = userpush_read;
        }else if(dataname.equals("userlevel")){
            returnTxt = userlevel_read;
        }else if(dataname.equals("userstatus")){
            returnTxt = userstatus_read;
        }else if(dataname.equals("userLibraryID")){
            returnTxt = userlibraryid_read;
        }else if(dataname.equals("useradmin")){
            returnTxt = useradmin_read;
        }
        return returnTxt;
    }

	/**
	 * Context-based reader over the same "LibtechUser" file, covering a different set of keys than
	 * GetUserRead. LocalFileSave never writes "strLoginUserLevel" or "userInfoAgree", so those
	 * return "" unless some other code stores them.
	 */
	public String GetContextUserRead(Context actContext, String dataname){

		SharedPreferences sf = actContext.getSharedPreferences("LibtechUser", Context.MODE_PRIVATE);
		String username_read = sf.getString("username", "");
		String userid_read = sf.getString("userid", "");
		String userpassword_read = sf.getString("userpassword", "");
		String usersystemstatuscode_read = sf.getString("usersystemstatuscode", "");
        String userdepart_read = sf.getString("userdepart", "");
        String userLevel_read = sf.getString("strLoginUserLevel", "");
        String usersystemlevel_read = sf.getString("usersystemlevel", "");
        String userdepartname_read = sf.getString("userdepartname", "");
        String userInfoAgree = sf.getString("userInfoAgree", "");

		String returnTxt = "";
		if(dataname.equals("username")){
			returnTxt = username_read;
		}else if(dataname.equals("userid")){
			returnTxt = userid_read;
		}else if(dataname.equals("userpassword")){
			returnTxt = userpassword_read;
		}else if(dataname.equals("usersystemstatuscode")){
			returnTxt = usersystemstatuscode_read;
        }else if(dataname.equals("userdepart")){
            returnTxt = userdepart_read;
        }else if(dataname.equals("strLoginUserLevel")){
            returnTxt = userLevel_read;
        }else if(dataname.equals("usersystemlevel")){
            returnTxt = usersystemlevel_read;
        }else if(dataname.equals("userdepartname")){
            returnTxt = userdepartname_read;
        }else if(dataname.equals("userInfoAgree")){
			returnTxt = userInfoAgree;
		}
		return returnTxt;
	}

    // Clicker Data 쉐어드 저장
    public void ClickerUserUidSave (Activity ntAct, String uids) {
        SharedPreferences sf = ntAct.getSharedPreferences("ClickerUserUid", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sf.edit();
        ed.putString("clickeruid", uids);
        ed.commit();
    }

    // Clicker 데이터 가져오기
    public String GetClickerUid (Activity gtAct, String dataname) {
        SharedPreferences sf = gtAct.getSharedPreferences("ClickerUserUid", Context.MODE_PRIVATE);
        String useruid_read = sf.getString("clickeruid", "");
        String returnTxt = "";
        if(dataname.equals("clickeruid")){
            returnTxt = useruid_read;
        }
        return returnTxt;
    }

    // URL 인코더
    public static String TxtEncodeer(String txt){
        String TxtEncodeer = "";
        try {
            TxtEncodeer = URLEncoder.encode(txt, "utf-8");
        } catch (Exception e) {
            Log.d("TxtEncodeer:",e.getMessage());
        }
        return TxtEncodeer;
    }

    // 네트워크 연결 확인
    public boolean GetNetworkInfo(Activity act) {
        NetworkInfo.State network = NetworkInfo.State.DISCONNECTED;
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean networkCheck = (cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED);
        return networkCheck;
    }


    /**
     * Returns "" when Wi-Fi is not connected; otherwise converts the integer address from WifiInfo
     * with intToIP.
     */
    public String WifiIpAddress(Activity act) {
        String ipAddress = "";
        if (CheckWifiConnection(act)) {
            WifiManager wm = (WifiManager)act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            int ipAddres_int = wifiInfo.getIpAddress();
            ipAddress = intToIP(ipAddres_int);
            Log.i(Tag, "와이파이 연결 O, ip : " + ipAddress);
        } else {
            Log.i(Tag, "와이파이 연결 X, ip : " + ipAddress);
        }
        return ipAddress;
    }

    /**
     * Returns the BSSID, the address of the connected access point rather than the device's own,
     * or "" when Wi-Fi is off or the BSSID is null. DoWifiConfirmMenu and DoSeatExtend send this
     * value to the server.
     */
    public String GetWifiMacAddress(Activity act) {
		String macAddress = "";
		if (CheckWifiConnection(act)) {
			WifiManager wm = (WifiManager)act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();
            if (wifiInfo.getBSSID() != null) {
                macAddress = wifiInfo.getBSSID();
            } else {
                macAddress = "";
            }
		}
		return macAddress;
	}

    /**
     * The low byte comes first: 0x0164A8C0 gives 192.168.100.1. Masking each shifted value with
     * 0xFF keeps negative ints correct despite the arithmetic shift.
     */
    public String intToIP(int ipAddress) {
        return ( ipAddress & 0xFF)+ "." +((ipAddress >> 8 ) & 0xFF) + "." +((ipAddress >> 16 ) & 0xFF) + "." +((ipAddress >> 24 ) & 0xFF ) ;
    }

	public Boolean IsValidIpRange(Activity act, String IpRange, String myIP) {
		Boolean retIsIncludeRange = false;
		if (CheckWifiConnection(act) && !IpRange.equals("")) {
			String[] IpRanges = IpRange.split(",");
			Boolean[] retIpRange = new Boolean[IpRanges.length];

			// Each pattern needs at least as many dotted parts as myIP, since strRangeIps[k] is
			// indexed by myIP's part count.
			String[] strMyIps = myIP.split("\\.");
			String[] strRangeIps;
			for (int j = 0; j < IpRanges.length; j++) {
				IpRanges[j] = IpRanges[j].trim();
				retIpRange[j] = true;
				strRangeIps = IpRanges[j].split("\\.");
				// Stops at the first part that does not match, leaving that pattern marked false.
				for (int k = 0; k < strMyIps.length; k++) {
					if (!IsIncludeIp(strRangeIps[k].trim(), strMyIps[k].trim())) {
						retIpRange[j] = false;
						break;
					}
				}
			}

			// One matching pattern is enough for true.
			for (int l = 0; l < IpRanges.length; l++) {
				if (retIpRange[l] == true) {
					retIsIncludeRange = true;
					break;
				}
			}
		}
		return retIsIncludeRange;
	}
    /**
     * Uses the per-type Wi-Fi NetworkInfo, so a link that is still connecting already counts as
     * connected.
     */
    public Boolean CheckWifiConnection(Activity act) {
        Boolean isConnected = false;
        ConnectivityManager manager = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable() && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()) {
            isConnected = true;
        }
        return isConnected;
    }

    /**
     * Checks "*" first, then exact text equality, then an inclusive numeric span; "10-20" accepts
     * "10", "15" and "20". Exact matching compares text, so "010" does not equal "10" unless a
     * span covers it. A span with non-numeric ends gives false.
     */
    public Boolean IsIncludeIp(String IpKey, String IpValue) {
        Boolean retIsIncludeIp = false;
        if (IpKey.equals("*")) {
            retIsIncludeIp = true;
        } else if (IpKey.equals(IpValue)) {
            retIsIncludeIp = true;
        } else if (IpKey.indexOf("-") > -1) {
            String key[] = IpKey.split("-");
            Boolean IsKey0Number = tryParseInt(key[0].trim());
            Boolean IsKey1Number = tryParseInt(key[1].trim());
            if (IsKey0Number && IsKey1Number) {
                // Both bounds and the value are parsed as short; a non-numeric value throws
                // NumberFormatException out of the method.
                if (Short.parseShort(key[0].trim()) <= Short.parseShort(IpValue.trim()) && Short.parseShort(key[1].trim()) >= Short.parseShort(IpValue.trim())) {
                    retIsIncludeIp = true;
                }
            } else {
                retIsIncludeIp = false;
            }
        } else {
            retIsIncludeIp = false;
        }
        return retIsIncludeIp;
    }

    /**
     * Accepts any value that parses as an int, while IsIncludeIp then parses as short, so span
     * bounds must stay within -32768 to 32767.
     */
    Boolean tryParseInt(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void DoClickerWifiAction(Activity aAct, String action) {
        String url;
        act = aAct;
        url = ((LibtechGlobal)act.getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal)act.getApplication()).GROUPCODE_WIFI_ACTION;
        url = url.replace("%@1", action);
        url = url.replace("%@2", GetUserRead(act,"userid"));
        url = url.replace("%@3", TxtEncodeer(GetUserRead(act,"userpassword")));

        new DoClickerWifiAction_AsyncTask().execute(url);
    }

    /**
     * Uses the phone number as device id, or the Android ID when no number is available, and
     * scrambles it with GetSpongeEncryptString. It calls the server from the calling thread and
     * returns a fixed confirmation message on status "0", the server's message otherwise, or "" on
     * a null response or any exception.
     */
    public String DoWifiConfirmMenu(Activity aAct, String seatID) {
        act = aAct;
        String retMessage = "";
        this.seatID = seatID;
        String phone = GetUsimRead(act,"phoneNumber");
        String andriodId = phone;
        if(phone == null || phone.equals("")) {
            andriodId = GetUsimRead(act,"androidId");
        }

        String nowWifiName = new NetInfo(act).getWiFiSSID();
        // Quote characters are removed from the SSID text before it is URL-encoded into %@5.
        nowWifiName = nowWifiName.replaceAll("\"","");
        String token = "";
        // The token is fetched only when Flag_Token_Secure is exactly "true"; otherwise %@7 is
        // replaced by an empty string.
        if ( ((LibtechGlobal)act.getApplication()).Flag_Token_Secure.equals("true") ) {
            token = GetClickerToken(act);
        }
        String url_str = ((LibtechGlobal)act.getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal)act.getApplication()).Wifi_Confirm_Menu_Action;
        url_str = url_str.replace("%@1", GetUserRead(act,"userid")); // 유저아이디
        url_str = url_str.replace("%@2", TxtEncodeer(GetUserRead(act,"userpassword"))); // 유저패스워드
        url_str = url_str.replace("%@3", "android"); // OS - Flag_MobileOS
        url_str = url_str.replace("%@4", GetSpongeEncryptString(andriodId)); // andriodId(AndroidIdentifier) or PhoneNumber(phoneNumber)
        url_str = url_str.replace("%@5", TxtEncodeer(nowWifiName)); // SSID - Flag_WifiName
        url_str = url_str.replace("%@6", GetWifiMacAddress(act)); // mac address - Flag_WifiMacAddress
        url_str = url_str.replace("%@7", token); // 토큰 Flag_Token_Secure

        JSONObject jObject;
        try {
            jObject = JSONfunctions.getJSONfromURL(url_str, act);
            if (jObject != null) {

                // Status "0" is the success code; any other value shows l_communication_message as
                // the server sent it.
                String wifi_flag = jObject.get("l_communication_status").toString();
                if (wifi_flag.equals("0")) {
                    retMessage = "가배정받은 좌석이 Wifi 도착인증되어 배정 확정되었습니다.";
                } else {
                    retMessage = jObject.get("l_communication_message").toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retMessage;
    }

    /**
     * Asks the server for a token using the user id and the scrambled device id, then scrambles
     * the returned l_token again. Because of the random filler the result differs on each call. It
     * returns "" on a null response or any exception.
     */
    public String GetClickerToken(Activity aAct) {
        act = aAct;
        String phone = GetUsimRead(act,"phoneNumber");
        String andriodId = phone;
        if(phone == null || phone.equals("")) {
            andriodId = GetUsimRead(act,"androidId");
        }

        String return_token = "";
        String url = ((LibtechGlobal)act.getApplication()).GLOBAL_LIBRARY_URL + ((LibtechGlobal)act.getApplication()).Get_Clicker_Token_URL;
        url = url.replace("%@1", GetUserRead(act,"userid")); // id
        url = url.replace("%@2", GetSpongeEncryptString(andriodId)); // 토큰식별값

        JSONObject jObject;
        try {
            jObject = JSONfunctionsHttpGet.getJSONfromURL(url, act);
            if (jObject != null) {
                return_token = jObject.getString("l_token");
                return_token = GetSpongeEncryptString(return_token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return return_token;
    }

    // 인터넷창 설정 쉐어드 저장
    public void SetClickerPoupuSetting (Activity ntAct, String save, String open) {
        SharedPreferences sf = ntAct.getSharedPreferences("ClickerSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sf.edit();
        ed.putString(save, open);
        ed.commit();
    }

    /**
     * A device with no telephony radio, PHONE_TYPE_NONE, is treated as a tablet.
     */
    public Boolean TabletCheck(Activity aAct) {
        TelephonyManager telephonyManager = (TelephonyManager)aAct.getSystemService(Context.TELEPHONY_SERVICE);
        Boolean tablet = false;
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            // 타블릿인 경우 진입
            tablet =  true;
        }
        return tablet;
    }

    /**
     * On NameNotFoundException it returns the exception text instead of a version, which
     * AndroidVersionCheck cannot parse as a number.
     */
    public String GetMyPhoneVersion(Activity aAct){
        String versionTxt;
        try {
            versionTxt = aAct.getPackageManager().getPackageInfo(aAct.getPackageName(),PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionTxt = e.toString();
        }

        return versionTxt;
    }

    /**
     * Gives either a phone number or the Android ID, never both. The ID is read only when the line
     * number is null or empty. The number is its last 10 digits with "0" put in front, so
     * "+821012345678" becomes "01012345678". A SecurityException, for example from a missing phone
     * permission, leaves both values "".
     */
    public String GetUsimRead(Activity aAct, String dataname) {
        String phoneNumber = "", androidId = "";
        TelephonyManager tManager = (TelephonyManager)aAct.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String line1Number = tManager.getLine1Number();
            if (line1Number == null || line1Number.length() == 0) {
                androidId = Settings.Secure.getString(aAct.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                // Math.max keeps numbers shorter than 10 characters whole; "0" is still put in
                // front of them.
                phoneNumber = "0" + line1Number.substring(Math.max(0, line1Number.length() - 10), line1Number.length());
            }
        } catch (SecurityException e) {
            phoneNumber = "";
            androidId = "";
        }

        String returnTxt = "";
        if(dataname.equals("phoneNumber")){
            returnTxt = phoneNumber;
        }else if(dataname.equals("androidId")){
            returnTxt = androidId;
        }

        return returnTxt;
    }

    // 소리설정
    public void SoundChange(Activity aAct, String mode) {
        AudioManager audioManager = (AudioManager)aAct.getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // 진동으로 변경
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                Vibrator vibrator = (Vibrator)aAct.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(1000); // millisecond동안 진동을 울린다.
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                break;
            default:
                break;
        }
    }

    /**
     * Applies the locale, for example "en" or "ko", to both the activity's and the application's
     * Resources, so strings loaded through either context use it.
     */
    public void setLocale(Activity act, String language) {
        Resources res = act.getResources();
        Configuration configuration = res.getConfiguration();

        // english, korean
        Locale locale = new Locale(language);

        configuration.setLocale(locale);
        res.updateConfiguration(configuration, res.getDisplayMetrics());

        // APP 전체 반영
        Context context = act.getApplicationContext();
        res = context.getResources();
        configuration = res.getConfiguration();
        configuration.setLocale(locale);
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    /**
     * Fetches the app's Play Store page with a blocking Jsoup request, so it must not run on the
     * main thread. It returns an 8-digit yyyyMMdd-style string, or "00000000" on any failure.
     */
    public String GetAndroidVersion(Activity aAct) {
        String newVersionTxt = "00000000";
        try {
            Document document = Jsoup.connect("https://play.google.com/store/apps/details?id="+ aAct.getPackageName()).get();
            if (document != null) {
                // Removes the dots from the description text, so the later search for "20" can
                // find eight digits in a row.
                String version = document.getElementsByAttributeValue("itemprop", "description").text().trim().replace(".", "");
                if (this.isNullOrWhiteSpace(version)) {
                    // Fallback used when the description is empty: the element text must follow
                    // the pattern month abbreviation, day, four-digit year, which is re-formatted
                    // as yyyyMMdd. A parse error falls through to the catch.
                    Elements versionElements = document.getElementsByClass("xg1aie");
                    if (versionElements != null) {
                        String temp = versionElements.text();
                        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.ENGLISH);
                        LocalDate localDate = LocalDate.parse(temp, formatter); //localdate타입으로 변환
                        version = localDate.format(DateTimeFormatter.ofPattern("yyyyMMdd")); //인수로 'yyyyMMdd' 패턴을 적으면 설정대로 포맷됨.
                    }
                    newVersionTxt = version;
                } else {
                    // Takes the 8 characters from the first "20"; if there is none, substring(-1,
                    // 7) throws and the default "00000000" is returned.
                    int position =version.indexOf("20");
                    newVersionTxt = version.substring(position, position + 8); // yyyyMMdd
                }
            }
        } catch (Exception e) {

        }

        return newVersionTxt;
    }

    /**
     * Reverses the input, then after each character appends random filler from a fixed pad string:
     * 3 characters at even positions and 2 at odd ones. The result is wrapped in the start and
     * stop markers. "ab" reverses to "ba" and becomes start + "b" + 3 filler + "a" + 2 filler +
     * stop. Null or empty input returns only the two markers.
     */
    public String GetSpongeEncryptString(String sSourceString) {
        if (sSourceString != null && sSourceString.length() > 0) {
            String sSourceReverse = reverseString(sSourceString);

            String sRet = "", sEncMiddle ="";
            String sEncViewEven ="HvEDbxxKwrtyHTJLbxzuAiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyVmibRHKwrtyHiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGn";
            String sEncViewOdd = "HvEDbxxKwrtyHTJLbxzuAiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyVmibRHKwrtyHiZdoAGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGnNMyGnNMyVmibRHKwrtyHTJLbxzuAiZdoAGnAGn";
            int iStart, iEnd;
            // 문자마다 짝수 위치는 3자, 홀수 위치는 2자의 임의 문자를 덧붙인다
            for (int i = 0; i<sSourceReverse.length(); i++) {
                char cMiddle = sSourceReverse.charAt(i);

                sEncMiddle += cMiddle;
                Random ran = new Random();
                // Offsets 0 to 50 plus 3 end at most at index 53, inside the pad string, so
                // substring never runs past its end.
                int iValue = ran.nextInt(51);
                if (i%2 == 0){
                    iStart = iValue;
                    iEnd = iValue + 3;
                    sEncMiddle += sEncViewEven.substring(iStart, iEnd);
                } else{
                    iStart = iValue;
                    iEnd = iValue + 2;
                    sEncMiddle += sEncViewOdd.substring(iStart, iEnd);
                }
            }

            sRet = SpongeEncryptIdStart + sEncMiddle + SpongeEncryptIdStop;

            return sRet;
        } else {
            return SpongeEncryptIdStart + SpongeEncryptIdStop;
        }
    }

    /**
     * Reverses GetSpongeEncryptString. It strips both markers, then repeatedly keeps the first
     * character and drops 4 characters (1+3) at even steps and 3 (1+2) at odd steps, and finally
     * reverses the result. Input without the start marker at index 0 comes back unchanged; null or
     * empty input gives "".
     */
    public String GetSpongeDecryptString(String sSourceString) {
        String sRetString = "";
        String sMiddleString = "";

        int i = 0;

        int iMoveCount = 0;

        if (sSourceString != null && sSourceString.length() > 0) {
            if(IsSpongeEncrypted(sSourceString)) {
                // replace removes every occurrence of each marker, not just the outer ones.
                sMiddleString = sSourceString.replace(SpongeEncryptIdStart, "");
                sMiddleString = sMiddleString.replace(SpongeEncryptIdStop, "");

                // At most 100 characters are recovered, so longer originals come back cut short.
                while (i < 100) {
                    if (sMiddleString != null && sMiddleString.length() > 0) {
                        sRetString += sMiddleString.substring(0, 1);
                        if (iMoveCount%2 != 0) {
                            // A middle part that does not follow the 1+3, 1+2 layout can leave
                            // fewer characters than substring needs, which throws
                            // StringIndexOutOfBoundsException.
                            sMiddleString = sMiddleString.substring(3);
                        } else {
                            sMiddleString = sMiddleString.substring(4);
                        }
                    } else {
                        break;
                    }

                    i++;
                    iMoveCount = i;
                }

                sRetString = reverseString(sRetString);
            } else {
                sRetString = sSourceString;
            }
        }

        return sRetString;
    }

    // 암호화된 문자열인지 여부 반환
    private static boolean IsSpongeEncrypted(String sString) {
        return sString != null &&  sString.length() > 0 && sString.indexOf(SpongeEncryptIdStart) == 0;
    }

    /**
     * StringBuffer.reverse keeps surrogate pairs in order, so characters outside the BMP survive
     * the double reversal.
     */
    public static String reverseString(String str) {
        return new StringBuffer(str).reverse().toString();
    }

    /**
     * Compares the installed versionName with dots removed against the store value as ints, so
     * both must be plain digits. A store failure gives "00000000", which is 0, so no dialog
     * appears. It makes the blocking store request on the calling thread.
     */
    public void  AndroidVersionCheck(Activity aAct){
        String NowVersion = GetMyPhoneVersion(aAct); // 나의버전
        String GoogleVersion = GetAndroidVersion(aAct); // 구글저장소 버전
        // A versionName that is not numeric once the dots are removed throws NumberFormatException
        // out of this method.
        int muNowVersion = Integer.parseInt(NowVersion.replace(".",""));
        int muGoogleVersion = Integer.parseInt(GoogleVersion.replace(".",""));

        //실제 버전 비교
        if(muNowVersion < muGoogleVersion){
            SunsinDialog.Builder builder = new SunsinDialog.Builder(aAct);
            builder.setTitle("최신버전이 있습니다.\n업데이트하시겠습니까?")
                    .setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // Opens the store page of a fixed package id, not the id taken from
                            // aAct.
                            i.setData(Uri.parse("market://details?id=kr.ac.galvanix.lib"));
                            aAct.startActivity(i);
                        }
                    })
                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }
    }
    
    // Toast
    public void clickerToast(Activity act, String str) {
        Context context = act.getApplicationContext();
        LayoutInflater inflater = act.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, null);
        TextView strtoast = (TextView)layout.findViewById(R.id.strtoast);
        strtoast.setText(str);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Same as clickerToast except that it uses LENGTH_LONG.
     */
    public void clickerLongToast(Activity act, String str) {
        Context context = act.getApplicationContext();
        LayoutInflater inflater = act.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, null);

        TextView strtoast = (TextView)layout.findViewById(R.id.strtoast);
        strtoast.setText(str);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }


    /**
     * Looks for packageName among the installed apps and returns a copy of its launch intent when
     * found; otherwise it returns a store intent for that package.
     */
    Intent CheckPackage(Activity act,String packageName,String openUrl){
        PackageManager pkManager = act.getPackageManager();
        List<ApplicationInfo> pkgAppsList = pkManager.getInstalledApplications(PackageManager.GET_META_DATA);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        for(ApplicationInfo appinfo : pkgAppsList){
            if(packageName.equals(appinfo.packageName)){
                return new Intent(pkManager.getLaunchIntentForPackage(appinfo.packageName));
            }
        }
        return i;
    }

    // 현재시간 출력 함수
    public String GetNowTime(){
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss");

        String time = sdfNow.format(date);
        return time;
    }

    /**
     * Expects yyyyMMddHHmmss; on a parse failure it returns a Calendar set to the current time
     * instead of throwing.
     */
    public static Calendar CalendarFromString(String strDate) {

        Calendar now = Calendar.getInstance();
        try {
            now.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return now;
    }

    /**
     * Builds " spongeapp" + versionName + " spongeandroid " + the scrambled yyyyMMddHHmmss time,
     * starting with a space. Because of the random filler, two calls in the same second still
     * differ. It returns "" if the package lookup fails.
     */
    public String SetUserAgent(Activity act){
        String userAgent = "";
        try {
            String version = act.getPackageManager().getPackageInfo(act.getPackageName(),0).versionName;
            long now = System.currentTimeMillis();

            Date date = new Date(now);
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss");
            String time = sdfNow.format(date);

            userAgent = " spongeapp"+ version + " spongeandroid " + GetSpongeEncryptString(time);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return userAgent;
    }

    /**
     * Only null and "" count; a string such as "  " returns false.
     */
    public Boolean isNullOrWhiteSpace(String str) {
        if(str == null || str.equals("")) {
            return true;
        }
        return false;
    }


    /**
     * Shared by ClickerFinishDialog, NoticeDialog and DoSeatExtend_AsyncTask; each new dialog
     * replaces the stored reference.
     */
    SunsinDialog ShowAlert;
    /**
     * Shows nothing when the activity is finishing, so no dialog is attached to a closing window;
     * pressing the button closes the dialog and finishes aAct.
     */
    public void ClickerFinishDialog(Activity aAct, String noticeTxt) {
        if (!aAct.isFinishing()) {
            SunsinDialog.Builder builder = new SunsinDialog.Builder(aAct);
            builder.setTitle(noticeTxt)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        aAct.finish();
                    }
                });
            ShowAlert = builder.create();
            ShowAlert.show();
        }
    }


    /**
     * Stores the id, clicker URL and library title in the "ClickerUser" file, separate from
     * "LibtechUser".
     */
    public void SetClickerUserSave (Activity ntAct, String save_id,String save_clikerurl,String save_clikerlibrarytitle) {
        SharedPreferences sf = ntAct.getSharedPreferences("ClickerUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sf.edit();
        ed.putString("id", save_id);
        ed.putString("clickerurl", save_clikerurl);
        ed.putString("clickerlibrarytitle", save_clikerlibrarytitle);
        ed.commit();
    }

    /**
     * Finishes each listed activity in order but does not clear the list.
     */
    public void Exit() {
        //Activity 모두 종료
        for(int i = 0; i<actLists.size(); i++) {
            actLists.get(i).finish();
        }
    }

    /**
     * The caller passes the SimpleDateFormat pattern, for example "yyyy-MM-dd"; an invalid pattern
     * throws IllegalArgumentException.
     */
    public String GetToday(String day){
        java.util.Date now = new java.util.Date(System.currentTimeMillis());
        SimpleDateFormat nowDate = new SimpleDateFormat(day);
        String strToday = nowDate.format(now);
        return strToday;
    }



    /**
     * Returns "" unless bytes 5 to 8 equal the fixed four-byte prefix. Otherwise it formats bytes
     * 9 to 24 as 8-4-4-4-12 groups of uppercase hex. The array needs at least 25 bytes when the
     * prefix matches.
     */
    public String getUUID(byte[] scanRecord) {
        String retStr = "";
        if ((scanRecord[5] == (byte) 0x4c)
                && (scanRecord[6] == (byte) 0x00)
                && (scanRecord[7] == (byte) 0x02)
                && (scanRecord[8] == (byte) 0x15)) {
            retStr =
                    IntToHex2(scanRecord[9] & 0xff)
                            + IntToHex2(scanRecord[10] & 0xff)
                            + IntToHex2(scanRecord[11] & 0xff)
                            + IntToHex2(scanRecord[12] & 0xff)
                            + "-"
                            + IntToHex2(scanRecord[13] & 0xff)
                            + IntToHex2(scanRecord[14] & 0xff)
                            + "-"
                            + IntToHex2(scanRecord[15] & 0xff)
                            + IntToHex2(scanRecord[16] & 0xff)
                            + "-"
                            + IntToHex2(scanRecord[17] & 0xff)
                            + IntToHex2(scanRecord[18] & 0xff)
                            + "-"
                            + IntToHex2(scanRecord[19] & 0xff)
                            + IntToHex2(scanRecord[20] & 0xff)
                            + IntToHex2(scanRecord[21] & 0xff)
                            + IntToHex2(scanRecord[22] & 0xff)
                            + IntToHex2(scanRecord[23] & 0xff)
                            + IntToHex2(scanRecord[24] & 0xff);
        }
        return retStr;
    }

    /**
     * Always gives two digits: 10 becomes "0A" and 255 becomes "FF"; callers mask with 0xff so n
     * stays within 0 to 255.
     */
    private String IntToHex2(int n) {
        char[] ch = new char[2];
        ch[0] = Character.forDigit((n >> 4) & 0xf, 16);
        ch[1] = Character.forDigit(n & 0xf, 16);
        String str = new String(ch);
        return str.toUpperCase();
    }

    /**
     * Reads bytes 25 and 26 as a big-endian unsigned 16-bit number: 0x01, 0x02 gives "258". It
     * does not check the prefix that getUUID tests.
     */
    public String getMajor(byte[] scanRecord) {
        String major =
                String.valueOf(((scanRecord[25] & 0xff) * 0x100) + (scanRecord[26] & 0xff));
        return major;
    }

    /**
     * Same layout as getMajor, using bytes 27 and 28.
     */
    public String getMinor(byte[] scanRecord) {
        String minor;
        minor =
                String.valueOf(((scanRecord[27] & 0xff) * 0x100) + (scanRecord[28] & 0xff));
        return minor;
    }

    /**
     * Like ClickerFinishDialog, but the button only closes the dialog and leaves the activity
     * open.
     */
    public void NoticeDialog(Activity aAct, String noticeTxt) {
        if (!aAct.isFinishing()) {
            SunsinDialog.Builder builder = new SunsinDialog.Builder(aAct);
            builder.setTitle(noticeTxt)
                .setPositiveButton(R.string.check, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            ShowAlert = builder.create();
            ShowAlert.show();
        }
    }

    /**
     * Returns "ok" or a comma-separated list of every permission needed on this API level, not
     * only the missing ones. API 31 and up need Bluetooth scan, Bluetooth connect and fine
     * location; API 29 to 30 need fine location; lower levels need coarse location.
     */
    public String IsAllowedLocationPermission(Activity aAct) {
        String return_str = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (aAct.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_DENIED && aAct.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_DENIED && aAct.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED) {
                return_str = "ok";
            } else {
                return_str = "android.permission.BLUETOOTH_SCAN,android.permission.BLUETOOTH_CONNECT,android.permission.ACCESS_FINE_LOCATION";
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (aAct.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED) {
                return_str = "ok";
            } else {
                return_str = "android.permission.ACCESS_FINE_LOCATION";
            }
        } else {
            if (aAct.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED) {
                return_str = "ok";
            } else {
                return_str = "android.permission.ACCESS_COARSE_LOCATION";
            }
        }
        return return_str;
    }

    public void DoSeatExtend(Activity aAct, String Seat_num, String beaconId){
        String url;
        act = aAct;
        String wifiMacAddress = "";
        if ( ((LibtechGlobal)act.getApplication()).Return_Wifi_Mac_Address.equals("true") ) {
            wifiMacAddress = GetWifiMacAddress(act);
        } else {
            wifiMacAddress = CheckWifiConnection(act)?new NetInfo(act).getWiFiSSID().replaceAll("\"","") : "";
        }

        String token = "";
        if ( ((LibtechGlobal)act.getApplication()).Flag_Token_Secure.equals("true") ) {
            token = GetClickerToken(act);
        }

        String g_clicker_seat_extend = ((LibtechGlobal)act.getApplication()).g_clicker_seat_extend;
        url = ((LibtechGlobal)act.getApplication()).GLOBAL_LIBRARY_URL + g_clicker_seat_extend;
        url = url.replace("%@1", Seat_num); // 좌석번호
        url = url.replace("%@2", GetSpongeEncryptString(GetUserRead(act,"userid"))); // 아이디
        url = url.replace("%@3", TxtEncodeer(GetSpongeEncryptString(GetUserRead(act,"userpassword")))); // 패스워드
        url = url.replace("%@4", wifiMacAddress);
        url = url.replace("%@5", beaconId); // 비콘
        url = url.replace("%@6", GetWifiMacAddress(act));
        url = url.replace("%@7", token);
        new DoSeatExtend_AsyncTask().execute(url);
    }

    /**
     * Downloads the reply off the main thread and shows the outcome on the main thread using the
     * shared act field.
     */
    public class DoSeatExtend_AsyncTask extends AsyncTask<String, Integer, JSONObject> {
        JSONObject jsonobject = null;
        @Override
        protected JSONObject doInBackground (String... urls){
            try {
                jsonobject = new JSONmethod().downloadUrl(urls[0], act);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute (JSONObject result){
            try {
                if (result != null) {
                    if(!result.isNull("l_communication_status")) {
                        String resultDialog = "";
                        // Status "0" shows a fixed extended message; otherwise br tags in the
                        // server message become line breaks and closing span tags are removed
                        // before display.
                        resultDialog = result.get("l_communication_status").toString().equals("0") ? "연장되었습니다." : result.getString("l_communication_message").replace("<br />", "\n").replace("<br/>", "\n").replace("</span>", "");
                        SunsinDialog.Builder builder = new SunsinDialog.Builder(act);
                        builder.setTitle(resultDialog)
                                .setPositiveButton(act.getString(R.string.check), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Closes the dialog through the shared ShowAlert field
                                        // rather than the dialog argument, then finishes the
                                        // activity.
                                        ShowAlert.cancel();
                                        act.finish();
                                    }
                                });
                        ShowAlert = builder.create();
                        ShowAlert.show();
                    }
                } else {
                    clickerToast(act, act.getString(R.string.tryAgain)); // 다시시도
                    act.finish();
                }
            } catch (Exception e) {
                clickerToast(act, act.getString(R.string.tryAgain)); // 다시시도
                act.finish();
            }
        }
    }

    /**
     * Opens the system settings page for this app's own package; FLAG_ACTIVITY_NEW_TASK replaces
     * any flags set earlier.
     */
    public void GoAppSettingView(Activity aAct) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + aAct.getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        aAct.startActivity(i);
    }

	/**
	 * Shows a toast only when l_communication_task is "wificonfirm"; other tasks, a null reply or
	 * a missing key produce no visible result.
	 */
	private class DoClickerWifiAction_AsyncTask extends AsyncTask<String, Integer, JSONObject>{
        JSONObject jsonobject = null;
        @Override
        protected JSONObject doInBackground(String... urls) {
            try {
                jsonobject = new JSONmethod().downloadUrl(urls[0], act);
            } catch (Exception e) {
                // Log
                Log.d("Background Task", e.toString());
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute (JSONObject result) {
            try {
                if (result != null) {

                    String wifi_action = result.get("l_communication_task").toString();
                    if (wifi_action.equals("wificonfirm")) {
                        String msTxt = result.get("l_communication_message").toString();
                        clickerToast(act, msTxt);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
