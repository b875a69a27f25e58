/*
 * Keeps login user IDs and passwords in a local SQLite table named mylogindata, the same name used
 * for the database file. The constructor opens a writable handle at once, and the insert, select
 * and delete methods all use that handle until dbClose.
 */
package kr.ac.galvanix.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LoginDBAdapter extends SQLiteOpenHelper{
	SQLiteDatabase db;
	
    /** DB버전 */
    public static final int VERION = 1;
    
    /** 테이블명 */
    public final static String DATABASE_NAME = "mylogindata";
    
    /** 로그인 테이블 생성용 쿼리 */
    public static final String CREATE_LOGIN_TABLE_QUERY =
        "CREATE TABLE " + DATABASE_NAME + " (l_id INTEGER PRIMARY KEY AUTOINCREMENT, l_user_id TEXT, l_user_pw TEXT);";
    
    /** 로그인 테이블 삭제용 쿼리 */
    public static final String DROP_LOGIN_TABLE_QUERY =
        "DROP TABLE IF EXISTS " + DATABASE_NAME + " ";

	public LoginDBAdapter(Context context) {
		// 데이터베이스 열기
		super(context, DATABASE_NAME, null, VERION);
		// Opening creates the database on first use and runs onCreate to build the table.
		db = this.getWritableDatabase(); // 데이터 베이스 생성
	}
	
	// 테이블 생성
	@Override
	public void onCreate(SQLiteDatabase db){
		db.execSQL(CREATE_LOGIN_TABLE_QUERY);
	}
	
	// 버전 변경시 호출
	 @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops the table with all stored rows and rebuilds it empty.
		db.execSQL(DROP_LOGIN_TABLE_QUERY);
		onCreate(db);
	}
	// 데이터 입력
	public boolean InsertLoginData(String LUserId,String LUserPw){
		ContentValues values = new ContentValues();
		values.put("l_user_id", LUserId);
		values.put("l_user_pw", LUserPw);
		// SQLite insert returns -1 on failure, which becomes false.
		return db.insert(DATABASE_NAME, null, values) != -1;
	}
	// 데이터 출력
	public String SelectLoginData(String gubun){
		String tmp = "";
		// The column name in gubun is placed into the SQL text as is. Only the first row the
		// cursor returns is read, and an empty table gives "".
		String strSQL = "select " +gubun + " from " + DATABASE_NAME;
		Cursor c = db.rawQuery(strSQL, null);          
		if (c.moveToFirst()) {
		   tmp = c.getString(0);
		}
		c.close();
		return tmp;
	}
	// 데이터 삭제
	public boolean DeleteLoginData(){
		// AUTOINCREMENT ids start at 1, so "l_id > 0" deletes every row.
		int cnt = db.delete(DATABASE_NAME,"l_id >0",null);
		return cnt > 0;
	}
	public void dbClose(){
		db.close();
		super.close();
	}
}
