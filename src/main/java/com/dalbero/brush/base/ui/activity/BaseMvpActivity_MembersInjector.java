/*
 * Gives an activity its presenter: injectMembers fetches one T from the provider and stores it in
 * the activity's mPresenter field. Because T is the concrete presenter type, the provider bound
 * for each activity decides which presenter it receives.
 */
package com.dalbero.brush.base.ui.activity;

import com.dalbero.brush.base.presenter.BasePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseMvpActivity_MembersInjector<T extends BasePresenter<?>> implements MembersInjector<BaseMvpActivity<T>> {
  private final Provider<T> mPresenterProvider;

  public BaseMvpActivity_MembersInjector(Provider<T> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static <T extends BasePresenter<?>> MembersInjector<BaseMvpActivity<T>> create(
      Provider<T> mPresenterProvider) {
    return new BaseMvpActivity_MembersInjector<T>(mPresenterProvider);
  }

  @Override
  public void injectMembers(BaseMvpActivity<T> instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static <T extends BasePresenter<?>> void injectMPresenter(BaseMvpActivity<T> instance,
      T mPresenter) {
    // The presenter is stored as supplied, with no null check.
    instance.mPresenter = mPresenter;
  }
}
