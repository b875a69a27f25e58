/*
 * Builds the cells of a menu grid from three parallel arrays: a key such as "seat_true", a display
 * title and a badge count, each indexed by position. getView inflates a cell for a position and
 * reads that position's key. The first cell this adapter inflates may instead take its key from a
 * stored "enterRow" preference. The key is then matched against a fixed set of "*_true" strings to
 * choose the icon and title. The flag field keeps its value across calls, so the preference
 * override is applied at most once per adapter instance.
 */
package kr.ac.galvanix.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Keeps the caller's arrays by reference, so later changes to them show in cells inflated
	 * afterwards. The title and badge arrays are indexed by the same positions as the key array,
	 * so they need at least as many entries.
	 */
	public ImageAdapter(Context c, String[] values_boolean, String[] values_os,
			String[] values_badge) {
		context = c;
		mobileValues_osboolean = values_boolean;
		mobileValues_os = values_os;
		mobileValues_badge = values_badge;
	}

	public int getCount() {
		// The key array alone sets the item count; the title and badge arrays are never checked
		// against it.
		return mobileValues_osboolean.length;
	}

	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than any array entry.
		return position;

	}

	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;

	}
	
	/**
	 * 1 until a stored "enterRow" value has been applied to one inflated cell, then 2 for the rest
	 * of this adapter's life.
	 */
	int flag=1;
	SharedPreference share = new SharedPreference();
	/**
	 * Key that decides the current cell's icon and title. It is held as a field and overwritten on
	 * every inflation.
	 */
	String mobile_boolean;
	// create a new menu item view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {

		// Content is filled in only for newly inflated views. A recycled convertView is returned
		// unchanged only when it was built for this position (its tag); otherwise a new view is built.
		View gridView;
		// get layout from iconmenu_display.xml
		if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag())) {
			// if it's not recycled, initialize some attributes
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			gridView = new View(context);
			gridView = li.inflate(R.layout.iconmenu_display, null);
			gridView.setTag(position);

			// a stored "enterRow" overrides the first item created
			String str = share.getSharedPreference(context, "enterRow");
			// Any stored value other than "empty" replaces the key of the first cell inflated,
			// whichever position asked for it. Example: with "qrcode_true" stored and position 0
			// requested first, that cell shows the QR icon and takes its title from index 4. Later
			// cells use their own keys because flag is now 2.
			if(!str.equals("empty") && flag==1){
				flag=2;
				mobile_boolean = str;
				// After the override, the hidden text, title and badge are read from index 4,
				// while the tag set above keeps the requested position. Every array then needs at
				// least five entries.
				position = 4;
			}else{
				mobile_boolean = mobileValues_osboolean[position];
			}

			// set value into textview
			TextView co = (TextView) gridView
					.findViewById(R.id.grid_item_title);

			// set value into textview
			TextView co1 = (TextView) gridView
						.findViewById(R.id.grid_item_title_gone);
			// The hidden text holds the raw key from the array (index 4 after an override), not
			// mobile_boolean.
			co1.setText(mobileValues_osboolean[position]);
			
			// set value into imageview
			ImageView iv = (ImageView) gridView
					.findViewById(R.id.grid_item_image);

			// 좌석정보
			if (mobile_boolean.equals("seat_true")) {
				// A language of "ko" or an empty language shows the title from the array; any
				// other language shows a fixed string resource. The same test repeats for most of
				// the keys below.
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.seat);
				}
				iv.setImageResource(R.drawable.seat_blue);
			}
			// 멀티미디어실
			if (mobile_boolean.equals("media_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.multi);
				}
				iv.setImageResource(R.drawable.media_blue);
			}
			// 열람실
			if (mobile_boolean.equals("study_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.study);
				}
				iv.setImageResource(R.drawable.studyroom_blue);
			}
			// 사물함
			if (mobile_boolean.equals("locker_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.locker);
				}
				iv.setImageResource(R.drawable.locker_blue);
			}
			// 학생증
			if (mobile_boolean.equals("idcard_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.idcard);
				}
				iv.setImageResource(R.drawable.idcard_blue);
			}
			// NFC
			if (mobile_boolean.equals("nfc_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.nfc);
				}
				iv.setImageResource(R.drawable.nfc_blue);
			}
			//시간표정보
			if (mobile_boolean.equals("schedule_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.schedule);
				}
				iv.setImageResource(R.drawable.schedule_blue);
				
				// The badge is shown only for the schedule key, and only when its value is neither
				// "" nor "0". For example, "3" makes the badge visible with text 3; otherwise the
				// badge keeps the visibility set in the layout.
				if(!mobileValues_badge[position].equals("") && !mobileValues_badge[position].equals("0")){
					TextView badge = (TextView) gridView
							.findViewById(R.id.badgeCountTxt);
					badge.setText(mobileValues_badge[position]);
					badge.setVisibility(View.VISIBLE);
				}
				
			}
			// QRscan
			if (mobile_boolean.equals("qrcode_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.qr);
				}
				iv.setImageResource(R.drawable.qrcode_blue);
			}
			// 홈페이지바로가기
			if (mobile_boolean.equals("homepage_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.libr);
				}
				iv.setImageResource(R.drawable.library_blue);
			}
			// 출석
			if (mobile_boolean.equals("attendance_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.lecture);
				}
				iv.setImageResource(R.drawable.seat_12_1_pop_11_blue);
			}
			// 예약
			if (mobile_boolean.equals("booking_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.booking);
				}
				iv.setImageResource(R.drawable.seat_15_1_pop_11_blue);
			}
			// 메시지
			if (mobile_boolean.equals("push_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.msg);
				}
				iv.setImageResource(R.drawable.msg_blue);
			}
			// 마이클리커
			if (mobile_boolean.equals("myclicker_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					// The non-Korean title here is a fixed literal, not a string resource.
					co.setText("MyClicker");
				}
				iv.setImageResource(R.drawable.myclicker_blue);
			}
			// 비콘
			if (mobile_boolean.equals("beacon_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.beacon);
				}
				iv.setImageResource(R.drawable.beacon_blue);
			}
			// wifi
			if (mobile_boolean.equals("wifi_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.wificonfirm);
				}
				iv.setImageResource(R.drawable.wifi_blue);
			}
			// App배치관리
			if (mobile_boolean.equals("app_singin_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.appsignin);
				}
				iv.setImageResource(R.drawable.app_manage_blue);
			}
			// 수업시간표
			if (mobile_boolean.equals("timetable_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.timetable);
				}
				iv.setImageResource(R.drawable.titme_table_blue);
			}
			// 자료실 이용안내
			if (mobile_boolean.equals("guide_true")) {
				// This key and the other library-content keys below skip the locale test, so every
				// language gets the title from the array.
				co.setText(mobileValues_os[position]);
				iv.setImageResource(R.drawable.guide_blue);
			}
			// 새로들어온책
			if (mobile_boolean.equals("newbook_true")) {
				co.setText(mobileValues_os[position]);
				iv.setImageResource(R.drawable.newbook_blue);
			}
			// 추천도서
			if (mobile_boolean.equals("bestbook_true")) {
				co.setText(mobileValues_os[position]);
				iv.setImageResource(R.drawable.bestbook_blue);
			}
			// 도서검색
			if (mobile_boolean.equals("bookstatus_true")) {
				co.setText(mobileValues_os[position]);
				iv.setImageResource(R.drawable.book_status_blue);
			}
			// 희망도서 신청
			if (mobile_boolean.equals("wishbook_true")) {
				co.setText(mobileValues_os[position]);
				iv.setImageResource(R.drawable.wishbook_blue);
			}
			// 도서관 알림
			if (mobile_boolean.equals("notice_true")) {
				co.setText(mobileValues_os[position]);
				iv.setImageResource(R.drawable.notice_blue);
			}
			// 도서관 FAQ
			if (mobile_boolean.equals("faq_true")) {
				if (context.getResources().getConfiguration().locale
						.getLanguage().equals("ko")
						|| context.getResources().getConfiguration().locale
								.getLanguage().equals("")) {
					co.setText(mobileValues_os[position]);
				} else {
					co.setText(R.string.faq);
				}
				// FAQ uses the clicker_faq drawable and is the only locale-tested key here whose
				// icon is not a "_blue" variant.
				iv.setImageResource(R.drawable.clicker_faq);
			}
			// DBPIA
			if (mobile_boolean.equals("db_true")) {
				co.setText(mobileValues_os[position]);
				iv.setImageResource(R.drawable.dbpia_blue);
			}
			// E-book Collection
			if (mobile_boolean.equals("ebook_true")) {
				co.setText(mobileValues_os[position]);
				iv.setImageResource(R.drawable.ebook_blue);
			}
			// E-Journal
			if (mobile_boolean.equals("journal_true")) {
				co.setText(mobileValues_os[position]);
				iv.setImageResource(R.drawable.journal_blue);
			}
			// 영상수업
			if (mobile_boolean.equals("video_true")) {
				co.setText(mobileValues_os[position]);
				iv.setImageResource(R.drawable.video_blue);
			}
		} else {
			// A view recycled for its own position already shows this item.
			gridView = convertView;
		}

		// The keys compared above are all different, so at most one block runs. A key that matches
		// none leaves the title and image as the layout inflated them.
		return gridView;
	}

	private Context context;
	/**
	 * Its length is the item count.
	 */
	private final String[] mobileValues_osboolean;
	private final String[] mobileValues_os;
	/**
	 * Read only when the key is "schedule_true".
	 */
	private final String[] mobileValues_badge;
}
