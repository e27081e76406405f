/*
 * Detects the device being turned from face down to face up with the accelerometer's z axis, and
 * reports each such flip through OnShakeListener. newInstance must run first to store the
 * application context, then start registers the shared instance for sensor events and stop
 * unregisters it. Two flags, cleared by delayed Handler tasks, limit how long the flip may take
 * and throttle repeat reports.
 */
package com.soldevan.sdk.union.ui.floatwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

@SuppressLint("NewApi")
public class ShakeListener implements SensorEventListener {
    public static ShakeListener instance = null;
    //上次检测时间
    private long lastUpdateTime;
    //传感器管理器
    private SensorManager sensorManager;
    // 传感器
    private Sensor sensor;
    private static Context context;
    private OnShakeListener onShakeListener;
    
    /**
     * Only the first call creates the instance and stores its application context. Later calls
     * return the same instance and ignore their argument.
     */
    public static ShakeListener newInstance(Context mContext){
    	if(instance == null){
    		instance = new ShakeListener();
    		// Keeping the application context rather than the caller's keeps this static field
    		// from holding on to an activity.
    		context = mContext.getApplicationContext();
    		return instance;
    	} else {
    		return instance;
    	}
    }

    //指定扫描间隔
    private static final int UPTATE_INTERVAL_TIME = 200;
    
    //速度阈值
    private static final int SPEED_SHRESHOLD = 1500;
    
    //上次摇动坐标
    private float lastX;
    private float lastY;
    private float lastZ;
    
    @SuppressLint("NewApi")
    public void start(){
    	if (sensorManager == null) { 
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);  
        } 
    	// The service and sensor are looked up once and reused by later start calls; without an
    	// accelerometer, sensor stays null and start registers nothing.
    	if (sensorManager != null && sensor == null) { 
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    	if(sensor != null){
    		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    	}
    }
    
    @SuppressLint("NewApi")
    public void stop(){
    	// Needs an earlier start, since sensorManager is only assigned there.
    	sensorManager.unregisterListener(this);
    }
    
    public void setOnShakeListener(OnShakeListener listener){
    	onShakeListener = listener;
    }
    
	private boolean isDown = false;
	private boolean isShow = false;
	
    /**
     * 摇一摇接口
     */
    public interface OnShakeListener {
        public void onShake();
    }
    
    @SuppressLint("NewApi")
	@Override
    public void onSensorChanged(SensorEvent event) {
    	// values[2] is acceleration out of the screen in m/s², about +9.8 lying face up and -9.8
    	// face down, so the ±7 tests show which way the screen points.
    	float z = event.values[2];
		
    	if (z < -7.0f){
    		if(isDown == false && isShow == false){
	    		isDown = true;
	    		
	    		// new Handler() binds to the looper of the thread delivering sensor events; this
	    		// task ends the face-down window 1500 ms later.
	    		new Handler().postDelayed(new Runnable(){
	    			@Override
	    			public void run() {
	    				isDown = false;
	    			}
	    		},1500);
    		}
    	} else if (z > 7.0f){
    		if(isDown == true && isShow == false){
    			isShow = true;
    			isDown = false;
    			// Example: z reads -9 at 0 s and +9 at 1.0 s, so onShake fires; with +9 at 2.0 s,
    			// isDown is already cleared and nothing fires. A listener must be set beforehand,
    			// as it is called without a check.
    			onShakeListener.onShake();
				
    			new Handler().postDelayed(new Runnable(){
	    			@Override
	    			public void run() {
	    				isShow = false;
	    			}
	    		},1000);
    		}
    	}
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    	
    }
}
