/*
 * Hands Dagger a CampaignDao by asking the DatabaseModule singleton for the DAO of the AppDatabase
 * taken from the stored provider. Each get() resolves the database and calls the module method
 * again.
 */
package com.alvanor.app.di;

import com.alvanor.app.data.local.AppDatabase;
import com.alvanor.app.data.local.dao.CampaignDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideCampaignDaoFactory implements Factory<CampaignDao> {
  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideCampaignDaoFactory(Provider<AppDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public CampaignDao get() {
    return provideCampaignDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideCampaignDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideCampaignDaoFactory(dbProvider);
  }

  public static CampaignDao provideCampaignDao(AppDatabase db) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null DAO never reaches a consumer.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideCampaignDao(db));
  }
}
