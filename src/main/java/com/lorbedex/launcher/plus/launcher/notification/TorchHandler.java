/*
 * Turns the torch on for message 200 and off for 201 on this handler's thread, ignoring any other
 * code.
 */
package com.lorbedex.launcher.plus.launcher.notification;

import android.os.Handler;
import android.os.Message;

final class TorchHandler extends Handler
{
  final TorchView owner;

  TorchHandler(TorchView paramTorchView)
  {
    this.owner = paramTorchView;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 200)
      TorchView.turnOn(this.owner);
    else if (paramMessage.what == 201)
      this.owner.turnOff();
  }
}
