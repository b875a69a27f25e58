/*
 * Builds one library web address from the intent's "searchpoint" extra, the stored login, device
 * identifiers and network details, then shows that page in a WebView. onCreate picks one branch
 * per searchpoint value; the branch sets the title text and strLoadUrl. doWebViewLoadRead then
 * configures the WebView and installs download, chrome and navigation handlers before loading. The
 * research button reloads the same strLoadUrl through onClick. Files ending in .hwp are fetched by
 * downLoad on a worker thread and opened through a FileProvider. isWindowFocused and isAppWentToBg
 * are shared between onWindowFocusChanged, onStop and onStart so that returning from the
 * background opens Main.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ClickerWebView extends Activity implements View.OnClickListener {
	LCCommon LC = new LCCommon();

	private WebView wv;
	Button btnresearch, homeBtn;

	/**
	 * Each localString field starts as "" and is replaced only by a non-null intent extra, so
	 * later equals and contains calls on them need no null check.
	 */
	private String localStringSearchPoint = "";
	private String localStringViewTitle = "";
	private String localStringClickerObjectId = "";
	private String localStringClickerCulture = "culture=ko-KR";
	private String localStringNfcTagUid = "";
	private String localStringQRcodeUid = "";
	/**
	 * Kept after onCreate so the research button can reload exactly the same address without
	 * rebuilding it.
	 */
	private String strLoadUrl = "";
	/**
	 * These two hold the values after GetSpongeEncryptString and TxtEncodeer, not the stored
	 * login, so every URL below carries the transformed form.
	 */
	private String struserid = "";
	private String struserpassword = "";
	Dialog dialog;

	private ProgressBar progressBar;
	TextView webviewTitle;

	private final Handler handler = new Handler();

	/**
	 * isWindowFocused mirrors the last onWindowFocusChanged value; isAppWentToBg is set in onStop
	 * and consumed in onStart.
	 */
	Boolean isWindowFocused = false;
	Boolean isAppWentToBg = false;

	private String localStringBeacon = "";

	private String localStringBookSearchKey = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LC.MenuSetting(this);

		// Main.actList now holds this activity, and LC.actLists points at that same list object.
		Main.actList.add(this);
		LC.actLists = Main.actList;

		// The login database is read first; a null or empty id or password falls back to
		// LC.GetUserRead with the "userid" or "userpassword" key, one field at a time.
		LoginDBAdapter lDBA = new LoginDBAdapter(this);
		struserid = lDBA.SelectLoginData("l_user_id");
		struserpassword = lDBA.SelectLoginData("l_user_pw");
		if (struserid == null || struserid.equals("")) {
			struserid = LC.GetUserRead(this, "userid");
		}
		if (struserpassword == null || struserpassword.equals("")) {
			struserpassword = LC.GetUserRead(this, "userpassword");
		}

		// Both credentials pass through GetSpongeEncryptString and then TxtEncodeer once here; the
		// later !equals("") checks test these transformed strings.
		struserid = LCCommon.TxtEncodeer(LC.GetSpongeEncryptString(struserid));
		struserpassword = LCCommon.TxtEncodeer(LC
				.GetSpongeEncryptString(struserpassword));

		// Each extra is copied only when present, so a missing "searchpoint" leaves "" and the
		// branch chain below compares that empty value.
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.getStringExtra("searchpoint") != null) {
				localStringSearchPoint = intent.getStringExtra("searchpoint");
			}
			if (intent.getStringExtra("customtitle") != null) {
				localStringViewTitle = intent.getStringExtra("customtitle");
			}
			if (intent.getStringExtra("id") != null) {
				localStringClickerObjectId = intent.getStringExtra("id");
			}

			if (intent.getStringExtra("beaconid") != null) {
				localStringBeacon = intent.getStringExtra("beaconid");
			}

			if (intent.getStringExtra("nfctaguid") != null) {
				localStringNfcTagUid = intent.getStringExtra("nfctaguid");
			}
			if (intent.getStringExtra("qrcodeuid") != null) {
				localStringQRcodeUid = intent.getStringExtra("qrcodeuid");
			}

			if (intent.getStringExtra("searchKey") != null) {
				localStringBookSearchKey = intent.getStringExtra("searchKey");
			}

		}
		String userName, userLevel;
		userName = LC.GetUserRead(ClickerWebView.this, "username");
		userLevel = LC.GetUserRead(ClickerWebView.this, "userlevel");

		// subdomain is the base address that every branch puts in front of its path, except the QR
		// branch when the scanned value is already a full http or https address.
		LibtechGlobal lg = (LibtechGlobal) getApplication();
		String subdomain = lg.GLOBAL_LIBRARY_URL;

		// The "phoneNumber" value is used when non-empty, otherwise "androidId"; the chosen value
		// becomes guid through GetSpongeEncryptString.
		String deviceId = LC.GetUsimRead(this, "phoneNumber");
		if (deviceId == null || deviceId.equals("")) {
			deviceId = LC.GetUsimRead(this, "androidId");
		}
		String guid = LC.GetSpongeEncryptString(deviceId);

		// With Return_Wifi_Mac_Address equal to the string "true", wifiId is the MAC from
		// LC.GetWifiMacAddress. Otherwise it is the SSID with every double quote removed, for
		// example "\"Hall\"" becomes Hall, or "" when LC.CheckWifiConnection is false.
		String wifiId = "";
		if (((LibtechGlobal) getApplication()).Return_Wifi_Mac_Address
				.equals("true")) {
			wifiId = LC.GetWifiMacAddress(this);
		} else {
			boolean wifiConnected = LC.CheckWifiConnection(this);
			if (wifiConnected) {

				NetInfo ni = new NetInfo(this);
				wifiId = ni.getWiFiSSID().replaceAll("\"", "");
			}
		}

		// tokens stays "" unless Flag_Token_Secure is the string "true", so the reading-room URL
		// then ends its Token parameter with no value.
		String tokens = "";
		if (((LibtechGlobal) getApplication()).Flag_Token_Secure
				.equals("true")) {
			tokens = LC.GetClickerToken(this);
		}

		// A two-letter language code such as "ko" picks the caller's customtitle; any other
		// language shows a fixed string resource instead.
		String language = this.getResources().getConfiguration().locale
				.getLanguage();

		btnresearch = (Button) findViewById(R.id.btnresearch);
		homeBtn = (Button) findViewById(R.id.homeBtn);

		webviewTitle = (TextView) findViewById(R.id.webviewTitle);
		progressBar = (ProgressBar) findViewById(R.id.pro);

		// Each branch sets the title and strLoadUrl. Credentials are appended only when both
		// transformed values are non-empty, and the parameter spelling (userid, UserId, userId)
		// differs per endpoint, so each must stay as written.
		if (localStringSearchPoint.equals(LC.ClickerTypeMediaRoom)) // 미디어룸
		{
			// 다국어 지원으로 동적 할당 변경
			 if(language.equals("ko")) {
				webviewTitle.setText(localStringViewTitle);

			} else {
				webviewTitle
						.setText(R.string.multi);

			}

			// With id 12 this yields base +
			// "/Clicker/UserMediaSeatMobile/12?devicename=android&culture=ko-KR&Guid=" + guid,
			// with "&userid=...&userpass=..." added when both credentials exist.
			strLoadUrl = subdomain + "/Clicker/UserMediaSeatMobile/"
					+ this.localStringClickerObjectId + "?devicename=android&"
					+ this.localStringClickerCulture + "&Guid=" + guid;
			if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userid=" + this.struserid
						+ "&userpass=" + this.struserpassword;
			}

		} else if (localStringSearchPoint.equals(LC.ClickerTypeStudyRoom)) // 스터디룸
		{
			// 다국어 지원으로 동적 할당 변경
			if(language.equals("ko")) {
			    webviewTitle.setText(localStringViewTitle);

			    } else {
				webviewTitle.setText(R.string.study);

			}
			strLoadUrl = subdomain + "/Clicker/userroommobile" + "?Guid="
					+ guid;

			if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&UserId=" + this.struserid
						+ "&UserPass=" + this.struserpassword;
			}

		} else if (localStringSearchPoint.equals(LC.ClickerTypeReadingRoom) || localStringSearchPoint.equals(LC.ClickerTypeReadingRoomList)) // 리딩룸
		{
			webviewTitle.setText(localStringViewTitle);
			if (localStringBeacon == null) {
				localStringBeacon = "";
			}

			// ReadingRoom and ReadingRoomList share this address. Only ReadingRoom later gets zoom
			// in doWebViewLoadRead. RequestDateTime comes from LC.GetNowTime at build time, so a
			// reload reuses the same time value.
			strLoadUrl = subdomain
					+ "/Clicker/UserSeatMobile"
					+ "/"
					+ this.localStringClickerObjectId
					+ "?devicename=android&"

					+ this.localStringClickerCulture
					+ "&Guid="
					+ guid
					+ "&WiFi="
					+ wifiId
					+ "&WifiMac="
					+ LC.GetWifiMacAddress(this)
					+ "&Beacon="
					+ localStringBeacon
					+ "&Token="
					+ tokens
					+ "&RequestDateTime=" + LC.GetNowTime();
			if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userid=" + this.struserid
						+ "&userpass=" + this.struserpassword;
			}

		} else if (localStringSearchPoint.equals(LC.ClickerTypeLockerRoom)) {
			// 다국어 지원으로 동적 할당 변경
			if(language.equals("ko")) {
			    webviewTitle.setText(localStringViewTitle);

			    } else {
				webviewTitle.setText(R.string.locker);

			}

			strLoadUrl = subdomain + "/Clicker/UserLockersMobile" + "/?devicename=android&"
					+ this.localStringClickerCulture + "&Guid=" + guid;
			if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userid=" + this.struserid
						+ "&userpass=" + this.struserpassword;
			}

		} else if (localStringSearchPoint.equals(LC.ClickerTypeReadingIdcard))// 독서실이용증
		{
			// 화면 캡처 방지, 밝기 최대
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
			// The brightness override is set on this window's attributes only, so it applies while
			// this activity's window is shown.
			WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
			layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
			getWindow().setAttributes(layoutParams);

			// 다국어 지원으로 동적 할당 변경
			if(language.equals("ko")) {
			    webviewTitle.setText(localStringViewTitle);

			    } else {
				webviewTitle.setText(R.string.idcard);

			}

			// struserid already went through TxtEncodeer in onCreate and passes through it a
			// second time here; userName and userLevel are appended as read, with no encoding.
			strLoadUrl = subdomain + "/mobilebarcode"
					+ "?id="
					+ LCCommon.TxtEncodeer(this.struserid)
					+ "&name=" + userName + "&strUserLevel=" + userLevel; // 바코드 발급
		} else if (localStringSearchPoint.equals(LC.ClickerTypeMyClicker)) // 나의 클리커
		{
			webviewTitle.setText(R.string.myclicker);
			// The title here is always the resource, and culture is fixed to ko-KR whatever the
			// device language.
			strLoadUrl = subdomain + "/Clicker/myclickermobile"
					+ "?devicename=android&culture=ko-KR";
			if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&UserId=" + this.struserid
						+ "&UserPass=" + this.struserpassword;
			}

		} else if (localStringSearchPoint.equals(LC.ClickerTypeSchedule))
		{
			 // 다국어 지원으로 동적 할당 변경
			 if(language.equals("ko")) {
				webviewTitle.setText(localStringViewTitle);

			} else {
				webviewTitle.setText(R.string.schedule);

			}

			strLoadUrl = subdomain + "/Clicker/ScheduleMobile"
					+ "/?devicename=android" + "&Guid=" + guid
					+ "&WifiMac=" + LC.GetWifiMacAddress(this);

			// WiFi is added only when the Wi-Fi radio is enabled, which can be true while wifiId
			// is still "" because no network is connected.
			WifiManager wifiMgr = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);

			if (wifiMgr.isWifiEnabled())
				strLoadUrl = strLoadUrl + "&WiFi=" + wifiId;

			if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userId=" + this.struserid
						+ "&userpass=" + this.struserpassword;
			}

		} else if (localStringSearchPoint.equals(LC.ClickerTypeAttendance)) // 강의
		{
   // 다국어 지원으로 동적 할당 변경
   if(language.equals("ko")) {
      webviewTitle.setText(localStringViewTitle);

   } else {
      webviewTitle.setText(R.string.lecture);

   }

			strLoadUrl = subdomain + "/Clicker/LecturesofMineMobile"
					+ "/?devicename=android" + "&Guid=" + guid
					+ "&WifiMac=" + LC.GetWifiMacAddress(this);

			WifiManager wifiMgr = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);

			if (wifiMgr.isWifiEnabled())
				strLoadUrl = strLoadUrl + "&WiFi=" + wifiId;

			if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userId=" + this.struserid
						+ "&userpass=" + this.struserpassword;
			}

		} else if (localStringSearchPoint.equals(LC.ClickerTypeBooking)) // 예약리스트
		{
			 // 다국어 지원으로 동적 할당 변경
			 if(language.equals("ko")) {
				webviewTitle.setText(localStringViewTitle);

			} else {
				webviewTitle.setText(R.string.booking);

			}

			strLoadUrl = subdomain + "/Clicker/MobileBooking"
					+ "/?devicename=android" + "&Guid=" + guid
					+ "&WifiMac=" + LC.GetWifiMacAddress(this);

			WifiManager wifiMgr = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);

			if (wifiMgr.isWifiEnabled())
				strLoadUrl = strLoadUrl + "&WiFi=" + wifiId;

			if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userId=" + this.struserid
						+ "&userpass=" + this.struserpassword;
			}

		} else if (localStringSearchPoint.equals(LC.ClickerTypeReadingNFC)) // NFC
		{
			// 다국어 지원으로 동적 할당 변경
			if(language.equals("ko")) {
			    webviewTitle.setText(localStringViewTitle);

			    } else {
				webviewTitle.setText(R.string.nfc);

			}
			// The NFC tag uid becomes a path segment just before the query string.
			strLoadUrl = subdomain + "/Rfid/Search" + "/"
					+ this.localStringNfcTagUid + "?devicename=android"
					+ "&Guid=" + guid + "&WiFi=" + wifiId + "&WifiMac="
					+ LC.GetWifiMacAddress(this);

			if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
				strLoadUrl = strLoadUrl + "&userId=" + this.struserid
						+ "&userpass=" + this.struserpassword;
			}

		} else if (localStringSearchPoint.equals(LC.ClickerTypeReadingQrcode)) // QR-CODE
		{
			// 다국어 지원으로 동적 할당 변경
			if(language.equals("ko")) {
                webviewTitle.setText(localStringViewTitle);
			} else {

				webviewTitle.setText(R.string.qr);

			}
			// QR 비대면 인증
			if (this.localStringQRcodeUid.toLowerCase().contains("clicker/doaddvisituser") && isSameHost(this.localStringQRcodeUid, subdomain)){
				webviewTitle.setText(getString(R.string.nonFaceQR));
				strLoadUrl = this.localStringQRcodeUid + LCCommon.TxtEncodeer(this.struserid); 
			} else if(this.localStringQRcodeUid.contains("http://")||this.localStringQRcodeUid.contains("https://")){
				strLoadUrl = this.localStringQRcodeUid;
				if (!this.struserid.equals("") && !this.struserpassword.equals("")
						&& isSameHost(strLoadUrl, subdomain)) {
					// The separator depends on what is already present: ".../page" gets
					// "?userId=", and ".../page?a=1" gets "&userId=". Credentials are added only
					// when the scanned host equals the base host.
					strLoadUrl = strLoadUrl + (strLoadUrl.contains("?") ? "&" : "?") + "userId=" + this.struserid + "&userpass=" + this.struserpassword;
				}
			} else {
				strLoadUrl = subdomain + "/Rfid/SearchQR"
						+ "/" + this.localStringQRcodeUid + "?devicename=android" + "&Guid=" + guid + "&WiFi=" + wifiId 
						+ "&WifiMac=" + LC.GetWifiMacAddress(this);
				if (!this.struserid.equals("") && !this.struserpassword.equals("")) {
					strLoadUrl = strLoadUrl + "&userId=" + this.struserid + "&userpass=" + this.struserpassword;
				}
			}
		}else if (localStringSearchPoint.equals(LC.ClickerTypeMySeatInformation)) // 좌석상세정보
		{
			webviewTitle.setText(R.string.seatDetail);
			LibtechGlobal lgb = (LibtechGlobal) getApplicationContext();	
			if (localStringBeacon == null) {
				localStringBeacon = "";
			} 
			
			// The template from LibtechGlobal must contain %@1 to %@9. String.replace substitutes
			// every occurrence, and a placeholder missing from the template simply leaves the
			// address unchanged.
			strLoadUrl = subdomain + lgb.g_clicker_release_reading_seat;
			strLoadUrl = strLoadUrl.replace("%@1", this.localStringClickerObjectId).replace("%@2", this.struserid);
			strLoadUrl = strLoadUrl.replace("%@3", this.struserpassword).replace("%@4", localStringBeacon);
			strLoadUrl = strLoadUrl.replace("%@5", guid).replace("%@6", wifiId);
			strLoadUrl = strLoadUrl.replace("%@7", LC.GetWifiMacAddress(this)).replace("%@8", tokens);
			strLoadUrl = strLoadUrl.replace("%@9", LC.GetNowTime());
		}
		else if (localStringSearchPoint.equals(LC.ClickerTypeFAQ)) // FAQ
		{
			if(language.equals("ko")) {
         webviewTitle.setText(localStringViewTitle);

      } else {
         webviewTitle.setText(R.string.faq);

      }
			strLoadUrl = subdomain + "/Clicker/HtmlBoardMobile/Read/" + "clickerhelp";
		}
		else if (localStringSearchPoint.equals(LC.ClickerTypeTimeTable)) // 시간표 안내
		{
			if(language.equals("ko")) {
         webviewTitle.setText(localStringViewTitle);

      } else {
         webviewTitle.setText(R.string.timetable);

      }
			LibtechGlobal lgb = (LibtechGlobal) getApplication();
			// The timetable template uses only %@1 (id), %@2 (password) and %@3 (guid).
			strLoadUrl = subdomain + lgb.g_clicker_timetable;
			strLoadUrl = strLoadUrl.replace("%@1", this.struserid);
			strLoadUrl = strLoadUrl.replace("%@2", this.struserpassword);
			strLoadUrl = strLoadUrl.replace("%@3", guid);

		} else if (localStringSearchPoint.equals(LC.ClickerTypeGuide)) // 가이드
		{
			if(language.equals("ko")) {
         webviewTitle.setText(localStringViewTitle);

      } else {
         webviewTitle.setText(R.string.guide);

      }
			strLoadUrl = subdomain + "/Common?html=/Users/Silla/Docs/timeguide.cshtml";
		} else if (localStringSearchPoint.equals(LC.ClickerTypeNewBook))// 신착도서
		{
			if(language.equals("ko")) {	
				webviewTitle.setText(localStringViewTitle);
			} else {
				webviewTitle.setText(R.string.newbook);
			}
			strLoadUrl = subdomain + "/Search/New?Userid=" + struserid + "&Userpass=" + struserpassword;
		} else if (localStringSearchPoint.equals(LC.ClickerTypeBestBook))// 인기도서
		{
			if(language.equals("ko")) {	
				webviewTitle.setText(localStringViewTitle);
			} else {
				webviewTitle.setText(R.string.bestbook);
			}
			strLoadUrl = subdomain + "/search/bestbook50?Userid=" + struserid + "&Userpass=" + struserpassword;
		} else if (localStringSearchPoint.equals(LC.ClickerTypeBookStatus))// 나의 도서관
		{
			if(language.equals("ko")) {	
				webviewTitle.setText(localStringViewTitle);
			} else {
				webviewTitle.setText(R.string.bookstatus);
			}
			// The placeholders are in the literal itself, so the two replace calls always fill
			// both.
			strLoadUrl = subdomain + "/MyLibrary?Userid=%@1&Userpass=%@2";
			strLoadUrl = strLoadUrl.replace("%@1", struserid);
			strLoadUrl = strLoadUrl.replace("%@2", struserpassword);
		} 
		else if (localStringSearchPoint.equals(LC.ClickerTypeMyFolder))// 나의 폴더
		{
			if(language.equals("ko")) {	
				webviewTitle.setText(localStringViewTitle);
			} else {
				webviewTitle.setText(R.string.myfolder);
			}
			strLoadUrl = subdomain + "/MyFolder?Userid=" + struserid + "&Userpass=" + struserpassword;
		} 
		else if (localStringSearchPoint.equals(LC.ClickerTypeWishBookList))// 희망자료
		{
			if(language.equals("ko")) {	
				webviewTitle.setText(localStringViewTitle);
			} else {
				webviewTitle.setText(R.string.wishbook);
			}
			strLoadUrl = subdomain + "/MyRequest?Userid=%@1&Userpass=%@2";
			strLoadUrl = strLoadUrl.replace("%@1", struserid);
			strLoadUrl = strLoadUrl.replace("%@2", struserpassword);
		} 
		else if (localStringSearchPoint.equals(LC.ClickerTypeNoticeList))// 공지사항
		{
			if(language.equals("ko")) {	
				webviewTitle.setText(localStringViewTitle);
			} else {
				webviewTitle.setText(R.string.notice);
			}
			strLoadUrl = subdomain + "/Board?n=notice";
		} 
		else if (localStringSearchPoint.equals(LC.ClickerTypeRecommendBook))// 추천도서 등록
		{
			if(language.equals("ko")) {	
				webviewTitle.setText(localStringViewTitle);
			} else {
				webviewTitle.setText(R.string.recommendBook);
			}
			strLoadUrl = subdomain + "/Recommendation?Userid=" + struserid + "&Userpass=" + struserpassword;
		} 
		else if (localStringSearchPoint.equals(LC.ClickerTypeFreeBoard))// 자유게시판
		{
			if(language.equals("ko")) {	
				webviewTitle.setText(localStringViewTitle);
			} else {
				webviewTitle.setText(R.string.freeBoard);
			}
			strLoadUrl = subdomain + "/Board?n=free&Userid=" + struserid + "&Userpass=" + struserpassword;
		} 
		else if (localStringSearchPoint.equals(LC.ClickerTypeEventBoard))// 이벤트게시판
		{
			if(language.equals("ko")) {	
				webviewTitle.setText(localStringViewTitle);
			} else {
				webviewTitle.setText(R.string.eventBoard);
			}
			strLoadUrl = subdomain + "/Board?n=event&Userid=" + struserid + "&Userpass=" + struserpassword;
		}
		else if (localStringSearchPoint.equals(LC.ClickerTypeNoticeDetail))// 공지사항 item
		{
			if(language.equals("ko")) {	
				webviewTitle.setText(localStringViewTitle);
			} else {
				webviewTitle.setText(R.string.notice);
			}
			strLoadUrl = subdomain + "/Board/Detail/" + this.localStringClickerObjectId + "?n=notice&Userid=" + struserid + "&Userpass=" + struserpassword;
		}
		else if (localStringSearchPoint.equals(LC.ClickerTypeLibraryFaq))// 도서관 FAQ
		{
			if(language.equals("ko")) {	
				webviewTitle.setText(localStringViewTitle);
			} else {
				webviewTitle.setText(R.string.faq);
			}
			strLoadUrl = subdomain + "/Board?n=faq&Userid=" + struserid + "&Userpass=" + struserpassword;
		}
		else if (localStringSearchPoint.equals(LC.ClickerTypeBookSearch))// 본도서 검색
		{
			if(language.equals("ko")) {	
				webviewTitle.setText(localStringViewTitle);
			} else {
				webviewTitle.setText(R.string.searchTitle);
			}
			
			// The search key is the only value here that is encoded at this point; the credentials
			// were encoded in onCreate.
			strLoadUrl = subdomain + "/search/?q=" + LCCommon.TxtEncodeer(this.localStringBookSearchKey) +
					"&userid=" + struserid + "&userpass=" + struserpassword;
		}
		else if (localStringSearchPoint.equals(LC.ClickerTypeNonFaceQR)) //비대면 방문자 등록
		{
			webviewTitle.setText(localStringViewTitle);
			// The QR uid is inserted as a path segment with no encoding of its own.
			strLoadUrl = subdomain + "/clicker/doAddVisitUser/"+this.localStringQRcodeUid+"/?UserId="+this.struserid+"&amp ";
		}
		else if (localStringSearchPoint.equals(LC.ClickerTypeCovidCheck)) //방문자 등록
		{
			webviewTitle.setText(localStringViewTitle);
			strLoadUrl = subdomain + "/clicker/doAddVisitUser" +"?userid="+this.struserid;
		}
		
		// Listeners are attached even when nothing loads, so the research button can still try
		// loading the address later.
		homeBtn.setOnClickListener(this);
		btnresearch.setOnClickListener(this);

		// Without a network, doWebViewLoadRead never runs and wv stays null; this is why onPause,
		// onResume, onStop and onDestroy all check wv first.
		if (LC.GetNetworkInfo(this)) {
			doWebViewLoadRead(strLoadUrl);
		} else {
			LC.clickerToast(this,"Wifi 또는 LTE 연결상태를 확인해주세요.");
		}
	}

	// 웹뷰 데이터 읽기
	public Boolean doWebViewLoadRead(String readUrl) {
		// Called from onCreate and from the research button, and it always returns true. Each call
		// reapplies every setting and replaces the listeners and clients on the same WebView
		// before loading readUrl.
		wv = (WebView) findViewById(R.id.librarywebview);

		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setLoadsImagesAutomatically(true);
		// 줌버튼 허용 여부 독서실만 허용, 버튼 숨김
		if (localStringSearchPoint.equals(LC.ClickerTypeReadingRoom)) {
			// Zoom is allowed only for the ClickerTypeReadingRoom value. Pinch zoom works while
			// the on-screen buttons stay hidden, and the wide viewport lets the page use its own
			// viewport width.
			wv.getSettings().setSupportZoom(true);
			wv.getSettings().setBuiltInZoomControls(true);
			wv.getSettings().setDisplayZoomControls(false);
			wv.getSettings().setUseWideViewPort(true);
		} else {
			wv.getSettings().setSupportZoom(false);
			wv.getSettings().setBuiltInZoomControls(false);
			wv.getSettings().setUseWideViewPort(false);
		}
		// LOAD_NO_CACHE makes every load, including a reload, fetch from the network instead of
		// the HTTP cache.
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.setVerticalScrollBarEnabled(false);

		wv.getSettings().setDomStorageEnabled(true);
		// Only session cookies are removed; persistent cookies stay, and the empty callback
		// ignores whether anything was removed.
		CookieManager.getInstance().removeSessionCookies(
				new ValueCallback<Boolean>() {
					@Override
					public void onReceiveValue(Boolean value) {
					}
				});

		// This lets an https page load http subresources instead of having them blocked.
		wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		// The value from LC.SetUserAgent is appended to the WebView's current agent string, so the
		// server sees the default agent followed by that suffix.
		wv.getSettings().setUserAgentString(wv.getSettings().getUserAgentString() + LC.SetUserAgent(this));

		wv.loadUrl(readUrl);
		System.gc();
		// Downloads are routed by the last path segment that File.getName extracts from the URL.
		// For example, ".../docs/report.pdf" gives "report.pdf" and goes to the document viewer. A
		// name ending in a query string, such as "report.pdf?id=1", matches no extension and is
		// opened as a plain link.
		wv.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {

				try {
					// new File(url) is used only to take the text after the last slash; nothing is
					// read from the device here.
					File localFile = new File(url);
					// 파일 다운로드
					if (localFile.getName().endsWith(".hwp")) {

						// 받기는 UI 스레드 밖에서 하고, 받은 파일을 UI 스레드에서 연다
						new Thread(new Runnable() {
							public void run() {
								// downLoad performs network I/O, so it runs on this thread. A null
								// result means the fetch failed or returned something other than
								// HTTP 200, and it produces the tryAgain toast.
								final File hwpFile = downLoad(url);
								runOnUiThread(new Runnable() {
									public void run() {
										if (hwpFile == null) {
											LC.clickerToast(ClickerWebView.this, getString(R.string.tryAgain));
											return;
										}
										Intent hwpintent = new Intent(Intent.ACTION_VIEW);

										// The authority must match the FileProvider declared for
										// package name plus ".fileprovider", or getUriForFile
										// throws and the Intent is never sent.
										hwpintent.setDataAndType(
												FileProvider.getUriForFile(ClickerWebView.this, getPackageName() + ".fileprovider", hwpFile),
												"application/hwp");
										// The read grant lets the receiving app open the content
										// URI. If no app handles application/hwp, the
										// ActivityNotFoundException below is caught and only
										// printed.
										hwpintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										try {
											startActivity(hwpintent);
										} catch (ActivityNotFoundException e) {
											System.out.println("예외발생");

										}
									}
								});
							}
						}).start();
					} else if (localFile.getName().endsWith(".pdf")
							|| localFile.getName().endsWith(".ppt")
							|| localFile.getName().endsWith(".pptx")
							|| localFile.getName().endsWith(".xls")
							|| localFile.getName().endsWith(".xlsx")
							|| localFile.getName().endsWith(".tif")
							|| localFile.getName().endsWith(".tiff")
							|| localFile.getName().endsWith(".doc")
							|| localFile.getName().endsWith(".docx")) {
						// 문서 파일은 구글 문서 뷰어로 열기
						String viewerUrl = "https://docs.google.com/gview?url=" + url;
						// CATEGORY_BROWSABLE asks for an app that can open a web link, so the
						// viewer address opens outside this WebView.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewerUrl));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						startActivity(intent);
					}

				} catch (Exception ex) {
					// Any failure, including no app able to handle the Intent, is printed and
					// swallowed, so the page stays as it was.
					ex.printStackTrace();
					System.out.println("예외발생");
				}
			}

		});

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress)// 웹뷰 로딩바
			{
				// The research button is clickable only at 100 percent, which blocks a reload
				// while a page is still loading.
				progressBar.setProgress(progress);

				if (progressBar.getProgress() == 100) {
					btnresearch.setClickable(true);
				} else {
					btnresearch.setClickable(false);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, final String url,
					String message,final JsResult result) {
				// Every JavaScript alert is shown in a SunsinDialog. Its confirm button opens Main
				// and finishes this activity, so any page alert ends this screen.
				SunsinDialog.Builder builder = new SunsinDialog.Builder(ClickerWebView.this);
				builder.SetCenterText(true).setTitle(message)
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.cancel();
								Intent goMain = new Intent(ClickerWebView.this,Main.class);
								startActivity(goMain);
								ClickerWebView.this.finish();
							}
						});
				builder.create().show();

				// Returning true tells the WebView that the alert was handled here, so it shows no
				// dialog of its own.
				return true;
			}
		});

		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Addresses containing certification, openlink or proxy leave the WebView. The
				// login check uses the raw stored "userid", not struserid. A logged-in user gets a
				// DirectLogon address whose returnUrl is the Uri.encode-escaped original.
				if(url.contains("certification")||url.contains("openlink")||url.contains("proxy")){
					if (LC.GetUserRead(ClickerWebView.this, "userid").equals("")) {
						Toast.makeText(ClickerWebView.this, "로그인 후 이용하시기 바랍니다.",
								Toast.LENGTH_SHORT).show();
					} else {
						LibtechGlobal lgb = (LibtechGlobal) getApplication();

						String URL = lgb.GLOBAL_LIBRARY_URL + "/Account/DirectLogon?UserId="
								+ LC.GetUserRead(ClickerWebView.this, "userid") + "&UserPass="
								+ LCCommon.TxtEncodeer(LC.GetUserRead(ClickerWebView.this, "userpassword")) + "&returnUrl="
								+ Uri.encode(url) + "&mobile=true";
	
						// 오픈링크는 url= 뒤의 주소로 바로 연결
						if(url.contains("openlink")){
							// "url=" is 4 characters, so for "...openlink?url=X" first points at X
							// and the substring is X. If "url=" is absent, lastIndexOf gives -1
							// and the substring starts at index 3.
							int first = url.lastIndexOf("url=")+4;
							int last = url.length();
							URL=url.substring(first, last);
						}
						
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(URL));
						startActivity(intent);
					}
				}
				else if (url.contains("index.do")) {
					// These checks run before the generic http test, so matching addresses open in
					// an external app instead of this WebView.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("http:")	|| url.startsWith("https:")) {
					view.loadUrl(url);
				} else if (url.startsWith("tel:")) {
					// 전화 다이얼
					Intent intent2 = new Intent(Intent.ACTION_DIAL,	Uri.parse(url));
					startActivity(intent2);
				} else if (url.startsWith("mailto:")) {
					Intent intent2 = new Intent(Intent.ACTION_SENDTO,Uri.parse(url));
					startActivity(intent2);
				}
				// Always true, so the WebView never navigates by itself. Schemes other than http,
				// https, tel and mailto, when they hit none of the substring checks above, do
				// nothing.
				return true;
			}

			// 모든 시작 페이지 로딩시 보여지는 메소드
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start shows the bar again, including pages reached by links inside the
				// WebView.
				progressBar.setVisibility(View.VISIBLE);
			}

			// 뷰의 렌더링이 완료되면 호출되는 메소드
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Finishing also enables the research button, while onProgressChanged controls
				// whether it is clickable.
				progressBar.setVisibility(View.GONE);
				btnresearch.setEnabled(true);
				
			}

		});
		return true;

	}

	// hwp 파일 다운로드: 받은 파일을 돌려주고, 받지 못하면 null
	public File downLoad(final String url) {
		// Must run off the UI thread because it opens a network connection. The connect timeout is
		// 10 seconds. Only an HTTP 200 response is saved, always as "file.hwp" in the app-specific
		// external files folder, so each download replaces the previous one. Any exception gives
		// null.
		try {

			// 앱의 외부메모리에 파일 다운로드

			File path = getExternalFilesDir(null);

			URL fileUrl = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) fileUrl
					.openConnection();

			conn.setConnectTimeout(10000);

			conn.setUseCaches(false);

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				// A previous file with the same name is deleted first, so the stream below writes
				// a fresh file.
				File file = new File(path, "file" + ".hwp");

				if (file.exists()) {

					file.delete();

				}

				try (FileOutputStream fos = new FileOutputStream(file);

						InputStream is = conn.getInputStream()) {

					byte[] buffer = new byte[1024];

					int len;

					// read returns -1 at end of stream, which ends the loop; every chunk of up to
					// 1024 bytes is written at its actual length.
					while ((len = is.read(buffer)) > 0) {

						fos.write(buffer, 0, len);

					}

				} finally {

					// try-with-resources closes both streams before this finally runs. A write
					// error still propagates to the outer catch, so the method returns null
					// instead of a partial file.
					conn.disconnect();

				}

				// Reached only when the whole body was copied without an exception.
				return file;

			}

			// A non-200 response still disconnects here, and the method returns null.
			conn.disconnect();

		} catch (Exception e) {
		}
		return null;
	}

	private void clearApplicationCache(java.io.File dir) {
		// A null argument means the app cache directory; the recursion passes real subdirectories,
		// so only the top call uses this default.
		if (dir == null)
			dir = getCacheDir();
		if (dir == null)
			return;

		// Only files are deleted and directories are kept. If listFiles returns null, reading
		// children.length throws inside the try and is caught, so that level is skipped silently.
		java.io.File[] children = dir.listFiles();
		try {
			for (int i = 0; i < children.length; i++)
				if (children[i].isDirectory())
					clearApplicationCache(children[i]);
				else
					children[i].delete();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag was set by onStop when the window had no focus. Leaving for another app, such
		// as an external viewer or the home screen, therefore opens Main on return. NO_HISTORY
		// keeps that Main instance out of the back stack once the user leaves it.
		if (this.isAppWentToBg) {
			this.isAppWentToBg = false;
			Intent startIntent = new Intent(this, Main.class);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(startIntent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (wv != null) {
			// pauseTimers pauses JavaScript timers for all WebViews in the process, not just this
			// one; onResume restarts them.
			wv.pauseTimers();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (wv != null) {
			wv.resumeTimers();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The stored value is read in onStop to tell whether the window had already lost focus
		// when the activity stopped.
		this.isWindowFocused = hasFocus;

		if (hasFocus) {
			this.isWindowFocused = true;

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The WebView is destroyed only when the activity is finishing, so a stop caused by going
		// to the background keeps the loaded page.
		if (isFinishing() && wv != null) {
			wv.destroy();
		}
		// Losing window focus happens before onStop when the user leaves the app, which is the
		// case this flag records for onStart.
		if (this.isWindowFocused == false) {
			this.isAppWentToBg = true;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. Consuming the key means onBackPressed is not
		// reached, and it is reached only when there is no history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv != null && wv.canGoBack()) {
			wv.goBack();

			return true;

		}

		// Back key가 아닌 다른 key가 눌려졌을 경우
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onBackPressed() {
		if (wv != null && wv.canGoBack()) {
			wv.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Cache files are deleted on every destroy, and deleted again through clearCache when a
		// WebView existed; both keep the directory tree.
		super.onDestroy();
		clearApplicationCache(null);

		if (wv != null) {
			wv.removeAllViews();
			wv = null;
			clearCache();

			System.gc();
		}
	}

	// 웹뷰 전체화면 사용 후 Activity 종료시 뷰가 남지 않도록 제거
	@Override
	public void finish() {
		((ViewGroup) getWindow().getDecorView()).removeAllViews();
		// The homeBtn click, the JavaScript alert's confirm button and default back handling all
		// go through this override, so the decor view is emptied before the activity finishes.
		super.finish();
	}

	private static boolean isSameHost(String url, String baseUrl) {
		// A null address on either side counts as a different host, so the caller adds no
		// credentials.
		if (url == null || baseUrl == null) {
			return false;
		}
		String host = Uri.parse(url.trim()).getHost();
		String baseHost = Uri.parse(baseUrl.trim()).getHost();
		return host != null && baseHost != null && host.equalsIgnoreCase(baseHost);
	}

	private void clearCache() {
		// Runs only when the cache path exists as a directory.
		File cacheDir = this.getCacheDir();
		if (cacheDir != null && cacheDir.isDirectory()) {
			clearSubCacheFiles(cacheDir);
		}
	}

	private void clearSubCacheFiles(File dir) {
		if (dir == null || dir.isFile()) {
			return;
		}
		// Files are deleted at every depth and subdirectories are recursed into, but no directory
		// itself is removed.
		for (File file : dir.listFiles()) {
			if (file.isFile()) {
				if (file.exists()) {
					file.delete();
				}
			} else {
				clearSubCacheFiles(file);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnresearch:
			// The button is hidden first, then shown again right away. doWebViewLoadRead always
			// returns true, and the visibility was just set to GONE, so the condition is true
			// whenever this case runs.
			btnresearch.setVisibility(Button.GONE);
			
			if (doWebViewLoadRead(strLoadUrl) && btnresearch.getVisibility() == Button.GONE) {
				btnresearch.setVisibility(Button.VISIBLE);
				
			} 
			break;
		case R.id.homeBtn:
			// homeBtn closes only this activity through the overridden finish.
			finish();
        }
	}

}
