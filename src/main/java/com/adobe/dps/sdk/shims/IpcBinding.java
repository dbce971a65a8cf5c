/*
 * Pairs an object with a client's binding listener; subclasses supply the IPC id, bind and unbind.
 */
package com.adobe.dps.sdk.shims;

import com.adobe.dps.sdk.IBindingListener;

public abstract class IpcBinding<T> {

  protected final T _object;

  protected final IBindingListener _listener;

  public IpcBinding(T object, IBindingListener listener) {
    _object = object;
    _listener = listener;
    // bind() runs inside this constructor, before any subclass fields are initialized, so
    // overrides may rely only on _object and _listener.
    bind();
  }

  public IBindingListener getListener() {
    return _listener;
  }

  public abstract String getIpcId();

  public abstract void bind();

  public abstract void unbind();

}
