/*
 * Singleton that turns camera preview frames into barcode text and posts it to a listener.
 * startDecode checks network and authorization for every type except qr, then submits one pool
 * task that converts the frame to bytes and crops it to the scan rectangle. For tracing and
 * authenticIdentification the crop is fitted into a square for DecodeManager; for qr it is rotated
 * and read by ZXing. The volatile flags decodable and decodeResultPending work as a one-shot gate:
 * the first decode that succeeds clears both under the class lock, and later frames are dropped
 * until resetDecode sets them again. Results travel as one shared ScanResult through postResult to
 * a ResultHandler message with what code 1000.
 */
package com.priberio.decode.decode;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;

import com.duoyi.qrdecode.BarcodeFormat;
import com.duoyi.qrdecode.DecodeEntry;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.scan.lib.DecodeManager;
import com.priberio.decode.authorization.SDKManager;
import com.priberio.decode.camera.callback.info.Camera2Info;
import com.priberio.decode.camera.callback.info.CameraInfo;
import com.priberio.decode.camera.callback.info.CameraOneInfo;
import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.decode.handle.DecodeResultDispose;
import com.priberio.decode.decode.image.YUVDealWith;
import com.priberio.decode.decode.info.DecodeResultInfo;
import com.priberio.decode.decode.info.ScreenInfo;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.result.ResultHandler;
import com.priberio.decode.scan.result.ScanResult;
import com.priberio.decode.thread.ThreadPool;
import com.priberio.decode.utils.ConfigManager;
import com.priberio.decode.utils.log.SdkLog;
import com.priberio.lib.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * The type Image decode.
 */
public class ImageDecode1 {

    private static final String TAG = "ImageDecode1";

    /**
     * Given to the ResultHandler only when postResult creates it, so a newer listener from
     * startDecode takes effect only after stopDecode drops the handler.
     */
    private OnScanListener listener;

    /**
     * 条码识别结果
     */
    private ScanResult result;
    /**
     * Built lazily in postResult and released and nulled in stopDecode; both methods hold this
     * object's lock.
     */
    private ResultHandler resultHandler;

    /**
     * Read at the start of each submitted task. It is cleared when a result is claimed and by
     * pauseDecode and stopDecode, and only resetDecode sets it again.
     */
    volatile boolean decodable = true;
    /**
     * Second half of the gate, tested inside the ImageDecode1 class lock by each decode path, so
     * only one result is reported per reset even when frames decode in parallel on pool threads.
     */
    volatile boolean decodeResultPending = true;


    /**
     * Static, so setScanType changes it for all callers. It picks the DecodeManager or ZXing path,
     * decides whether startDecode checks network and authorization, and supplies the type code
     * sent with results.
     */
    static ScanType type = ScanType.tracing;

    /**
     * Used only by decodeAndDispatch.
     */
    private DecodeManager decoder;
    private static ImageDecode1 instance;

	
	/**
	 * Format set handed to DecodeEntry by decodeFrame and filled once in initDecoder.
	 */
	private BarcodeFormat localBarcodeFormat;
    private Map<DecodeHintType, Object> hintsMap;
    /**
     * Shared ZXing reader. decodeZxing holds the instance lock while using it and resets it
     * afterwards.
     */
    private MultiFormatReader reader;
	
	/**
	 * Written by setScanType and false only for qr, which makes decodeAndDispatch return before
	 * calling DecodeManager.
	 */
	private volatile boolean decodeEnabled = true;

	private Set<String> set_result = new LinkedHashSet<>();
	private Random rd = new Random();



	private int last = 0, lasting = 0;

	/**
	 * Receives DecodeManager results through dispatchResult, together with this instance.
	 */
	DecodeResultDispose dispatcher = new DecodeResultDispose();
	/**
	 * Preview size and scan frame in preview coordinates, both from setScreenInfo; getScanRect
	 * maps them into camera frame coordinates.
	 */
	Point previewSize;
	Rect scanInfo;

	/**
	 * Cache of the first mapped scan rectangle. It stays fixed even if the screen info or frame
	 * size changes, until stopDecode clears it.
	 */
	private Rect lock_ScanRect;
	/**
	 * A single object reused for every DecodeManager result, so each new result overwrites the
	 * fields of the previous one.
	 */
	private DecodeResultInfo resultInfo;

    /**
     * 获取单例实体
     *
     * @return the instance
     */
    public static ImageDecode1 getInstance() {
        // The outer test skips the lock once the instance exists. The inner test stops two threads
        // that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ImageDecode1.class) {
                if (instance == null) {
                    instance = new ImageDecode1();
                }
            }
        }
        return instance;
    }

    private ImageDecode1() {
        initDecoder();
    }

    /**
     * 初始化解码器
     */
    private void initDecoder() {
        decoder = new DecodeManager();
        result = new ScanResult();
		localBarcodeFormat = new BarcodeFormat();
		localBarcodeFormat.addFormat(2);
		localBarcodeFormat.addFormat(1);
		ArrayList formats = new ArrayList<>();
		hintsMap = new EnumMap<>(DecodeHintType.class);
        hintsMap.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		reader = new MultiFormatReader();
        reader.setHints(hintsMap);
		// Cleared at construction, so authentic results are not also posted as raw state 2
		// messages unless the flag is later turned on.
		Constants.ScanInfo.LOAD_SCAN_DATA = false;
    }


    /**
     * Returns as soon as one decode task is submitted; the result arrives later through the
     * handler. Each call replaces the stored listener.
     */
    public void startDecode( final boolean isCameraOne, final CameraInfo cameraInfo, OnScanListener listener) {

        // Runs before the authorization check below reads isAuthorization.
        SDKManager.getInstance().getSDKAuthorizaion(ConfigManager.getInstance().getContext());
        this.listener = listener;
        // QR codes are read locally by ZXing, so only the other types need network and
        // authorization. A failure posts state 10002 or 10003 with type code 1, and no task is
        // submitted.
        if (ScanType.qr != type) {
            if (!Constants.NetInfo.isHaveNet) {
                sendResult("网络没有连接？请检查网络设置.", 10002, 1);
                SdkLog.e(TAG, "网络错误");
                return;
            }
            if (!SDKManager.getInstance().isAuthorization()) {
                sendResult("授权信息获取失败,请检查网络连接", 10003, 1);
                SdkLog.e(TAG, "秘钥未授权");
                return;
            }
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Checked again inside the task because a result may have been claimed, or
                // decoding paused, between submit and run.
                if (!decodable) {
                    return;
                }

                if (isCameraOne) {
                    final CameraOneInfo cameraOneInfo = cameraInfo.getCameraOneInfo();
                    final byte[] data = getCameraOneBytes(cameraOneInfo);
                    try {
                        // The static type is read when the task runs, so a setScanType call after
                        // submit changes the path this frame takes.
                        if (ScanType.qr != type) {
                            decodeScaled(data, cameraOneInfo.getWidth(), cameraOneInfo.getHeight(), type);
                        } else {
                            decodeRotated(data, cameraOneInfo.getWidth(), cameraOneInfo.getHeight(), ScanType.qr);
                        }
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Camera2Info cameraTwoInfo = cameraInfo.getCamera2Info();
                    final byte[] data = getCamera2Bytes(cameraTwoInfo);
                    try {
                        if (ScanType.qr != type) {
                            decodeScaled(data, cameraTwoInfo.getWidth(), cameraTwoInfo.getHeight(), type);
                        } else {
                            decodeRotated(data, cameraTwoInfo.getWidth(), cameraTwoInfo.getHeight(), ScanType.qr);
                        }
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ThreadPool.getInstance().getExecutor().submit(runnable);
    }

////-------------------------------------------- 元素提取-------------------------------------------


    /**
     * Decode frame string.
     *
     * @param data         the data
     * @param width        the width
     * @param height       the height
     * @param regionWidth  the width of the decoded region
     * @param regionHeight the height of the decoded region
     * @return the string
     */
    final String decodeFrame(byte[] data, int width, int height, int regionWidth, int regionHeight) {
        return DecodeEntry.decode(localBarcodeFormat, data, width, height, 0, 0, regionWidth, regionHeight);
    }


    /**
     * Gets camera 2 bytes.
     *
     * @param cameraTwoInfo the camera two info
     * @return the camera 2 bytes
     */
    private byte[] getCamera2Bytes(Camera2Info cameraTwoInfo) {
        // A buffer whose length is exactly width times height is returned as is; for 1280 by 720
        // that is 921600 bytes. Any other length is rebuilt by convertCamera2Data from the Y, V
        // and U planes, passed in that order.
        int planeOneSize = cameraTwoInfo.getHeight() * cameraTwoInfo.getWidth();
        final byte[] data = cameraTwoInfo.getData();
        if (data.length != planeOneSize) {
            final byte[] tmp = YUVDealWith.convertCamera2Data(cameraTwoInfo.getPlaneY(), cameraTwoInfo.getPlaneV(),
                    cameraTwoInfo.getPlaneU(), cameraTwoInfo.getData());
            return tmp;
        } else {
            return data;
        }
    }


    /**
     * Gets camera one bytes.
     *
     * @param cameraOneInfo the camera one info
     * @return the camera one bytes
     */
    private byte[] getCameraOneBytes(CameraOneInfo cameraOneInfo) {
        return YUVDealWith.convertCameraOneData(cameraOneInfo.getData(), cameraOneInfo.getWidth(), cameraOneInfo.getHeight());
    }


    /**
     * 捕获区解码
     *
     * @param binaryData the binary data
     * @param width      the width
     * @param height     the height
     * @param type       the type
     * @throws ExecutionException   the execution exception
     * @throws InterruptedException the interrupted exception
     */
    private void decodeScaled(byte[] binaryData, final int width, final int height, final ScanType type) throws ExecutionException, InterruptedException {

        // The crop covers only the scan rectangle, so every later size in this method is a crop
        // size, not a frame size.
        final Rect screen = getScanRect(width, height);
        final byte[] data = YUVDealWith.crop(binaryData, width, height, screen);
        final Rect ROI = YUVDealWith.getTargetRect(screen.width(), screen.height(), 720, 720);

        int screenWidth = screen.width();
        int screenHeight = screen.height();
        byte[] rotated;
        Rect target = ROI;
        // A crop that is not square is rotated first. The square comes from getTargetRect with the
        // shorter edge on both sides; for a 600 by 800 crop that is getTargetRect(600, 600, 720,
        // 720). Whenever the short edge is wider than the square, cropSquare cuts the rotated
        // buffer down; in all other cases expand pads it.
        if (screenHeight != screenWidth) {
            final byte[] data_rotate = YUVDealWith.rotate(data, screenWidth, screenHeight);
            int squareWidth = screenWidth > screenHeight ? screenHeight : screenWidth;
            final Rect square = YUVDealWith.getTargetRect(squareWidth, squareWidth, 720, 720);
            target = square;
            // 正方形
            if (screenHeight > screenWidth) {
                if (screenWidth > square.width()) {
                    rotated = YUVDealWith.cropSquare(data_rotate, screenWidth, square);
                } else {
                    rotated = YUVDealWith.expand(data_rotate, screenWidth, screenWidth, square);
                }
            } else {
                if (screenHeight > square.width()) {
                    rotated = YUVDealWith.cropSquare(data_rotate, screenHeight, square);
                } else {
                    rotated = YUVDealWith.expand(data_rotate, screenHeight, screenHeight, square);
                }
            }
        } else {
            // A square crop skips rotation and is cut or padded to ROI directly, comparing widths
            // alone.
            if (screenWidth > ROI.width()) {
                rotated = YUVDealWith.crop(data, screenWidth, screenHeight, ROI);
            } else {
                rotated = YUVDealWith.expand(data, screenWidth, screenHeight, ROI);
            }
        }
        // Taken from the fitted buffer, not from the full camera frame.
        int realWidth = target.width();

        // Tests the static type, not the parameter, so a switch to qr while this frame was being
        // prepared skips the DecodeManager call.
        if (ScanType.qr != ImageDecode1.type) {
            decodeAndDispatch(rotated, realWidth, type);
        }
    }


    /**
     * 旋转捕获区后识别QR码
     *
     * @param binaryData the binary data
     * @param width      the width
     * @param height     the height
     * @param type       the type
     * @throws ExecutionException   the execution exception
     * @throws InterruptedException the interrupted exception
     */
    private void decodeRotated(byte[] binaryData, final int width, final int height, final ScanType type) throws ExecutionException, InterruptedException {
        final Rect screen = getScanRect(width, height);
        final byte[] data = YUVDealWith.crop(binaryData, width, height, screen);
        // Turns the crop a quarter turn clockwise into a buffer as wide as the crop is tall: pixel
        // (x, y) goes to index x * h + h - y - 1, where h is the crop height. For a 4 by 2 crop,
        // (0, 0) lands at index 1 and (3, 1) at index 6. Only the first width times height bytes
        // of the crop are read.
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < screen.height(); y++) {
            for (int x = 0; x < screen.width(); x++) {
                rotatedData[x * screen.height() + screen.height() - y - 1] = data[x + y * screen.width()];
            }
        }
        // decodeZxing swaps the rect's width and height itself to match this rotated layout.
        if (ScanType.qr == type) {
            decodeZxing(rotatedData, screen, type);
        }
    }


    /**
     * 定制格式解码
     *
     * @param rotated   the data
     * @param realWidth the width of the data
     * @param type      the type
     */
    private void decodeAndDispatch(final byte[] rotated, final int realWidth, final ScanType type) {

        // False for qr, so a task that reached this path after a switch to qr does not run
        // DecodeManager.
        if (!decodeEnabled){
            return;
        }

		// The elapsed time covers only the DecodeManager call and is stored in milliseconds as the
		// result's decode time.
		long start_decode_all = System.currentTimeMillis();
		String data = decoder.decode(rotated, realWidth, type.getValue());
		long used_all = (System.currentTimeMillis() - start_decode_all);

		if (data != null) {
            //同步
            synchronized (ImageDecode1.class) {
                if (data != null) {
                    // Whichever thread first finds the flag set claims the result. The others, and
                    // any later successes, are dropped until resetDecode.
                    if (decodeResultPending) {
                        decodable = false;
                        decodeResultPending = false;
						if (resultInfo == null) {
							resultInfo = new DecodeResultInfo();
						}
						resultInfo.setResult(data);
						resultInfo.setScanType(type);
						resultInfo.setDecodeTime(used_all);
						// When LOAD_SCAN_DATA is on, an authentic result is also posted raw as
						// state 2 before the dispatcher handles it.
						if (type == ScanType.authenticIdentification && Constants.ScanInfo.LOAD_SCAN_DATA) {
							sendResult(data, 2, type.getValue());
                        }
                        dispatchResult(resultInfo);
                    }
                }
            }
        }
    }

////-------------------------------------------- 结果处理-------------------------------------------

    private synchronized void decodeZxing(byte[] bytes, Rect rect, ScanType type) {

        int width = rect.width();
        int height = rect.height();
        // Width and height are given swapped because decodeRotated turned the crop: the buffer is
        // rect.height() wide and rect.width() tall. The whole buffer is used as the area, with no
        // mirroring.
        PlanarYUVLuminanceSource localPlanarYUVLuminanceSource = new PlanarYUVLuminanceSource(bytes, height, width, 0, 0, height, width, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(localPlanarYUVLuminanceSource));

        try {
            // Uses the hints set once in initDecoder. A frame without a readable code throws
            // NotFoundException, which is only printed.
            String data = reader.decodeWithState(bitmap).getText();

            if (data != null) {
                synchronized (ImageDecode1.class) {
                    if (data != null) {
                        if (decodeResultPending) {
                            decodable = false;
                            decodeResultPending = false;
                            sendResult(data, 1, type.getValue());
                        }
                    }
                }
            }
        } catch (NotFoundException e) {
            e.printStackTrace();
        } finally {
            // Runs after every attempt, whether a code was found or not, so reader state from one
            // frame does not carry into the next.
            reader.reset();
        }
    }


    /**
     * Dispatch result.
     *
     * @param decodeResult the decode result
     */
    public void dispatchResult(DecodeResultInfo decodeResult) {
        dispatcher.handleResult(this, decodeResult);
    }

    /**
     * 发送解析数据  至 handler
     *
     * @param value    标签返回码 或者 识别码
     * @param state    返回状态码
     * @param typeCode 返回类型码
     */
    public void sendResult(String value, int state, int typeCode) {
        // Every post reuses the same ScanResult object. A message still queued when the next
        // result is posted will show the newer values.
        result.result = value;
        result.state = state;
        result.scanType = typeCode;
		postResult(result);
    }

	/**
	 * Same as sendResult, with the state and message arguments in the opposite order.
	 */
	public void sendStateResult(int state, String message, int typeCode) {
		result.result = message;
		result.state = state;
		result.scanType = typeCode;
		postResult(result);
	}

	/**
	 * 返回识别结果至Handler <br/> 注意：1.同步方法，加锁,保证两个线程同一时间内，只能有一个消息在通信 <br/> 2.创建ResultHandler，使用对象锁
	 *
	 * @param msg the msg
	 */
	public synchronized void postResult(ScanResult msg) {
		// Created on the first post with the listener current at that moment. After stopDecode
		// releases it, the next post builds a new one.
		if (resultHandler == null) {
			resultHandler = new ResultHandler(listener);
		}
		// What code 1000 is also the code stopDecode removes from the queue.
		Message message = resultHandler.obtainMessage(1000, msg);
		resultHandler.sendMessage(message);
	}


    //-------------------------------------------- Interface-------------------------------------------

    /**
     * Sets scan type.
     *
     * @param type the type
     */
	public synchronized void setScanType(int type) {
		// 0 maps to tracing, 1 to authenticIdentification and 2 to qr; any other value falls back
		// to tracing. Writing this.type sets the static field shared by all callers.
		switch (type){
            case 0:
				decodeEnabled = true;
                this.type = ScanType.tracing;
				break;
            case 1:
				decodeEnabled = true;
                this.type = ScanType.authenticIdentification;
				break;
            case 2:
				decodeEnabled = false;
                this.type = ScanType.qr;
				break;
			default:
				decodeEnabled = true;
				this.type = ScanType.tracing;
				break;

        }
	}

    /**
     * 开始解码
     */
    public void resetDecode() {
        LogUtil.i(TAG, "-----------------decodeReset-----------------------");
        // Reopens the gate so that frames submitted from now on can report a new result.
        decodable = true;
        decodeResultPending = true;
    }

    /**
     * 暂停解码
     */
    public void pauseDecode() {
        LogUtil.i(TAG, "-----------------decodePause-----------------------");
        // Clears both flags: queued tasks return early, and a decode already running drops its
        // result. Unlike stopDecode, it keeps the handler and the cached scan rect.
        decodable = false;
        decodeResultPending = false;
    }

    /**
     * 停止解码
     */
    public synchronized void stopDecode() {
        LogUtil.i(TAG, "-----------------stopDecode-----------------------");
        decodable = false;
        if (resultHandler != null) {
            // Queued result messages are removed before the handler is released, so they are not
            // delivered after the stop.
            resultHandler.removeMessages(1000);
            resultHandler.release();
            resultHandler = null;
        }

        // The next getScanRect call maps the rectangle again from the current screen info.
        lock_ScanRect = null;

		set_result.clear();
    }


    /**
     * 接受屏幕 和 预览信息
     *
     * @param screenInfo the screen info
     */
    public synchronized void setScreenInfo ( ScreenInfo screenInfo ) {
        // A null argument leaves the earlier values in place. New values affect decoding only once
        // lock_ScanRect has been cleared.
        if (screenInfo != null){
            LogUtil.i(TAG, "ScreenInfo");
            previewSize = screenInfo.getPreviewSize();
            scanInfo = screenInfo.getScanningFrameInfo();
        }
    }


	/**
	 * 相机预览屏幕坐标落实到捕捉屏幕上
	 *
	 * @param width      the width
	 * @param height     the height
	 * @return the scan rect
	 */
	private synchronized Rect getScanRect(int width, int height) {
		Rect scanInfo1 = scanInfo;
		Point previewSize1 = previewSize;
		// Without screen info the whole frame is used. That rectangle is not cached, so screen
		// info set later still applies.
		if (previewSize1 != null && scanInfo1 != null) {
			if (lock_ScanRect != null) {
				return lock_ScanRect;
			}
			int realW, realH, left, top;
			// A portrait preview is turned to landscape to match the sensor frame, so the scan
			// frame's left and top swap, and so do its width and height.
			if (previewSize1.x < previewSize1.y) {
				realW = previewSize1.y;
				realH = previewSize1.x;
				left = scanInfo1.top;
				top = scanInfo1.left;
			} else {
				realW = previewSize1.x;
				realH = previewSize1.y;
				left = scanInfo1.left;
				top = scanInfo1.top;
			}
			// For a portrait preview the scan frame's size is swapped the same way as its left and
			// top.
			int scanW = previewSize1.x < previewSize1.y ? scanInfo1.height() : scanInfo1.width();
			int scanH = previewSize1.x < previewSize1.y ? scanInfo1.width() : scanInfo1.height();
			// Scales preview coordinates to frame coordinates with integer division, which rounds
			// down. With a 1080 by 1920 portrait preview, realW is 1920 and realH is 1080. An 800
			// by 800 scan frame at left 140, top 560 gives left 560 and top 140. For a 1280 by 720
			// frame: scanLeft = 560 * 1280 / 1920 = 373, scanTop = 140 * 720 / 1080 = 93, and both
			// sides come out at 533.
			int scanLeft = left * width / realW;
			int scanTop = top * height / realH;
			int scanWidth = scanW * width / realW;
			int scanHeight = scanH * height / realH;
			return lock_ScanRect = new Rect(scanLeft, scanTop, scanLeft + scanWidth, scanTop + scanHeight);
		} else {
			LogUtil.w(TAG, "id 失败");
			return new Rect(0, 0, width, height);
		}
	}




}
