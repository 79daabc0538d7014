/*
 * Runs the camera flash as a torch behind a 1 by 1 pixel overlay SurfaceView, whose holder serves
 * as the camera preview surface. show adds the view to the window manager and queues turn-on; hide
 * removes it and queues turn-off. Both requests go through sendDelayed to TorchHandler, which
 * calls turnOn or turnOff. turnOn opens the camera and sets torch flash mode, and turnOff sets the
 * flash off and releases any open camera.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorbedex.launcher.plus.launcher.R;

public final class TorchView extends SurfaceView
{
  Camera camera;
  Context context;
  private boolean flashSupported;
  Handler handler = new TorchHandler(this);
  SurfaceHolder holder;
  private WindowManager.LayoutParams layoutParams;
  public boolean torchOn;
  private WindowManager windowManager;

  public TorchView(Context paramContext)
  {
    super(paramContext);
    this.context = paramContext;
    setVisibility(View.GONE);
    this.holder = getHolder();
    if (DeviceFlags.instance == null)
      DeviceFlags.instance = new DeviceFlags();
    this.flashSupported = DeviceFlags.instance.isHtc;
    this.windowManager = ((WindowManager)paramContext.getSystemService("window"));
    this.layoutParams = new WindowManager.LayoutParams();
    // A system-level window type puts the view above ordinary application windows.
    this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    this.layoutParams.format = PixelFormat.TRANSLUCENT;
    this.layoutParams.flags = 131368;
    this.layoutParams.gravity = 51;
    this.layoutParams.width = 1;
    this.layoutParams.height = 1;
  }

  @Override
  protected final void onAttachedToWindow()
  {
    if (getParent() != null)
      super.onAttachedToWindow();
  }

  /**
   * A zero delay clears pending 200 and 201 messages and sends now. Otherwise a TorchDelayTask
   * goes on the view's own post queue, which removing those messages does not cancel.
   */
  private void sendDelayed(int paramInt, long paramLong)
  {
    if (paramLong == 0L)
    {
      this.handler.removeMessages(200);
      this.handler.removeMessages(201);
      this.handler.sendEmptyMessage(paramInt);
      return;
    }
    postDelayed(new TorchDelayTask(this, paramInt), paramLong);
  }

  public final void show()
  {
    if (getParent() == null)
      this.windowManager.addView(this, this.layoutParams);
    // Turn-on runs at once and again after 100 ms; the second run finds the camera already open
    // and restarts its preview with torch mode.
    sendDelayed(200, 0L);
    sendDelayed(200, 100L);
    this.torchOn = true;
  }

  public final void hide()
  {
    if (getParent() != null)
      this.windowManager.removeView(this);
    // Only an on torch queues turn-off, after 1 ms, and the flag is cleared at once so a second
    // hide does nothing more.
    if (this.torchOn)
    {
      sendDelayed(201, 1L);
      this.torchOn = false;
    }
  }

  final void turnOff()
  {
    setVisibility(View.GONE);
    try
    {
      // Opens the camera if needed just to switch the flash off; Camera.open returns null when
      // there is no back-facing camera.
      if (this.camera == null)
        this.camera = Camera.open();
      if (this.camera != null)
      {
        Camera.Parameters localParameters = this.camera.getParameters();
        localParameters.setFlashMode("off");
        this.camera.setParameters(localParameters);
        this.camera.stopPreview();
        this.camera.setPreviewDisplay(null);
      }
    }
    catch (Exception localException)
    {
      // Errors are swallowed; the finally block still releases the camera and clears torchOn.
      return;
    }
    finally
    {
      if (this.camera != null)
      {
        this.camera.release();
        this.camera = null;
      }
      this.torchOn = false;
    }
  }

  static void turnOn(TorchView paramTorchView)
  {
    try
    {
      paramTorchView.setVisibility(View.VISIBLE);
      if (paramTorchView.camera == null)
        paramTorchView.camera = Camera.open();
      if (paramTorchView.camera != null)
      {
        paramTorchView.camera.setPreviewDisplay(paramTorchView.holder);
        paramTorchView.camera.startPreview();
        Camera.Parameters localParameters = paramTorchView.camera.getParameters();
        localParameters.setFlashMode("torch");
        paramTorchView.camera.setParameters(localParameters);
      }
      // torchOn becomes true even when no camera could be opened.
      paramTorchView.torchOn = true;
    }
    catch (Exception localException)
    {
      // On any failure the camera is released and an error toast is shown.
      paramTorchView.turnOff();
      Toast.makeText(paramTorchView.context, R.string.notify_light_err, Toast.LENGTH_SHORT).show();
    }
  }
}
