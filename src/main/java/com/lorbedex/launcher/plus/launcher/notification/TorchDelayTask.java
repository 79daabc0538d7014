/*
 * Delivers a delayed TorchView request: it clears queued 200 and 201 messages, then sends its own
 * code, so only the newest request runs.
 */
package com.lorbedex.launcher.plus.launcher.notification;

final class TorchDelayTask
  implements Runnable
{
  final TorchView owner;
  final int what;

  TorchDelayTask(TorchView paramTorchView, int paramInt)
  {
    this.owner = paramTorchView;
    this.what = paramInt;
  }

  @Override
  public final void run()
  {
    if (this.owner.handler != null)
    {
      this.owner.handler.removeMessages(200);
      this.owner.handler.removeMessages(201);
      this.owner.handler.sendEmptyMessage(this.what);
    }
  }
}
