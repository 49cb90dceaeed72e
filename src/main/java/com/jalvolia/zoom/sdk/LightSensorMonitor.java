/*
 * Watches for low light from two sources and calls a listener once. One source is the device light
 * sensor, registered 50 ms after start. The other is a timer that averages sampled bytes of the
 * preview's pending frame every second. A dark reading from either source schedules one delayed
 * callback, and a bright reading cancels it before it fires. Once the callback runs, stop
 * unregisters the sensor, cancels both timers and clears the listener, and after that no new
 * callback can be scheduled.
 */
package com.jalvolia.zoom.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

final class LightSensorMonitor implements SensorEventListener {
  /**
   * Held weakly so the monitor does not keep the listener alive; if the reference is cleared, the
   * pending callback does nothing.
   */
  private WeakReference<LowLightListener> listenerRef =
      new WeakReference<LowLightListener>(null);

  private WeakReference<ZoomCaptureSession> previewRef =
      new WeakReference<ZoomCaptureSession>(null);
  private SensorManager sensorManager;
  private Sensor lightSensor;
  /**
   * Set by stop and not reset afterwards; once it is true, no new callback timer starts.
   */
  private boolean stopped;
  /**
   * True as soon as a sensor exists at start, even before the delayed registration runs; it makes
   * the frame check wait until the sensor goes quiet.
   */
  private boolean registered;
  /**
   * Counts timer ticks since the last sensor event; when a sensor is registered, frame analysis
   * runs only once this exceeds 1.
   */
  private int sampleCount;
  /**
   * Non-null while a low-light callback is pending, so repeated dark readings do not restart the
   * 200 ms delay.
   */
  private Timer delayTimer;
  private Timer sampleTimer;

  LightSensorMonitor(Context context) {
    sensorManager = (SensorManager) context.getSystemService("sensor");
    // Type 5 is Sensor.TYPE_LIGHT; the result is null on devices without that sensor, and then
    // only frame analysis runs.
    lightSensor = sensorManager.getDefaultSensor(5);
    stopped = false;
    registered = false;
    sampleCount = 0;
  }

  final void start(LowLightListener listener, ZoomCaptureSession preview) {
    listenerRef = new WeakReference<LowLightListener>(listener);
    previewRef = new WeakReference<ZoomCaptureSession>(preview);
    if (lightSensor != null) {
      final SensorEventListener eventListener = this;
      // new Handler() binds to the calling thread's Looper, so start must run on a thread that has
      // one.
      new Handler()
          .postDelayed(
              new Runnable() {
                @Override
                public final void run() {
                  sensorManager.registerListener(eventListener, lightSensor, 0);
                }
              },
              50L);
      registered = true;
    }

    // Estimates scene brightness from every fourth byte of the latest frame.
    TimerTask brightnessCheck =
        new TimerTask() {
          @Override
          public final void run() {
            sampleCount += 1;
            ZoomCaptureSession preview = previewRef.get();

            if (preview != null && (!registered || sampleCount > 1)) {
              ZoomCaptureSession.FrameData frame = preview.getPendingFrame();
              if (frame != null) {
                byte[] data = frame.data;
                int total = frame.w * frame.h;
                int step = total / 4;
                int sum = 0;
                float avg = 0.0F;

                // For a 640x480 frame, total is 307200 and step is 76800; i takes 1, 5, ...,
                // 307197 and reads indexes 0, 4, ..., 307196, which is 76800 bytes, so dividing by
                // step gives their mean in the range 0 to 255.
                for (int i = 1; i <= total; i += 4) {
                  sum += data[i - 1] & 0xFF;
                  if (i % 8421504 == 0) {
                    avg += (float) sum / step;
                    sum = 0;
                  }
                }

                int finalAvg = (int) (avg + (float) sum / step);

                synchronized (LightSensorMonitor.this) {
                  // A mean below 75 counts as dark; any brighter frame cancels a pending callback.
                  if ((long) finalAvg < 75.0F) {
                    scheduleCallback();
                  } else if (delayTimer != null) {
                    delayTimer.cancel();
                    delayTimer = null;
                  }
                }
              }
            }
          }
        };

    sampleTimer = new Timer();
    // The first check runs after 500 ms, then every 1000 ms at a fixed rate.
    sampleTimer.scheduleAtFixedRate(brightnessCheck, 500L, 1000L);
  }

  private void scheduleCallback() {
    // Callers hold this monitor's lock; a stopped monitor starts no timer.
    if (delayTimer == null && !stopped) {
      delayTimer = new Timer();

      // Fires once after 200 ms, reports low light and then stops the monitor; if the listener was
      // cleared or collected, nothing happens.
      delayTimer.schedule(
          new TimerTask() {
            @Override
            public final void run() {
              LowLightListener callback = listenerRef.get();
              if (callback != null) {
                callback.onLowLight();
                stop();
              }
            }
          },
          200L);
    }
  }

  /**
   * Nulling lightSensor makes a second call skip unregistering; the unregister call itself runs on
   * the AsyncTask thread pool rather than on the caller's thread.
   */
  final synchronized void stop() {
    stopped = true;
    final Sensor sensor = lightSensor;

    if (sensor != null) {
      lightSensor = null;
      final SensorEventListener eventListener = this;

      new ProcessorInitTask(
              new Runnable() {
                @Override
                public final void run() {
                  sensorManager.unregisterListener(eventListener, sensor);
                }
              })
          .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
    if (delayTimer != null) {
      delayTimer.cancel();
      delayTimer = null;
    }
    if (sampleTimer != null) {
      sampleTimer.cancel();
      sampleTimer = null;
    }
    // Clearing the listener makes a delay task that has not yet read it return without calling
    // back.
    if (listenerRef != null) {
      listenerRef.clear();
    }
  }

  @Override
  public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

  @Override
  public final synchronized void onSensorChanged(SensorEvent event) {
    if (!stopped) {
      // Each sensor event resets the tick count, so frame analysis stays idle while the sensor
      // keeps reporting.
      sampleCount = 0;

      // For a light sensor, values[0] is illuminance in lux; a reading below 3 lux counts as dark.
      if (event.values[0] < 3.0F) {
        scheduleCallback();
        return;
      }
      if (delayTimer != null) {
        delayTimer.cancel();
        delayTimer = null;
      }
    }
  }

  interface LowLightListener {
    void onLowLight();
  }
}
