package kr.ac.galvanix.lib;

import android.bluetooth.le.ScanResult;
import android.content.Intent;

import org.json.JSONObject;

/*----------------------------------------------------------------
 * 화면 없이 BeaconBleCheck 와 같은 비콘 스캔을 한 뒤,
 * searchpoint 에 따라 가장 가까운 비콘을 넘겨 다음 작업을 이어간다.
 * (열람실 좌석배치도, 좌석상세정보: ClickerWebView / 좌석연장: LC.DoSeatExtend)
 * ----------------------------------------------------------------*/
public class SeatListBleScan extends BeaconBleCheck {

	private String strSearchPoint = "";
	private String strId = "";
	private String strTitle = "";
	private String strGateConfirm = "";
	private String beaconId = "";

	@Override
	public void SetScreen() {
		// 인텐트로 넘어온 값 확인.
		Intent i = getIntent();
		if (i.getStringExtra("searchpoint") != null) { strSearchPoint = i.getStringExtra("searchpoint"); }
		if (i.getStringExtra("id") != null) { strId = i.getStringExtra("id"); }
		if (i.getStringExtra("title") != null) { strTitle = i.getStringExtra("title"); }
		if (i.getStringExtra("gateconfirm") != null) { strGateConfirm = i.getStringExtra("gateconfirm"); }
	}

	@Override
	public void ScanFinished(ScanResult nearest) {
		if (nearest == null) {
			LC.ClickerFinishDialog(this, "주변에서 비콘을 찾지 못했습니다.\n열람실 안에서 다시 시도하시기 바랍니다.");
			return;
		}

		// 넘겨줄 비콘: UUID:Major:Minor
		byte[] record = nearest.getScanRecord().getBytes();
		beaconId = LC.getUUID(record) + ":" + LC.getMajor(record) + ":" + LC.getMinor(record);
		// 좌석확인 입구 체크여부 1:체크 (비콘 도착인증 후 진행)
		if (strGateConfirm.equals("1")) {
			SendBeacon(nearest);
		} else {
			GoNext();
		}
	}

	@Override
	public void BeaconResult(JSONObject result) {
		if (result != null && !result.isNull("l_communication_message")) {
			LC.clickerToast(this, result.optString("l_communication_message"));
		}
		GoNext();
	}

	public void GoNext() {
		if (strSearchPoint.equals(LC.ClickerTypeSeatExtend)) {
			// 연장 결과 대화상자가 이 화면을 닫는다
			LC.DoSeatExtend(this, strId, beaconId);
		} else {
			Intent intent = new Intent(SeatListBleScan.this, ClickerWebView.class);
			intent.putExtra("searchpoint", strSearchPoint);
			intent.putExtra("customtitle", strTitle);
			intent.putExtra("id", strId);
			intent.putExtra("beaconid", beaconId);
			startActivity(intent);
			finish();
		}
	}
}
