/*
 * Creates PasswordHasher instances, which need no dependencies, through a factory kept as a single
 * shared object.
 */
package com.alvanor.app.data.security;

import dagger.internal.Factory;

public final class PasswordHasher_Factory implements Factory<PasswordHasher> {
  @Override
  public PasswordHasher get() {
    return newInstance();
  }

  public static PasswordHasher_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PasswordHasher newInstance() {
    return new PasswordHasher();
  }

  /**
   * The holder's static field is initialised only when create() first touches this class, which
   * gives lazy, thread-safe creation of the single factory.
   */
  private static final class InstanceHolder {
    private static final PasswordHasher_Factory INSTANCE = new PasswordHasher_Factory();
  }
}
