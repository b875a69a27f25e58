/*
 * Lets the user pick the app language from nine rows and marks the current choice with a check
 * image. onCreate reads the stored "lancode" preference, shows the matching check mark and wires
 * the home button and each row to onClick. onClick maps the row id to a language code and passes
 * it to LanguageSetup. LanguageSetup saves the code under the same "lancode" key, applies it
 * through LC.setLocale and opens Main, so the next visit to this screen reads back what was saved
 * here.
 */
package kr.ac.galvanix.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ClickerLanguage extends Activity implements View.OnClickListener {
	
	SharedPreference	share	= new SharedPreference();
	LCCommon			LC		= new LCCommon();

	@Override
	public void onCreate ( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		LC.MenuSetting(this);
		// Each new instance adds itself to the shared Main.actList, and LC is pointed at that same
		// list so LC can act on all registered screens together.
		Main.actList.add(this);
		LC.actLists = Main.actList;
		
		/* lancode로 저장된 언어 코드를 가져온다. */
		String lang = share.getSharedPreference(ClickerLanguage.this, "lancode");
		
		
		// 홈버튼 클릭
		Button homeBtn = (Button) findViewById(R.id.homeBtn);
		homeBtn.setOnClickListener(this);
		
		LinearLayout koreanLayout = (LinearLayout) findViewById(R.id.koreanLayout);
		LinearLayout englishLayout = (LinearLayout) findViewById(R.id.englishLayout);
		LinearLayout japaneseLayout = (LinearLayout) findViewById(R.id.japaneseLayout);
		LinearLayout chineseLayout = (LinearLayout) findViewById(R.id.chineseLayout);
		LinearLayout germanLayout = (LinearLayout) findViewById(R.id.germanLayout);
		LinearLayout franceLayout = (LinearLayout) findViewById(R.id.franceLayout);
		LinearLayout ilLayout = (LinearLayout) findViewById(R.id.ilLayout);
		LinearLayout rusiaLayout = (LinearLayout) findViewById(R.id.rusiaLayout);
		LinearLayout thaiLayout = (LinearLayout) findViewById(R.id.thaiLayout);
		
		koreanLayout.setOnClickListener(this);
		englishLayout.setOnClickListener(this);
		japaneseLayout.setOnClickListener(this);
		chineseLayout.setOnClickListener(this);
		germanLayout.setOnClickListener(this);
		franceLayout.setOnClickListener(this);
		ilLayout.setOnClickListener(this);
		rusiaLayout.setOnClickListener(this);
		thaiLayout.setOnClickListener(this);
		
		ImageView checkKr = (ImageView) findViewById(R.id.check_kr);
		ImageView checkEn = (ImageView) findViewById(R.id.check_en);
		ImageView checkJp = (ImageView) findViewById(R.id.check_jp);
		ImageView checkCn = (ImageView) findViewById(R.id.check_cn);
		ImageView checkDe = (ImageView) findViewById(R.id.check_de);
		ImageView checkFr = (ImageView) findViewById(R.id.check_fr);
		ImageView checkIl = (ImageView) findViewById(R.id.check_il);
		ImageView checkRu = (ImageView) findViewById(R.id.check_ru);
		ImageView checkTh = (ImageView) findViewById(R.id.check_th);
		
		
		
		// Hebrew is compared as "iw", the same code onClick stores for ilLayout, so these branches
		// and the onClick cases must use matching codes. Any stored value not matched here,
		// including "ko" or an unknown code, falls through to the Korean check mark.
		if ( lang.equals("en") ) {
			checkEn.setVisibility(View.VISIBLE);
		} else if ( lang.equals("ja") ) {
			checkJp.setVisibility(View.VISIBLE);
		} else if ( lang.equals("zh") ) {
			checkCn.setVisibility(View.VISIBLE);
		} else if ( lang.equals("de") ) {
			checkDe.setVisibility(View.VISIBLE);
		} else if ( lang.equals("fr") ) {
			checkFr.setVisibility(View.VISIBLE);
		} else if ( lang.equals("iw") ) {
			checkIl.setVisibility(View.VISIBLE);
		} else if ( lang.equals("ru") ) {
			checkRu.setVisibility(View.VISIBLE);
		} else if ( lang.equals("th") ) {
			checkTh.setVisibility(View.VISIBLE);
		} else {
			checkKr.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onClick ( View view ) {
		// Each row id maps to exactly one language code. Ids that are not handled fall to the
		// default case and do nothing.
		switch ( view.getId() ) {
			case R.id.homeBtn :
				finish();
				break;
			
			case R.id.koreanLayout :
				LanguageSetup("ko");
				break;
			
			case R.id.englishLayout :
				LanguageSetup("en");
				break;
			
			case R.id.japaneseLayout :
				LanguageSetup("ja");
				break;
			
			case R.id.chineseLayout :
				LanguageSetup("zh");
				break;
			
			case R.id.germanLayout :
				LanguageSetup("de");
				break;
			
			case R.id.franceLayout :
				LanguageSetup("fr");
				break;
			
			case R.id.ilLayout :
				LanguageSetup("iw");
				break;
			
			case R.id.rusiaLayout :
				LanguageSetup("ru");
				break;
			
			case R.id.thaiLayout :
				LanguageSetup("th");
				break;
			
			default :
				break;
		}
		
	}
	
	/**
	 * @name LanguageSetup
	 * @note 선택 언어 저장 및 화면 반영
	 */
	private void LanguageSetup ( String lang ) {
		// The code is saved before the locale change and the start of Main, so anything that reads
		// "lancode" afterwards sees the new choice. This activity is not finished here and stays
		// in Main.actList.
		share.putSharedPreference(ClickerLanguage.this, "lancode", lang);
		
		LC.setLocale(this, lang);

		startActivity(new Intent(this, Main.class));
	}
	
}
