package mx.com.renveren.southapplite.Servicios;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;

import java.util.Random;

/**
 * Started service that watches the accelerometer. onBind returns null, so it cannot be bound.
 */
public class ShakeService extends Service implements SensorEventListener {



        private float mAccel;
        private float mAccelCurrent;
        private float mAccelLast;
        private SensorManager mSensorManager;

        private Sensor mAccelerometer;














        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        mAccelLast = mAccelCurrent;
        // Magnitude of the acceleration in m/s², gravity included, so about 9.8 at rest.
        mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
        float delta = mAccelCurrent - mAccelLast;
        // The fields start at 0, so the first event gives delta ≈ 9.8 and mAccel ≈ 9.8, which is
        // below the threshold. At rest delta is 0, and mAccel shrinks by 10% per event.
        mAccel = mAccel * 0.9f + delta; // perform low-cut filter

        // Example: from rest, a jump to 21 gives delta 11.2, which pushes mAccel above 11.
        if (mAccel > 11) {

        int color;
        // nextInt(256) gives 0–255 for each channel; alpha 255 is fully opaque.
        Random r = new Random();
        //Aqui cambiamos el color aqi definimos cada canal si queremos un while pues...quitamos el random
        //incluso opecionalmente la transparencia

        color= Color.argb(255, r.nextInt(256), r.nextInt(256), r.nextInt(256));
        }
        }

    /****
     * INICIO SEVICIOS
     ****/

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // onStartCommand runs on the main thread, so this Handler delivers events there at the
        // SENSOR_DELAY_UI rate.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI, new Handler());

        // START_STICKY: el sistema vuelve a crear el servicio si su proceso es terminado
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Sensor events stop with the service.
        mSensorManager.unregisterListener(this);
        super.onDestroy();
    }

}
