/*
 * Hands Dagger a RideSessionDao by asking the DatabaseModule singleton for the DAO of the
 * AppDatabase from the stored provider. Each get() resolves the database provider first and then
 * calls the module method again.
 */
package com.alvanor.app.di;

import com.alvanor.app.data.local.AppDatabase;
import com.alvanor.app.data.local.dao.RideSessionDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideRideSessionDaoFactory implements Factory<RideSessionDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideRideSessionDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public RideSessionDao get() {
    return provideRideSessionDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideRideSessionDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideRideSessionDaoFactory(dbProvider);
  }

  public static RideSessionDao provideRideSessionDao(AppDatabase db) {
    // A null return from the module method is turned into a NullPointerException here rather than
    // being passed on.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRideSessionDao(db));
  }
}
