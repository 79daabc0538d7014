/*
 * Empty interface held in ToolItem's public callback field; it declares no methods.
 */
package com.lorbedex.launcher.plus.launcher.notification;

public abstract interface ToolCallback
{
}
