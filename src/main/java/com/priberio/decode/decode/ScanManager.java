/*
 * Process-wide singleton that keeps three listener lists and passes events to them, and copies SDK
 * settings into static fields of Constants and SDKConfig. Each fire method walks a copy of its
 * list and calls every listener on the caller's thread in registration order. startScan loads
 * default settings when SDKManager2.bool is false, and loads the IMEI when one is already known.
 */
package com.priberio.decode.decode;

import android.app.Activity;

import com.priberio.decode.authorization.SDKManager2;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.configuration.SDKConfig;
import com.priberio.decode.network.SettingManager;

import java.util.ArrayList;
import java.util.List;

public class ScanManager {
	private static boolean isScan;
	private final String TAG = ScanManager.class.getSimpleName();

	/**
	 * These are plain lists. Adding the same listener twice fires it twice. Each fire loops over
	 * a copy, so a callback may register or unregister listeners.
	 */
	private List<ScanListener> listeners = new ArrayList<>();
	private List<ScanCheckListener> scanCheckListeners = new ArrayList<>();
	private List<ScanCodeListener> codeListeners = new ArrayList<>();

	private ScanManager() {
		isScan = false;
	}

	/**
	 * Holder idiom: the instance is created the first time getInstance touches this class, and
	 * class initialization guarantees that happens once without explicit locking.
	 */
	private static class ScanManagerHolder {
		public static ScanManager instance = new ScanManager();
	}

	/**
	 * 获取 ScanManager 实例
	 *
	 * @return the scan manager
	 */
	public static ScanManager getInstance() {
		return ScanManagerHolder.instance;
	}


	public void registerScanListener(ScanListener listener) {
		listeners.add(listener);
	}

	public void unRegisterScanListener(ScanListener listener) {
		// List.remove drops only the first equal entry, so a listener registered twice still fires
		// once after one unregister call. The same holds for the other two unregister methods.
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}


	public void registerScanCheckListener(ScanCheckListener listener) {
		scanCheckListeners.add(listener);
	}

	public void unRegisterScanCheckListener(ScanCheckListener listener) {
		if (scanCheckListeners.contains(listener)) {
			scanCheckListeners.remove(listener);
		}
	}


	/**
	 * An exception thrown by one listener ends the loop, and the listeners after it are not
	 * called.
	 */
	public void fireListeners(int code, String msg) {
		for (ScanListener listener : new ArrayList<ScanListener>(listeners)) {
			listener.onScanResult(code, msg);
		}
	}


	public void fireScanCheckListeners(String result) {
		for (ScanCheckListener listener : new ArrayList<ScanCheckListener>(scanCheckListeners)) {
			listener.onScanCheck(result);
		}
	}



	public void registerScanCodeListener(ScanCodeListener listener) {
		codeListeners.add(listener);
	}

	public void unRegisterScanCodeListener(ScanCodeListener listener) {
		if (codeListeners.contains(listener)) {
			codeListeners.remove(listener);
		}
	}


	public void fireScanCodeListeners(int code,int type, String msg) {
		for (ScanCodeListener listener : new ArrayList<ScanCodeListener>(codeListeners)) {
			listener.onScanCode(code,type ,msg);
		}
	}



	//##################################################################################
    //####################################配置 实现######################################
    //##################################################################################


	/**
	 * 设置经纬度
	 * @param longitude
	 * @param latitude
	 * @param address
	 */
	public void setLocation(double longitude,double latitude,String address){
		// Static fields, so the values are shared across the process and stay until set again.
		Constants.LocationInfo.longitude = longitude;
		Constants.LocationInfo.latitude = latitude;
		Constants.LocationInfo.address = address;
	}

	/**
	 * 设置是否显示本地结果界面
	 * @param iShow
	 */
	public void setIsShowLocalResultView(boolean iShow){
		Constants.IS_SHOW_LOCAL_RESULT_VIEW = iShow;
	}


	/**
	 * 设置是否显示码值view
	 * @param iShow
	 */
	public void setIsShowCodeValueView(boolean iShow){
		Constants.IS_SHOW_CODE_VALUE_VIEW = iShow;
	}


	/**
	 * 设置扫码结果界面
	 * @param result_class
	 */
	public void setScanReslutClass(Class result_class){
		Constants.scan_reslut_class = result_class;
	}

	/**
	 * 获取编码类型，固定返回 -1
	 *
	 */

	public int getCodeType() {
		return -1;
	}
	/**
	 * 设置编码类型，无操作
	 *
	 */
	public void setCodeType(int codeType) {
	}


	/**
	 * 获取扫码方式，固定返回 -1
	 *
	 */
	public int getScanType() {
		return -1;
	}
	/**
	 * 设置扫码方式，无操作
	 *
	 */
	public void setScanType(int scanType) {
	}





	//##################################################################################
	//####################################主要业务 实现######################################
	//##################################################################################

	/**
	 * 扫码
	 * @param activity
	 */
	public void startScan(Activity activity){

		// Default settings load only while SDKManager2.bool is false. The IMEI is loaded whenever
		// Constants holds a non-empty one, whatever that flag is.
		if (!SDKManager2.bool) {
			SettingManager.getInstance().loadDefaultSettings();
		}
		boolean bool = SDKManager2.bool;
		if (Constants.PhoneInfo.imei != null && Constants.PhoneInfo.imei.length()>0){
			SDKManager2.loadPhoneImei();
		}

	}

	public void stopScan(){
		// Clears both this class's own flag and the shared Constants.isScan.
		isScan = false;
		Constants.isScan = false;
	}



	public void setFinishScanUI(boolean scanUiFinished){
		Constants.scanUiFinished = scanUiFinished;
	}


	public void setBaseInfo(String user_name,String version_name){
		// user_name is stored in AppInfo.userName and version_name in Constants.buildVersion.
		Constants.AppInfo.userName = user_name;
		Constants.buildVersion = version_name;
	}


	public void setNetConnectState(boolean isNetConnected){
		// Writes SDKConfig.isNetConnected. ImageDecode1.startDecode checks a different field,
		// Constants.NetInfo.isHaveNet.
		SDKConfig.isNetConnected = isNetConnected;
    }


}
